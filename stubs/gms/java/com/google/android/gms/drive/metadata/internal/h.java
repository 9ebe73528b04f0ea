/*
 * Stand-in (stubs/gms) for the missing interface h: a() gives a key.
 */
package com.google.android.gms.drive.metadata.internal;

public interface h {
	String a();
}
