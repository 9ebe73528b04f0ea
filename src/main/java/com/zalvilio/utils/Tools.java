/*
 * Reads device and network facts through Android system services: screen size from the window's
 * display metrics, Wi-Fi connection info, DHCP addresses as dotted text, telephony identifiers and
 * whether a named service is running. getMacAddress builds on getConnectWifiInfo, and the public
 * address, gateway and netmask getters all pass a selector string to one private DHCP reader.
 * doOtherAction loads and calls code from another package by reflection. Each method queries its
 * services afresh and keeps no state.
 */
package com.zalvilio.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tools {
	
	/**
	 * 获取屏幕高度
	 * @param context
	 * @return
	 */
	public static int ScreenHeight(Activity context) {
		
		// Fills the metrics of the activity's default display; the height returned is in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		//取得窗口属性
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		//窗口高度
		return dm.heightPixels;

		
	}
	
	/**
	 * Creates a context for the named package with its code included and security checks ignored,
	 * loads the named class through that package's class loader, builds it with its no-argument
	 * constructor and calls its one-String method; any failure along the way is only printed.
	 */
	protected void doOtherAction(Activity activity) {
        try {
            //更改为你自己的应用包名
            Context mContext = activity.createPackageContext("packageName",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            
            ClassLoader mClassLoader = mContext.getClassLoader();
            //更改为你自己的应用的类名
            Class<?> clazzActivity = mClassLoader.loadClass("classFullName");
            
            Object mObject = clazzActivity.newInstance();
            Method mothodName = clazzActivity.getMethod("mothodName", String.class);
            mothodName.invoke(mObject, "Params");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
	/**
	 * 获取屏幕宽度
	 * @param context
	 * @return
	 */
	public static int ScreenWidth(Activity context) {
		
		// Width in pixels of the activity's default display.
		DisplayMetrics dm = new DisplayMetrics();
		
		//取得窗口属性
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		//窗口的宽度
		return dm.widthPixels;
		
	}
	
	/**
	 * 获取当前连接的WiFi
	 * @param context
	 * @return
	 */
	public static WifiInfo getConnectWifiInfo(Context context) {
		
		
		// Yields null when there is no active network or the active one is not Wi-Fi, so callers
		// must check the result before use.
		ConnectivityManager conMann = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = conMann.getActiveNetworkInfo();

		if (activeInfo != null && ConnectivityManager.TYPE_WIFI == activeInfo.getType()) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return wifiManager.getConnectionInfo();
		}
		
		return null;
	}

	/**
	 * Any selector other than "gateway" or "netmask" reads the device's own address.
	 */
	public static String getIPAddress(Context context) {
		return getIPAddress(context, "ipaddress");
	}
	
	/**
	 * 获取IP地址
	 * @param context
	 * @return
	 */
	private static String getIPAddress(Context context, String name) {
		
		// DhcpInfo holds addresses as ints with the first octet in the low byte, which
		// Formatter.formatIpAddress turns into dotted text in the same order Strings.getIP uses.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		DhcpInfo di = wifiManager.getDhcpInfo();

		int ipaddress = 0;
		if (name == "gateway") {
			ipaddress = di.gateway;
		} else if (name == "netmask") {
			ipaddress = di.netmask;
		} else {
			ipaddress = di.ipAddress;
		}

		return Formatter.formatIpAddress(ipaddress);
		
	}
	
	/**
	 * 网关
	 * @param context
	 * @return
	 */
	public static String getGateway(Context context) {
		return getIPAddress(context, "gateway");
	}
	
	/**
	 * 子网掩码
	 * @param context
	 * @return
	 */
	public static String getNetmask(Context context) {
		return getIPAddress(context, "netmask");
	}
	
	/**
	 * 获取MAC地址
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		
		WifiInfo info = Tools.getConnectWifiInfo(context);
		
		// Null when the device is not connected over Wi-Fi.
		return info != null ? info.getMacAddress() : null;
	}
	
	/**
	 * 获取设备信息
	 * @param context
	 * @return
	 */
	public static Map<String, String> getPhoneInFormation(Context context) {

		// Keys are fixed strings; "IMEI_Num" is filled from the SIM serial number, not from
		// getDeviceId.
		Map<String,String> maps = new HashMap<String, String>();
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		maps.put("DeviceId", tm.getDeviceId()); // 取出设备ID
		maps.put("PhoneNum", tm.getLine1Number());// 取出手机号码
		maps.put("IMEI_Num", tm.getSimSerialNumber());// 取出SIM卡序列号

		return maps;

	}
	
	/**
	 * Passing Integer.MAX_VALUE asks for the whole running-service list; each entry's full class
	 * name is compared exactly with serviceName, and false is returned when none matches.
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		//先要拿到ActivityManager对象
		//ActivityManager用于运行中的进程,包括应用程序，服务，任务等等的信息
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		//获得正在运行的服务列表
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
		//检查服务列表是否有我们要查找的服务
		for(ActivityManager.RunningServiceInfo service : serviceList){
			//如果有则返回
			if(service.service.getClassName().equals(serviceName)){
				return true;
				}
		}
		return false;
}
	
}
