/*
 * Subtype of yz exposed as c of AppVisibleCustomProperties; its single int goes straight to the
 * parent constructor.
 */
package com.google.android.gms.b;

import com.google.android.gms.drive.metadata.internal.AppVisibleCustomProperties;

public class yr extends yz
		implements com.google.android.gms.drive.metadata.c<AppVisibleCustomProperties> {
	public yr(int contents) {
		super(contents);
	}
}
