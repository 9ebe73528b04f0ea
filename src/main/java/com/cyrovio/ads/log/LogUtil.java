/*
 * Writes SDK debug messages to the Android log under one fixed tag while the public enabled flag
 * is true.
 */
package com.cyrovio.ads.log;

import android.util.Log;

/**
 * SDK 的调试日志
 */
public class LogUtil {

	private static final String TAG = "CyrovioAds";

	public static boolean enabled = true;

	public static void log(String msg) {
		if (enabled) {
			// String.valueOf turns a null message into the text "null", so Log.d never receives
			// null.
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
