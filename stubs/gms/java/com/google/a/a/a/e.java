/*
 * Stand-in (stubs/gms) for the missing touch record e that z puts in d.K.
 */
package com.google.a.a.a;

public class e extends com.google.android.gms.b.ado {
	public long a;
	public long b;
}
