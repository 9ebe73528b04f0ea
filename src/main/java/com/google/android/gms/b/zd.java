/*
 * Date field built on f that implements both d<Date> and e<Date>, unlike zc, which is only an e.
 */
package com.google.android.gms.b;

import java.util.Date;

public class zd extends com.google.android.gms.drive.metadata.internal.f
		implements com.google.android.gms.drive.metadata.d<Date>, com.google.android.gms.drive.metadata.e<Date> {
	public zd(String name, int version) {
		super(name, version);
	}
}
