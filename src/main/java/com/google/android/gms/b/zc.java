/*
 * Date field built on f and exposed only as e<Date>; name and version go to the parent.
 */
package com.google.android.gms.b;

import java.util.Date;

public class zc extends com.google.android.gms.drive.metadata.internal.f
		implements com.google.android.gms.drive.metadata.e<Date> {
	public zc(String name, int version) {
		super(name, version);
	}
}
