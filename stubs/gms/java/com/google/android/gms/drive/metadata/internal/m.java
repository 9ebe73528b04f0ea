/*
 * Stand-in (stubs/gms) for the missing field class m, whose values are of type T.
 */
package com.google.android.gms.drive.metadata.internal;

import java.util.Collection;

public class m<T> extends FieldStandIn<T> {
	public m(String name, Collection<String> names, Collection<String> otherNames, int version) {
		super(name, names, otherNames, version);
	}
}
