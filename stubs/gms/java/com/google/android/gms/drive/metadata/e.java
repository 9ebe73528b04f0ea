/*
 * Stand-in (stubs/gms) for the missing field type e: a field of type T that can be sorted on.
 */
package com.google.android.gms.drive.metadata;

public interface e<T> extends a<T> {
}
