/*
 * Package-private subclass of d that passes a name, two string collections and a version unchanged
 * to its parent.
 */
package com.google.android.gms.b;

import java.util.Collection;

final class yp extends com.google.android.gms.drive.metadata.internal.d
{
  yp(String name, Collection<String> collection, Collection<String> collection1, int version)
  {
    super(name, collection, collection1, version);
  }
}
