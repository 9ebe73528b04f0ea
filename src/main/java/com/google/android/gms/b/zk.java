/*
 * Compares two lists without regard to order, using equal sizes and membership checks; both lists
 * must be non-null.
 */
package com.google.android.gms.b;

import java.util.Iterator;
import java.util.List;

public class zk
{
  // true when both lists have the same size and every element of the first is contained in the second
  public static <T> boolean a(List<T> first, List<T> second)
  {
    // Membership is checked with contains, so repeated elements are not counted: [a, a, b] and [a,
    // b, b] compare as equal.
    if (first.size() == second.size())
    {
      Iterator<T> iter = first.iterator();
      while (iter.hasNext())
      {
        if (second.contains(iter.next()))
          continue;
        // Stops at the first element the second list lacks, without checking the rest.
        return false;
      }
      return true;
    }
    return false;
  }
}
