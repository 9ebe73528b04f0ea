/*
 * Captures the application's DisplayMetrics in a lazily created singleton the first time
 * getInstance is called; later calls ignore their context. Width, height and density are read from
 * that one metrics object on each call.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息（像素）与密度
 */
class ScreenInfo {

	private static ScreenInfo instance;

	private final DisplayMetrics metrics;

	private ScreenInfo(Context context) {
		metrics = context.getApplicationContext().getResources().getDisplayMetrics();
	}

	static synchronized ScreenInfo getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenInfo(context);
		}
		return instance;
	}

	int getScreenWidth() {
		return metrics.widthPixels;
	}

	int getScreenHeight() {
		return metrics.heightPixels;
	}

	float getDensity() {
		return metrics.density;
	}
}
