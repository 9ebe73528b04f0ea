/*
 * Stand-in (stubs/gms) for the missing exception aa that z throws when a value cannot be collected.
 */
package com.google.android.gms.b;

public class aa extends Exception {
	public aa() {
	}

	public aa(Throwable cause) {
		super(cause);
	}
}
