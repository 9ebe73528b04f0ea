/*
 * Helpers that describe the current caller, either as a short run of stack frames written as
 * class.method:line text or as the name of the running process with a given pid, looked up through
 * ActivityManager.
 */
package com.google.android.gms.b;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;

import java.util.Iterator;
import java.util.List;

public class yj {
	/**
	 * Joins frames startPos through startPos + count - 1, each followed by a space; an index past
	 * the end of the stack gives the bottom-of-stack marker instead of throwing.
	 */
	public static String a(int startPos, int count) {
		StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
		StringBuffer callingInfo = new StringBuffer();
		int endPos = startPos + count;

		for (int i = startPos; i < endPos; i++)
			callingInfo.append(describeFrame(stacktrace, i)).append(" ");

		return callingInfo.toString();
	}

	public static String a(Context context) {
		// Binder.getCallingPid gives the pid of the process whose binder call is being handled, or
		// this process's own pid when no such call is in progress.
		return a(context, Binder.getCallingPid());
	}

	public static String a(Context context, int pid) {
		List processes = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null) {
			Iterator iterator = processes.iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
				if (processInfo.pid == pid)
					return processInfo.processName;
			}
		}
		// Null is returned when the process list is unavailable or no entry has that pid.
		return null;
	}

	// the offset of 4 skips the frames of getStackTrace and of this class's own calls
	private static String describeFrame(StackTraceElement[] stackTrace, int index)
	{
		if (index + 4 >= stackTrace.length)
			return "<bottom of call stack>";
		StackTraceElement element = stackTrace[(index + 4)];
		return element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
	}
}
