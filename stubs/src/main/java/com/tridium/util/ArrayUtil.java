/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package com.tridium.util;

import java.util.Arrays;

/** Helpers for arrays. */
public final class ArrayUtil
{
  /** A new array of a's component type: a's elements, then b's. */
  public static Object[] add(Object[] a, Object[] b)
  {
    Object[] r = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  /** The elements' texts, with the separator between them. */
  public static String join(Object[] a, String separator)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < a.length; i++) sb.append(i == 0 ? "" : separator).append(a[i]);
    return sb.toString();
  }

  private ArrayUtil() {}
}
