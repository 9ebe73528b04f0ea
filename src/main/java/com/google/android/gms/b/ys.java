/*
 * Boolean field: a d typed as c<Boolean>, whose name and version are passed to the parent.
 */
package com.google.android.gms.b;

public class ys extends com.google.android.gms.drive.metadata.internal.d
		implements com.google.android.gms.drive.metadata.c<Boolean> {
	public ys(String name, int version) {
		super(name, version);
	}
}
