/*
 * Stand-in (stubs/gms) for the missing String field class s.
 */
package com.google.android.gms.drive.metadata.internal;

public class s extends FieldStandIn<String> {
	public s(String name, int version) {
		super(name, version);
	}
}
