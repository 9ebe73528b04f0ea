/*
 * Stand-in (stubs/gms) for the missing encoder type ag that z hands byte arrays to.
 */
package com.google.android.gms.b;

public interface ag {
	String a(byte[] data, boolean flag);
}
