/*
 * Reads and writes single values in one SharedPreferences file opened in private mode, opening it
 * afresh on each call.
 */
package com.zalvilio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's "CDCLogs" preferences, the same file the rest of the code opens directly. */
public class PreferencesUtils {
	/**
	 * Public and not final, so assigning it sends every later call to a different preferences
	 * file.
	 */
	public static String PREFERENCE_NAME = "CDCLogs";

	public static String getString(Context context, String key, String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether the value reached storage, so a caller
		// on the UI thread waits for the disk.
		return editor.commit();
	}

	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		return editor.commit();
	}
}
