/*
 * Runs a campus-network login screen that restores saved credentials, rotates announcement lines
 * every 3 seconds and starts a background Wi-Fi check whose 0x12c message leads to fetching
 * announcements and loading an ad. Login and logout run in AsyncTasks that show a shared progress
 * dialog and report back on the main thread, while worker threads and timers route their UI work
 * through m_Handler, which shows alerts and redraws the online-time counter ticked once a second.
 * Login state is the "SID" value in the "CDCLogs" preferences, and onResume chooses the logged-in
 * or logged-out layout from it. The counter timer, login time and two layout references are static
 * so that the static loginoutView and the logout task can reset them without a fragment instance.
 */
package com.zalvilio.xjhui.noactivity.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.cyrovio.ads.listener.AdViewListener;
import com.cyrovio.ads.view.AdSize;
import com.cyrovio.ads.view.AdView;
import com.zalvilio.http.Data;
import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.HttpAsyncTask;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.MyTools;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.CheckNetActivity;
import com.zalvilio.xjhui.MainUiActivity;
import com.zalvilio.xjhui.R;
import com.zalvilio.xjhui.loginUtils.DefaultUtils;
import com.zalvilio.xjhui.loginUtils.LoginOutUtils;
import com.zalvilio.xjhui.loginUtils.LoginParams;
import com.zalvilio.xjhui.loginUtils.LoginUtils;
import com.zalvilio.xjhui.noactivity.AuthCode;
import com.zalvilio.xjhui.noactivity.AuthCore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络页：一键登录/退出、在线时长、公告滚动、广告
 */
public class NetWorkFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onAttach and read by the static nested classes and static methods, so every helper
	 * uses the activity attached most recently.
	 */
	static MainUiActivity mainuiactivity;
	/**
	 * Static so that loginoutView and LogoutTask can cancel it without holding a fragment; at most
	 * one counter runs because loginView cancels the old timer before scheduling a new one.
	 */
	static Timer m_CounterTimer = null;
	/**
	 * Login time in epoch milliseconds; the displayed online time is now minus this, and every
	 * logout path resets it to 0.
	 */
	static long preTimeMillis = 0L;
	static Timestamp preTimestamp = null;
	/**
	 * Logged-out form and logged-in panel; loginView and loginoutView always show one and hide the
	 * other.
	 */
	static LinearLayout zhu_login_visible_ll, zhu_visible_ll;
	static TextView net_account_tv, net_time_tv;

	static final String ADSPACEID = "xjhui_banner";

	AdView adView;
	/**
	 * Written by SchoolWifiCheckThread on a worker thread and read by m_Handler when 0x12c
	 * arrives; announcements are requested only when it is true.
	 */
	boolean challengeSuccess = false;
	SharedPreferences m_SP = null;
	String Account = "";
	/**
	 * Non-null while a LoginTask is running, which makes loginAction ignore further clicks;
	 * callbackRequest and onCancelled clear it.
	 */
	AsyncTask<Object, Object, Object> m_Task = null;
	/**
	 * Index of the next announcement; NewsTimerTask advances it and wraps it to 0, and startnews
	 * resets it for a new list.
	 */
	int count = 0;
	private Timer newsTimer = null;
	private EditText net_user_et, net_pwd_et;
	private TextSwitcher net_news_ts;
	private FrameLayout net_ad_fl;
	private ProgressDialog progressDialog;
	/**
	 * Fallback announcements, shown at start and whenever a fetched list is empty or cannot be
	 * parsed.
	 */
	List<String> faildatas = new ArrayList<String>();

	public static Fragment newInstance() {
		return new NetWorkFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainuiactivity = (MainUiActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_network, container, false);
		m_SP = mainuiactivity.getSharedPreferences("CDCLogs", 0);
		zhu_login_visible_ll = (LinearLayout) v.findViewById(R.id.zhu_login_visible_ll);
		zhu_visible_ll = (LinearLayout) v.findViewById(R.id.zhu_visible_ll);
		net_user_et = (EditText) v.findViewById(R.id.net_user_et);
		net_pwd_et = (EditText) v.findViewById(R.id.net_pwd_et);
		net_account_tv = (TextView) v.findViewById(R.id.net_account_tv);
		net_time_tv = (TextView) v.findViewById(R.id.net_time_tv);
		net_news_ts = (TextSwitcher) v.findViewById(R.id.net_news_ts);
		net_ad_fl = (FrameLayout) v.findViewById(R.id.net_ad_fl);
		net_news_ts.setFactory(new BaseTextSwitcherFactory(this));
		v.findViewById(R.id.net_login_btn).setOnClickListener(this);
		v.findViewById(R.id.net_logout_btn).setOnClickListener(this);
		v.findViewById(R.id.net_check_btn).setOnClickListener(this);
		adView = null;

		// Cleared first because onCreateView runs again whenever the fragment's view is recreated,
		// and the one-line list would otherwise keep growing.
		faildatas.clear();
		faildatas.add("欢迎使用天翼校园客户端");
		startnews(faildatas);

		net_user_et.setText(m_SP.getString("UID", ""));
		net_pwd_et.setText(m_SP.getString("PID", ""));
		// 检测是否校园无线，完成后发 0x12c
		new SchoolWifiCheckThread(this).start();
		return v;
	}

	/** 回到本页时按 SID 显示已登录或未登录（也可能在“我的”页登录、退出过） */
	@Override
	public void onResume() {
		super.onResume();
		// A missing SID reads as "0", i.e. logged out; when no login time is stored the counter
		// falls back to the current time and so starts from 00:00:00.
		if ("1".equals(m_SP.getString("SID", "0"))) {
			Account = m_SP.getString("UID", "");
			preTimeMillis = m_SP.getLong("preTimeMillis", System.currentTimeMillis());
			loginView();
		} else {
			loginoutView();
		}
	}

	@Override
	public void onDestroyView() {
		// Stops the rotation so the timer no longer posts text for a TextSwitcher whose view has
		// been destroyed.
		if (newsTimer != null) {
			newsTimer.cancel();
			newsTimer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_login_btn:
			loginAction();
			break;
		case R.id.net_logout_btn:
			// The logout task shows the progress dialog itself in onPreExecute and hides it in
			// onPostExecute.
			new LogoutTask(this).execute();
			break;
		case R.id.net_check_btn:
			startActivity(new Intent(mainuiactivity, CheckNetActivity.class));
			break;
		default:
			break;
		}
	}

	private void loginAction() {
		String uid = net_user_et.getText().toString();
		String pid = net_pwd_et.getText().toString();
		if ("".equals(uid)) {
			Toast.makeText(mainuiactivity, "账号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(pid)) {
			Toast.makeText(mainuiactivity, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Empty account or password only produces a toast; a click while a login is still running
		// is dropped silently.
		if (m_Task != null) {
			return;
		}
		m_Task = new LoginTask(this, uid, pid);
		m_Task.execute();
	}

	/**
	 * Collects work posted from worker threads and timers and applies it to the views: alert text,
	 * the counter redraw and the end of the Wi-Fi check.
	 */
	Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.Handler_ShowMessage) {
				Shows.alert(mainuiactivity, "天翼校园客户端", msg.obj.toString());
			} else if (msg.what == Constant.Handler_UpdateTimes) {
				// Example: 3725 s elapsed gives 3725/3600 = 1 hour, 3725/60%60 = 2 minutes and
				// 3725%60 = 5 seconds, shown as 01:02:05.
				long seconds = (System.currentTimeMillis() - preTimeMillis) / 1000;
				net_time_tv.setText(String.format("在线时长 %02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
			} else if (msg.what == 0x12c) {
				// Off campus Wi-Fi no announcement request is made and the default line keeps
				// rotating; the ad task still runs and makes its own Wi-Fi decision.
				if (challengeSuccess) {
					changenews(PreferencesUtils.getString(mainuiactivity, "schoolid", "585"));
				}
				new LoadAdTask(NetWorkFragment.this).execute();
			}
			super.handleMessage(msg);
		}
	};

	/** 公告滚动 */
	Handler mHandler_ = new Handler() {
		public void handleMessage(Message msg) {
			net_news_ts.setText(msg.obj.toString());
		}
	};

	/**
	 * Cancels any earlier rotation so only one timer drives the switcher, then shows the first
	 * item at once and the next every 3000 ms; the list must not be empty, because NewsTimerTask
	 * reads index 0 on its first run.
	 */
	void startnews(List<String> list) {
		if (newsTimer != null) {
			newsTimer.cancel();
		}
		count = 0;
		newsTimer = new Timer();
		newsTimer.schedule(new NewsTimerTask(this, list, list.size()), 0, 3000);
	}

	/**
	 * Builds the dialog on first use and reuses it for every later login or logout.
	 */
	void loading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mainuiactivity);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("通讯中，请稍后.");
		}
		progressDialog.show();
	}

	void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	void sendMsg(String msg) {
		Message message = new Message();
		message.what = Constant.Handler_ShowMessage;
		message.obj = msg;
		m_Handler.sendMessage(message);
	}

	void sendStatus(int op) {
		m_Handler.sendEmptyMessage(op);
	}

	/**
	 * Picks error description 222 when AuthCore reports the device online and MyTools reports
	 * network type 4, and 202 in every other case.
	 */
	void faildefault() {
		if (AuthCore.isOnLine(mainuiactivity) && MyTools.getNetWorkType(mainuiactivity) == 4) {
			sendMsg(AuthCode.getErrorDesc(222));
		} else {
			sendMsg(AuthCode.getErrorDesc(202));
		}
	}

	/**
	 * Runs on the main thread from LoginTask.onPostExecute with the Integer code returned by
	 * doInBackground; failure alerts were already posted from the background, so this only handles
	 * the success case.
	 */
	void callbackRequest(Object result) {
		Logger.write("CDCLogs", "NetWorkFragment callbackRequest : " + result);
		hideLoading();
		// Cleared before the result check so the login button works again after a failure as well.
		m_Task = null;
		// Both conditions are needed: the code must be NoError and LoginTask must have committed
		// SID "1" after a confirmed login.
		if (Integer.parseInt(result.toString()) == AuthCode.NoError && "1".equals(m_SP.getString("SID", "0"))) {
			PreferencesUtils.putString(mainuiactivity, "UID", Account);
			loginView();
			MainUiActivity.bindService();
		}
	}

	/** 已登录：显示账号和在线时长 */
	void loginView() {
		zhu_login_visible_ll.setVisibility(View.GONE);
		zhu_visible_ll.setVisibility(View.VISIBLE);
		net_account_tv.setText(Account);
		// onResume calls this on every return to the page, so the old timer is cancelled first to
		// avoid two timers posting ticks.
		if (m_CounterTimer != null) {
			m_CounterTimer.cancel();
		}
		m_CounterTimer = new Timer();
		m_CounterTimer.schedule(new OnlineTimeTask(this), 0, 1000);
	}

	/** 未登录：显示登录框（心跳服务登出后也从这里回到未登录） */
	public static void loginoutView() {
		if (m_CounterTimer != null) {
			m_CounterTimer.cancel();
			m_CounterTimer = null;
		}
		preTimeMillis = 0L;
		preTimestamp = null;
		// The static layouts stay null until onCreateView has run, so an earlier call only resets
		// the timer and the login time.
		if (zhu_login_visible_ll != null) {
			zhu_login_visible_ll.setVisibility(View.VISIBLE);
			zhu_visible_ll.setVisibility(View.GONE);
		}
	}

	/** 向服务器取公告，结果到 parseJSON4 */
	void changenews(String schoolid) {
		// Keeps Constant.verificatecode up to and including its last '/' and appends the endpoint
		// name, so "a/b/verify" becomes "a/b/queryannouncement".
		String url = Constant.verificatecode.substring(0, Constant.verificatecode.lastIndexOf('/') + 1) + "queryannouncement";
		// NewsCallBack passes a successful response to parseJSON4; an error response is ignored
		// and the current announcements keep rotating.
		HttpAsyncTask.post(url, new Data().queryannouncementRequest(schoolid), new NewsCallBack(this), false);
	}

	/**
	 * Expects rescode "0" and an array "list" of objects whose "title" becomes one line each, with
	 * a missing title read as an empty string; any other rescode, a parse exception or an empty
	 * array falls back to faildatas.
	 */
	void parseJSON4(String result) {
		List<String> news = new ArrayList<String>();
		try {
			JSONObject json = new JSONObject(result);
			if ("0".equals(json.optString("rescode"))) {
				JSONArray list = json.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					news.add(list.getJSONObject(i).optString("title"));
				}
			}
		} catch (Exception e) {
			Logger.write("CDCLogs", "NetWorkFragment parseJSON4 Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
		}
		startnews(news.isEmpty() ? faildatas : news);
	}

	/** 校园无线下取广告 */
	void getAdver() {
		// onCreateView resets adView to null, so each new view gets exactly one AdView however
		// many times 0x12c is handled.
		if (adView == null && net_ad_fl != null) {
			adView = new AdView(mainuiactivity, ADSPACEID, false, AdSize.FIT_SCREEN);
			adView.setAdViewListener(new MyAdListener(this));
			net_ad_fl.addView(adView);
			adView.start();
		}
	}

	/**
	 * Builds each TextView the switcher alternates between: one line, ellipsized at the end, size
	 * 18, vertically centred and left-aligned with a 10-pixel left margin.
	 */
	static class BaseTextSwitcherFactory implements ViewSwitcher.ViewFactory{
		final NetWorkFragment fragment;
		BaseTextSwitcherFactory(NetWorkFragment fragment) {
			super();
			this.fragment = fragment;				
		}

		@Override
		public View makeView() {

			TextView t = new TextView(NetWorkFragment.mainuiactivity);

		        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		        t.setSingleLine(true);
		        t.setEllipsize(TextUtils.TruncateAt.END);
		      t.setTextSize(18);
		      t.setTextColor(fragment.getResources().getColor(R.color.text));

		        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			    FrameLayout.LayoutParams.MATCH_PARENT,
			    FrameLayout.LayoutParams.MATCH_PARENT);
			    params.gravity = Gravity.CENTER;
			    params.leftMargin = 10;
		        t.setLayoutParams(params);
		        return t;
		}

	}

	/**
	 * Only onReceiveAd acts, revealing the banner once an ad has arrived; the other callbacks do
	 * nothing.
	 */
	static class MyAdListener implements AdViewListener {
		final NetWorkFragment fragment;
		MyAdListener(NetWorkFragment fragment) { 
			super(); 
			this.fragment = fragment; 
		} 

		@Override
		public void onReceiveAd(String arg0) {	
			fragment.adView.show();
		}

		@Override
		public void onReceiveFailed() {

		}

		@Override
		public void onClickAd() {

		}

		@Override
		public void onCloseAd() {

		}

		@Override
		public void onDisplayAd() {

		}

		@Override
		public void onClickAd(int arg0, String arg1) {

		}
	}

	static class LogoutTask extends AsyncTask<Object, Object, Object> {
		final NetWorkFragment fragment;
		LogoutTask(NetWorkFragment fragment) {
			super();
			this.fragment = fragment;				
		}

		@Override
		protected Object doInBackground(Object... params) {

			String ticket = PreferencesUtils.getString(MainUiActivity.mContext, Constant.TICKET, "");
			int state = LoginOutUtils.DoLoginOut(1, ticket);
			// A 200 or 13 from the first call triggers exactly one retry with the same ticket, and
			// the retry's code is the one reported.
			if(state == 200||state == 13) {
				state = LoginOutUtils.DoLoginOut(1, ticket);
			}

			return state;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			fragment.hideLoading();

			int code = Integer.parseInt(result.toString());

			// Codes 0 and 14 both count as a successful logout: the service is unbound, the
			// counter and login time are reset, the login form is shown and announcements are
			// reloaded for school "585"; 14 also clears stored logout data.
			if (code == 0) {
				Toast.makeText(NetWorkFragment.mainuiactivity, "退出成功", Toast.LENGTH_SHORT).show();
				MainUiActivity.unBindService();

				if(NetWorkFragment.m_CounterTimer != null)
				{
					NetWorkFragment.m_CounterTimer.cancel();		
					NetWorkFragment.m_CounterTimer= null;
				}

				NetWorkFragment.preTimeMillis = 0L;
				NetWorkFragment.preTimestamp = null;

				NetWorkFragment.zhu_login_visible_ll.setVisibility(View.VISIBLE);
				NetWorkFragment.zhu_visible_ll.setVisibility(View.GONE);
				fragment.changenews("585");
			} else if (code == 14) {
				Toast.makeText(NetWorkFragment.mainuiactivity, "退出成功", Toast.LENGTH_SHORT).show();	
				LoginOutUtils.logoutRemoveSPdata();
				MainUiActivity.unBindService();

				if(NetWorkFragment.m_CounterTimer != null)
				{
					NetWorkFragment.m_CounterTimer.cancel();		
					NetWorkFragment.m_CounterTimer= null;
				}			
				NetWorkFragment.preTimeMillis = 0L;
				NetWorkFragment.preTimestamp = null;

				NetWorkFragment.zhu_login_visible_ll.setVisibility(View.VISIBLE);
				NetWorkFragment.zhu_visible_ll.setVisibility(View.GONE);
				fragment.changenews("585");
			} else {
				String desc = AuthCode.getErrorDesc(code);
				fragment.sendMsg(desc);
			}
		}		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
			fragment.loading();
		}
	}

	/**
	 * When AuthCore reports no connection it clears the school preferences and reloads the global
	 * parameters, records the campus Wi-Fi result in challengeSuccess, then posts 0x12c so the UI
	 * work continues on the handler.
	 */
	static class SchoolWifiCheckThread extends Thread {
		final NetWorkFragment fragment;

		SchoolWifiCheckThread(NetWorkFragment fragment) { 
			super(); 
			this.fragment = fragment; 
		} 

		public void run() {

			 if(!AuthCore.isOnLine(NetWorkFragment.mainuiactivity)){
				 LoginOutUtils.SchoolRemoveSPdata();			 
				 LoginParams.getUseFulurl();
			 }
			 if (DefaultUtils.isschoolwifi()) {
				 fragment.challengeSuccess = true;	
			 }else{
				 fragment.challengeSuccess = false;
			 }
			 fragment.m_Handler.sendEmptyMessage(0x12c);
		}
	}

	/**
	 * Runs on the Timer's own thread, so it only posts a tick and m_Handler updates the text.
	 */
	static class OnlineTimeTask extends TimerTask {
		final NetWorkFragment fragment;
		OnlineTimeTask(NetWorkFragment fragment) {
			super();
			this.fragment = fragment;				
		}

		@Override
		public void run() {
		   fragment.sendStatus(Constant.Handler_UpdateTimes);
		}
	}

	/**
	 * Does the same offline refresh as the Wi-Fi check and reloads the default configuration;
	 * onPostExecute ignores the returned value and loads an ad only on campus Wi-Fi.
	 */
	static class LoadAdTask extends AsyncTask<Object, Object, Object> {
		final NetWorkFragment fragment;
		LoadAdTask(NetWorkFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		protected Object doInBackground(Object... params) {

			 if(!AuthCore.isOnLine(NetWorkFragment.mainuiactivity)){
				 LoginOutUtils.SchoolRemoveSPdata();
				 LoginParams.getUseFulurl();
			}

			DefaultUtils.seeDefaultConfigSPdata(true);
			return 404;		
		}


		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (DefaultUtils.isschoolwifi()) {//是学校wifi才去获取广告推荐信息
				fragment.getAdver();	        
			}

		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
		}
	}

	/**
	 * Login chain on a worker thread: IP check, campus Wi-Fi check, ticket request, then login;
	 * each stage runs only if the previous one succeeded, and any failure posts an alert, using
	 * faildefault for the IP and Wi-Fi stages.
	 */
	static class LoginTask extends AsyncTask<Object, Object, Object> {
		final NetWorkFragment fragment;
		private final String account;
		private final String password;	
		LoginTask(NetWorkFragment fragment,String account,String password) {
			super();
			this.fragment = fragment;
			this.account = account;
			this.password = password;

		}

		@Override
		protected Object doInBackground(Object... params) {
			// Starts as UnknownError, so an exception thrown anywhere in the chain returns that
			// code and callbackRequest does not switch to the logged-in view.
			int code = AuthCode.UnknownError;
			try{
				if (!AuthCore.isOnLine(NetWorkFragment.mainuiactivity)) {	
					LoginOutUtils.SchoolRemoveSPdata();

				   	//点击登录的时候去重新获取全局参数
					LoginParams.getUseFulurl();				
				}

				if(LoginParams.checkip()){
					if (DefaultUtils.isschoolwifi()) {
						LoginUtils.RemoveTicketSPdata(); 
						code = LoginUtils.DoTicket(account, false);
						LoginUtils.seeTicketSPdata();

						// A ticket answer of 200 or 13 gets exactly one retry, after clearing the
						// stored ticket data again.
						if(code == 200 || code == 13){					
							LoginUtils.RemoveTicketSPdata();						
							code = LoginUtils.DoTicket(account, false);
							LoginUtils.seeTicketSPdata();
						}

						String desc;

						if (LoginUtils.isDoTicketSuccess()) {
							code = LoginUtils.DoLogin(account, password, "");
							LoginUtils.seeAuthSPdata();

							// The login call follows the same rule: one retry when the first
							// answer is 200 or 13.
							if(code == 200 || code == 13){

								code = LoginUtils.DoLogin(account, password, "");
								LoginUtils.seeAuthSPdata();
							}

							if (LoginUtils.isloginSuccess()) {
								// On success the account, SID "1" and the password are stored, and
								// the login time is set to now and also saved through
								// PreferencesUtils.
								SharedPreferences.Editor editor = fragment.m_SP.edit();

								if (LoginUtils.isloginSuccess()) {
									fragment.Account = account;
									editor.putString("SID", "1");
									editor.putString("PID", password);
									editor.putString("portal_user_password", password);

									NetWorkFragment.preTimeMillis = System.currentTimeMillis();

									PreferencesUtils.putLong(NetWorkFragment.mainuiactivity, "preTimeMillis", NetWorkFragment.preTimeMillis); 

									LoginParams.setwifiinfo();			

								} else {
									editor.putString("SID", "0");		
									editor.putString("UID", "");	
									editor.putString("PID", "");	
									editor.putString("portal_user_password", "");
								}
								// commit writes synchronously, so SID is already stored when
								// onPostExecute runs callbackRequest and reads it.
								editor.commit();

							} else {
								desc = AuthCode.getErrorDesc(code);
								fragment.sendMsg(desc);
							}
						} else {
							desc = AuthCode.getErrorDesc(code);
							fragment.sendMsg(desc);
						}
					} else {
						fragment.faildefault();
					}
				}else{
					fragment.faildefault();
				}

			}catch(Exception e){
				Logger.write("CDCLogs", "NetWorkFragment tologin Exception");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				e.printStackTrace();
			}
			return code;
		}


		@Override
		protected void onPostExecute(Object result) {	

			fragment.callbackRequest(result);
		}


		/**
		 * Clears the running task and the dialog so that a new login can start after a
		 * cancellation.
		 */
		@Override
		protected void onCancelled() {
			fragment.m_Task = null;
			fragment.hideLoading();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			 fragment.loading();		
		}
	}

	/**
	 * Each run posts datas[count] to mHandler_ and advances count, wrapping at len; with three
	 * items it shows 0, 1, 2, 0 and so on, and because count lives on the fragment startnews can
	 * reset it.
	 */
	static class NewsTimerTask extends TimerTask {
		final NetWorkFragment fragment;
		private final List datas;
		private final int len;
		NewsTimerTask(NetWorkFragment fragment, List datas,
				int length) {
			super();
			this.fragment = fragment;		
			this.datas = datas;
			this.len = length;		
		}

		@Override
		public void run() {
			Message  msg = fragment.mHandler_.obtainMessage();	
			msg.arg1 = fragment.count;
			msg.obj = datas.get(fragment.count);				
			fragment.mHandler_.sendMessage(msg);
			fragment.count ++ ;
			if(fragment.count >=len){
				fragment.count = 0;
			}
		}

	}

	/**
	 * Only onSuccess is handled; onError does nothing.
	 */
	static class NewsCallBack implements HttpAsyncTask.CallBack{
		final NetWorkFragment fragment;
		NewsCallBack(NetWorkFragment fragment) {
			super();
			this.fragment = fragment;				
		}

		@Override
		  public void onSuccess(String result) {

			  fragment.parseJSON4(result);			    
		  }

		@Override
		public void onError(String error) {

		}


	}
}
