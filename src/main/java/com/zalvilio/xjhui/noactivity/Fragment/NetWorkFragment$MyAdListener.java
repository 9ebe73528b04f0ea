package com.zalvilio.xjhui.noactivity.Fragment;

import com.cyrovio.ads.listener.AdViewListener;

class NetWorkFragment$MyAdListener implements AdViewListener {
	final NetWorkFragment fragment;
	NetWorkFragment$MyAdListener(NetWorkFragment outer$0) { 
		super(); 
		this.fragment = outer$0; 
	} 
	
	@Override
	public void onReceiveAd(String arg0) {	
		fragment.adView.show();
	}

	@Override
	public void onReceiveFailed() {
		
	}

	@Override
	public void onClickAd() {
		
	}

	@Override
	public void onCloseAd() {
		
	}

	@Override
	public void onDisplayAd() {
		
	}

	@Override
	public void onClickAd(int arg0, String arg1) {
		
	}
}
