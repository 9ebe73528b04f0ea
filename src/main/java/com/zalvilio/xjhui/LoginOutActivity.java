/*
 * Shows the signed-in account and lets the user reveal the stored password, open the campus
 * password-reset page, or log out. Taps are routed through onClick. Logout and reset work run in
 * AsyncTask subclasses: onPreExecute shows the shared progress dialog, and onPostExecute hides it,
 * then either finishes the activity or reports an error as an alert through m_Handler. The
 * remember-password checkbox only updates islogin_check. That flag and xjhui_password, both loaded
 * in initdata, decide what is written back to the "CDCLogs" preferences after a successful logout.
 */
package com.zalvilio.xjhui;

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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.Constant;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.loginUtils.DefaultUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.loginUtils.LoginParams;
import com.zalvilio.xjhui.noactivity.AuthCode;
import com.zalvilio.xjhui.noactivity.AuthCore;

public class LoginOutActivity extends Activity implements View.OnClickListener {

	/**
	 * 用户名
	 * */
	private TextView me_loginout_user_et;
	
	/**
	 * 密码
	 * */
	private TextView me_loginout_pwd_et;

	/**
	 * 显示隐藏密码的按钮
	 * */
	private ImageView me_loginout_eye_iv;

	/**
	 * 记住密码
	 * */
	private CheckBox me_login_out_checkbox;
	/**
	 * 重置密码
	 * */
	private TextView me_loginout_resetpwd;

	/**
	 * 登出的按钮
	 * */
	private Button me_loginout_button;

	/**
	 * 返回的按钮
	 * */
	private ImageView me_loginout_back_iv;

	/**
	 * Created lazily by loading() and then reused, so repeated tasks show the same dialog.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Static reference set in onCreate and cleared in onDestroy, so other code sees null once this
	 * screen is destroyed.
	 */
	public static Context mContext = null;
	
	/**
	 * Mirrors the checkbox; on logout it decides whether PID is kept or blanked.
	 */
	boolean islogin_check;
	
	/**
	 * Empty string when no portal password was stored, which makes both reveal and logout fall
	 * back to PID.
	 */
	String xjhui_password;

	final void alert(String str) {
		Shows.alert(this, "天翼校园客户端", str);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_loginout_layout);
		mContext = LoginOutActivity.this;

		me_loginout_back_iv = (ImageView) findViewById(R.id.me_loginout_back_iv);
		initback();

		me_loginout_user_et = (TextView) findViewById(R.id.me_loginout_user_et);
		me_loginout_pwd_et = (TextView) findViewById(R.id.me_loginout_pwd_et);
		me_loginout_eye_iv = (ImageView) findViewById(R.id.me_loginout_eye_iv);
		me_login_out_checkbox = (CheckBox)findViewById(R.id.me_login_out_checkbox);
		me_loginout_resetpwd = (TextView) findViewById(R.id.me_loginout_resetpwd);
		me_loginout_button = (Button) findViewById(R.id.me_loginout_button);
		// Must run after the findViewById calls above, since it writes into those views.
		initdata();

		initonclick();

	}

	private void initback() {
		me_loginout_back_iv.setOnClickListener(new BackListener(this));
	}

	private void initdata() {
		SharedPreferences sharedPreferences = getSharedPreferences("CDCLogs", Context.MODE_PRIVATE);
		String uid = sharedPreferences.getString("UID", null);
		
		// The real password is held only in this field; the text view shows a mask until the eye
		// icon is tapped.
		xjhui_password = sharedPreferences.getString("portal_user_password", "");
		me_loginout_user_et.setText(uid);
		// Fifteen middle dots stand for the hidden password, whatever its real length.
		me_loginout_pwd_et.setText("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
		islogin_check = sharedPreferences.getBoolean("ischeck", false);
		me_login_out_checkbox.setChecked(islogin_check);
	}

	private void initonclick() {
		me_loginout_eye_iv.setOnClickListener(this);
		me_loginout_resetpwd.setOnClickListener(this);
		me_loginout_button.setOnClickListener(this);
		me_login_out_checkbox.setOnCheckedChangeListener(new RememberPasswordListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_loginout_eye_iv:
			// Text with a run of eight dots, which the fifteen-dot mask always has, counts as
			// masked and is replaced by the real password; any other text is masked again.
			if (me_loginout_pwd_et.getText().toString().contains("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7")) {
				// With no portal password, the PID value read through PreferencesUtils is shown
				// instead, or empty text if PID is absent.
				if("".equals(xjhui_password)){
					me_loginout_pwd_et.setText(PreferencesUtils.getString(this, "PID", ""));
				}else{
					me_loginout_pwd_et.setText(xjhui_password);
				}
			} else {
				me_loginout_pwd_et.setText("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
			}
			break;
		case R.id.me_loginout_resetpwd:
			toUpdatePwd(this, m_Handler);
			break;
		case R.id.me_loginout_button:
			loginoutAction();
			break;
		}
	}

	private void loginoutAction() {
		new LogoutTask(this).execute();
	}

	/**
	 * Posts to m_Handler instead of alerting directly; the tasks call this from onPostExecute.
	 */
	final void sendMsg(String msg) {
		Message message = new Message();
		message.what = Constant.Handler_ShowMessage;
		message.obj = msg;
		m_Handler.sendMessage(message);
	}

	/**
	 * The field initializer runs when the activity is constructed, before onCreate, so the handler
	 * exists before any click can send a message.
	 */
	private Handler m_Handler = new AlertHandler(this);

	/**
	 * The null and isShowing checks let tasks call this even if the dialog was never created or
	 * shown.
	 */
	protected void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void loading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false); // 设置点击不消失
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("通讯中，请稍后.");

		}

		// Shown on every call, while the settings above are applied only once.
		progressDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContext = null;
	}

	/**
	 * Needs both WLANUSERIP and WLANACIP stored. If either is missing or empty, it defers to
	 * ResetPasswordTask, which may refresh the parameters and then repeats this same check.
	 */
	public void toUpdatePwd(Context context, Handler message) {

		String userIp = PreferencesUtils.getString(context, Constant.WLANUSERIP, null);
		String wlanacip = PreferencesUtils.getString(context, Constant.WLANACIP, null);

		if (!TextUtils.isEmpty(userIp) && !TextUtils.isEmpty(wlanacip)) {
			// %S upper-cases each argument as it is inserted.
			String strLocalhost = "http://campus-portal.example:10001/dc/password.jsp?wlanuserip=%S&wlanacip=%S";
			String updatePwdUrl = String.format(strLocalhost, userIp, wlanacip);
			Logger.write("CDCLogs", "0 updatePwdUrl : " + updatePwdUrl);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(updatePwdUrl);
			intent.setData(content_url);
			context.startActivity(intent);
		} else {
			new ResetPasswordTask(this, context).execute();
		}
	}

	/**
	 * Static nested class holding the activity explicitly; it acts only on Handler_ShowMessage
	 * messages.
	 */
	static class AlertHandler extends Handler {
		final LoginOutActivity loginOutActivity;

		AlertHandler(LoginOutActivity loginOutActivity) {
			this.loginOutActivity = loginOutActivity;
		}

		public void handleMessage(Message msg) {

			if (msg.what == Constant.Handler_ShowMessage) {
				// Exceptions from alert, such as a null obj, are printed and dropped.
				try {
					loginOutActivity.alert(msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Both branches assign isChecked, so the flag always follows the checkbox state.
	 */
	static class RememberPasswordListener implements CompoundButton.OnCheckedChangeListener {
		final LoginOutActivity loginOutActivity;

		RememberPasswordListener(LoginOutActivity loginOutActivity) {
			this.loginOutActivity = loginOutActivity;
		}

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				loginOutActivity.islogin_check = isChecked;
			}else{
				loginOutActivity.islogin_check = isChecked;
			}

		}

	}

	static class BackListener implements View.OnClickListener {
		final LoginOutActivity loginOutActivity;

		BackListener(LoginOutActivity loginOutActivity) {
			this.loginOutActivity = loginOutActivity;
		}

		public void onClick(View v) {
			loginOutActivity.finish();
		}
	}

	/**
	 * Runs the logout request off the UI thread and returns its status code boxed as an Object.
	 */
	static class LogoutTask extends AsyncTask<Object, Object, Object> {
		final LoginOutActivity loginOutActivity;

		LogoutTask(LoginOutActivity loginOutActivity) {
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
			// At most two requests are made, and only the second result is kept. For example, if
			// the first call returns 13 and the second returns 0, then 0 is returned and the
			// success path runs.
			if (LoginOutStatus == 200 || LoginOutStatus == 13) { // 返回200或13时再请求一次
				LoginOutStatus = LoginOutUtils.DoLoginOut(1, ticket);
			}
			return LoginOutStatus;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			loginOutActivity.hideLoading();
			// Converts the boxed status back through its string form; doInBackground always
			// returns an Integer.
			int loginoutback = Integer.parseInt("" + object);
			// Codes 0 and 14 both show success, unbind the service and finish the activity; they
			// differ only in how PID is chosen.
			if (loginoutback == 0) {
				Toast.makeText(loginOutActivity, "退出成功", Toast.LENGTH_SHORT).show();
				// 解绑service
				MainUiActivity.unBindService();
				SharedPreferences sp = loginOutActivity.getSharedPreferences("CDCLogs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// With remember checked, the portal password is written as PID. If it is empty,
				// the existing PID read through PreferencesUtils is written back. Unchecked blanks
				// PID.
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
				// commit writes synchronously, before finish closes the screen.
				editor.commit();
				loginOutActivity.finish();
			} else if (loginoutback == 14) {
				Toast.makeText(loginOutActivity, "退出成功", Toast.LENGTH_SHORT).show();
				// Runs before PID is read below, so the sp lookups see whatever this call leaves
				// in place.
				LoginOutUtils.logoutRemoveSPdata(); // 清空保存共享参数里的值
				// 解绑service
				MainUiActivity.unBindService();
				SharedPreferences sp = loginOutActivity.getSharedPreferences("CDCLogs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				if(loginOutActivity.islogin_check){
					// The order is reversed from code 0: an existing non-empty PID is kept, and
					// the portal password is used only when PID is empty.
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
				// Any other code, including 200 or 13 from the second request, becomes alert text
				// looked up through AuthCode.
				String msg = AuthCode.getErrorDesc(loginoutback);
				loginOutActivity.sendMsg(msg);
			}

		}
	}

	/**
	 * Keeps the activity for the dialog and messages, and the context passed to toUpdatePwd for
	 * reading preferences and starting the browser.
	 */
	static class ResetPasswordTask extends AsyncTask<Object, Object, Object> {
		final LoginOutActivity loginOutActivity;

		private final Context context;

		ResetPasswordTask(LoginOutActivity loginOutActivity, Context context) {
			this.loginOutActivity = loginOutActivity;
			this.context = context;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			loginOutActivity.loading();
		};

		@Override
		protected Object doInBackground(Object... params) {
			// When offline, stored school data is cleared and the URL parameters are reloaded
			// before the check.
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
			// A true result is reported as ErrorGetParams and no page is opened.
			if (("" + object).equals("true")) {
				String msg = AuthCode.getErrorDesc(AuthCode.ErrorGetParams);
				loginOutActivity.sendMsg(msg);
			} else {
				String userIp = PreferencesUtils.getString(context, Constant.WLANUSERIP, null);
				String wlanacip = PreferencesUtils.getString(context, Constant.WLANACIP, null);
				// If the values are still missing after the refresh, nothing happens apart from
				// the dialog closing.
				if (!TextUtils.isEmpty(userIp) && !TextUtils.isEmpty(wlanacip)) {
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
}
