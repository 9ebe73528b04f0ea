/*
 * Stand-in (stubs/gms) for the missing field type a: a field whose values are of type T.
 */
package com.google.android.gms.drive.metadata;

public interface a<T> {
}
