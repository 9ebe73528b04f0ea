/*
 * Stand-in (stubs/gms) for the missing availability check j. Play services is not installed here, so
 * a(Context) answers non-zero (unavailable) and b(Context) answers 0.
 */
package com.google.android.gms.common;

import android.content.Context;

public class j {
	private static final j INSTANCE = new j();

	public static j b() {
		return INSTANCE;
	}

	public int a(Context context) {
		return 1;
	}

	public int b(Context context) {
		return 0;
	}
}
