/*
 * Stand-in (stubs/gms) for the missing field type c: a field of type T that can be searched.
 */
package com.google.android.gms.drive.metadata;

public interface c<T> extends a<T> {
}
