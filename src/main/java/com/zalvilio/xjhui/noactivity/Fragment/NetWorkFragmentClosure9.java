package com.zalvilio.xjhui.noactivity.Fragment;

import com.zalvilio.utils.HttpAsyncTask;

class NetWorkFragmentClosure9 implements HttpAsyncTask.CallBack{
	final NetWorkFragment fragment;
	NetWorkFragmentClosure9(NetWorkFragment rthatOuterObject) {
		super();
		this.fragment = rthatOuterObject;				
	}
	
	@Override
	  public void onSuccess(String state) {
		   
		  fragment.parseJSON4(state);			    
	  }

	@Override
	public void onError(String nees) {
		
	}
	 
	
}
