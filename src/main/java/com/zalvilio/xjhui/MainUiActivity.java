package com.zalvilio.xjhui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MainUiActivity extends FragmentActivity {
	public static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	public static void bindService() {
	}

	public static void unBindService() {
	}

	public static boolean comparessid() {
		return false;
	}

	public static void ServiceSendMsg(String msg) {
	}
}
