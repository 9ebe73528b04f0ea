/*
 * Thread factory that wraps each task so it runs at a fixed priority, and names the threads
 * name[0], name[1] and so on, counting up across every thread this factory creates.
 */
package com.google.android.gms.b;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ym
  implements ThreadFactory {
  private final AtomicInteger c = new AtomicInteger();
  private final ThreadFactory d = Executors.defaultThreadFactory();
  private final int b;
  private final String a;

  public ym(String name) {
	  this(name, 0);
  }

  public ym(String name,  int priority)
  {
    this.a = ((String) com.google.android.gms.common.internal.bo.a(name, "Name must not be null"));
    this.b = priority;
  }

  @Override
  public Thread newThread(Runnable runnable)
  {
    // The priority is applied by the wrapper inside the new thread, because
    // Process.setThreadPriority acts on the calling thread.
    Thread thread = this.d.newThread(new yn(runnable, this.b));
    thread.setName(this.a + "[" + this.c.getAndIncrement() + "]");
    return thread;
  }
}
