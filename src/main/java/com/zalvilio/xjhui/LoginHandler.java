package com.zalvilio.xjhui;

import android.os.Handler;
import android.os.Message;

import com.zalvilio.utils.Constant;
import com.zalvilio.xjhui.noactivity.AuthCore;

class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity paramLoginActivity) {
		activity = paramLoginActivity;
	}

	public void handleMessage(Message paramMessage) {
		if (!(Constant.Handler_ShowMessage != paramMessage.what)
				&& !paramMessage.obj.toString().contains("11061000"))
			try {
				activity.alert(paramMessage.obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (activity.hideProgress_what == paramMessage.what) {
			try {
				activity.hideLoading();
			} catch (Exception e) {
			}
		}
		if (paramMessage.what == activity.addCode) {
			activity.verificatecode = paramMessage.obj + "";
			activity.et_verificatecode.setText(activity.verificatecode);
		}
		if (paramMessage.what == Constant.Handler_NetworkChanged) {
			AuthCore.uploadLog(activity, activity.Account);
		}
		if(paramMessage.what == 99999){
			activity.alert("请求登录接口");
		}
		super.handleMessage(paramMessage);
	}
}
