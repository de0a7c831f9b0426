/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A long value. */
public final class BLong
  extends BNumber
{
  public static BLong make(long v) { return new BLong(v); }

  /** Parses the text. */
  public static BLong make(String s) { return make(Long.parseLong(s.trim())); }

  private BLong(long v) { value = v; }

  public long getLong() { return value; }
  @Override public double getDouble() { return value; }

  @Override public String toString() { return String.valueOf(value); }
  @Override public String toString(Context cx) { return String.valueOf(value); }

  @Override public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  public static final BLong DEFAULT = new BLong(0L);
  public static final Type TYPE = Sys.loadType(BLong.class);
  @Override public Type getType() { return TYPE; }

  private final long value;
}
