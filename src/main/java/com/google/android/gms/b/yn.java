/*
 * Runnable wrapper that sets the running thread's priority to the stored value before it runs the
 * wrapped task.
 */
package com.google.android.gms.b;

class yn
  implements Runnable
{
  private final int priority;
  private final Runnable runnable;

  public yn(Runnable runnable, int priority)
  {
    this.runnable = runnable;
    this.priority = priority;
  }

  @Override
  public void run()
  {
    android.os.Process.setThreadPriority(this.priority);
    this.runnable.run();
  }
}
