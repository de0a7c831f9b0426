/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.units;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The physical dimension of a unit; the stand-in keeps none. */
public final class BDimension
  extends BSimple
{
  private BDimension() {}
  @Override public String toString() { return "()"; }
  public static final BDimension DEFAULT = new BDimension();
  public static final Type TYPE = Sys.loadType(BDimension.class);
  @Override public Type getType() { return TYPE; }
}
