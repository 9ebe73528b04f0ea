/*
 * Stand-in (stubs/gms) for the missing field type d: a searchable field of type T that can be ordered.
 */
package com.google.android.gms.drive.metadata;

public interface d<T> extends c<T> {
}
