/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package com.tridium.driver.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.Type;

/** Helpers for drivers. */
public final class DrUtil
{
  /** The nearest ancestor of c (not c itself) whose type is the given type, or null. */
  public static BComplex getParent(BComplex c, Type type)
  {
    for (BComplex p = c == null ? null : c.getParent(); p != null; p = p.getParent())
      if (p.getType().is(type)) return p;
    return null;
  }

  private DrUtil() {}
}
