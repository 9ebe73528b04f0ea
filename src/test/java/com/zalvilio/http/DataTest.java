/*
 * Checks the JSON, map and query-string request builders of Data against an authenticator
 * recomputed here. The authenticator is the upper-case hex MD5 of the listed fields, in order,
 * followed by Constant.secret. Each test reads the timestamp back out of the built request,
 * because the builders are not given one, and feeds it into auth. The portal test sets up a
 * connected Wi-Fi network with a known MAC through Robolectric shadows, so the builders that take
 * a context can read it.
 */
package com.zalvilio.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zalvilio.utils.Constant;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Data data = new Data();

	// upper-case MD5 over the given parts and the secret, computed here independently
	private static String auth(String... parts) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			sb.append(p);
		}
		sb.append(Constant.secret);
		// getBytes uses the platform default charset, which gives the same bytes as the builders
		// only when the input is plain ASCII.
		byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes());
		// %032X keeps the leading zeros that BigInteger drops, so a digest whose first byte is
		// 0x00 still gives 32 characters.
		return String.format("%032X", new BigInteger(1, d));
	}

	@Test
	public void schoolRequestsSignSchoolAndTimestamp() throws Exception {
		// Both verification code requests must sign the school id and then the timestamp; the user
		// name is not part of the digest.
		for (String body : new String[] {data.verificatecodeRequest("alice", "361"), data.isVerificatecodeRequest("alice", "361")}) {
			JSONObject json = new JSONObject(body);
			assertEquals("alice", json.getString("username"));
			assertEquals(auth("361", json.getString("timestamp")), json.getString("authenticator"));
		}
		// The announcement request signs the same two fields, school id and then timestamp.
		JSONObject news = new JSONObject(data.queryannouncementRequest("361"));
		assertEquals(auth("361", news.getString("timestamp")), news.getString("authenticator"));
	}

	@Test
	public void redtimeRequestsSignUserDomainAndTimestamp() throws Exception {
		JSONObject json = new JSONObject(data.useRedtimeRequest("alice", "campus"));
		assertEquals("campus", json.getString("domain"));
		// Order matters here: user, domain and then timestamp. Swapping any two of them changes
		// the digest.
		assertEquals(auth("alice", "campus", json.getString("timestamp")), json.getString("authenticator"));
		Map<String, String> map = data.useRedtimeRequestMap("alice", "campus");
		assertEquals(auth("alice", "campus", map.get("timestamp")), map.get("authenticator"));
		String url = data.useRedtimeRequestUrl("alice", "campus");
		// The timestamp is pulled out of the URL with a regex, so the whole string can be compared
		// exactly, including the order of its fields.
		String ts = url.replaceAll(".*timestamp=([0-9]+).*", "$1");
		assertEquals("username=alice&domain=campus&timestamp=" + ts + "&authenticator=" + auth("alice", "campus", ts), url);
	}

	@Test
	public void portalRequestsSignAddressesAndWifiMac() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("3c:97:0e:12:34:56");
		shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

		JSONObject login = new JSONObject(data.loginRequest(ctx, "10.1.2.3", "10.0.0.1", "alice", "pw", "1234", "CHAP"));
		assertEquals("3c:97:0e:12:34:56", login.getString("mac"));
		assertEquals("4070", login.getString("iswifi"));
		assertEquals("1234", login.getString("verificationcode"));
		// The login digest covers the two addresses, the MAC, the timestamp and the last argument,
		// in that order. User name, password and code are left out of it.
		assertEquals(auth("10.1.2.3", "10.0.0.1", "3c:97:0e:12:34:56", login.getString("timestamp"), "CHAP"), login.getString("authenticator"));

		JSONObject vc = new JSONObject(data.vchallengeRequest(ctx, "alice", "10.1.2.3", "10.0.0.1"));
		// The challenge request places its own version field first in the digest, ahead of the
		// addresses, MAC and timestamp.
		assertEquals(auth(vc.getString("version"), "10.1.2.3", "10.0.0.1", "3c:97:0e:12:34:56", vc.getString("timestamp")),
				vc.getString("authenticator"));

		// The marketing map carries the account and id under capitalised keys and reuses the same
		// version value as the challenge request.
		Map<String, String> marketing = data.phoneMarketingData(ctx, "361", "alice");
		assertEquals("alice", marketing.get("Account"));
		assertEquals("361", marketing.get("CID"));
		assertEquals(vc.getString("version"), marketing.get("Versions"));
	}
}
