/*
 * Stand-in (stubs/gms) for the missing Date field class f.
 */
package com.google.android.gms.drive.metadata.internal;

import java.util.Date;

public class f extends FieldStandIn<Date> {
	public f(String name, int version) {
		super(name, version);
	}
}
