/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A float value. */
public final class BFloat
  extends BNumber
{
  public static BFloat make(float v) { return new BFloat(v); }

  /** Parses the text. */
  public static BFloat make(String s) { return make(Float.parseFloat(s.trim())); }

  private BFloat(float v) { value = v; }

  public float getFloat() { return value; }

  @Override public double getDouble() { return value; }

  @Override public String toString() { return String.valueOf(value); }
  @Override public String toString(Context cx) { return String.valueOf(value); }

  @Override public BObject decodeFromString(String s) { return make(Float.parseFloat(s.trim())); }

  public static final BFloat DEFAULT = new BFloat(0f);
  public static final Type TYPE = Sys.loadType(BFloat.class);
  @Override public Type getType() { return TYPE; }

  private final float value;
}
