package com.zalvilio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zalvilio.log.Logger;

public class MyTools {

	/** versionCode of the app, 0 when it can't be read */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Logger.write("CDCLogs", "MyTools getAppVersionCode Exception");
			return 0;
		}
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/** MAC of the Wi-Fi interface (wlan0) as AA:BB:CC:DD:EE:FF, "" when there is none */
	public static String mac() throws SocketException {
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (!nif.getName().equalsIgnoreCase("wlan0")) {
				continue;
			}
			byte[] addr = nif.getHardwareAddress();
			if (addr == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : addr) {
				if (sb.length() > 0) {
					sb.append(':');
				}
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		}
		return "";
	}

	/** the first link in the page whose query carries wlanuserip and wlanacip, "" when none */
	public static String getLink(String html) {
		Matcher m = Pattern.compile("https?://[^\\s\"'<>]+").matcher(html);
		while (m.find()) {
			String link = m.group();
			if (link.contains("wlanuserip") && link.contains("wlanacip")) {
				return link;
			}
		}
		return "";
	}

	/** the next-hop address of a page: a meta refresh or a script location, else its portal link */
	public static String getHtmlUrl(String html) {
		Matcher m = Pattern.compile("(?i)(?:url=|location(?:\\.href)?\\s*=\\s*)['\"]?(https?://[^'\"\\s>]+)").matcher(html);
		if (m.find()) {
			return m.group(1);
		}
		return getLink(html);
	}

	/** 0 no network, 1 2G, 2 3G, 3 4G, 4 Wi-Fi */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 4;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 3;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return 2;
		default:
			return 1;
		}
	}
}
