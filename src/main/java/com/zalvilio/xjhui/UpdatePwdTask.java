/*
 * Prepares and opens the password change page when LoginActivity has no saved wlan IPs.
 * onPreExecute shows the dialog. doInBackground refreshes school data when not online and returns
 * DefaultUtils.isCanReSetPWD. onPostExecute hides the dialog and then either alerts the
 * ErrorGetParams description or opens the page with the stored IPs.
 */
package com.zalvilio.xjhui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalvilio.utils.Constant;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.loginUtils.DefaultUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.loginUtils.LoginParams;
import com.zalvilio.xjhui.noactivity.AuthCode;
import com.zalvilio.xjhui.noactivity.AuthCore;

class UpdatePwdTask extends AsyncTask<Object, Object, Object> {

	final LoginActivity activity;
	private final Context context;

	UpdatePwdTask(LoginActivity loginActivity, Context context) {
		activity = loginActivity;
		this.context = context;
	}

	protected Object doInBackground(Object[] params) {
		if(!AuthCore.isOnLine(activity)){
			LoginOutUtils.SchoolRemoveSPdata();
			LoginParams.getUseFulurl();
		}
		return DefaultUtils.isCanReSetPWD();
	}

	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		activity.hideLoading();
		// The result is compared as text, so a Boolean true selects the error message and a null
		// result does not.
		if ((result + "").equals("true")) {
			String data = AuthCode.getErrorDesc(AuthCode.ErrorGetParams);
			activity.sendMsg(data);
		} else {
			String wlanuserip = PreferencesUtils.getString(context,
					Constant.WLANUSERIP, null);
			String wlanacip = PreferencesUtils.getString(context,
					Constant.WLANACIP, null);
			// If either IP is still empty after the task, nothing opens and no message is shown.
			if (TextUtils.isEmpty(wlanuserip) || TextUtils.isEmpty(wlanacip)) {
			} else {
				String updatePwdUrl = String
						.format("http://portal.example:10001/dc/password.jsp?wlanuserip=%S&wlanacip=%S",
								wlanuserip, wlanacip);
				Logger.write("CDCLogs", " updatePwdUrl : " + updatePwdUrl);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(updatePwdUrl));
				context.startActivity(intent);
			}
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
		activity.loading();
	}
}
