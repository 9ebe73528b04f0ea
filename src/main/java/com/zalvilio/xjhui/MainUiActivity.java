/*
 * Hosts three tab fragments and switches among them with the tab TextViews, and also serves as a
 * static hub for the rest of the app. onCreate stores the instance in mContext so static methods
 * can start or stop TimeService, compare the saved SSID and show alerts; those methods therefore
 * need onCreate to have run. Services post text through ServiceSendMsg to a main-looper handler,
 * and a Constant.Action_Termed broadcast stops the service and resets the network tab.
 */
package com.zalvilio.xjhui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.ads.manage.AdManager;
import com.zalvilio.jscportal.TimeService;
import com.zalvilio.msgs.Shows;
import com.zalvilio.utils.Constant;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.noactivity.Fragment.BaseFragmentActivity;
import com.zalvilio.xjhui.noactivity.Fragment.MeFragment;
import com.zalvilio.xjhui.noactivity.Fragment.NetWorkFragment;
import com.zalvilio.xjhui.noactivity.Fragment.ToolFragment;

/**
 * 主界面：网络、工具、我的三个页签
 */
public class MainUiActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Set in onCreate; bindService, unBindService and comparessid dereference it, and the handler
	 * checks it for null before alerting.
	 */
	public static Context mContext = null;

	static final String AD_APPKEY = "xjhui";
	static final String AD_APPSECRET = "xjhui-secret";

	/**
	 * Built once in onCreate and reused, so switching tabs puts the same fragment objects back
	 * rather than new ones.
	 */
	private Fragment[] fragments = new Fragment[3];
	private TextView[] tabs = new TextView[3];
	/**
	 * Starts at -1 so the first setCurStep(0) is not skipped as a repeat.
	 */
	int curTab = -1;

	/**
	 * Bound to the main looper, so a message sent from any thread is handled on the UI thread.
	 */
	static Handler m_Handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.Handler_ShowMessage && mContext != null) {
				try {
					Shows.alert(mContext, "天翼校园客户端", msg.obj.toString());
				} catch (Exception e) {
					Logger.write("CDCLogs", "MainUiActivity ServiceSendMsg : " + e.toString());
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 心跳服务登出后发来 Action_Termed：网络页回到未登录
	 */
	private BroadcastReceiver termedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.write("CDCLogs", "MainUiActivity Action_Termed");
			unBindService();
			NetWorkFragment.loginoutView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = MainUiActivity.this;
		setContentView(R.layout.activity_main_ui);
		AdManager.init(this, AD_APPKEY, AD_APPSECRET);
		fragments[0] = NetWorkFragment.newInstance();
		fragments[1] = ToolFragment.newInstance();
		fragments[2] = MeFragment.newInstance();
		tabs[0] = (TextView) findViewById(R.id.main_tab_network);
		tabs[1] = (TextView) findViewById(R.id.main_tab_tool);
		tabs[2] = (TextView) findViewById(R.id.main_tab_me);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Registered in onCreate and unregistered in onDestroy, so the receiver listens for the
		// activity's whole life, not only while it is visible.
		registerReceiver(termedReceiver, new IntentFilter(Constant.Action_Termed));
		setCurStep(0);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(termedReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				setCurStep(i);
			}
		}
	}

	/**
	 * 切换页签
	 */
	@Override
	public void setCurStep(int num) {
		// Tapping the tab already shown does nothing, which avoids a redundant fragment
		// transaction.
		if (num == curTab) {
			return;
		}
		curTab = num;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == num);
		}
		// replace removes whatever fragment sits in main_content, so only one tab's fragment is
		// attached at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragments[num]).commit();
	}

	/**
	 * 启动心跳服务
	 */
	public static void bindService() {
		// Starting a service that is already running does not create a second one; it only
		// delivers another start request.
		mContext.startService(new Intent(mContext, TimeService.class));
	}

	/**
	 * 停止心跳服务
	 */
	public static void unBindService() {
		mContext.stopService(new Intent(mContext, TimeService.class));
	}

	/**
	 * 当前连接的无线是否是登录时保存的无线
	 */
	public static boolean comparessid() {
		WifiManager manager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The match is exact, so it holds only if Constant.WIFISSID stores the string in the same
		// form getSSID returns, quotes included when present.
		String ssid = manager.getConnectionInfo().getSSID();
		String saved = PreferencesUtils.getString(mContext, Constant.WIFISSID, "");
		// An empty saved SSID always gives false, even when the current SSID is also empty.
		return !"".equals(saved) && saved.equals(ssid);
	}

	/**
	 * 服务发来的提示，在主线程弹出
	 */
	public static void ServiceSendMsg(String msg) {
		// Callable from a service thread; the text reaches the UI through m_Handler.
		Message message = new Message();
		message.what = Constant.Handler_ShowMessage;
		message.obj = msg;
		m_Handler.sendMessage(message);
	}
}
