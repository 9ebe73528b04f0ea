/*
 * Stand-in (stubs/gms) for the missing exception ai that ah throws when it cannot decrypt.
 */
package com.google.android.gms.b;

public class ai extends Exception {
}
