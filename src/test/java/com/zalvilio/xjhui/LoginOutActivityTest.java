/*
 * Logs in through LoginActivityTest.logIn with remember on, then opens LoginOutActivity. It checks
 * that the stored account is shown and that the password stays masked until the eye image is
 * tapped. A logout with remember off must then clear the session values in CDCLogs.
 */
package com.zalvilio.xjhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvilio.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginOutActivityTest {
	StandIns world;

	@Before
	public void start() throws Exception {
		world = StandIns.start();
		MainUiActivity.mContext = RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() {
		world.stop();
	}

	@Test
	public void showsAccountRevealsPasswordAndLogsOut() throws Exception {
		LoginActivityTest.logIn("student01", "pass01", true);
		LoginOutActivity out = Robolectric.buildActivity(LoginOutActivity.class).setup().get();
		SharedPreferences sp = out.getSharedPreferences("CDCLogs", 0);
		TextView password = (TextView) out.findViewById(R.id.me_loginout_pwd_et);
		assertEquals("student01", ((TextView) out.findViewById(R.id.me_loginout_user_et)).getText().toString());
		// Masked means one or more middle dots (U+00B7), however long the password is.
		assertTrue(password.getText().toString().matches("\u00b7+"));
		out.findViewById(R.id.me_loginout_eye_iv).performClick();
		assertEquals("pass01", password.getText().toString());

		((CheckBox) out.findViewById(R.id.me_login_out_checkbox)).setChecked(false);
		out.findViewById(R.id.me_loginout_button).performClick();
		StandIns.waitFor(out::isFinishing);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		// SID goes back to "0" from the "1" that the login stored.
		assertEquals("0", sp.getString("SID", ""));
		assertEquals("", sp.getString(Constant.TICKET, ""));
		assertEquals("", sp.getString("PID", null));
	}
}
