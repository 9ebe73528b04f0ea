/*
 * Stand-in (stubs/gms) for the missing message base ado. The wire format of its messages is not
 * known here, so a(..) encodes a message as no bytes.
 */
package com.google.android.gms.b;

public abstract class ado {
	public static byte[] a(ado message) {
		return new byte[0];
	}
}
