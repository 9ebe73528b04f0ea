/*
 * Creates one shared instance of each date field class when the class loads, each pairing a field
 * name with a version number.
 */
package com.google.android.gms.b;

public class zb {
	public static final zc a;
	public static final zd b;
	public static final zf c;
	public static final ze d;
	public static final zh e;
	public static final zg f;

	static {
		a = new zc("created", 4100000);
		b = new zd("lastOpenedTime", 4300000);
		c = new zf("modified", 4100000);
		d = new ze("modifiedByMe", 4100000);
		e = new zh("sharedWithMe", 4100000);
		f = new zg("recency", 8000000);
	}
}
