/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui.pane;

import javax.baja.gx.BInsets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BWidget;

/** Draws a border around its content (its child "content"). */
public class BBorderPane
  extends BWidget
{
  public BBorderPane(BWidget content, BBorder border, BInsets padding)
  {
    this.border = border;
    this.padding = padding;
    add("content", content);
  }

  public static final Type TYPE = Sys.loadType(BBorderPane.class);
  @Override public Type getType() { return TYPE; }

  private final BBorder border;
  private final BInsets padding;
}
