/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A boolean value. */
public final class BBoolean
  extends BSimple
  implements BIBoolean, javax.baja.data.BIDataValue
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }

  public static BBoolean make(String s) { return make(Boolean.parseBoolean(s.trim())); }

  private BBoolean(boolean v) { value = v; }

  @Override public boolean getBoolean() { return value; }
  public int getOrdinal() { return value ? 1 : 0; }

  @Override public String toString() { return String.valueOf(value); }
  @Override public String toString(Context cx)
  {
    BFacets f = cx == null ? null : cx.getFacets();
    String t = f == null ? null : f.gets(value ? BFacets.TRUE_TEXT : BFacets.FALSE_TEXT, null);
    return t != null ? t : String.valueOf(value);
  }

  @Override public BObject decodeFromString(String s) { return make(s); }
  @Override public boolean equals(Object o) { return o instanceof BBoolean && ((BBoolean)o).value == value; }
  @Override public int hashCode() { return value ? 1 : 0; }

  public static final Type TYPE = Sys.loadType(BBoolean.class);
  @Override public Type getType() { return TYPE; }

  private final boolean value;
}
