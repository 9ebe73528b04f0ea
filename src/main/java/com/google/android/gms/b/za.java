/*
 * Implements h by always returning the same key, "customPropertiesExtraHolder".
 */
package com.google.android.gms.b;

final class za
		implements com.google.android.gms.drive.metadata.internal.h {
	@Override
	public String a() {
		return "customPropertiesExtraHolder";
	}
}
