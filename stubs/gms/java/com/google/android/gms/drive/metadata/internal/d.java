/*
 * Stand-in (stubs/gms) for the missing Boolean field class d.
 */
package com.google.android.gms.drive.metadata.internal;

import java.util.Collection;

public class d extends FieldStandIn<Boolean> {
	public d(String name, int version) {
		super(name, version);
	}

	public d(String name, Collection<String> names, Collection<String> otherNames, int version) {
		super(name, names, otherNames, version);
	}
}
