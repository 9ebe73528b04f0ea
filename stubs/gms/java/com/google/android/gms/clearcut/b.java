/*
 * Stand-in (stubs/gms) for the missing event logger b that z builds and logs through. There is no
 * logging service here: a(byte[]) starts an event builder and a(client, time, unit) has nothing to
 * flush.
 */
package com.google.android.gms.clearcut;

import android.content.Context;

import com.google.android.gms.common.api.ApiClientStandIn;
import com.google.android.gms.common.api.ApiStandIn;

import java.util.concurrent.TimeUnit;

public class b {
	public static final ApiStandIn c = new ApiStandIn();

	public b(Context context, String source, String account, String extra) {
	}

	public d a(byte[] event) {
		return new d();
	}

	public void a(ApiClientStandIn client, long time, TimeUnit unit) {
	}
}
