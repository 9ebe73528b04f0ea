package com.zalvilio.xjhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zalvilio.jscportal.TimeService;
import com.zalvilio.utils.Constant;
import com.zalvilio.xjhui.noactivity.AuthCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PortalStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainUiActivityTest {
	StandIns world;
	ActivityController<MainUiActivity> controller;
	MainUiActivity main;

	@Before
	public void start() throws Exception {
		world = StandIns.start();
		controller = Robolectric.buildActivity(MainUiActivity.class).setup();
		main = controller.get();
		// the tab's own portal check, announcements and banner
		StandIns.waitFor(() -> news().getText().toString().contains(PortalStandIn.SCHOOLID) && banner().getChildCount() == 1);
	}

	TextView news() {
		// The TextSwitcher's current view holds the announcement on show.
		return (TextView) ((TextSwitcher) main.findViewById(R.id.net_news_ts)).getCurrentView();
	}

	FrameLayout banner() {
		return (FrameLayout) main.findViewById(R.id.net_ad_fl);
	}

	@After
	public void stop() {
		controller.destroy();
		world.stop();
	}

	/**
	 * Clicking a tab only posts work, so the looper is drained before the new tab's views are
	 * read.
	 */
	void tab(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsNetworkToolsAndMeTabs() throws Exception {
		TextView network = (TextView) main.findViewById(R.id.main_tab_network), tool = (TextView) main.findViewById(R.id.main_tab_tool);
		// Only the selected tab has a different text color, so network and tools must differ at
		// start.
		assertNotEquals(network.getCurrentTextColor(), tool.getCurrentTextColor());
		// While logged out, the first panel shows and the second stays hidden; after a login the
		// two swap.
		assertTrue(main.findViewById(R.id.zhu_login_visible_ll).isShown());
		assertFalse(main.findViewById(R.id.zhu_visible_ll).isShown());
		assertTrue(news().isShown());
		assertTrue(banner().getChildAt(0).isShown());
		// The banner came from exactly one ad request.
		assertEquals(1, world.ads.adRequests.size());
		main.findViewById(R.id.net_check_btn).performClick();
		assertEquals(CheckNetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		for (int round = 0; round < 2; round++) { // the rows stay eight when the tab comes back
			tab(R.id.main_tab_tool);
			ListView common = (ListView) main.findViewById(R.id.Common_tools);
			ListView apps = (ListView) main.findViewById(R.id.recommend_apps);
			// Six common tools and two recommended apps make the eight rows.
			assertEquals(6, common.getAdapter().getCount());
			assertEquals(2, apps.getAdapter().getCount());
			tab(R.id.main_tab_me);
		}
		for (int id : new int[] {R.id.me_loginnum_ll, R.id.me_resetpwd_ll, R.id.me_hlepguide_ll,
				R.id.me_versionupdate_ll, R.id.me_aboutapp_ll}) {
			assertTrue(main.findViewById(id).isShown());
		}
	}

	/**
	 * login() fills the network tab's own form, not LoginActivity.
	 */
	void login(String user, String password) {
		((EditText) main.findViewById(R.id.net_user_et)).setText(user);
		((EditText) main.findViewById(R.id.net_pwd_et)).setText(password);
		main.findViewById(R.id.net_login_btn).performClick();
	}

	@Test
	public void networkTabLogsInAndOut() throws Exception {
		login("student01", "wrong");
		assertEquals(AuthCode.getErrorDesc(13012000), StandIns.alert());
		login("teacher02", "pass02"); // an account that needs a code, none sent
		// alert() returns the latest dialog, which is still the earlier one. Waiting until the
		// text matches makes sure the new alert has arrived.
		StandIns.waitFor(() -> AuthCode.getErrorDesc(11062000).equals(StandIns.alert()));

		login("student01", "pass01");
		StandIns.waitFor(() -> main.findViewById(R.id.zhu_visible_ll).isShown());
		assertFalse(main.findViewById(R.id.zhu_login_visible_ll).isShown());
		assertEquals("student01", ((TextView) main.findViewById(R.id.net_account_tv)).getText().toString());
		TextView time = (TextView) main.findViewById(R.id.net_time_tv);
		// The timer starts at zero, so within the first nine seconds the text reads 00:00:0
		// followed by a digit.
		StandIns.waitFor(() -> time.getText().toString().startsWith("在线时长 00:00:0"));
		// A login starts TimeService and the logout below stops it.
		assertEquals(TimeService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
		// The network-tab login also stores the password that LoginOutActivity reveals.
		LoginOutActivity out = Robolectric.buildActivity(LoginOutActivity.class).setup().get();
		out.findViewById(R.id.me_loginout_eye_iv).performClick();
		assertEquals("pass01", ((TextView) out.findViewById(R.id.me_loginout_pwd_et)).getText().toString());

		main.findViewById(R.id.net_logout_btn).performClick();
		StandIns.waitFor(() -> main.findViewById(R.id.zhu_login_visible_ll).isShown());
		assertFalse(main.findViewById(R.id.zhu_visible_ll).isShown());
		assertEquals(TimeService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void meTabRowsOpenTheirScreens() throws Exception {
		tab(R.id.main_tab_me);
		int[] rows = {R.id.me_loginnum_ll, R.id.me_hlepguide_ll, R.id.me_aboutapp_ll};
		// This array is paired by index with rows.
		Class<?>[] screens = {LoginActivity.class, HlepGuideActivity.class, AboutAppActivity.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		SharedPreferences sp = main.getSharedPreferences("CDCLogs", 0);
		// A session is written straight into CDCLogs. Leaving the me tab and coming back makes it
		// show the stored account.
		sp.edit().putString("SID", "1").putString("UID", "student01").putString(Constant.WIFISSID, "\"campus\"").commit();
		tab(R.id.main_tab_tool);
		tab(R.id.main_tab_me);
		assertEquals("student01", ((TextView) main.findViewById(R.id.me_loginnum_tv)).getText().toString());
		// With a session present, this row opens LoginOutActivity instead of LoginActivity.
		main.findViewById(R.id.me_loginnum_ll).performClick();
		assertEquals(LoginOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.me_versionupdate_ll).performClick();
		assertEquals("新版本 2（当前 1）", StandIns.alert());
		assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
