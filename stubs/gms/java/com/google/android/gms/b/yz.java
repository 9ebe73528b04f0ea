/*
 * Stand-in (stubs/gms) for the missing field class yz that yr extends: a field of
 * AppVisibleCustomProperties built from an int.
 */
package com.google.android.gms.b;

import com.google.android.gms.drive.metadata.internal.AppVisibleCustomProperties;

public class yz implements com.google.android.gms.drive.metadata.a<AppVisibleCustomProperties> {
	private final int contents;

	public yz(int contents) {
		this.contents = contents;
	}
}
