/*
 * Checks, on a plain Robolectric activity, how Weber.initWebView links a WebView to a Handler.
 * JavaScript gets switched on and a JSInterface is registered under the name androidJs. Its date
 * call and the page's client callbacks then come back as messages on the main looper. The received
 * page title becomes the activity's title.
 */
package com.zalvilio.webUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeberTest {

	@Test
	public void bridgeHandsDatesAndPageEventsToTheHandler() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView web = new WebView(activity);
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a Message once handleMessage returns, so a copy is kept for
				// the later asserts.
				got.add(Message.obtain(msg));
			}
		};
		Weber.initWebView(activity, web, handler);
		assertTrue(web.getSettings().getJavaScriptEnabled());

		JSInterface js = (JSInterface) shadowOf(web).getJavascriptInterface("androidJs");
		// JavaScript reaches only annotated methods
		assertNotNull(JSInterface.class.getMethod("gotoDate", String.class).getAnnotation(JavascriptInterface.class));
		assertNotNull(JSInterface.class.getMethod("getVoid").getAnnotation(JavascriptInterface.class));
		js.gotoDate("2026-12-18");
		// The bridge posts to the handler, so the main looper must be drained before the message
		// shows up in got.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertEquals(0, got.get(0).what);
		assertEquals("2026-12-18", got.get(0).obj);

		// These three callbacks add exactly two messages, taking got from 1 to 3, and the last one
		// has what 0 like the date message.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/index.html");
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "日历");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, got.size());
		assertEquals(0, got.get(2).what);
		assertEquals("日历", activity.getTitle());
	}
}
