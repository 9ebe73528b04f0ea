/*
 * Static helpers that query Android system services about the device's current connectivity. One
 * helper names the active network, one finds an IP address, one builds a mobile-network HTTP
 * proxy, and one reports whether a network is connected. Each takes a Context only to fetch the
 * system services, and no state is shared between calls.
 */
package com.zalvilio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalvilio.utils.Strings;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.util.Enumeration;

public class Utils {
    
    /**
     * Returns the current network type; for Wi-Fi, the SSID and the signal strength in bars.
     */
    public static String getNetworkType(Context context) {   

		String type;
		// Kept when there is no active network or its type is neither mobile nor Wi-Fi.
		type = "No Service";

		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getActiveNetworkInfo();
		if (info != null) {
			int iType = info.getType();
			switch (iType) {
			// Only UMTS and EDGE get their own label; every other mobile subtype stays "Mobile".
			case ConnectivityManager.TYPE_MOBILE: {
				type = "Mobile";
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);               

				if (TelephonyManager.NETWORK_TYPE_UMTS == tm.getNetworkType())
				{
					type = "3G";

				}

				else if (TelephonyManager.NETWORK_TYPE_EDGE == tm
						.getNetworkType()) {
					type = "EDGE";

				}

			}
				break;

			case ConnectivityManager.TYPE_WIFI:

			{
				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiinfo = wifi.getConnectionInfo();               

				// Maps the RSSI onto 4 levels, 0 to 3. For example, level 2 on a network whose
				// SSID reads MyNet gives "MyNet 2 bars".
				int iLevel = WifiManager
						.calculateSignalLevel(wifiinfo.getRssi(), 4);
				type = wifiinfo.getSSID()
						+ (new StringBuilder(" ")).append(iLevel).append(" ")
								.append("bars").toString();

			}
				break;

			default:
				break;
			}

		}

		return type;
	}
	    
    /**
     * Returns the phone's IP address: the Wi-Fi address when Wi-Fi is enabled,
     * otherwise the first non-loopback interface address, or an empty string.
     */
    public static String getPhoneIpAddress(Context context) {
	    try {
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			// Checks whether the Wi-Fi radio is enabled, not whether it is associated, so this
			// branch is taken even with no Wi-Fi connection.
			if (wifiManager.isWifiEnabled()) {   
				WifiInfo wifiinfo = wifiManager.getConnectionInfo();
				return Strings.getIP(wifiinfo.getIpAddress());
			}else{
				Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();    
				InetAddress ia=null;   
				// Scans every interface in enumeration order. The loopback test is the only
				// filter, so the first address kept may be IPv6 or link-local.
				while (nis.hasMoreElements()) {   
				    NetworkInterface ni = nis.nextElement();    
				    Enumeration<InetAddress> ias = ni.getInetAddresses();   
				    while (ias.hasMoreElements()) {   
				        ia = ias.nextElement();   
				        if (ia.isLoopbackAddress()) {   
				            continue;
				        }   
				        return ia.getHostAddress();   
				    }   
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        return "";
    }
    
    /**
     * Returns the HTTP proxy configured for the mobile network, or null if there is none.
     */
    public static Proxy getProxy(Context context) {
        Proxy proxy = null;
        // Any exception, including a failed host lookup, is printed and leaves the result null.
        try {
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        	NetworkInfo info = cm.getActiveNetworkInfo();
			// On Wi-Fi and other non-mobile networks no proxy is built, and null is returned.
			if (info.getType() == ConnectivityManager.TYPE_MOBILE)// mobile network
			{			    
			    String sDefaultHost = android.net.Proxy.getDefaultHost();
			    if (!TextUtils.isEmpty(sDefaultHost)) {
			    	
					int defaultPort = android.net.Proxy.getDefaultPort();
					// Resolves the host name here, so this call can block on a DNS lookup.
					InetAddress addr = InetAddress.getByName(sDefaultHost);
					InetSocketAddress sa = new InetSocketAddress(addr, defaultPort);
					proxy = new Proxy(Proxy.Type.HTTP, sa);
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}     
        
        return proxy;
    }
    
    /**
     * Returns whether the active network is connected.
     */
    public static boolean hasNetwork(Context context) {
        Boolean connected = false;
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conManager.getActiveNetworkInfo();
        // A network can be active without being connected, so both conditions must hold.
        if (info != null && info.isConnected()) {
            connected = true;
        }
        
        return connected;        
    }    
}
