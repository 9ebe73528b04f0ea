/*
 * Runs TimeService twice against a logged-in session: the first run must store the portal's
 * interval with SID "1"; after the portal drops its sessions, the second must show an alert
 * carrying 20010009, broadcast Action_Termed, return the main screen to its login view and set SID
 * to "0". Each test gets fresh StandIns, stopped afterwards.
 */
package com.zalvilio.xjhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.zalvilio.jscportal.TimeService;
import com.zalvilio.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.PortalStandIn;

@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {
	StandIns world;

	@Before
	public void start() throws Exception {
		world = StandIns.start();
	}

	@After
	public void stop() {
		world.stop();
	}

	@Test
	public void keepsTheSessionAndLogsOutWhenThePortalDropsIt() throws Exception {
		ActivityController<MainUiActivity> controller = Robolectric.buildActivity(MainUiActivity.class).setup();
		MainUiActivity main = controller.get();
		StandIns.waitFor(() -> ((ViewGroup) main.findViewById(R.id.net_ad_fl)).getChildCount() == 1); // its own portal check is over
		LoginActivityTest.logIn("student01", "pass01", true);
		SharedPreferences sp = main.getSharedPreferences("CDCLogs", 0);

		ServiceController<TimeService> service = Robolectric.buildService(TimeService.class).create();
		// The interval appearing in the preferences marks the first keep round as done.
		StandIns.waitFor(() -> String.valueOf(PortalStandIn.INTERVAL).equals(sp.getString(Constant.INTERVAL, "")));
		assertEquals("1", sp.getString("SID", ""));
		// The first service is destroyed so the second one starts its own round against the
		// dropped session.
		service.destroy();

		world.portal.dropSessions();
		sp.edit().putString(Constant.INTERVAL, "").commit(); // the next round at once
		service = Robolectric.buildService(TimeService.class).create();
		// alert waits until a dialog other than the progress one shows.
		assertTrue(StandIns.alert().contains("20010009"));
		StandIns.waitFor(() -> shadowOf(main.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Constant.Action_Termed.equals(i.getAction())));
		service.destroy();
		assertTrue(main.findViewById(R.id.zhu_login_visible_ll).isShown());
		assertEquals("0", sp.getString("SID", ""));
		controller.destroy();
	}
}
