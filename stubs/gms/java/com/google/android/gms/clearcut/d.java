/*
 * Stand-in (stubs/gms) for the missing event builder d: b(int) sets the session, a(int) the event
 * code, and a(client) would send the event; there is no service here, so nothing is sent.
 */
package com.google.android.gms.clearcut;

import com.google.android.gms.common.api.ApiClientStandIn;

public class d {
	public void b(int session) {
	}

	public void a(int eventCode) {
	}

	public void a(ApiClientStandIn client) {
	}
}
