/*
 * Date field that is both d<Date> and e<Date>, forwarding its name and version to f.
 */
package com.google.android.gms.b;

import java.util.Date;

public class zh extends com.google.android.gms.drive.metadata.internal.f
		implements com.google.android.gms.drive.metadata.d<Date>, com.google.android.gms.drive.metadata.e<Date> {
	public zh(String name, int version) {
		super(name, version);
	}
}
