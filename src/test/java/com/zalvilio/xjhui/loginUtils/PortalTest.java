/*
 * Drives the login helpers directly against PortalStandIn, routed for every host through the proxy
 * server, with the CDCLogs preferences as the state to check. Calls go in the order the code
 * needs: detect fills the redirect and portal URLs, then DoTicket, DoLogin, DoKeep and DoLoginOut.
 * The shared cipher is reset before each test so one test's key state cannot reach the next.
 */
package com.zalvilio.xjhui.loginUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zalvilio.httppap.PortalShared;
import com.zalvilio.utils.Constant;
import com.zalvilio.xjhui.MainUiActivity;
import com.zalvilio.xjhui.noactivity.AuthCode;
import com.zalvilio.xjhui.noactivity.AuthCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.PortalStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
	private StandInServer server;
	private final PortalStandIn portal = new PortalStandIn();
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.startAsProxy().route("*", portal);
		MainUiActivity.mContext = RuntimeEnvironment.getApplication();
		sp = MainUiActivity.mContext.getSharedPreferences("CDCLogs", 0);
		PortalShared.getInstance().setPortalCipher(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * getUseFulurl must leave isschoolwifi true; every later call reads the URLs it stored.
	 */
	private void detect() {
		LoginParams.getUseFulurl();
		assertTrue(DefaultUtils.isschoolwifi());
	}

	@Test
	public void detectLoginKeepLogout() {
		assertFalse(AuthCore.isOnLine(MainUiActivity.mContext));
		detect();
		// The portal's configuration points back at the same loopback server under portal/.
		String portalUrl = server.baseUrl() + "portal/";
		assertFalse(sp.getString(Constant.WLANUSERIP, "").isEmpty());
		assertEquals(PortalStandIn.ACIP, sp.getString(Constant.WLANACIP, ""));
		assertEquals(PortalStandIn.SCHOOLID, sp.getString("schoolid", ""));
		assertEquals(portalUrl + "ticket", sp.getString(Constant.TICKETURL, ""));
		assertEquals(portalUrl + "auth", sp.getString(Constant.AUTHAUTHURL, ""));
		assertEquals(portalUrl + "state", sp.getString(Constant.AUTHSTATEURL, ""));
		assertEquals(portalUrl + "query", sp.getString(Constant.QueryURL, ""));

		assertEquals(0, LoginUtils.DoTicket("student01", false));
		assertEquals(0, LoginUtils.DoLogin("student01", "pass01", ""));
		assertTrue(LoginUtils.isDoTicketSuccess());
		assertEquals(portalUrl + "keep", sp.getString(Constant.KEEP_URL, ""));
		assertEquals(portalUrl + "term", sp.getString(Constant.TERM_URL, ""));
		assertTrue(AuthCore.isOnLine(MainUiActivity.mContext));

		assertEquals(0, KeepUtils.DoKeep(MainUiActivity.mContext));
		assertEquals(String.valueOf(PortalStandIn.INTERVAL), sp.getString(Constant.INTERVAL, ""));

		// SID is put to "1" by hand so the checks below show that DoLoginOut writes "0".
		sp.edit().putString("SID", "1").commit();
		assertEquals(0, LoginOutUtils.DoLoginOut(1, sp.getString(Constant.TICKET, "")));
		// Logout sets these keys to "" rather than removing them; a removed key would give the
		// null default.
		assertEquals("", sp.getString(Constant.TICKET, null));
		assertEquals("", sp.getString(Constant.KEEP_URL, null));
		assertEquals("", sp.getString(Constant.INTERVAL, null));
		assertEquals("0", sp.getString("SID", null));
		assertFalse(AuthCore.isOnLine(MainUiActivity.mContext));
	}

	@Test
	public void wrongPasswordUnknownTicketAndDroppedSession() {
		detect();
		assertEquals(0, LoginUtils.DoTicket("student01", false));
		int code = LoginUtils.DoLogin("student01", "wrong", "");
		// The portal's code comes back unchanged, and getErrorDesc maps it to its description.
		assertEquals(13012000, code);
		assertTrue(AuthCode.getErrorDesc(code).contains("账号或密码错误"));
		assertFalse(LoginUtils.isloginSuccess());

		assertEquals(0, LoginUtils.DoLogin("student01", "pass01", ""));
		portal.dropSessions();
		// After dropSessions the test expects 302 from keep and 14 from logout, not 0.
		assertEquals(302, KeepUtils.DoKeep(MainUiActivity.mContext));
		assertEquals(14, LoginOutUtils.DoLoginOut(1, sp.getString(Constant.TICKET, "")));
	}

	@Test
	public void configAfterFailedRequestFollowsPageLink() throws Exception {
		// The page's only link carries both query keys that MyTools.getLink looks for and leads to
		// the portal on the main server.
		String link = server.baseUrl() + "probe?wlanuserip=10.0.0.2&wlanacip=" + PortalStandIn.ACIP;
		StandInServer page = new StandInServer().route("*", ex -> {
			byte[] b = ("<html><body><a href=\"" + link + "\">portal</a></body></html>").getBytes();
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/page") ? 200 : 404, b.length);
			ex.getResponseBody().write(b);
		});
		// The 404 answer carries the same body, yet the link in it is not followed.
		DefaultUtils.DefaultConfig(page.baseUrl() + "missing");
		assertFalse(DefaultUtils.isschoolwifi());
		DefaultUtils.DefaultConfig(page.baseUrl() + "page");
		// The page server stops before the check; isschoolwifi reads what DefaultConfig stored.
		page.stop();
		assertTrue(DefaultUtils.isschoolwifi());
	}

	@Test
	public void ticketSendsWifiMacAndLoginTakesNullCode() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("3c:97:0e:12:34:56");
		shadowOf((WifiManager) MainUiActivity.mContext.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// Cleared so the lookup below starts with no stored address.
		LoginParams.mMacaddr = null;
		// Each getSystemService call now takes 200 ms, and getMacAddr must still return the shadow
		// Wi-Fi MAC; the application context is restored right after so later calls are not
		// slowed.
		MainUiActivity.mContext = new ContextWrapper(MainUiActivity.mContext) {
			@Override
			public Object getSystemService(String name) {
				try {
					Thread.sleep(200);// a lookup that takes a while
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return super.getSystemService(name);
			}
		};
		assertEquals("3c:97:0e:12:34:56", LoginParams.getMacAddr());
		MainUiActivity.mContext = RuntimeEnvironment.getApplication();

		detect();
		assertEquals(0, LoginUtils.DoTicket("student01", false));
		assertEquals(0, LoginUtils.DoLogin("student01", "pass01", null));
		assertTrue(LoginUtils.isloginSuccess());
	}

	@Test
	public void keyUpdateIsTakenAndRetrySucceeds() {
		detect();
		// The portal answers the next ticket request with a key update: DoTicket returns 13 and
		// the ticket is not taken, the retry returns 0, and the cipher's algo ID read from the
		// update is "2".
		portal.askKeyUpdate();
		assertEquals(13, LoginUtils.DoTicket("student01", false));
		assertFalse(LoginUtils.isDoTicketSuccess());
		assertEquals(0, LoginUtils.DoTicket("student01", false));
		assertEquals("2", PortalShared.getInstance().getPortalCipher().getAlgoId());
		assertEquals(0, LoginUtils.DoLogin("student01", "pass01", ""));
		assertEquals(0, KeepUtils.DoKeep(MainUiActivity.mContext));
	}
}
