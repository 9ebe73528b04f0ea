package com.zalvilio.xjhui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalvilio.utils.Constant;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.noactivity.AuthCode;

class LoginOutActivity$4 extends AsyncTask<Object, Object, Object> {
	final LoginOutActivity loginOutActivity;

	LoginOutActivity$4(LoginOutActivity loginOutActivity) {
		this.loginOutActivity = loginOutActivity;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		loginOutActivity.loading();
	};

	@Override
	protected Object doInBackground(Object... params) {
		/**
		 * 调用退出方法
		 */
		String ticket = PreferencesUtils.getString(MainUiActivity.mContext, Constant.TICKET, "");
		int LoginOutStatus = LoginOutUtils.DoLoginOut(1, ticket);
		if (LoginOutStatus == 200 || LoginOutStatus == 13) { // 返回200或13时再请求一次
			LoginOutStatus = LoginOutUtils.DoLoginOut(1, ticket);
		}
		return LoginOutStatus;
	}

	@Override
	protected void onPostExecute(Object object) {
		super.onPostExecute(object);
		loginOutActivity.hideLoading();
		int loginoutback = Integer.parseInt("" + object);
		if (loginoutback == 0) {
			Toast.makeText(loginOutActivity, "退出成功", Toast.LENGTH_SHORT).show();
			// 解绑service
			MainUiActivity.unBindService();
			SharedPreferences sp = loginOutActivity.getSharedPreferences("CDCLogs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			if(loginOutActivity.islogin_check){
				if("".equals(loginOutActivity.xjhui_password)){
					editor.putString("PID", PreferencesUtils.getString(loginOutActivity, "PID", ""));
				}else{
					editor.putString("PID", loginOutActivity.xjhui_password);
				}
			}else{
				editor.putString("PID", "");
			}
			editor.putBoolean("ischeck", loginOutActivity.islogin_check);
			editor.commit();
			loginOutActivity.finish();
		} else if (loginoutback == 14) {
			Toast.makeText(loginOutActivity, "退出成功", Toast.LENGTH_SHORT).show();
			LoginOutUtils.logoutRemoveSPdata(); // 清空保存共享参数里的值
			// 解绑service
			MainUiActivity.unBindService();
			SharedPreferences sp = loginOutActivity.getSharedPreferences("CDCLogs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			if(loginOutActivity.islogin_check){
				if("".equals(sp.getString("PID", ""))){
					editor.putString("PID", loginOutActivity.xjhui_password);
				}else{
					editor.putString("PID", sp.getString("PID", ""));
				}
			}else{
				editor.putString("PID", "");
			}
			editor.putBoolean("ischeck", loginOutActivity.islogin_check);
			editor.commit();
			loginOutActivity.finish();
		} else {
			String msg = AuthCode.getErrorDesc(loginoutback);
			loginOutActivity.sendMsg(msg);
		}

	}
}
