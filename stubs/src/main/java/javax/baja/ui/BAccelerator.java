/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A key combination that invokes a command. */
public final class BAccelerator
  extends BSimple
{
  private BAccelerator() {}

  public static final Type TYPE = Sys.loadType(BAccelerator.class);
  @Override public Type getType() { return TYPE; }
}
