/*
 * Interface with two int getters and a method that takes an acn and may throw acn.
 */
package com.google.android.gms.b;

public interface zl
{
  public int a();

  public void a(acn exception)
    throws acn;

  public int b();
}
