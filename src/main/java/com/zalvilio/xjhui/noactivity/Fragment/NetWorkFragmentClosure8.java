package com.zalvilio.xjhui.noactivity.Fragment;

import android.os.Message;

import java.util.List;
import java.util.TimerTask;

class NetWorkFragmentClosure8 extends TimerTask {
	final NetWorkFragment fragment;
	private final List datas;
	private final int len;
	NetWorkFragmentClosure8(NetWorkFragment rthatOuterObject, List faildatas,
			int length) {
		super();
		this.fragment = rthatOuterObject;		
		this.datas = faildatas;
		this.len = length;		
	}
	
	@Override
	public void run() {
		Message  msg = fragment.mHandler_.obtainMessage();	
		msg.arg1 = fragment.count;
		msg.obj = datas.get(fragment.count);				
		fragment.mHandler_.sendMessage(msg);
		fragment.count ++ ;
		if(fragment.count >=len){
			fragment.count = 0;
		}
	}
	
}
