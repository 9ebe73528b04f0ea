/*
 * Reports the device's IPv4 address in two ways: by walking every network interface, or by asking
 * the Wi-Fi service about its current connection.
 */
package com.zalvilio.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import com.zalvilio.log.Logger;

public class IPUtils {

	/** the IPv4 addresses of the device's network interfaces, loopback left out, joined by "," */
	public static String getIpmethod1() {
		StringBuilder sb = new StringBuilder();
		try {
			// Collects from every interface, so a device with several active links can yield
			// several entries; on any failure it returns what was gathered so far, possibly empty.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						if (sb.length() > 0) {
							sb.append(',');
						}
						sb.append(addr.getHostAddress());
					}
				}
			}
		} catch (Exception e) {
			Logger.write("CDCLogs", "IPUtils getIpmethod1 Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
		}
		return sb.toString();
	}

	/** the Wi-Fi address that WifiManager reports */
	public static String getIpmethod3(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}
}
