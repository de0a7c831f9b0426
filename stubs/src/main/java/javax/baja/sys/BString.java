/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A string value. */
public final class BString
  extends BSimple
  implements javax.baja.data.BIDataValue
{
  public static final BString DEFAULT = new BString("");

  public static BString make(String s) { return s == null || s.isEmpty() ? DEFAULT : new BString(s); }

  private BString(String s) { value = s; }

  public String getString() { return value; }

  @Override public String toString() { return value; }
  @Override public String toString(Context cx) { return value; }
  @Override public BObject decodeFromString(String s) { return make(s); }
  @Override public boolean equals(Object o) { return o instanceof BString && ((BString)o).value.equals(value); }
  @Override public int hashCode() { return value.hashCode(); }

  public static final Type TYPE = Sys.loadType(BString.class);
  @Override public Type getType() { return TYPE; }

  private final String value;
}
