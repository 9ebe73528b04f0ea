package com.zalvilio.xjhui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zalvilio.utils.Constant;
import com.zalvilio.xjhui.noactivity.AuthCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PortalStandIn;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
	StandIns world;
	SharedPreferences sp;

	@Before
	public void start() throws Exception {
		world = StandIns.start();
		MainUiActivity.mContext = RuntimeEnvironment.getApplication();
		// Mode 0 is MODE_PRIVATE, the same CDCLogs file the activities read.
		sp = MainUiActivity.mContext.getSharedPreferences("CDCLogs", 0);
	}

	@After
	public void stop() {
		world.stop();
	}

	static Intent opened(Activity activity) throws Exception {
		// The page may open only after background detection. peek waits without consuming, then
		// getNext takes the intent.
		StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void passwordPageGetsTheAddressesOrRedetectsOrFails() throws Exception {
		// With both values present, they go into the query unchanged: wlanuserip first, then
		// wlanacip.
		sp.edit().putString(Constant.WLANUSERIP, "10.1.2.3").putString(Constant.WLANACIP, "10.255.0.9").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.me_login_resetpwd).performClick();
		Intent page = opened(login);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://portal.example:10001/dc/password.jsp?wlanuserip=10.1.2.3&wlanacip=10.255.0.9", page.getDataString());

		// the portal reset leaves "" behind: the page re-detects them first
		sp.edit().putString(Constant.WLANUSERIP, "").putString(Constant.WLANACIP, "").commit();
		LoginOutActivity out = Robolectric.buildActivity(LoginOutActivity.class).setup().get();
		out.findViewById(R.id.me_loginout_resetpwd).performClick();
		page = opened(out);
		// The greedy pattern removes everything up to the last ampersand. For example,
		// wlanuserip=x&wlanacip=y leaves wlanacip=y, which must carry the portal's detected value.
		assertEquals("wlanacip=" + PortalStandIn.ACIP, page.getData().getQuery().replaceAll(".*&", ""));
		// Detection wrote the user address back into CDCLogs. The default "-" keeps a missing
		// value from matching.
		assertEquals(sp.getString(Constant.WLANUSERIP, "-"), page.getData().getQueryParameter("wlanuserip"));

		sp.edit().putString(Constant.WLANUSERIP, "").putString(Constant.WLANACIP, "").commit();
		// With the portal answering 503, detection fails and the me tab's row shows the AuthCode
		// alert for 201 instead of opening a page.
		world.portalDown = true;
		MainUiActivity main = Robolectric.buildActivity(MainUiActivity.class).setup().get();
		main.findViewById(R.id.main_tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.me_resetpwd_ll).performClick();
		assertEquals(AuthCode.getErrorDesc(201), StandIns.alert());
	}
}
