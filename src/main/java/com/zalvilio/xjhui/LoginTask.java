/*
 * Runs the login off the UI thread and returns an Integer result code, which onPostExecute hands
 * to LoginActivity.callbackRequest. doInBackground clears the saved session and school data and
 * passes the LoginParams.checkip and DefaultUtils.isschoolwifi checks. It then gets a ticket, asks
 * whether a verification code is needed when required, logs in and saves the account to the
 * activity's m_SP. Failures along the way are reported through activity.sendMsg or faildefault,
 * and an exception is logged before the last code reached is returned.
 */
package com.zalvilio.xjhui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.zalvilio.utils.Constant;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.loginUtils.DefaultUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.loginUtils.LoginParams;
import com.zalvilio.xjhui.loginUtils.LoginUtils;
import com.zalvilio.xjhui.noactivity.AuthCode;
import com.zalvilio.xjhui.noactivity.AuthCore;

class LoginTask extends AsyncTask<Object, Object, Object> {
	private final boolean isVisible;
	private final String account;
	private final String password;
	final LoginActivity activity;

	LoginTask(LoginActivity loginActivity, String account, boolean isVisible,
			String password) {
		activity = loginActivity;
		this.account = account;
		this.isVisible = isVisible;
		this.password = password;
	}

	protected Object doInBackground(Object[] params) {
		// The result starts as UnknownError, so an exception before any step returns that code.
		int processresult = AuthCode.UnknownError;
		try {
			Logger.xjhui_write("hehe", "t2");
			Logger.write("CDCLogs", "aaa");
			// With Constant.Version set, a device already online returns 222 at once, and
			// callbackRequest alerts its description. Otherwise, and whenever Version is false,
			// the service is unbound and the saved login and school data are cleared before
			// LoginParams.getUseFulurl runs.
			if(Constant.Version){
				if(!AuthCore.isOnLine(activity)){
					MainUiActivity.unBindService();
					LoginOutUtils.logoutRemoveSPdata();
					LoginOutUtils.SchoolRemoveSPdata();
					LoginParams.getUseFulurl();
				}else{
					return 222;
				}
			}else{
				MainUiActivity.unBindService();
				LoginOutUtils.logoutRemoveSPdata();
				LoginOutUtils.SchoolRemoveSPdata();
				LoginParams.getUseFulurl();
			}
			Logger.write("CDCLogs", "bbb");
				Logger.xjhui_write("hehe", "t3");
					//判断是否校园网
					if (LoginParams.checkip()) {
						if (DefaultUtils.isschoolwifi()) {

							LoginUtils.RemoveTicketSPdata();
							// A result of 200 or 13 triggers one retry with the ticket data
							// cleared, and the second result stands.
							processresult = LoginUtils.DoTicket(account, false);
							LoginUtils.seeTicketSPdata();
							if(processresult == 200 ||processresult ==13){
								LoginUtils.RemoveTicketSPdata();
								processresult = LoginUtils.DoTicket(account, false);
								LoginUtils.seeTicketSPdata();
							}
							Logger.write("CDCLogs", "ccc result " +processresult);

		       				// The code query runs only when the code panel is hidden and
		       				// needAuthCode finds no saved account or a different one. An empty
		       				// schoolid is reread, after refreshing school data when SID is "0".
		       				if (!isVisible && activity.needAuthCode(account)) {
		       					activity.schoolid = PreferencesUtils.getString(activity,Constant.SCHOOLID, null);
		       					if(activity.schoolid == null||"".equals(activity.schoolid)){
		       						String sid = PreferencesUtils.getString(activity,"SID","0");
		       						if(sid.equals("0")){
		       							LoginOutUtils.SchoolRemoveSPdata();
		       							LoginParams.getUseFulurl();
		       						}
		       						activity.schoolid = PreferencesUtils.getString(activity,Constant.SCHOOLID, null);
		       					}
		       					int queryresult = AuthCore.queryauthcode(account, activity.schoolid);

								// 11061000 leaves the ticket result in place. needauthcode returns
								// early, so callbackRequest shows the code panel.
								if (queryresult != 11061000) {
									processresult = queryresult;
								}
								if (processresult == AuthCode.needauthcode) {
									return AuthCode.needauthcode;
								}
		       				}

				         Logger.write("CDCLogs", "ddd");
						// The login runs only after a successful ticket; otherwise the description
						// of the ticket result is alerted.
						if (LoginUtils.isDoTicketSuccess()) {

							 // DoLogin is retried once for 200 or 13, the same way as DoTicket.
							 processresult = LoginUtils.DoLogin(account,
					                   password, activity.verificatecode);
							 LoginUtils.seeAuthSPdata();
				                if(processresult == 200||processresult == 13){
				                  processresult = LoginUtils.DoLogin(account,password,activity.verificatecode);
				                  LoginUtils.seeAuthSPdata();
				                 }

							 Logger.write("CDCLogs", "eee result : " +processresult);
									// On success the account is stored with SID "1", and PID and
									// ischeck follow the remember checkbox. The typed code is
									// saved only when the panel was shown, so loginAction can
									// reuse it later.
									if (LoginUtils.isloginSuccess()) {
										SharedPreferences.Editor editor = activity.m_SP.edit();
										if (LoginUtils.isloginSuccess()) {
											activity.Account = account;
											editor.putString("SID", "1");
											editor.putString("UID", account);
											editor.putString("portal_user_password", password);
											if (activity.islogin_check) {
												editor.putString("PID", password);
												editor.putBoolean("ischeck", true);
											} else {
												editor.putString("PID", "");
												editor.putBoolean("ischeck", false);
											}

						           			if(activity.mRelativeLayout.getVisibility() == View.VISIBLE){
						           				PreferencesUtils.putString(activity, "verificatecode", activity.verificatecode);
						           			}
						           			
						           			activity.preTimeMillis = System.currentTimeMillis();
						           			PreferencesUtils.putLong(activity, "preTimeMillis", activity.preTimeMillis);
						           			LoginParams.setwifiinfo();
										} else {
											editor.putString("SID", "0");
											editor.putString("UID", "");
											editor.putString("PID", "");
											editor.putString("portal_user_password", "");
										}
										// commit writes synchronously on this background thread
										// before the result is returned.
										editor.commit();
									} else if (processresult != 11061000) {
										String info = AuthCode.getErrorDesc(processresult);
										activity.sendMsg(info);
									}

						} else {
							String info = AuthCode.getErrorDesc(processresult);
							activity.sendMsg(info);
						}
			            }else{
			            	Logger.xjhui_write("hehe", "t4");
			            	activity.faildefault();
			            }

		        }else{
		        	Logger.xjhui_write("hehe", "t5");
		        	activity.faildefault();
				}

		} catch (Exception e) {
			Logger.write("CDCLogs", "LoginActivity tologin Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			e.printStackTrace();
		}
		return processresult;
	}

	/**
	 * Releases the single-login guard and hides the dialog, because onPostExecute does not run
	 * after a cancel.
	 */
	protected void onCancelled() {
		activity.m_Task = null;
		activity.hideProgress();
	}

	/**
	 * callbackRequest hides the dialog and clears m_Task.
	 */
	protected void onPostExecute(Object result) {
		activity.callbackRequest(result);
	}

	/**
	 * Shows the dialog on the UI thread before doInBackground starts.
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showProgress();
	}
}
