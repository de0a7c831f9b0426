/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A reference to an icon image by its ord. */
public final class BIcon
  extends BSimple
{
  public static BIcon std(String file) { return new BIcon("module://icons/x16/" + file); }

  private BIcon(String ord) { this.ord = ord; }

  @Override public String toString() { return ord; }
  @Override public boolean equals(Object o) { return o instanceof BIcon && ((BIcon)o).ord.equals(ord); }

  public static final BIcon DEFAULT = new BIcon("");
  public static final Type TYPE = Sys.loadType(BIcon.class);
  @Override public Type getType() { return TYPE; }

  private final String ord;
}
