package com.zalvilio.xjhui.noactivity.Fragment;

import com.zalvilio.utils.Constant;

import java.util.TimerTask;

class NetWorkFragmentClosure5 extends TimerTask {
	final NetWorkFragment fragment;
	NetWorkFragmentClosure5(NetWorkFragment rthatOuterObject) {
		super();
		this.fragment = rthatOuterObject;				
	}
	
	@Override
	public void run() {
	   fragment.sendStatus(Constant.Handler_UpdateTimes);
	}
}
