/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.gx;

import javax.baja.sys.BIcon;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An image, named by its ord; it is not loaded. */
public final class BImage
  extends BSimple
{
  public static BImage make(String ord) { return new BImage(ord); }
  public static BImage make(BIcon icon) { return new BImage(String.valueOf(icon)); }

  private BImage(String ord) { this.ord = ord; }

  @Override public String toString() { return ord; }
  @Override public boolean equals(Object o) { return o instanceof BImage && ((BImage)o).ord.equals(ord); }

  public static final BImage DEFAULT = new BImage("");
  public static final Type TYPE = Sys.loadType(BImage.class);
  @Override public Type getType() { return TYPE; }

  private final String ord;
}
