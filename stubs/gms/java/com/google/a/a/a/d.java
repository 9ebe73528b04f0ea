/*
 * Stand-in (stubs/gms) for the missing signals record d that z fills: only the fields z writes.
 */
package com.google.a.a.a;

public class d extends com.google.android.gms.b.ado {
	public String a;
	public String b;
	public String w;
	public String x;
	public String B;
	public long c;
	public long e;
	public long f;
	public long l;
	public long n;
	public long o;
	public long p;
	public long q;
	public long v;
	public long y;
	public long z;
	public long A;
	public long C;
	public long D;
	public long E;
	public long G;
	public long H;
	public long I;
	public long J;
	public long Q;
	public e[] K;
}
