/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sync;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

/**
 * Groups changes to a component. Here each change is made at once, so start answers the context
 * to make them with, and end has nothing left to do.
 */
public final class Transaction
{
  public static Context start(BComponent component, Context cx) { return cx; }

  public static void end(BComponent component, Context tx) {}

  private Transaction() {}
}
