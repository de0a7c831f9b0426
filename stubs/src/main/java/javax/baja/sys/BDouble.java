/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A double value. */
public final class BDouble
  extends BNumber
{
  public static BDouble make(double v) { return new BDouble(v); }

  /** Parses the text. */
  public static BDouble make(String s) { return make(Double.parseDouble(s.trim())); }

  private BDouble(double v) { value = v; }

  public double getDouble() { return value; }


  @Override public String toString() { return String.valueOf(value); }
  @Override public String toString(Context cx) { return String.valueOf(value); }

  @Override public BObject decodeFromString(String s) { return make(Double.parseDouble(s.trim())); }

  public static final BDouble DEFAULT = new BDouble(0d);
  public static final Type TYPE = Sys.loadType(BDouble.class);
  @Override public Type getType() { return TYPE; }

  private final double value;
}
