/*
 * Stand-in (stubs/gms): common base of the missing field classes d, f, i, j, m and s. The callers
 * construct fields from a name, optional collections of names and a version; the field keeps them
 * and gives its name back.
 */
package com.google.android.gms.drive.metadata.internal;

import com.google.android.gms.drive.metadata.a;

import java.util.Collection;

public class FieldStandIn<T> implements a<T> {
	private final String name;
	private final Collection<String> names;
	private final Collection<String> otherNames;
	private final int version;

	public FieldStandIn(String name, int version) {
		this(name, null, null, version);
	}

	public FieldStandIn(String name, Collection<String> names, Collection<String> otherNames, int version) {
		this.name = name;
		this.names = names;
		this.otherNames = otherNames;
		this.version = version;
	}

	public String getName() {
		return name;
	}
}
