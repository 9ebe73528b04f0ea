/*
 * Robolectric tests of the ad SDK, run against StandInServer acting as a proxy that routes both ad
 * hosts to AdServerStandIn, which records ad requests, reported events and tracking-address hits.
 * Each test builds a real Activity, initialises AdManager with a key, starts an ad view or
 * controller and then polls with waitFor, idling the main looper, until listener calls gathered in
 * calls or server records appear. Several tests switch the shadow ConnectivityManager's active
 * network off and on and send a CONNECTIVITY_ACTION broadcast, checking that loads and reports
 * held in the "21CN_AD_preference" preferences are completed once the network returns.
 */
package com.cyrovio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrovio.ads.listener.AdEnterScreenListener;
import com.cyrovio.ads.listener.AdFullScreenListener;
import com.cyrovio.ads.listener.AdInterspaceListener;
import com.cyrovio.ads.listener.AdResultListener;
import com.cyrovio.ads.listener.AdViewListener;
import com.cyrovio.ads.manage.AdManager;
import com.cyrovio.ads.manage.AllianceController;
import com.cyrovio.ads.request2.ThirdPartyReportTask;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.view.AdContentLayout;
import com.cyrovio.ads.view.AdEnterScreen;
import com.cyrovio.ads.view.AdFullScreen;
import com.cyrovio.ads.view.AdImageView;
import com.cyrovio.ads.view.AdInterspace;
import com.cyrovio.ads.view.AdPagerView;
import com.cyrovio.ads.view.AdSize;
import com.cyrovio.ads.view.AdView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.cyrovio.ads.util.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServerStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
	private StandInServer server;
	private AdServerStandIn ads;
	private Activity activity;
	/**
	 * Listener callbacks append one string per event; CopyOnWriteArrayList lets the polling test
	 * thread read the list while callbacks add to it.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		// The same key is given to AdManager.init below; tests that re-initialise with
		// "unknown-key" get a refusal from the server.
		ads = new AdServerStandIn("key1", "secret-of-app-1", "ydsecret");
		// Both ad hosts are routed to the same recorder, so requests, events and hits from every
		// platform can be checked in one place.
		server = StandInServer.startAsProxy().route(AdServerStandIn.HOST, ads).route(AdServerStandIn.YOUDAO_HOST, ads);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdManager.init(activity, "key1", "secret-of-app-1");
	}

	@After
	public void tearDown() throws InterruptedException {
		for (int i = 0; i < 15; i++) { // let the reports still under way reach the stand-in
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(40);
		}
		server.stop();
	}

	/**
	 * Polls at most 500 times at 20 ms, about 10 seconds, idling the main looper each round so
	 * posted callbacks run; a last idle precedes the assertion, whose message lists the calls seen
	 * so far.
	 */
	private void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out; calls " + calls, cond.getAsBoolean());
	}

	/**
	 * Each recorded event is a map of its reported parameters, matched here by its "eventType"
	 * value.
	 */
	private boolean hasEvent(String type) {
		for (Map<String, String> e : ads.events) if (type.equals(e.get("eventType"))) return true;
		return false;
	}

	/**
	 * Depth-first search that returns v itself or its first descendant of the given type, or null
	 * when none exists.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	/**
	 * Counts the AdImageViews in the tree that hold a drawable; a pager whose three creatives have
	 * all loaded gives 3.
	 */
	private static int images(View v) {
		if (v instanceof AdImageView) return ((AdImageView) v).getDrawable() != null ? 1 : 0;
		int n = 0;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += images(((ViewGroup) v).getChildAt(i));
		return n;
	}

	/**
	 * Creates a 320x50 banner, sets it as the content view so it is attached, records each
	 * callback as a string ("receive:" plus the platform name passed by the SDK) and starts
	 * loading.
	 */
	private AdView banner(String slot) {
		AdView view = new AdView(activity, slot, false, new AdSize(320, 50));
		activity.setContentView(view);
		view.setAdViewListener(new AdViewListener() {
			public void onReceiveAd(String ext) { calls.add("receive:" + ext); }
			public void onReceiveFailed() { calls.add("failed"); }
			public void onDisplayAd() { calls.add("display"); }
			public void onCloseAd() { calls.add("close"); }
			public void onClickAd() { calls.add("click"); }
			public void onClickAd(int event, String target) { calls.add("click:" + event); }
		});
		view.start();
		return view;
	}

	/**
	 * Full banner cycle: request parameters, display with impression event and tracking hit, tap
	 * opening the landing page, then close with its events.
	 */
	@Test
	public void bannerShowsReportsOpensAndCloses() throws Exception {
		AdView view = banner("banner-1");
		waitFor(() -> calls.contains("receive:self"));
		Map<String, String> req = ads.adRequests.get(0);
		// The request must carry posStyleType "6" and the banner width 320 from the AdSize.
		assertEquals("6", req.get("posStyleType"));
		assertEquals("320", req.get("aw"));
		assertNotEquals("0.0.0.0", req.get("ip")); // Wi-Fi on without an address: the address comes from the interfaces

		view.show();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertTrue(calls.contains("display"));
		// Showing reports event 101 and hits the tracking path that carries the slot name.
		waitFor(() -> hasEvent("101") && ads.hits.contains("/t/101/banner-1-c0-1"));

		AdImageView image = find(view, AdImageView.class);
		waitFor(() -> image.getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point make a tap, which must start an ACTION_VIEW intent
		// for the creative's landing address and call onClickAd.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.org/ad/banner-1-c0-1", opened.getDataString());
		assertTrue(calls.contains("click"));

		// The close button is the clickable ImageView next to the ad image that is not itself an
		// AdImageView.
		ImageView closeButton = null;
		ViewGroup frame = (ViewGroup) image.getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			View c = frame.getChildAt(i);
			if (c instanceof ImageView && !(c instanceof AdImageView) && c.hasOnClickListeners()) closeButton = (ImageView) c;
		}
		closeButton.performClick();
		assertTrue(calls.contains("close"));
		assertEquals(View.GONE, view.getVisibility());
		// Closing must report both event 1 and event 6 to the server.
		waitFor(() -> hasEvent("1") && hasEvent("6"));
	}

	/**
	 * A slot with several creatives whose answer arrives while offline must wait for the network
	 * and then fill a three-page carousel.
	 */
	@Test
	public void severalCreativesShowTheCarouselOnceTheNetworkReturns() throws Exception {
		// Three creatives make the banner use an AdPagerView instead of a single image.
		ads.setCreativeCount("banner-loop", 3);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		AdView view = banner("banner-loop");
		// the answer is in, not yet handled on the main thread: the images find no network
		for (int i = 0; i < 500 && ads.adRequests.isEmpty(); i++) Thread.sleep(20);
		// The answer has reached the server but is not yet handled on the main thread, so dropping
		// the network now makes the image loads find no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// The SDK registering a receiver for connectivity changes shows that it is waiting for the
		// network, and no callback may have fired yet.
		waitFor(() -> !shadowOf(activity.getApplication()).getReceiversForIntent(change).isEmpty());
		assertTrue(calls.isEmpty());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Restoring the network and broadcasting the change lets the load finish, after which all
		// three pages must show an image.
		activity.sendBroadcast(change);
		waitFor(() -> calls.contains("receive:self"));
		view.show();
		assertEquals(View.VISIBLE, view.getVisibility());
		AdPagerView pager = find(view, AdPagerView.class);
		waitFor(() -> images(pager) == 3);
	}

	/**
	 * Banners served by the second platform and by Google, plus an enter screen served by Google.
	 */
	@Test
	public void bannerOnSecondPlatformAndGoogle() throws Exception {
		// The second platform gets its own app id, secret and slot; its request must carry a
		// "udid" and its impression must hit the path ending in the slot.
		AdManager.getInstance().setPlatform("banner-yd", AdUtil.PLATFORM_YOUDAO, "ydapp", "ydsecret", "yd-slot");
		AdView view = banner("banner-yd");
		waitFor(() -> calls.contains("receive:youdao"));
		assertTrue(ads.adRequests.get(0).containsKey("udid"));
		view.show();
		assertEquals(View.VISIBLE, view.getVisibility());
		waitFor(() -> ads.hits.contains("/imp/yd-slot"));

		AdManager.getInstance().setPlatform("banner-g", AdUtil.PLATFORM_GOOGLE, "unit-1");
		AdView google = banner("banner-g");
		waitFor(() -> calls.contains("receive:google"));
		google.show();
		// A Google banner must host the Google Mobile Ads AdView inside the SDK's AdView.
		assertNotNull(find(google, com.google.android.gms.ads.AdView.class));
		assertEquals(View.VISIBLE, google.getVisibility());

		// an enter screen on Google is served as an interstitial
		AdManager.getInstance().setPlatform("enter-g", AdUtil.PLATFORM_GOOGLE, "unit-2");
		AdEnterScreen enter = new AdEnterScreen(activity, "enter-g", false).setAdEnterScreenListener(new AdEnterScreenListener() {
			public void onReceiveEnterScreenAd() { calls.add("enter:google"); }
			public void onReceiveFailed() { calls.add("enter-failed"); }
			public void onDisplayEnterScreenAd() { }
			public void onCloseEnterScreenAd() { calls.add("enter-close"); }
			public void onClickEnterScreenAd() { }
			public void onClickEnterScreenAd(int e, String t) { }
		});
		enter.start();
		waitFor(() -> calls.contains("enter:google"));
		enter.show();
		// Dismissing the latest dialog is how the interstitial is closed, and it must call
		// onCloseEnterScreenAd.
		ShadowDialog.getLatestDialog().dismiss();
		waitFor(() -> calls.contains("enter-close"));
	}

	/**
	 * Binding one controller's ad to two layouts in turn must leave the ad view in the second
	 * layout, both for a self-served slot and for a Google slot.
	 */
	@Test
	public void bannerBoundToAnotherLayoutMovesThere() throws Exception {
		AdManager.getInstance().setPlatform("banner-g2", AdUtil.PLATFORM_GOOGLE, "unit-3");
		AdView host = new AdView(activity, "banner-host", false, new AdSize(320, 50));
		String[] slots = { "banner-4", "banner-g2" };
		List<Class<? extends View>> shown = Arrays.asList(AdImageView.class, com.google.android.gms.ads.AdView.class);
		for (int i = 0; i < slots.length; i++) {
			// One-element array so the anonymous listener can hand its result code to the waiting
			// lambda; 1 is the code the test waits for.
			final int[] code = { 0 };
			AllianceController controller = new AllianceController(activity, slots[i], AdUtil.AD_TYPE_BANNER);
			controller.setListener(new AdResultListener() {
				public void onReceiveResult(int c, String d) { code[0] = c; }
				public void onClickResult(int c, String d) { }
				public void onShowResult() { }
				public void onCloseResult() { }
				public void onClickResult() { }
			});
			controller.setSize(320, 50).loadAd();
			waitFor(() -> code[0] == 1);
			AdContentLayout first = new AdContentLayout(activity, host, null, 6), second = new AdContentLayout(activity, host, null, 6);
			controller.bindItemView(first);
			controller.bindItemView(second);
			assertNotNull(slots[i], find(second, shown.get(i)));
		}
	}

	/**
	 * Enter screen served online, then from cache offline, then refetched after expiry, followed
	 * by full-screen and interspace ads.
	 */
	@Test
	public void enterScreenFullScreenAndInterspace() throws Exception {
		AdEnterScreenListener enterListener = new AdEnterScreenListener() {
			public void onReceiveEnterScreenAd() { calls.add("enter"); }
			public void onReceiveFailed() { calls.add("enter-failed"); }
			public void onDisplayEnterScreenAd() { calls.add("enter-display"); }
			public void onCloseEnterScreenAd() { }
			public void onClickEnterScreenAd() { }
			public void onClickEnterScreenAd(int e, String t) { }
		};
		AdEnterScreen first = new AdEnterScreen(activity, "enter-1", false).setAdEnterScreenListener(enterListener);
		first.setWaitingDuration(5000);
		first.start();
		// After the first start the server must have received exactly two ad requests.
		waitFor(() -> calls.contains("enter") && ads.adRequests.size() == 2);
		// the latest creative, fetched for the next start, has its image on disk
		waitFor(() -> {
			// Counts the ".ots" image files in the SDK's disk cache directory; two are expected.
			String[] images = DeviceUtil.getDiskCacheDir(activity, "21CN_ADS").list((d, n) -> n.endsWith(".ots"));
			return images != null && images.length == 2;
		});
		first.show();
		assertTrue(calls.contains("enter-display"));

		// the next start is served from the cache: it works offline
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		calls.clear();
		AdEnterScreen second = new AdEnterScreen(activity, "enter-1", false).setAdEnterScreenListener(enterListener);
		second.setWaitingDuration(5000);
		second.start();
		waitFor(() -> calls.contains("enter"));
		// The request count stays at 2, proving the offline start was served from the cache.
		assertEquals(2, ads.adRequests.size());

		// once expired, it is fetched again
		shadowOf(cm).setActiveNetworkInfo(online);
		// Setting the slot's expiry preference to 0 makes the cached creative count as expired, so
		// the next start requests again.
		activity.getSharedPreferences("21CN_AD_preference", 0).edit().putLong("pref_self_enter_expire_enter-1", 0).commit();
		calls.clear();
		AdEnterScreen third = new AdEnterScreen(activity, "enter-1", false).setAdEnterScreenListener(enterListener);
		third.setWaitingDuration(5000);
		third.start();
		// At least 3 because the start after expiry may also request a creative for the following
		// start.
		waitFor(() -> calls.contains("enter") && ads.adRequests.size() >= 3);

		AdFullScreen full = new AdFullScreen(activity, "full-1").setAdFullScreenListener(new AdFullScreenListener() {
			public void onReceiveFullScreenAd() { calls.add("full"); }
			public void onReceiveFailed() { calls.add("full-failed"); }
			public void onDisplayFullScreenAd() { calls.add("full-display"); }
			public void onCloseFullScreenAd() { }
			public void onClickFullScreenAd() { }
			public void onClickFullScreenAd(int e, String t) { }
		});
		full.start();
		waitFor(() -> calls.contains("full"));
		full.show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(calls.contains("full-display"));

		// An interspace ad must call its receive callback and then its display callback when
		// shown.
		AdInterspace inter = new AdInterspace(activity, "inter-1").setAdInterspaceListener(new AdInterspaceListener() {
			public void onReceiveInterspaceAd() { calls.add("inter"); }
			public void onReceiveFailed() { calls.add("inter-failed"); }
			public void onDisplayInterspaceAd() { calls.add("inter-display"); }
			public void onCloseInterspaceAd() { }
			public void onClickInterspaceAd() { }
			public void onClickInterspaceAd(int e, String t) { }
		});
		inter.start();
		waitFor(() -> calls.contains("inter"));
		inter.show();
		assertTrue(calls.contains("inter-display"));
	}

	/**
	 * Reports made offline are kept in preferences and sent once a connectivity broadcast arrives
	 * with the network back.
	 */
	@Test
	public void eventAndTrackingReportsKeptOfflineAndSentWhenNetworkReturns() throws Exception {
		AdView view = banner("banner-2");
		waitFor(() -> calls.contains("receive:self"));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		view.show();
		// Offline, the event 101 tracking address is saved in "pref_thirds" instead of being
		// requested.
		waitFor(() -> activity.getSharedPreferences("21CN_AD_preference", 0).getString("pref_thirds", "").contains("/t/101/banner-2-c0-"));

		ViewGroup frame = (ViewGroup) find(view, AdImageView.class).getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			// Clicks every clickable child, which includes the close button, so event 6 is saved
			// in "pref_events" and not yet reported.
			if (frame.getChildAt(i).hasOnClickListeners()) frame.getChildAt(i).performClick();
		}
		waitFor(() -> activity.getSharedPreferences("21CN_AD_preference", 0).getString("pref_events", "").contains("eventType=6"));
		assertTrue(!hasEvent("6"));
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		waitFor(() -> !shadowOf(activity.getApplication()).getReceiversForIntent(change).isEmpty());

		shadowOf(cm).setActiveNetworkInfo(online);
		activity.sendBroadcast(change);
		// Once online, both events must reach the server, "pref_events" must be empty (the default
		// "x" makes a missing key fail) and the saved tracking address must be hit.
		waitFor(() -> hasEvent("101") && hasEvent("6") && activity.getSharedPreferences("21CN_AD_preference", 0).getString("pref_events", "x").isEmpty()
				&& ads.hits.contains("/t/101/banner-2-c0-1"));
	}

	@Test
	public void trackingAddressThatFailsIsKeptWhenAnotherIsSent() throws Exception {
		// A pending tracking address is stored first, with ";" ending the entry.
		SharedPreferences prefs = activity.getSharedPreferences("21CN_AD_preference", 0);
		prefs.edit().putString("pref_thirds", "http://ads.example/none/1;").commit();
		// run is called directly on the test thread, so the request is made before the next line
		// checks the hits.
		ThirdPartyReportTask task = new ThirdPartyReportTask(activity, new Handler(Looper.getMainLooper()));
		task.setThirdPartyUrls(Arrays.asList("http://ads.example/t/101/x"));
		task.run();
		assertTrue(ads.hits.contains("/t/101/x"));
		// Sending the new address must leave the earlier pending entry stored exactly as it was.
		assertEquals("http://ads.example/none/1;", prefs.getString("pref_thirds", ""));
	}

	/**
	 * The mode chosen by the true flag must be received, shown and closed with events 101 and 6,
	 * and must fail after a refused key.
	 */
	@Test
	public void selfFullScreenModeIsReceivedShownAndClosed() throws Exception {
		AdFullScreenListener listener = new AdFullScreenListener() {
			public void onReceiveFullScreenAd() { calls.add("full"); }
			public void onReceiveFailed() { calls.add("full-failed"); }
			public void onDisplayFullScreenAd() { calls.add("full-display"); }
			public void onCloseFullScreenAd() { calls.add("full-close"); }
			public void onClickFullScreenAd() { }
			public void onClickFullScreenAd(int e, String t) { }
		};
		AdFullScreen full = new AdFullScreen(activity, "full-9", true).setAdFullScreenListener(listener);
		full.start();
		waitFor(() -> !calls.isEmpty());
		// The listener must have been called once, with onReceiveFullScreenAd and no failure.
		assertEquals("[full]", calls.toString());
		full.show();
		assertTrue(calls.contains("full-display"));
		ViewGroup frame = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdImageView.class).getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i).hasOnClickListeners()) frame.getChildAt(i).performClick();
		}
		waitFor(() -> calls.contains("full-close") && hasEvent("101") && hasEvent("6"));

		// a refused one still fails
		AdManager.init(activity, "unknown-key", "secret-of-app-1");
		calls.clear();
		new AdFullScreen(activity, "full-10", true).setAdFullScreenListener(listener).start();
		waitFor(() -> !calls.isEmpty());
		// With the refused key the only callback must be onReceiveFailed.
		assertEquals("[full-failed]", calls.toString());
	}

	/**
	 * A refused key reaches the controller's listener as code 2 with the server's message, and a
	 * banner on the same refusal calls onReceiveFailed.
	 */
	@Test
	public void refusedRequestReachesListenerAsFailureWithMessage() throws Exception {
		// Re-initialising with a key the server does not know makes every following request
		// refused.
		AdManager.init(activity, "unknown-key", "secret-of-app-1");
		final int[] code = { 0 };
		final String[] msg = { null };
		AllianceController controller = new AllianceController(activity, "banner-3", AdUtil.AD_TYPE_BANNER);
		controller.setListener(new AdResultListener() {
			public void onReceiveResult(int c, String d) { code[0] = c; msg[0] = d; }
			public void onClickResult(int c, String d) { }
			public void onShowResult() { }
			public void onCloseResult() { }
			public void onClickResult() { }
		});
		controller.setSize(320, 50).loadAd();
		waitFor(() -> msg[0] != null);
		assertEquals(2, code[0]);
		assertEquals("appKey无效", msg[0]);

		// The banner helper's listener records "failed" when onReceiveFailed is called.
		banner("banner-3");
		waitFor(() -> calls.contains("failed"));
	}
}
