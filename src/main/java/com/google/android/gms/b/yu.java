/*
 * Long-valued field built on j and exposed as e<Long>; name and version go to the parent.
 */
package com.google.android.gms.b;

public class yu extends com.google.android.gms.drive.metadata.internal.j
		implements com.google.android.gms.drive.metadata.e<Long> {
	public yu(String name, int version) {
		super(name, version);
	}
}
