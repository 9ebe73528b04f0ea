/*
 * Stand-in (stubs/gms) for the API client type built by o.b(); there is no service to connect to, so
 * e() (connect) and g() (disconnect) do nothing.
 */
package com.google.android.gms.common.api;

public class ApiClientStandIn {
	public void e() {
	}

	public void g() {
	}
}
