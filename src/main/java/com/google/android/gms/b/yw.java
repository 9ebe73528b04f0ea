/*
 * Boolean field of the same shape as ys: a d typed as c<Boolean> that takes a name and a version.
 */
package com.google.android.gms.b;

public class yw extends com.google.android.gms.drive.metadata.internal.d
		implements com.google.android.gms.drive.metadata.c<Boolean> {
	public yw(String name, int version) {
		super(name, version);
	}
}
