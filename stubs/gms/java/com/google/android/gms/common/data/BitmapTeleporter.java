/*
 * Stand-in (stubs/gms) for com.google.android.gms.common.data.BitmapTeleporter, used only as a type
 * argument by yq. Drop this file if play-services-base 8.4.0, which has the real class, is put on the
 * class path.
 */
package com.google.android.gms.common.data;

public class BitmapTeleporter {
}
