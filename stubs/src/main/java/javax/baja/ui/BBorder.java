/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The look of a border around a widget. */
public final class BBorder
  extends BSimple
{
  public static final BBorder none = new BBorder("none");
  public static final BBorder inset = new BBorder("inset");
  public static final BBorder DEFAULT = none;

  private BBorder(String style) { this.style = style; }

  @Override public String toString() { return style; }

  public static final Type TYPE = Sys.loadType(BBorder.class);
  @Override public Type getType() { return TYPE; }

  private final String style;
}
