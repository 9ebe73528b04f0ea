/*
 * Stand-in (stubs/gms) for the missing Long field class j.
 */
package com.google.android.gms.drive.metadata.internal;

public class j extends FieldStandIn<Long> {
	public j(String name, int version) {
		super(name, version);
	}
}
