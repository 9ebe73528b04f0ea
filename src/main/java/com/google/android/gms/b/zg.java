/*
 * Date field exposed only as e<Date>, forwarding its name and version to f.
 */
package com.google.android.gms.b;

import java.util.Date;

public class zg extends com.google.android.gms.drive.metadata.internal.f
		implements com.google.android.gms.drive.metadata.e<Date> {
	public zg(String name, int version) {
		super(name, version);
	}
}
