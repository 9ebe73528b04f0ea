/*
 * Stand-in (stubs/gms): common base of the missing field classes d, f, i, j, m and s. The callers
 * only construct fields from a name, optional collections of names and a version, and read nothing
 * back, so nothing is kept.
 */
package com.google.android.gms.drive.metadata.internal;

import com.google.android.gms.drive.metadata.a;

import java.util.Collection;

public class FieldStandIn<T> implements a<T> {
	public FieldStandIn(String name, int version) {
	}

	public FieldStandIn(String name, Collection<String> names, Collection<String> otherNames, int version) {
	}
}
