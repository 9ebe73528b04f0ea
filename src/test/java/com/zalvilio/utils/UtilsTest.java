/*
 * Covers several utility classes under Robolectric. These are PreferencesUtils against the CDCLogs
 * shared preferences file, MD5 hex output, portal link extraction from HTML, HttpAsyncTask posts
 * to a local server and to a closed port, UpdateUtils version comparison, and hex decoding.
 * Asynchronous results are awaited by sleeping and idling the main looper, because the HTTP
 * callbacks are expected to run on the main thread.
 */
package com.zalvilio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvilio.crypto.Crypto;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void preferencesAndDigest() {
		Context ctx = RuntimeEnvironment.getApplication();
		PreferencesUtils.putString(ctx, Constant.TICKET, "t1");
		PreferencesUtils.putLong(ctx, "preTimeMillis", 42L);
		// Reading the CDCLogs file directly shows that PreferencesUtils stores the value there
		// under the given key.
		assertEquals("t1", ctx.getSharedPreferences("CDCLogs", 0).getString(Constant.TICKET, null));
		assertEquals(42L, ctx.getSharedPreferences("CDCLogs", 0).getLong("preTimeMillis", 0));
		ctx.getSharedPreferences("CDCLogs", 0).edit().putString("schoolid", "3501").commit();
		// Writing the raw key schoolid and reading it back through Constant.SCHOOLID ties the
		// constant to that string.
		assertEquals("3501", PreferencesUtils.getString(ctx, Constant.SCHOOLID, null));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Crypto.getMD5("abc".getBytes()));
	}

	@Test
	public void portalLinkInPage() {
		String link = "http://10.0.0.9/portal/index.jsp?wlanuserip=10.1.2.3&wlanacip=10.0.0.1";
		assertEquals(link, MyTools.getLink("<html><script>location.href='" + link + "';</script></html>"));
		// A plain anchor link is not a script redirect, so getLink gives an empty string rather
		// than null.
		assertEquals("", MyTools.getLink("<html><a href=\"http://example.com/?a=1\">x</a></html>"));
		// getHtmlUrl is expected to return the URL after url= in a meta refresh content attribute.
		assertEquals("http://example.com/next", MyTools.getHtmlUrl(
				"<meta http-equiv=\"refresh\" content=\"0;url=http://example.com/next\">"));
	}

	@Test
	public void postDeliversAnswerOrError() throws Exception {
		// The route answers every path with the request body behind a got prefix, so the result
		// shows the body arrived unchanged.
		StandInServer server = new StandInServer().route("*", ex -> {
			byte[] in = ex.getRequestBody().readAllBytes();
			byte[] out = ("got " + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		});
		int closed;
		// Binding port 0 and then closing the socket leaves a port number that nothing listens on,
		// so the second post fails to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		final List<String> results = new ArrayList<>();
		HttpAsyncTask.CallBack cb = new HttpAsyncTask.CallBack() {
			public void onSuccess(String result) {
				// The success callback must run on the main thread.
				assertTrue(Looper.myLooper() == Looper.getMainLooper());
				results.add("ok:" + result);
			}

			public void onError(String error) {
				results.add("error");
			}
		};
		try {
			HttpAsyncTask.post(server.baseUrl(), "{\"a\":1}", cb, false);
			await(results, 1);
			HttpAsyncTask.post("http://127.0.0.1:" + closed + "/", "{}", cb, false);
			await(results, 2);
		} finally {
			server.stop();
		}
		assertEquals("ok:got {\"a\":1}", results.get(0));
		assertEquals("error", results.get(1));
	}

	private static void await(List<String> results, int n) throws InterruptedException {
		// Polls up to 500 times at 10 ms each, about 5 seconds, idling the main looper each time
		// so posted callbacks can run. On timeout it returns quietly and leaves the failure to the
		// asserts.
		for (int i = 0; i < 500 && results.size() < n; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void updateOfferedOnlyForNewerVersion() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Message> msgs = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				msgs.add(Message.obtain(m));
			}
		};
		// Offering the current version code must not open a dialog; instead
		// Constant.Handler_ShowMessage is sent to the handler.
		int vc = MyTools.getAppVersionCode(activity);
		UpdateUtils.parseXML("<update><version>" + vc + "</version><url>http://example.com/a.apk</url></update>",
				activity, true, h);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Constant.Handler_ShowMessage, msgs.get(0).what);

		// A version one above the current code opens the update dialog and sends no further
		// handler message.
		UpdateUtils.parseXML("<update><version>" + (vc + 1) + "</version><url>http://example.com/a.apk</url>"
				+ "<info>new</info></update>", activity, true, h);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, msgs.size());
	}

	@Test
	public void hexOfLowercaseDigitsDecodes() {
		// Each pair of lower-case hex digits becomes one byte: ab gives 0xAB and 1f gives 0x1F.
		assertArrayEquals(new byte[] {(byte) 0xAB, 0x1F}, Strings.hex2Bytes("ab1f"));
	}
}
