/*
 * Stand-in (stubs/gms) for AppVisibleCustomProperties, used only as a type argument.
 */
package com.google.android.gms.drive.metadata.internal;

public class AppVisibleCustomProperties {
}
