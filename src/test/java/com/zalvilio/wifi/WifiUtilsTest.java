/*
 * Drives WifiUtils against Robolectric's shadow WifiManager. The first test switches Wi-Fi on,
 * joins a network, lists scanned SSIDs and then leaves. The second hands WifiUtils, through a
 * ContextWrapper, a WifiManager that lists no configured networks and adds none.
 */
package com.zalvilio.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.IWifiManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ArrayAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiUtilsTest {

	@Test
	public void enablesConnectsListsAndDisconnects() {
		Context ctx = RuntimeEnvironment.getApplication();
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		// Starting with Wi-Fi off means enable() has a real change to make, and its true result is
		// checked against the manager's state.
		wm.setWifiEnabled(false);
		WifiUtils wifi = new WifiUtils(ctx);

		assertTrue(wifi.enable());
		assertTrue(wm.isWifiEnabled());

		// the first network added gets id 0
		assertEquals(0, wifi.connect("campus"));
		WifiConfiguration config = wifi.getConfig("campus");
		assertEquals(0, config.networkId);
		// Connecting both enables the configured network and holds exactly one lock on the shadow
		// manager.
		assertTrue(shadowOf(wm).isNetworkEnabled(config.networkId));
		assertEquals(1, shadowOf(wm).getActiveLockCount());
		// An empty SSID gives 1, the same result as the connect with no addable network in the
		// second test.
		assertEquals(1, wifi.connect(""));

		ScanResult a = new ScanResult();
		a.SSID = "campus";
		ScanResult b = new ScanResult();
		b.SSID = "guest";
		// The adapter keeps the scan order, so item 1 is the second result.
		shadowOf(wm).setScanResults(Arrays.asList(a, b));
		ArrayAdapter<String> ssids = wifi.getSSIDList();
		assertEquals(2, ssids.getCount());
		assertEquals("guest", ssids.getItem(1));

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// disconnect is called with Wi-Fi reported as the connected active network and with
		// connection info carrying the configured network id. It then has to release the lock and
		// disable that network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setNetworkId(config.networkId);
		shadowOf(wm).setConnectionInfo(info);
		wifi.disconnect();
		assertEquals(0, shadowOf(wm).getActiveLockCount());
		assertFalse(shadowOf(wm).isNetworkEnabled(config.networkId));
	}

	@Test
	public void connectWithWifiOffFails() {
		Context ctx = RuntimeEnvironment.getApplication();
		// wifi off: the system lists no configured networks (null) and adds none
		final WifiManager off = new WifiManager(ctx, new IWifiManager.Default(), Looper.getMainLooper()) {
			public List<WifiConfiguration> getConfiguredNetworks() {
				return null;
			}

			public int addNetwork(WifiConfiguration config) {
				return -1;
			}
		};
		Context caller = new ContextWrapper(ctx) {
			public Object getSystemService(String name) {
				// Only the Wi-Fi service is replaced; every other service still comes from the
				// application context.
				return Context.WIFI_SERVICE.equals(name) ? off : super.getSystemService(name);
			}
		};
		assertEquals(1, new WifiUtils(caller).connect("campus"));
	}
}
