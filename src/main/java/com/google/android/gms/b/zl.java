/*
 * Interface with two int getters and a method that takes an acn and may throw acn.
 */
package com.google.android.gms.b;

public abstract interface zl
{
  public abstract int a();

  public abstract void a(acn exception)
    throws acn;

  public abstract int b();
}
