/*
 * Exercises three helpers under Robolectric: zk.a is expected to compare two lists by content
 * regardless of order, and yj.a is expected both to format stack frames as class.method:line
 * entries and to find a process name from a pid. The expected stack frames come from this method's
 * own Throwable, so they line up with the frames yj.a reads.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	@Test
	public void comparesListsRegardlessOfOrder() {
		assertTrue(zk.a(Arrays.asList("a", "b", "c"), Arrays.asList("c", "a", "b")));
		assertFalse(zk.a(Arrays.asList("a", "b", "c"), Arrays.asList("a", "b", "d")));
		// Both length mismatches are checked, so an equal result needs the sizes to match as well
		// as the items.
		assertFalse(zk.a(Arrays.asList("a", "b"), Arrays.asList("a", "b", "c")));
		assertFalse(zk.a(Arrays.asList("a", "b", "c"), Arrays.asList("a", "b")));
	}

	@Test
	public void describesCallerFramesAndTheBottomOfTheStack() {
		// yj.a skips four frames of the stack it takes: -2 and -1 reach back to this method and its caller.
		StackTraceElement[] mine = new Throwable().getStackTrace();
		String[] frames = yj.a(-2, 2).split(" ");
		assertEquals(2, frames.length);
		assertTrue(frames[0], frames[0].startsWith(HelpersTest.class.getName() + ".describesCallerFramesAndTheBottomOfTheStack:"));
		// mine[1] is the frame that called this test method, so the second entry must equal it in
		// class.method:line form.
		assertEquals(mine[1].getClassName() + "." + mine[1].getMethodName() + ":" + mine[1].getLineNumber(), frames[1]);
		// Asking from a depth past the end of the stack gives the bottom marker once for each of
		// the two requested frames, each followed by a space.
		assertEquals("<bottom of call stack> <bottom of call stack> ", yj.a(mine.length + 10, 2));
	}

	@Test
	public void findsThisProcessNameByPid() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(context.getPackageName(), yj.a(context, Process.myPid()));
		assertEquals(context.getPackageName(), yj.a(context));
		// A pid 12345 above this process's pid is expected to match no running process, so the
		// lookup returns null.
		assertNull(yj.a(context, Process.myPid() + 12345));
	}
}
