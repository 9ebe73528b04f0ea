/*
 * Runs the login screen. It restores saved account fields from the "CDCLogs" preferences, requests
 * SMS verification codes and starts a LoginTask, whose Integer result comes back through
 * callbackRequest. Helper listeners and tasks each hold this activity and use its package-private
 * fields directly, such as m_SP, islogin_check, verificatecode and m_Task. Work that must touch
 * the UI is posted to m_Handler, a LoginHandler, as Message codes. Only one login runs at a time,
 * because m_Task stays set until callbackRequest or onCancelled clears it.
 */
package com.zalvilio.xjhui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.crypto.Crypto;
import com.zalvilio.http.Http;
import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.HttpAsyncTask;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.MyTools;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.noactivity.AuthCode;
import com.zalvilio.xjhui.noactivity.AuthCore;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText me_login_user_et;
	EditText me_login_pwd_et;
	private CheckBox me_login_eye_iv;
	private CheckBox me_login_checkbox;
	private TextView me_login_resetpwd;
	private Button me_login_button;
	/**
	 * Panel that holds the verification code field. When it is shown, loginAction takes the typed
	 * code and LoginTask skips the code query. When it is hidden, the saved code is used.
	 */
	RelativeLayout mRelativeLayout;
	TextView tv_get_verificatecode_link;
	EditText et_verificatecode;
	String schoolid;
	private ProgressDialog progressDialog;
	private MyCountDownTimer countdownTimer;
	private ImageView me_login_back_iv;
	/**
	 * True while no code countdown is running. MyCountDownTimer sets it false on each tick and
	 * true again in onFinish, and getVerificatecode does nothing while it is false.
	 */
	boolean timeout = true;
	/**
	 * Set by LoginTask after a successful login, then passed to AuthCore.uploadLog when
	 * LoginHandler receives Handler_NetworkChanged.
	 */
	String Account = "";
	/**
	 * Time of the last successful login, also saved to preferences under "preTimeMillis" by
	 * LoginTask.
	 */
	long preTimeMillis = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		me_login_back_iv = (ImageView) findViewById(R.id.me_login_back_iv);
		// initback uses me_login_back_iv, so it must run after the lookup above.
		initback();
		me_login_user_et = (EditText) findViewById(R.id.me_login_user_et);
		me_login_pwd_et = (EditText) findViewById(R.id.me_login_pwd_et);
		me_login_eye_iv = (CheckBox) findViewById(R.id.me_login_eye_iv);
		me_login_checkbox = (CheckBox) findViewById(R.id.me_login_checkbox);
		me_login_resetpwd = (TextView) findViewById(R.id.me_login_resetpwd);
		me_login_button = (Button) findViewById(R.id.me_login_button);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.me_login_rl_authcode);
		tv_get_verificatecode_link = (TextView) findViewById(R.id.tv_get_verificatecode_link);// 获取验证码
		et_verificatecode = (EditText) findViewById(R.id.et_verificatecode);
		tv_get_verificatecode_link.setOnClickListener(this);
		tv_get_verificatecode_link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv_get_verificatecode_link.getPaint().setAntiAlias(true);//抗锯齿
		// Fields are restored before initonclick attaches the listeners, so setChecked in initdata
		// fires no RememberCheckListener; initdata sets islogin_check directly instead.
		initdata();
		initonclick();
	}

	/**
	 * A new receiver is made in each onResume and unregistered in onPause, so SMS codes are read
	 * only while this screen is in the foreground.
	 */
	private AutoSMS autoSMS;

	@Override
	protected void onResume() {
		super.onResume();
		autoSMS = new AutoSMS(this);
		registerReceiver(autoSMS, new IntentFilter(AutoSMS.SMS_RECEIVED_ACTION));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(autoSMS);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The timer holds this activity and updates its views, so it is cancelled here to stop
		// further ticks after destroy.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initdata() {
		// Mode 0 is Context.MODE_PRIVATE. UID and PID hold the last account and password.
		// LoginTask writes PID as empty unless remember was checked at the last successful login.
		m_SP = getSharedPreferences("CDCLogs", 0);
		String account = m_SP.getString("UID", "");
		String pwd = m_SP.getString("PID", "");
		islogin_check = m_SP.getBoolean("ischeck", false);
		me_login_user_et.setText(account);
		me_login_pwd_et.setText(pwd);
		me_login_checkbox.setChecked(islogin_check);
	}

	/**
	 * 事件监听
	 */
	private void initonclick() {
		me_login_resetpwd.setOnClickListener(this);
		me_login_button.setOnClickListener(this);
		me_login_eye_iv
				.setOnCheckedChangeListener(new PasswordToggleListener(this));
		me_login_checkbox
				.setOnCheckedChangeListener(new RememberCheckListener(this));
	}

	private void initback() {
		me_login_back_iv.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * Called from LoginTask.onPreExecute. A failure while showing the dialog is only logged and
	 * does not stop the login.
	 */
	final void showProgress() {
		try {
			loading();
		} catch (Exception e) {
			Logger.write("CDCLogs", " showProgress : " + e.toString());
		}
	}

	/**
	 * Dismisses the dialog through the hideProgress_what message, so LoginHandler calls
	 * hideLoading on the handler's thread.
	 */
	final void hideProgress() {
		m_Handler.sendEmptyMessage(hideProgress_what);
	}

	/**
	 * Receives LoginTask's Integer result and parses its text. NoError sends marketing data, posts
	 * Handler_NetworkChanged so the log upload runs, calls MainUiActivity.bindService when SID is
	 * "1", and closes the screen. The code-related results reveal the code panel instead, and
	 * needauthcode also shows a toast. Result 222 alerts its description. m_Task is cleared last
	 * for every result, which lets the next login start.
	 */
	final void callbackRequest(Object result) {
		Logger.write("CDCLogs", "login callbackRequest : " + result);
		hideProgress();
		int processresult = Integer.parseInt(result.toString());
		if (processresult == AuthCode.NoError) {
			Logger.xjhui_write("haha", "成功了");
			String schoolid = PreferencesUtils.getString(LoginActivity.this, "schoolid", "");
			String uid = PreferencesUtils.getString(LoginActivity.this, "UID", "");
			sendPhoneMarketingData(LoginActivity.this, schoolid+"", uid+"");
			sendStatus(Constant.Handler_NetworkChanged);
			if(PreferencesUtils.getString(this,"SID","0").equals("1")){
				MainUiActivity.bindService();
			}
			finish();
		} else if (processresult == AuthCode.VerificatecodeOutTime) {
			mRelativeLayout.setVisibility(View.VISIBLE);
		} else if (processresult == AuthCode.needauthcode) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
			mRelativeLayout.setVisibility(View.VISIBLE);
		} else if (processresult == 11063000) {
			mRelativeLayout.setVisibility(View.VISIBLE);
		}else if(processresult== 222){
			Logger.xjhui_write("haha", "这里成功了");
			sendMsg(AuthCode.getErrorDesc(222));
		}
		m_Task = null;
	}

	//获取验证码
	private void getVerificatecode() {
		// schoolid is reread from preferences on every request. While a countdown runs, timeout is
		// false and the tap is ignored.
		schoolid = PreferencesUtils.getString(LoginActivity.this, "schoolid", null);
		if(timeout){
		long timestamp = System.currentTimeMillis();
		JSONObject object = new JSONObject();
		String username = me_login_user_et.getText().toString();
		// An empty account marks the field with an error and sends no request.
		if (TextUtils.isEmpty(username)) {
			me_login_user_et.setError("请输入该参数");
		} else {
			loading();
			try{
				// The authenticator is the upper-case MD5 hex of schoolid, the millisecond
				// timestamp and a fixed suffix. The same timestamp is sent alongside it as a
				// string.
				String md5 = Crypto.getMD5((schoolid + timestamp + "SECRET_PLACEHOLDER")
						.getBytes()).toUpperCase();
				object.put("schoolid", schoolid+"");
				object.put("authenticator", md5);
				object.put("username", username);
				object.put("timestamp", timestamp + "");

			}catch(Exception e){
				Logger.write("CDCLogs", "LoginActivity getVerificatecode Exception");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				e.printStackTrace();
			}
			// The reply goes to VerifyCodeCallback. On both its paths, that callback dismisses the
			// dialog opened by loading() above.
			HttpAsyncTask.post(Constant.verificatecode,
					object.toString(),new VerifyCodeCallback(this), false);
		}}
	}

	// 对用户名正确输入的判断
	private void loginAction() {
		// Checks the input and picks the verification code before starting LoginTask. An empty
		// account or password shows a toast and stops here.
		String uid = me_login_user_et.getText().toString();
		String pid = me_login_pwd_et.getText().toString();
		if ("".equals(uid) || uid == null) {
			Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(pid) || pid == null) {
			Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// While a login is in flight, m_Task is non-null, so repeated taps are ignored until
		// callbackRequest or onCancelled clears it.
		if (m_Task != null) {
			return;
		}
		et_verificatecode.setError(null);
		// With the panel shown, the typed code is required. Otherwise the code saved by the last
		// successful login that had the panel shown is reused, or an empty string if none was
		// saved.
		boolean isVerVisible = mRelativeLayout.getVisibility() == View.VISIBLE;
		if (isVerVisible) {
			verificatecode = et_verificatecode.getText().toString();
			if (TextUtils.isEmpty(verificatecode)) {
				Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			verificatecode = PreferencesUtils.getString(LoginActivity.this, "verificatecode", "");
		}

		tologin(isVerVisible,uid,pid);
	}
	/**
	 * The "CDCLogs" preferences, opened in initdata and written by LoginTask after a successful
	 * login.
	 */
	SharedPreferences m_SP = null;
	/**
	 * Remember-password state, loaded from "ischeck" and updated by RememberCheckListener.
	 * LoginTask saves PID only when it is true.
	 */
	boolean islogin_check;
	/**
	 * Message code that LoginHandler treats as a request to dismiss the progress dialog.
	 */
	final int hideProgress_what = -900;
	/**
	 * Code that LoginTask sends with DoLogin. It is set by loginAction, or by LoginHandler when an
	 * SMS code arrives.
	 */
	String verificatecode = "";
	int addCode = 10010;// 填入验证码的消息码
	/**
	 * The running login task, or null when idle. It serves as the single-login guard.
	 */
	AsyncTask<Object, Object, Object> m_Task = null;
	/**
	 * m_Task is assigned before execute, so loginAction's guard sees it at once. The task reads
	 * verificatecode from this activity when it runs.
	 */
	private void tologin(boolean isVerVisible,String uid,String pid
			 ) {
		m_Task = new LoginTask(this,uid,isVerVisible,pid);
		m_Task.execute();
	}

	/**
	 * The dialog is built once and reused. Touches outside it do not cancel it.
	 */
	protected void loading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("通讯中，请稍后.");
		}
		progressDialog.show();
	}

	/**
	 * Returns false only when a saved UID exists and equals uid. For example, saved "abc" with uid
	 * "abc" gives false, while an empty saved UID or uid "abd" gives true. LoginTask queries the
	 * code service only when this returns true.
	 */
	final boolean needAuthCode(String uid) {

		String account = m_SP.getString("UID", "");
		boolean needCode = true;
		if (account != null && !"".equals(account)) {
			if (account.equals(uid)) {
				needCode = false;
			}
		}
		return needCode;
	}

	// 验证码读秒
	private void countdown() {
		// Counts 60000 ms in 1000 ms steps. The link stays disabled until
		// MyCountDownTimer.onFinish enables it again.
		countdownTimer = new MyCountDownTimer(this, 60000, 1000);
		countdownTimer.start();
		tv_get_verificatecode_link.setEnabled(false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.me_login_resetpwd:
			toUpdatePwd(this, m_Handler);
			break;
		case R.id.me_login_button:
			Logger.xjhui_write("hehe", "t1");
			loginAction();
			break;
		case R.id.tv_get_verificatecode_link:

			getVerificatecode();
			break;
		default:
			break;
		}
	}

	// 获取登录密码并跳转至登陆密码修改页面
	public void toUpdatePwd(Context context, Handler handler) {
		// When both wlan IPs are already saved, the password page opens at once through a VIEW
		// intent, and %S upper-cases the inserted values. If either IP is empty, UpdatePwdTask
		// refreshes state first and opens the page afterwards.
		String wlanuserip = PreferencesUtils.getString(context,
				Constant.WLANUSERIP, null);
		String wlanacip = PreferencesUtils.getString(context,
				Constant.WLANACIP, null);
		if (TextUtils.isEmpty(wlanuserip) || TextUtils.isEmpty(wlanacip)) {

			new UpdatePwdTask(this, context).execute();
		} else {
			String updatePwdUrl = String
					.format("http://portal.example:10001/dc/password.jsp?wlanuserip=%S&wlanacip=%S",
							wlanuserip, wlanacip);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(updatePwdUrl));
			context.startActivity(intent);
		}

	}

	/**
	 * Handles the code request reply. rescode "0" starts the countdown and names the phone the
	 * code went to. "11061000" is silent. Any other value shows a failure toast, including a
	 * missing rescode, which optString reads as empty. The dialog is hidden after success and
	 * after a parse error alike.
	 */
	final void parseJSON3(String object) {
		try {
			JSONObject jsonObject = new JSONObject(object);
			String rescode = jsonObject.optString("rescode");
			jsonObject.optString("resinfo");
			if (rescode.equals("0")) {
				String phone = jsonObject.optString("phone");
				countdown();
				Toast.makeText(LoginActivity.this,
						"验证码已发送至" + phone + "的手机，请注意查收！", Toast.LENGTH_SHORT).show();
			} else if (!rescode.equals("11061000")) {
				Toast.makeText(LoginActivity.this, "获取验证码失败，请稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.write("CDCLogs", "LoginActivity parseJSON3 Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
		}
		hideLoading();
	}

	/**
	 * Wraps the text as a Handler_ShowMessage message so LoginTask can raise an alert from its
	 * background thread. LoginHandler shows it unless the text contains 11061000.
	 */
	final void sendMsg(String msg) {
		Message message = new Message();
		message.what = Constant.Handler_ShowMessage;
		message.obj = msg;
		m_Handler.sendMessage(message);
	}

	/**
	 * The handler is created together with the activity on the main thread, so its messages are
	 * handled there.
	 */
	Handler m_Handler = new LoginHandler(LoginActivity.this);

	final void alert(String msg) {
		Shows.alert(LoginActivity.this, "天翼校园客户端", msg);
	}

	protected void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Chooses the message when LoginTask's network checks fail. Online with network type 4 gives
	 * the description for 222; every other case gives 202.
	 */
	final void faildefault() {
		if (AuthCore.isOnLine(this)) {

			if (MyTools.getNetWorkType(this) == 4) {
				sendMsg(AuthCode.getErrorDesc(222));
			} else {
				sendMsg(AuthCode.getErrorDesc(202));
			}

		} else {
			sendMsg(AuthCode.getErrorDesc(202));
		}
	}

	/**
	 * Posts a bare message code; callbackRequest uses it for Handler_NetworkChanged.
	 */
	private void sendStatus(int op) {
		Message message = new Message();
		message.what = op;
		m_Handler.sendMessage(message);
	}

	private void sendPhoneMarketingData(Context context, String schoolid,
			String uid) {
		// Any exception is swallowed, so a failed send cannot stop callbackRequest before
		// finish().
		try {
			Http.sendPhoneMarketingData(context, schoolid, uid);
		} catch (Exception e) {
		}
	}

	/**
	 * Decodes incoming SMS PDUs. For messages from the sender address checked below, it cuts the
	 * code out of the body and posts it to m_Handler as addCode, which fills the code field.
	 */
	public static class AutoSMS extends BroadcastReceiver {
		public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

		private String TAG = "AutSMS";

		final LoginActivity loginActivity;

		public AutoSMS(LoginActivity loginActivity) {
			this.loginActivity = loginActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "引发接收事件");
			if (SMS_RECEIVED_ACTION.equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Each entry is one raw PDU, and all of them are decoded before any message
					// body is read.
					Object[] pdus = (Object[]) bundle.get("pdus");
					SmsMessage[] msg = new SmsMessage[pdus.length];
					for (int i = 0; i < msg.length; i++) {
						byte[] pdu = (byte[]) pdus[i];
						msg[i] = SmsMessage.createFromPdu(pdu);
					}

					for (SmsMessage currentMessage : msg) {

						String body = currentMessage.getMessageBody();

						String from = currentMessage.getOriginatingAddress();

						if ("10006011".equals(from)) {
							// The code lies between the 4-character marker and one character
							// before the closing phrase. In 您的验证码是123456，请您尽快, the marker is at 2
							// and the phrase at 13, so substring(6, 12) gives 123456. A missing
							// phrase gives end -1, which fails the check below.
							int index = body.indexOf("验证码是");
							int end = body.indexOf("请您尽快");
							// skip messages from this sender that carry no verification code
							if (index < 0 || end - 1 < index + 4) {
								continue;
							}

							String temp = body.substring(index + 4, end - 1);

							// The message is obtained from the handler's pool and sent through it,
							// so the field is updated on the handler's thread.
							Message message = loginActivity.m_Handler.obtainMessage();
							message.what = loginActivity.addCode;
							message.obj = temp.trim();
							loginActivity.m_Handler.sendMessage(message);
						}

					}
				}
			}
		}

	}

	/**
	 * Drives the resend link. Each tick shows the whole seconds left, so 42500 ms shows 42s, and
	 * keeps timeout false. onFinish restores the link text, enables the link and sets timeout back
	 * to true.
	 */
	static class MyCountDownTimer extends CountDownTimer {

		final LoginActivity loginActivity;

		public MyCountDownTimer(LoginActivity loginActivity, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.loginActivity = loginActivity;
		}

		@Override
		public void onFinish() {
			loginActivity.tv_get_verificatecode_link.setText("获取验证码");
			loginActivity.tv_get_verificatecode_link.setEnabled(true);
			loginActivity.timeout = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			loginActivity.timeout = false;
			long l = millisUntilFinished / 1000;
			loginActivity.tv_get_verificatecode_link.setText("" + l + "s");
		}
	}
}
