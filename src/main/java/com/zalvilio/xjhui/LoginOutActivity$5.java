package com.zalvilio.xjhui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalvilio.utils.Constant;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.loginUtils.DefaultUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.loginUtils.LoginParams;
import com.zalvilio.xjhui.noactivity.AuthCode;
import com.zalvilio.xjhui.noactivity.AuthCore;

class LoginOutActivity$5 extends AsyncTask<Object, Object, Object> {
	final LoginOutActivity loginOutActivity;

		private final Context context;

		LoginOutActivity$5(LoginOutActivity loginOutActivity, Context context) {
			this.loginOutActivity = loginOutActivity;
			this.context = context;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			loginOutActivity.loading();
		};

		@Override
		protected Object doInBackground(Object... params) {
			if (!AuthCore.isOnLine(loginOutActivity)) {
				LoginOutUtils.SchoolRemoveSPdata();
				LoginParams.getUseFulurl();
			}
			return DefaultUtils.isCanReSetPWD();
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			loginOutActivity.hideLoading();
			if (("" + object).equals("true")) {
				String msg = AuthCode.getErrorDesc(201);
				loginOutActivity.sendMsg(msg);
			} else {
				String userIp = PreferencesUtils.getString(context, Constant.WLANUSERIP, null);
				String wlanacip = PreferencesUtils.getString(context, Constant.WLANACIP, null);
				if ((userIp != null) && (wlanacip != null)) {
					String strLocalhost = "http://campus-portal.example:10001/dc/password.jsp?wlanuserip=%S&wlanacip=%S";
					String updatePwdUrl = String.format(strLocalhost, userIp, wlanacip);
					Logger.write("CDCLogs", " updatePwdUrl : " + updatePwdUrl);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(updatePwdUrl);
					intent.setData(content_url);
					context.startActivity(intent);
				}
			}

		}
	}
