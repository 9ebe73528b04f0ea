/*
 * Another Boolean field of the same shape as ys and yw, forwarding its name and version to d.
 */
package com.google.android.gms.b;

public class yy extends com.google.android.gms.drive.metadata.internal.d
		implements com.google.android.gms.drive.metadata.c<Boolean> {

	public yy(String name, int version) {
		super(name, version);
	}
}
