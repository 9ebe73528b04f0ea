/*
 * Stand-in (stubs/gms) for the missing flag holder cp: a(Context) has nothing to set up, and the
 * flag az that z reads is off.
 */
package com.google.android.gms.b;

import android.content.Context;

class cp {
	static final FlagStandIn<Boolean> az = new FlagStandIn<Boolean>(Boolean.FALSE);

	static void a(Context context) {
	}

	static class FlagStandIn<T> {
		private final T value;

		FlagStandIn(T value) {
			this.value = value;
		}

		T c() {
			return value;
		}
	}
}
