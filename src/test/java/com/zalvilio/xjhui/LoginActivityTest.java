package com.zalvilio.xjhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvilio.xjhui.noactivity.AuthCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	StandIns world;
	LoginActivity login;
	SharedPreferences sp;

	@Before
	public void start() throws Exception {
		world = StandIns.start();
		MainUiActivity.mContext = RuntimeEnvironment.getApplication();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Mode 0 is MODE_PRIVATE. This is the same preferences file the activity writes.
		sp = login.getSharedPreferences("CDCLogs", 0);
	}

	@After
	public void stop() {
		world.stop();
	}

	/** Logs in as a new user would on LoginActivity; the session then stays with the stand-in portal. */
	static void logIn(String user, String password, boolean remember) throws Exception {
		// logIn builds its own activity, so callers need no instance. The activity finishing is
		// taken as a successful login.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, user, password);
		((CheckBox) login.findViewById(R.id.me_login_checkbox)).setChecked(remember);
		login.findViewById(R.id.me_login_button).performClick();
		StandIns.waitFor(login::isFinishing);
	}

	static void type(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.me_login_user_et)).setText(user);
		((EditText) login.findViewById(R.id.me_login_pwd_et)).setText(password);
	}

	@Test
	public void loginChecksAccountShowsPortalErrorAndRemembers() throws Exception {
		// Nothing is typed yet, so the account check fires before any request is sent.
		login.findViewById(R.id.me_login_button).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());

		type(login, "student01", "wrong");
		login.findViewById(R.id.me_login_button).performClick();
		// The portal's refusal shows as the alert text AuthCode gives for that code.
		assertEquals(AuthCode.getErrorDesc(13012000), StandIns.alert());

		type(login, "student01", "pass01");
		((CheckBox) login.findViewById(R.id.me_login_checkbox)).setChecked(true);
		login.findViewById(R.id.me_login_button).performClick();
		StandIns.waitFor(login::isFinishing);
		// With remember checked, SID becomes "1" and both user and password are stored.
		assertEquals("1", sp.getString("SID", ""));
		assertEquals("student01", sp.getString("UID", ""));
		assertEquals("pass01", sp.getString("PID", ""));
		// after the login: the marketing data and the day's log upload
		StandIns.waitFor(() -> sp.contains("isUpload") && world.app.received.size() == 2);
		// The two uploads can arrive in either order, so the pattern accepts both orders.
		assertTrue(world.app.received.toString().matches("\\[(marketing Account=student01.*, log .*|log .*, marketing Account=student01.*)\\]"));
	}

	@Test
	public void codeAskedSentBySmsAndLoginSucceeds() throws Exception {
		View codeRow = login.findViewById(R.id.me_login_rl_authcode);
		// The code row stays hidden until the portal asks this account for a code.
		assertFalse(codeRow.isShown());
		type(login, "teacher02", "pass02");
		login.findViewById(R.id.me_login_button).performClick();
		StandIns.waitFor(codeRow::isShown);
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());

		TextView link = (TextView) login.findViewById(R.id.tv_get_verificatecode_link);
		link.performClick();
		StandIns.waitFor(() -> "验证码已发送至13800000002的手机，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
		// While the countdown runs, the link shows digits followed by s and is disabled.
		assertTrue(link.getText().toString().matches("\\d+s"));
		assertFalse(link.isEnabled());

		EditText code = (EditText) login.findViewById(R.id.et_verificatecode);
		// A code that was never sent gives the AuthCode alert for 11063000.
		code.setText("000000");
		login.findViewById(R.id.me_login_button).performClick();
		assertEquals(AuthCode.getErrorDesc(11063000), StandIns.alert());

		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] {pdu("10006011", world.app.sms.get("teacher02"))});
		login.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(world.app.lastCode("teacher02"), code.getText().toString());

		login.findViewById(R.id.me_login_button).performClick();
		StandIns.waitFor(login::isFinishing);
		assertEquals("teacher02", sp.getString("UID", ""));
		// Remember was left off, so PID is stored as an empty string; the null default would show
		// up if the key were absent.
		assertEquals("", sp.getString("PID", null));
	}

	/** A GSM SMS-DELIVER PDU (UCS-2 text) as the phone would receive it. */
	static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(0x04);
		// This is the count of digits, not of bytes: "10006011" gives 8.
		out.write(from.length());
		out.write(0x81);
		// Two digits go in each byte, with the second digit in the high nibble. "10006011" becomes
		// 0x01 0x00 0x06 0x11. An odd count pads the last high nibble with 0xF, so "123" becomes
		// 0x21 0xF3.
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			out.write(high << 4 | (from.charAt(i) - '0'));
		}
		out.write(0);
		out.write(0x08);
		out.writeBytes(new byte[] {0x62, 0x21, (byte) 0x81, 0x41, 0, 0, 0});
		// UTF-16BE takes two bytes for each character, so "ab" gives a body of 4 bytes.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// Only the low 8 bits of the length are written, so the body must stay within 255 bytes,
		// which is 127 characters.
		out.write(body.length);
		out.writeBytes(body);
		return out.toByteArray();
	}
}
