/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Space around the four sides of something; only the default (none) is used here. */
public final class BInsets
  extends BSimple
{
  private BInsets() {}

  @Override public String toString() { return "0,0,0,0"; }

  public static final BInsets DEFAULT = new BInsets();
  public static final Type TYPE = Sys.loadType(BInsets.class);
  @Override public Type getType() { return TYPE; }
}
