/*
 * Same shape as zd: an f that is both d<Date> and e<Date>, forwarding its name and version.
 */
package com.google.android.gms.b;

import java.util.Date;

public class zf extends com.google.android.gms.drive.metadata.internal.f
		implements com.google.android.gms.drive.metadata.d<Date>, com.google.android.gms.drive.metadata.e<Date> {
	public zf(String name, int version) {
		super(name, version);
	}
}
