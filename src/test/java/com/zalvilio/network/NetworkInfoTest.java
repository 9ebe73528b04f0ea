/*
 * Sets up a connected Wi-Fi network through Robolectric shadows, with SSID, signal strength, MAC,
 * IP and a matching DHCP address. It then checks what Utils and Tools report. Clearing the active
 * network info afterwards shows each helper's result when there is no network.
 */
package com.zalvilio.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zalvilio.utils.Tools;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoTest {

	@Test
	public void reportsWifiSsidBarsAddressAndConnection() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		wm.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("campus");
		shadowOf(info).setRssi(-50);
		shadowOf(info).setMacAddress("3c:97:0e:12:34:56");
		shadowOf(info).setInetAddress(InetAddress.getByName("10.1.2.3"));
		shadowOf(wm).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// The DHCP address is copied from the WifiInfo, so both sources agree on the IP whichever
		// one a helper reads.
		dhcp.ipAddress = info.getIpAddress();
		shadowOf(wm).setDhcpInfo(dhcp);

		// The SSID is expected back in double quotes, and an RSSI of -50 is expected to give 3
		// bars.
		assertEquals("\"campus\" 3 bars", Utils.getNetworkType(ctx));
		assertEquals("10.1.2.3", Utils.getPhoneIpAddress(ctx));
		// Both IP helpers must return the same address as dotted-decimal text.
		assertEquals("10.1.2.3", Tools.getIPAddress(ctx));
		assertEquals("3c:97:0e:12:34:56", Tools.getMacAddress(ctx));
		assertTrue(Utils.hasNetwork(ctx));

		// With no active network the MAC lookup returns null, even though the Wi-Fi connection
		// info still holds a MAC.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("No Service", Utils.getNetworkType(ctx));
		assertFalse(Utils.hasNetwork(ctx));
		assertNull(Tools.getMacAddress(ctx));
	}
}
