/*
 * Gathers the device and network details the login flow sends, reading Android system services
 * through the shared context MainUiActivity.mContext, which must be set before any method here
 * runs. Identifier lookups fall back step by step: telephony device ID, then a UUID built from
 * hashes, then serial number or ANDROID_ID hashed with MD5. Network lookups turn the Wi-Fi
 * address, interfaces and MAC into strings. The probe URL for network checks is picked by
 * getUseFulurl and kept under the "decideurl" preference, which getdefaurlurl reads back.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalvilio.utils.Constant;
import com.zalvilio.utils.IPUtils;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.MyTools;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.MainUiActivity;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.UUID;

/**
 * <br>
 * <br>
 * 获取御登陆所需要的系统硬件参数等信息<br>
 * <br>
 * 
 */

public class LoginParams {
	/**
	 * Cache for the Wi-Fi MAC address, written by the background thread started in getMACAddr and
	 * read by later calls.
	 */
	static volatile String mMacaddr = null;
	static String mHostname = null;
	public static boolean checkip(){
		// The user IP saved under Constant.WLANUSERIP is compared with two locally derived IP
		// strings.
		SharedPreferences sharep = MainUiActivity.mContext.getSharedPreferences("CDCLogs",Context.MODE_PRIVATE);
		String userip = sharep.getString(Constant.WLANUSERIP, "");
		final String ip_method1 = IPUtils.getIpmethod1();
		final String ip_method3 = IPUtils.getIpmethod3(MainUiActivity.mContext);
		// When Constant.Version is false the check always passes; otherwise an empty stored IP
		// fails it.
		if (!Constant.Version) {
			return true;
		}else{
			if ("".equals(userip)) {
				return false;
			}else{
				// The stored IP counts as a match if it is one of the comma-separated addresses
				// of the first string or equals the second.
				if (Arrays.asList(ip_method1.split(",")).contains(userip) || ip_method3.equals(userip)) {
					return true;
				}else{
					return false;
				}
			}
		}
	}
	/**
	 * 利用MD5算法将一段ByteBuffer转换成字符串
	 * 
	 * @Func genMD5()
	 * @param byteData
	 * @return String
	 */
	private static String genMD5(byte[] byteData) {
		// Returns the digest as 32 lowercase hex characters, or null if the digest cannot be
		// computed.
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(byteData);
			byte[] md = mdTemp.digest();
			char str[] = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int before the shift, and the mask keeps only the
				// high nibble; for 0xAB (-85), 0xFFFFFFAB >>> 4 & 0xf gives 0xA, so the output is
				// 'a' then 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取御登陆客户端ID
	 * 
	 * @return
	 */

	public static String getClientId() {
		// The client ID is whatever getIMEI resolves: the telephony device ID, or a derived UUID
		// when that is unavailable.
		return getIMEI(MainUiActivity.mContext);

	}

	private static String getDeviceId(Context context) {

		return android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取御登陆客户端的机器标识
	 * 
	 * @return
	 */
	public static String getHostname() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取唯一标识
	 * 
	 * @return
	 */
	private static String getIMEI(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;
		// A non-empty telephony device ID is returned as is; the UUID path runs just when it is
		// null or empty.
		String imeString = tm.getDeviceId();
		if (imeString == null || "".equals(imeString)) {// 设备id无法获取
			// Prepending "" turns a null result into the text "null", so hashCode below never sees
			// null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ android.provider.Settings.Secure.getString(
							context.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
			// ANDROID_ID's hash fills the high 64 bits; the device ID hash, shifted into the upper
			// 32 bits, is OR-ed with the SIM serial hash to make the low 64 bits.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());// 拼装device_id
			String deviceId = deviceUuid.toString();
			if (deviceId != null && !"".equals(deviceId)) {
				return deviceUuid.toString();
			} else {
				return getIMEI2(context);
			}
		} else {
			return imeString;
		}
	}

	private static String getIMEI2(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID is tried first, then the system serial number, then ANDROID_ID; the first
		// non-empty one is MD5-hashed into 32 hex characters.
		String tmDevice = tm.getDeviceId();
		Log.i("info1", "tmDevice=" + tmDevice);
		if (null == tmDevice || "".equals(tmDevice)) {
			tmDevice = getSerialNumber();
		}
		if (null == tmDevice || "".equals(tmDevice)) {
			tmDevice = getDeviceId(context);
		}
		Log.i("info1", "tmDevice=" + tmDevice);
		return new String(genMD5(tmDevice.getBytes()));
	}

	public static String getIpv4() {

		WifiManager wm = (WifiManager) MainUiActivity.mContext
				.getSystemService(Context.WIFI_SERVICE);
		// 判断wifi是否开启
		String ipaddr = "0.0.0.0";
		if (wm.isWifiEnabled()) {
			WifiInfo wifiinfo = wm.getConnectionInfo();
			int ipAddress = wifiinfo.getIpAddress();
			// WifiInfo gives the address as an int with the first octet in the low byte, which
			// intToIp reads first.
			ipaddr = intToIp(ipAddress);
			Log.i("ppp", ipaddr);
		}
		return ipaddr;
	}

	@SuppressWarnings("static-access")
	public static String getIpv6() {

		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Gives back the first IPv6 address that is neither loopback nor the
					// wildcard address, searching interfaces in enumeration order.
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isAnyLocalAddress()
							&& inetAddress instanceof Inet6Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			Logger.write("CDCLogs", "LoginParams getIpv6 SocketException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			e.printStackTrace();
		}
		// This fixed literal comes back when no interface has a usable address or the enumeration
		// fails.
		return "fe80::d59c:43f8:b941:28d3%11";
	}

	/**
	 * 获取物理地址
	 * 
	 * @return
	 */
	private static String getMACAddr() {

		if (mMacaddr != null) {
			return mMacaddr;
		}
		// The lookup runs on a new thread, joined before the check below, so its result in
		// mMacaddr is seen by this call and cached for later ones.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				WifiManager wifi = (WifiManager) MainUiActivity.mContext
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				String macaddr = info.getMacAddress();
				if (macaddr != null) {
					mMacaddr = macaddr;
				}
			}
		});
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mMacaddr != null) {
			return mMacaddr;
		} else {
			// This fixed literal is returned when the lookup gives no MAC.
			return new String("3C-97-0E-00-AF-34");
		}

	}

	public static String getMacAddr() {
		String macAddress = getMACAddr();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// From Android 6.0 WifiInfo reports this fixed placeholder instead of the real MAC, so
			// the value is read through MyTools.mac() instead.
			if (macAddress.equals("02:00:00:00:00:00")) {
				try {
					macAddress = MyTools.mac();
				} catch (SocketException e) {
					Logger.write("CDCLogs", "LoginParams getMacAddr SocketException");
					Logger.write("CDCLogs", Logger.getStackElement(e));
					Logger.write("CDCLogs", e.toString());
					e.printStackTrace();
				}
			}
		}
		return macAddress;
	}
	private static String getSerialNumber() {
		String serialNumber = null;
		try {
			// Reads the "ro.serialno" property through reflection on the hidden SystemProperties
			// class; any failure leaves the result null.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serialNumber = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serialNumber;
	}

	/**
	 * @return the ticketUserAgent
	 */
	public static String getTicketUserAgent() {
		String TicketUserAgent = "CCTP/AndroidPhone/@";
		try {
			int versionCode = MainUiActivity.mContext.getPackageManager().getPackageInfo(
								MainUiActivity.mContext.getPackageName(), 0).versionCode;
			// Puts the version code in place of "@"; for version code 25 the result is
			// "CCTP/AndroidPhone/25", and on any failure it is "CCTP/ANDROID/1".
			TicketUserAgent = TicketUserAgent.replace("@",String.valueOf(versionCode));
		} catch (Exception e) {
			Logger.write("CDCLogs", "LoginParams getTicketUserAgent Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			e.printStackTrace();
			TicketUserAgent = "CCTP/ANDROID/1";
		}
		return TicketUserAgent;
	}

	public static void getUseFulurl() {
		// Candidate URLs are tried in order, each configured through DefaultUtils.DefaultConfig
		// and then tested with isschoolwifi; the first that passes is saved as "decideurl".
		DefaultUtils.DefaultConfig(getdefaurlurl());
		boolean judge = DefaultUtils.isschoolwifi();
		if (judge) {
			PreferencesUtils.putString(MainUiActivity.mContext, "decideurl",getdefaurlurl());
		}else {
			DefaultUtils.DefaultConfig("http://www.baidu.com");
			judge = DefaultUtils.isschoolwifi();
			if (judge) {
				PreferencesUtils.putString(MainUiActivity.mContext, "decideurl","http://www.baidu.com");
			}else {
				DefaultUtils.DefaultConfig("http://www.sina.com.cn");
				judge = DefaultUtils.isschoolwifi();
				if (judge) {
					PreferencesUtils.putString(MainUiActivity.mContext, "decideurl","http://www.sina.com.cn");
				}else {
					DefaultUtils.DefaultConfig("http://cn.bing.com");
					judge = DefaultUtils.isschoolwifi();
					if (judge) {
						PreferencesUtils.putString(MainUiActivity.mContext, "decideurl","http://cn.bing.com");
					}else {
						// With no candidate passing, an empty value is saved, which getdefaurlurl
						// later swaps for its default site.
						PreferencesUtils.putString(MainUiActivity.mContext, "decideurl","");
					}
				}
			}
		}
	}

	/**
	 * 获取御登陆的UserAgent信息
	 * 
	 * @return
	 */
	public static String getUserAgent() {
		// Same version-code substitution as getTicketUserAgent but with the "CCTP/ANDROID/"
		// prefix, so both fall back to the same string.
		String userAgent = "CCTP/ANDROID/@";
		try {
			
			int versionCode = MainUiActivity.mContext.getPackageManager()
					.getPackageInfo(MainUiActivity.mContext.getPackageName(), 0).versionCode;
			userAgent = userAgent.replace("@", String.valueOf(versionCode));
		} catch (Exception e) {
			Logger.write("CDCLogs", "LoginParams getUserAgent Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			e.printStackTrace();
			userAgent = "CCTP/ANDROID/1";
		}
		return userAgent;
	}

	public static String getdefaurlurl() {
		String decurl = "";
		// When Constant.Version is true, the saved "decideurl" is used, or a fixed default site if
		// it is empty; otherwise a fixed forward URL is always returned.
		if (Constant.Version) {
			decurl = PreferencesUtils.getString(MainUiActivity.mContext, "decideurl", "");
			if ("".equals(decurl)) {
				decurl = "http://www.baidu.com";
			}
		} else {
			decurl = "http://192.168.132.248/gd/forward.php";
		}
		return decurl;
	}

	static String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * Saves the current Wi-Fi SSID under Constant.WIFISSID; nothing is saved when no connection
	 * info is returned.
	 */
	public static void setwifiinfo() {
		WifiManager wifiManager = (WifiManager) (MainUiActivity.mContext
		.getSystemService(Context.WIFI_SERVICE));
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		if (wifiinfo != null) {
		String ssidstring = wifiinfo.getSSID();
		PreferencesUtils.putString(MainUiActivity.mContext, Constant.WIFISSID, ssidstring);
		}
	}
}
