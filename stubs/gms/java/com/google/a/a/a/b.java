/*
 * Stand-in (stubs/gms) for the missing event message b that z attaches to each logged event: a
 * holds the app id.
 */
package com.google.a.a.a;

public class b extends com.google.android.gms.b.ado {
	public String a;
}
