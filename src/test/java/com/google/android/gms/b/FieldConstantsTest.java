/*
 * Runs under Robolectric and checks that the eight static fields of zb and zj listed here are all
 * non-null after class loading, and that three of them return the expected names from getName.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FieldConstantsTest {
	@Test
	public void initialisesTheFieldConstants() {
		Object[] fields = {zb.a, zb.b, zb.c, zb.d, zb.e, zb.f, zj.a, zj.b};
		for (Object field : fields) {
			assertNotNull(field);
		}
		assertEquals("created", zb.a.getName());
		assertEquals("recency", zb.f.getName());
		assertEquals("isPinnable", ((com.google.android.gms.drive.metadata.internal.d) zj.b).getName());
	}
}
