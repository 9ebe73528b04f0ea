/*
 * Stand-in (stubs/gms) for the missing Integer field class i.
 */
package com.google.android.gms.drive.metadata.internal;

public class i extends FieldStandIn<Integer> {
	public i(String name, int version) {
		super(name, version);
	}
}
