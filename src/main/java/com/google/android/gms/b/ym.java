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
  private final AtomicInteger count = new AtomicInteger();
  private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
  private final int priority;
  private final String name;

  public ym(String name) {
	  this(name, 0);
  }

  public ym(String name,  int priority)
  {
    this.name = com.google.android.gms.common.internal.bo.a(name, "Name must not be null");
    this.priority = priority;
  }

  @Override
  public Thread newThread(Runnable runnable)
  {
    // The priority is applied by the wrapper inside the new thread, because
    // Process.setThreadPriority acts on the calling thread.
    Thread thread = this.defaultFactory.newThread(new yn(runnable, this.priority));
    thread.setName(this.name + "[" + this.count.getAndIncrement() + "]");
    return thread;
  }
}
