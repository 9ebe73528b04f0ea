/*
 * Two shared field constants created when the class loads, an Integer field built on i and a
 * Boolean field built on d, both with version 4300000.
 */
package com.google.android.gms.b;

public class zj {
	public static final com.google.android.gms.drive.metadata.a<Integer> a = new com.google.android.gms.drive.metadata.internal.i("contentAvailability", 4300000);
	public static final com.google.android.gms.drive.metadata.a<Boolean> b = new com.google.android.gms.drive.metadata.internal.d("isPinnable", 4300000);
}
