/*
 * Stand-in (stubs/gms) for the missing Play services base class y that z extends: only the fields,
 * constructor and abstract methods z uses. z reads the touch state a, b, c..f, g and h and the shared
 * API client i, and implements b(Context) and c(Context).
 */
package com.google.android.gms.b;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.android.gms.common.api.ApiClientStandIn;

import java.util.LinkedList;

public abstract class y {
	protected static ApiClientStandIn i;
	protected MotionEvent a;
	protected LinkedList<MotionEvent> b = new LinkedList<MotionEvent>();
	protected long c;
	protected long d;
	protected long e;
	protected long f;
	protected DisplayMetrics g;
	protected ag h;

	protected y(Context context, ag encoder) {
		this.h = encoder;
		this.g = context.getResources().getDisplayMetrics();
	}

	protected abstract com.google.a.a.a.d b(Context context);

	protected abstract com.google.a.a.a.d c(Context context);
}
