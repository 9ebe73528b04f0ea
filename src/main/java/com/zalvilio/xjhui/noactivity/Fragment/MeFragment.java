/*
 * Shows the account area of the main screen, with a row for the logged-in account number and rows
 * for password reset, help, update check and about. The displayed number and the static islogin
 * flag are rebuilt from saved preferences when the view is created and on every resume, and clicks
 * then use islogin to pick the login or logout screen. Network and background callbacks report
 * text through sendMsg, which posts to m_Handler so the alert dialog is shown on that handler's
 * thread.
 */
package com.zalvilio.xjhui.noactivity.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.HttpAsyncTask;
import com.zalvilio.utils.HttpAsyncTask.CallBack;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.MyTools;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.utils.UpdateUtils;
import com.zalvilio.xjhui.AboutAppActivity;
import com.zalvilio.xjhui.HlepGuideActivity;
import com.zalvilio.xjhui.LoginActivity;
import com.zalvilio.xjhui.LoginOutActivity;
import com.zalvilio.xjhui.MainUiActivity;
import com.zalvilio.xjhui.R;
import com.zalvilio.xjhui.loginUtils.DefaultUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.loginUtils.LoginParams;
import com.zalvilio.xjhui.noactivity.AuthCode;
import com.zalvilio.xjhui.noactivity.AuthCore;

import java.util.HashMap;
import java.util.Map;

public class MeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Host activity, set in onAttach; used as the Context for intents, dialogs and the update
	 * request.
	 */
	MainUiActivity mainuiactivity;
	/**
	 * Static, so shared by every instance; written only by changepage and read by onClick.
	 */
	static boolean islogin = false;
	private LinearLayout me_loginnum_ll, me_resetpwd_ll, me_hlepguide_ll, me_versionupdate_ll, me_aboutapp_ll;
	/**
	 * Static, and rebound to the newest inflated view each time onCreateView runs.
	 */
	private static TextView me_loginnum_tv;

	public static Fragment newInstance() {
		return new MeFragment();
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// Throws ClassCastException unless the host is a MainUiActivity.
		mainuiactivity = (MainUiActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		me_loginnum_tv = (TextView) view.findViewById(R.id.me_loginnum_tv);
		me_loginnum_ll = (LinearLayout) view.findViewById(R.id.me_loginnum_ll);
		me_resetpwd_ll = (LinearLayout) view.findViewById(R.id.me_resetpwd_ll);
		me_hlepguide_ll = (LinearLayout) view.findViewById(R.id.me_hlepguide_ll);
		me_versionupdate_ll = (LinearLayout) view.findViewById(R.id.me_versionupdate_ll);
		me_aboutapp_ll = (LinearLayout) view.findViewById(R.id.me_aboutapp_ll);
		me_loginnum_ll.setOnClickListener(this);
		me_resetpwd_ll.setOnClickListener(this);
		me_hlepguide_ll.setOnClickListener(this);
		me_versionupdate_ll.setOnClickListener(this);
		me_aboutapp_ll.setOnClickListener(this);
		// Fills the account row as soon as the view exists; onResume repeats this.
		initphonenum();

		return view;
	}

	/**
	 * Checks in order: a stored SID equal to Constant.OFFLINE means logged out; otherwise an empty
	 * saved WIFISSID also means logged out; only when both checks pass is the UID shown. A missing
	 * SID reads as "0", so it counts as offline only if OFFLINE has that value.
	 */
	protected void changepage() {
		SharedPreferences sharedata = MainUiActivity.mContext.getSharedPreferences("CDCLogs", 0);
		String loginflag = sharedata.getString("SID", "0");
		if (loginflag.equals(Constant.OFFLINE)) {
			 me_loginnum_tv.setText("");
			islogin = false;
		} else {
			String ssid = PreferencesUtils.getString(MainUiActivity.mContext, Constant.WIFISSID, "");
			if ("".equals(ssid)) {
				Logger.write("CDCLogs", "333哒");
				 me_loginnum_tv.setText("");
				islogin = false;
			} else {
				String phonenum = sharedata.getString("UID", null);
				 // If UID is missing, the concatenation turns null into the text "null".
				 me_loginnum_tv.setText("" + phonenum);
				islogin = true;
			}

		}
	}

	public void initphonenum() {
		changepage();

	}

	@Override
	public void onResume() {

		// Refreshes before super so a login or logout done in another activity shows on return.
		initphonenum();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.me_loginnum_ll:
			// Uses the state cached by the last changepage call, not a fresh preference read.
			if (islogin) {
				intent = new Intent(mainuiactivity, LoginOutActivity.class);

				mainuiactivity.startActivity(intent);
			} else {
				intent = new Intent(mainuiactivity, LoginActivity.class);

				mainuiactivity.startActivity(intent);
			}
			break;
		case R.id.me_resetpwd_ll:
			toUpdatePwd(mainuiactivity, m_Handler);
			break;
		case R.id.me_hlepguide_ll:
			intent = new Intent(mainuiactivity, HlepGuideActivity.class);
			mainuiactivity.startActivity(intent);
			break;
		case R.id.me_versionupdate_ll:
			// Both the CID and account fields are sent empty.
			checkUpdate("", "");
			break;
		case R.id.me_aboutapp_ll:
			intent = new Intent(mainuiactivity, AboutAppActivity.class);
			mainuiactivity.startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * The no-argument constructor binds it to the Looper of the thread that creates the fragment.
	 * Only Handler_ShowMessage leads to an alert.
	 */
	Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.Handler_ShowMessage) {
				alert(msg.obj.toString());
			}

			super.handleMessage(msg);
		}
	};
	private ProgressDialog progressDialog;

	final void alert(String msg) {
		Shows.alert(mainuiactivity, "天翼校园客户端", msg);
	}

	/**
	 * Lets callback or background code show an alert by posting a message instead of touching the
	 * UI directly.
	 */
	final void sendMsg(String msg) {
		Message message = new Message();
		message.what = Constant.Handler_ShowMessage;
		message.obj = msg;
		m_Handler.sendMessage(message);
	}

	private void checkUpdate(String iMSI, String iMSIDATA) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaCode", "zs");
		map.put("osType", "androidphone");
		map.put("dialType", "3");
		// Sends the installed version code as a decimal string.
		map.put("verno", MyTools.getAppVersionCode(mainuiactivity) + "");
		map.put("CID", iMSIDATA);
		map.put("account", iMSI);
		HttpAsyncTask.post(Constant.checkupdate, map, new CallBack() {

			@Override
			public void onSuccess(String result) {
				// Passes the raw response to UpdateUtils.parseXML together with the host activity
				// and m_Handler.
				UpdateUtils.parseXML(result, mainuiactivity, true, m_Handler);
			}

			@Override
			public void onError(String error) {
				sendMsg("检查更新失败，请稍后重试");
			}

		});
	}

	/**
	 * Opens the password page in a browser, using the saved user and AC IP addresses. If both are
	 * already stored, the page opens at once. Otherwise a background check runs first and the IPs
	 * are read again afterwards.
	 */
	public void toUpdatePwd(final Context context, final Handler handler) {
		final String userIp = PreferencesUtils.getString(context, Constant.WLANUSERIP, null);
		final String acIp = PreferencesUtils.getString(context, Constant.WLANACIP, null);
		if (TextUtils.isEmpty(userIp) || TextUtils.isEmpty(acIp)) {
			new AsyncTask<Object, Object, Object>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Shows the spinner on the UI thread before the background work; onPostExecute
					// hides it.
					loading();
				}

				@Override
				protected Object doInBackground(Object... arg0) {
					// When not online, clears the school preference data and calls
					// LoginParams.getUseFulurl before the reset check.
					if (!AuthCore.isOnLine(mainuiactivity)) {
						LoginOutUtils.SchoolRemoveSPdata();
						LoginParams.getUseFulurl();

					}

					return DefaultUtils.isCanReSetPWD();
				}

				@Override
				protected void onPostExecute(Object res) {
					super.onPostExecute(res);
					hideLoading();

					// The result is compared as a string, so a null or non-Boolean result takes
					// the else branch. Only a result that prints as true shows the ErrorGetParams
					// description.
					if (("" + res).equals("true")) {
						String errorDesc = AuthCode.getErrorDesc(AuthCode.ErrorGetParams);
						sendMsg(errorDesc);
					} else {
						// Reads the IPs again after the background work; if either is still empty,
						// the method ends without any message.
						final String userIp = PreferencesUtils.getString(context, Constant.WLANUSERIP, null);
						final String acIp = PreferencesUtils.getString(context, Constant.WLANACIP, null);
						if (TextUtils.isEmpty(userIp) || TextUtils.isEmpty(acIp)) {
							return;
						}

						String updatePwdUrl = String.format(
								"http://enet.10000.gd.cn:10001/dc/password.jsp?wlanuserip=%S&wlanacip=%S", userIp,
								acIp);
						Logger.write("CDCLogs", " updatePwdUrl : " + updatePwdUrl);
						Intent intent = new Intent();
						// An ACTION_VIEW intent with an http URI lets an installed browser open
						// the page.
						intent.setAction("android.intent.action.VIEW");
						Uri webUrl = Uri.parse(updatePwdUrl);
						intent.setData(webUrl);
						context.startActivity(intent);
					}
				}

			}.execute();
		} else {
			// Both IPs are already stored, so there is no background check and no spinner.
			String updatePwdUrl = String.format(
					"http://enet.10000.gd.cn:10001/dc/password.jsp?wlanuserip=%S&wlanacip=%S", userIp, acIp);
			Logger.write("CDCLogs", "0 updatePwdUrl : " + updatePwdUrl);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri webUrl = Uri.parse(updatePwdUrl);
			intent.setData(webUrl);
			// The context comes from onClick as the host activity, so starting the activity needs
			// no new-task flag.
			context.startActivity(intent);
		}
	}

	protected void hideLoading() {
		// Does nothing if loading never ran or the dialog is already hidden.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	private void showProgress() {
		try {
			// Does the same as loading, but drops any exception thrown while showing the dialog.
			loading();
		} catch (Exception e) {
			// activity 可能被关闭了，已经没有挂靠的Window。
		}
	}

	protected void loading() {
		// Creates the dialog once and reuses it afterwards; touching outside it does not dismiss
		// it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mainuiactivity);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("通讯中，请稍后.");
		}
		progressDialog.show();
	}
}
