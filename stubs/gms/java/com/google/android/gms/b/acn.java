/*
 * Stand-in (stubs/gms) for the missing exception type acn named by zl.
 */
package com.google.android.gms.b;

public class acn extends Exception {
}
