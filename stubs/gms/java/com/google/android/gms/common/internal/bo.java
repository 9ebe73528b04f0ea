/*
 * Stand-in (stubs/gms) for the missing precondition helper bo: a(..) returns its reference, or throws
 * a NullPointerException with the given message when it is null.
 */
package com.google.android.gms.common.internal;

public class bo {
	public static <T> T a(T reference, Object message) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(message));
		}
		return reference;
	}
}
