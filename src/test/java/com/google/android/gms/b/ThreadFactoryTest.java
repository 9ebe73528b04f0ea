/*
 * Checks that ym names each new thread with its prefix followed by a counter in brackets that
 * starts at zero. It also checks that the given priority applies inside the running thread, and
 * that a null name is rejected with a NullPointerException and a fixed message.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadFactoryTest {
	@Test
	public void namesThreadsInOrderAndRunsTasksAtThePriority() throws Exception {
		ym factory = new ym("worker", Process.THREAD_PRIORITY_BACKGROUND);
		// Starting at Integer.MIN_VALUE makes a task that never ran fail the priority check
		// instead of passing by chance.
		AtomicInteger seen = new AtomicInteger(Integer.MIN_VALUE);
		Thread first = factory.newThread(() -> seen.set(Process.getThreadPriority(Process.myTid())));
		Thread second = factory.newThread(() -> { });
		assertEquals("worker[0]", first.getName());
		assertEquals("worker[1]", second.getName());
		first.start();
		first.join(5000);
		// The priority is read inside the thread, so it must be set by the time the task body
		// runs, not only stored on the Thread object.
		assertEquals(Process.THREAD_PRIORITY_BACKGROUND, seen.get());
	}

	@Test
	public void refusesANullName() {
		try {
			new ym(null);
			fail();
		} catch (NullPointerException expected) {
			assertEquals("Name must not be null", expected.getMessage());
		}
	}
}
