package com.zalvilio.xjhui.noactivity.Fragment;

import android.os.AsyncTask;

import com.zalvilio.xjhui.loginUtils.DefaultUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.loginUtils.LoginParams;
import com.zalvilio.xjhui.noactivity.AuthCore;

class NetWorkFragmentClosure6 extends AsyncTask<Object, Object, Object> {
	final NetWorkFragment fragment;
	NetWorkFragmentClosure6(NetWorkFragment rthatOuterObject) {
		super();
		fragment=rthatOuterObject;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		 
		 if(!AuthCore.isOnLine(NetWorkFragment.mainuiactivity)){
			 LoginOutUtils.SchoolRemoveSPdata();
			 LoginParams.getUseFulurl();
		}
			
		DefaultUtils.seeDefaultConfigSPdata(true);
		return 404;		
	}
	
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if (DefaultUtils.isschoolwifi()) {//是学校wifi才去获取广告推荐信息
			fragment.getAdver();	        
		}

	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();	
	}
}
