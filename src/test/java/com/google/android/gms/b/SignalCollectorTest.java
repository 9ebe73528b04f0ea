/*
 * Calls z.a with an app id, the context and an encoder that throws if it is ever used, then checks
 * that z.j stays false. It then builds two d records through b and c on an anonymous subclass.
 * Because the encoder throws, the test also shows that neither call tried to encode anything.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignalCollectorTest {
	@Test
	public void collectsWithoutTheJar() {
		Context context = RuntimeEnvironment.getApplication();
		ag encoder = (data, flag) -> {
			throw new AssertionError("nothing to encode without the jar");
		};
		z.a("app-id", context, encoder);
		assertFalse(z.j);
		z collector = new z(context, encoder) { };

		com.google.a.a.a.d full = collector.b(context);
		assertEquals("app-id", full.b);
		assertNull(full.a);
		assertNull(full.x);

		collector.c = 5L;
		collector.d = 0L;
		collector.e = -1L;
		collector.f = 7L;
		for (int n = 0; n < 3; n++) {
			// Three touch events are queued in b, so K does have input that could be converted.
			collector.b.add(MotionEvent.obtain(0L, n, MotionEvent.ACTION_DOWN, n, n, 0));
		}
		com.google.a.a.a.d light = collector.c(context);
		assertEquals("app-id", light.b);
		assertEquals(5L, light.I);
		assertEquals(0L, light.H);
		assertEquals(0L, light.G);
		assertEquals(7L, light.J);
		// The stored touches cannot be converted without the jar, so K is left unset.
		assertNull(light.K);

		// After both builds, no file whose name starts with ads may remain in the cache folder,
		// and a null listing counts as none.
		String[] left = context.getCacheDir().list((dir, name) -> name.startsWith("ads"));
		assertEquals(0, left == null ? 0 : left.length);
	}
}
