/*
 * Does LoginActivity's UI work for the messages posted by its methods, tasks and SMS receiver.
 * Each code is tested by its own if. Show-message alerts, hideProgress_what hides the dialog,
 * addCode fills verificatecode and its field, Handler_NetworkChanged uploads the log for Account,
 * and 99999 alerts.
 */
package com.zalvilio.xjhui;

import android.os.Handler;
import android.os.Message;

import com.zalvilio.utils.Constant;
import com.zalvilio.xjhui.noactivity.AuthCore;

class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void handleMessage(Message msg) {
		// The double negative reduces to msg.what == Constant.Handler_ShowMessage. Texts
		// containing 11061000 are not alerted.
		if (!(Constant.Handler_ShowMessage != msg.what)
				&& !msg.obj.toString().contains("11061000"))
			try {
				activity.alert(msg.obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (activity.hideProgress_what == msg.what) {
			try {
				activity.hideLoading();
			} catch (Exception e) {
			}
		}
		if (msg.what == activity.addCode) {
			activity.verificatecode = msg.obj + "";
			activity.et_verificatecode.setText(activity.verificatecode);
		}
		if (msg.what == Constant.Handler_NetworkChanged) {
			AuthCore.uploadLog(activity, activity.Account);
		}
		if(msg.what == 99999){
			activity.alert("请求登录接口");
		}
		super.handleMessage(msg);
	}
}
