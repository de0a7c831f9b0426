/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A int value. */
public final class BInteger
  extends BNumber
{
  public static BInteger make(int v) { return new BInteger(v); }

  /** Parses the text. */
  public static BInteger make(String s) { return make(Integer.parseInt(s.trim())); }

  private BInteger(int v) { value = v; }

  public int getInt() { return value; }
  @Override public double getDouble() { return value; }

  @Override public String toString() { return String.valueOf(value); }
  @Override public String toString(Context cx) { return String.valueOf(value); }

  @Override public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  public static final BInteger DEFAULT = new BInteger(0);
  public static final Type TYPE = Sys.loadType(BInteger.class);
  @Override public Type getType() { return TYPE; }

  private final int value;
}
