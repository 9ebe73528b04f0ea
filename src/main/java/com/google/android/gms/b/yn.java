/*
 * Runnable wrapper that sets the running thread's priority to the stored value before it runs the
 * wrapped task.
 */
package com.google.android.gms.b;

class yn
  implements Runnable
{
  private final int b;
  private final Runnable a;

  public yn(Runnable runnable, int priority)
  {
    this.a = runnable;
    this.b = priority;
  }

  @Override
  public void run()
  {
    android.os.Process.setThreadPriority(this.b);
    this.a.run();
  }
}
