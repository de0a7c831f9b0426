/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An object resolution descriptor: a text naming an object, such as a slot path or a file. */
public final class BOrd
  extends BSimple
{
  public static BOrd make(String s) { return s == null || s.isEmpty() || s.equals("null") ? NULL : new BOrd(s); }

  private BOrd(String s) { this.s = s; }

  public boolean isNull() { return this == NULL || s.equals("null"); }

  @Override public String toString() { return s; }
  @Override public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).s.equals(s); }
  @Override public int hashCode() { return s.hashCode(); }
  @Override public BObject decodeFromString(String t) { return make(t); }

  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BOrd.class);
  @Override public Type getType() { return TYPE; }

  private final String s;
}
