/*
 * String field whose name is always "mimeType"; only the version comes from the caller.
 */
package com.google.android.gms.b;

public class yt extends com.google.android.gms.drive.metadata.internal.s
		implements com.google.android.gms.drive.metadata.c<String> {
	public yt(int version) {
		super("mimeType", version);
	}
}
