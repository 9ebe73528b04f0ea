/*
 * Field for BitmapTeleporter values built on m; the constructor passes its name, two string
 * collections and version unchanged to the parent.
 */
package com.google.android.gms.b;

import com.google.android.gms.common.data.BitmapTeleporter;

import java.util.Collection;

final class yq extends com.google.android.gms.drive.metadata.internal.m<BitmapTeleporter> {
	yq(String name, Collection<String> collection1, Collection<String> collection2, int version) {
		super(name, collection1, collection2, version);
	} 
}
