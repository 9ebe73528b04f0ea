/*
 * Stand-in (stubs/gms) for the API descriptor type passed to o.a(..); it carries nothing.
 */
package com.google.android.gms.common.api;

public class ApiStandIn {
}
