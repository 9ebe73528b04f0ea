package com.zalvilio.xjhui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvilio.utils.Constant;

import java.net.URL;
import java.util.concurrent.Callable;

import standin.AdServerStandIn;
import standin.AppServerStandIn;
import standin.PortalStandIn;
import standin.StandInServer;

/**
 * The app's outside world for the start command and the tests: the stand-ins of stubs/ on one loopback server,
 * reached through the JVM's proxy setting. The portal answers every host the others don't take.
 */
public class StandIns {
	public final PortalStandIn portal = new PortalStandIn();
	public final AppServerStandIn app = new AppServerStandIn()
			.account("student01", "13800000001", false).account("teacher02", "13800000002", true);
	public final AdServerStandIn ads = new AdServerStandIn(MainUiActivity.AD_APPKEY, MainUiActivity.AD_APPSECRET, "ydsecret");
	public volatile boolean portalDown;
	final StandInServer server;

	StandIns() throws Exception {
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

	public void stop() {
		server.stop();
	}

	/** Runs the main looper until done holds (the background work of the app answers meanwhile), at most 15 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
