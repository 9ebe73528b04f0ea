package com.zalvilio.xjhui.noactivity.Fragment;

import com.zalvilio.xjhui.loginUtils.DefaultUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.loginUtils.LoginParams;
import com.zalvilio.xjhui.noactivity.AuthCore;

class NetWorkFragmentClosure4 extends Thread {
	final NetWorkFragment fragment;

	NetWorkFragmentClosure4(NetWorkFragment outer$0) { 
		super(); 
		this.fragment = outer$0; 
	} 
	
	public void run() {
		
		 if(!AuthCore.isOnLine(NetWorkFragment.mainuiactivity)){
			 LoginOutUtils.SchoolRemoveSPdata();			 
			 LoginParams.getUseFulurl();
		 }
		 if (DefaultUtils.isschoolwifi()) {
			 fragment.challengeSuccess = true;	
		 }else{
			 fragment.challengeSuccess = false;
		 }
		 fragment.m_Handler.sendEmptyMessage(0x12c);
	}
}
