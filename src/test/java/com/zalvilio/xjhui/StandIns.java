package com.zalvilio.xjhui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.zalvilio.httppap.PortalShared;
import com.zalvilio.utils.Constant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URL;
import java.util.concurrent.Callable;

import standin.AdServerStandIn;
import standin.AppServerStandIn;
import standin.PortalStandIn;
import standin.StandInServer;

/**
 * The app's outside world for the start command and the tests: the stand-ins of stubs/ on one loopback server,
 * reached through the JVM's proxy setting. The portal answers every host the others don't take. The host phone
 * is on Wi-Fi and has its external storage.
 */
public class StandIns {
	public final PortalStandIn portal = new PortalStandIn();
	public final AppServerStandIn app = new AppServerStandIn()
			.account("student01", "13800000001", false).account("teacher02", "13800000002", true);
	public final AdServerStandIn ads = new AdServerStandIn(MainUiActivity.AD_APPKEY, MainUiActivity.AD_APPSECRET, "ydsecret");
	public volatile boolean portalDown;
	final StandInServer server;

	StandIns() throws Exception {
		Context phone = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) phone.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf((WifiManager) phone.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PortalShared.getInstance().setPortalCipher(null);
		portal.codeCheck = app::checkCode;
		server = StandInServer.startAsProxy();
		server.route(new URL(Constant.verificatecode).getHost(), app).route("campusapp.example", app)
				.route("logs.example", app).route(AdServerStandIn.HOST, ads).route(AdServerStandIn.YOUDAO_HOST, ads)
				.route("*", ex -> {
					if (portalDown) {
						ex.sendResponseHeaders(503, -1);
					} else {
						portal.handle(ex);
					}
				});
	}

	public static StandIns start() throws Exception {
		return new StandIns();
	}

	/** Stops the server; what the app still sends afterwards finds a closed port, never the outside hosts. */
	public void stop() {
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
	}

	/** Waits for an alert (not the progress dialog) and gives its message. */
	public static String alert() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	/** Runs the main looper until done holds (the background work of the app answers meanwhile), at most 15 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
