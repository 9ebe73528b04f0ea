/*
 * Same shape as zc: an f typed as e<Date> that forwards its name and version.
 */
package com.google.android.gms.b;

import java.util.Date;

public class ze extends com.google.android.gms.drive.metadata.internal.f
		implements com.google.android.gms.drive.metadata.e<Date> {
	public ze(String name, int version) {
		super(name, version);
	}
}
