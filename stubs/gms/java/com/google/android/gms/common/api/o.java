/*
 * Stand-in (stubs/gms) for the missing API client builder o: a(..) adds an API, b() builds the client.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class o {
	public o(Context context) {
	}

	public o a(ApiStandIn api) {
		return this;
	}

	public ApiClientStandIn b() {
		return new ApiClientStandIn();
	}
}
