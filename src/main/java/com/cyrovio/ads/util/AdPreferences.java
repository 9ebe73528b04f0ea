/*
 * Keeps ad-related values in a private SharedPreferences file and lets callers read or write a
 * single int, long or string by key. Each put method opens its own editor and commits
 * synchronously. A get returns a fixed default (0 for numbers, an empty string for strings) when
 * the key is absent, so callers use contains to tell a stored default apart from a missing key.
 */
package com.cyrovio.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存
 * 
 */
public class AdPreferences {
	private SharedPreferences preferences = null;
	public AdPreferences(Context context) {
		preferences = context.getSharedPreferences("21CN_AD_preference",
				Context.MODE_PRIVATE);
	}
	public String getString(String key) {
		return preferences.getString(key, "");
	}
	public void putInt(String key, int value) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putInt(key, value);
		// commit() writes to storage on the calling thread before returning; its boolean result is
		// discarded, so a failed write goes unnoticed here.
		localEditor.commit();
	}
	public void putLong(String key, long value) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putLong(key, value);
		localEditor.commit();
	}
	public void putString(String key, String value) {
		SharedPreferences.Editor localEditor = preferences.edit();
		localEditor.putString(key, value);
		localEditor.commit();
	}
	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}
	public long getLong(String key) {
		return preferences.getLong(key, 0L);
	}
	public boolean contains(String key) {
		return preferences.contains(key);
	}
}
