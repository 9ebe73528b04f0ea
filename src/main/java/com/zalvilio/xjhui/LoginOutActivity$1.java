package com.zalvilio.xjhui;

import android.os.Handler;
import android.os.Message;

import com.zalvilio.utils.Constant;

class LoginOutActivity$1 extends Handler {
	final LoginOutActivity loginOutActivity;

	LoginOutActivity$1(LoginOutActivity loginOutActivity) {
		this.loginOutActivity = loginOutActivity;
	}

	public void handleMessage(Message msg) {

		if (msg.what == Constant.Handler_ShowMessage) {
			try {
				loginOutActivity.alert(msg.obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.handleMessage(msg);
	}

}
