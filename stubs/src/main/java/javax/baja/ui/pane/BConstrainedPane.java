/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** Keeps its content (its child "content") within a minimum and maximum size. */
public class BConstrainedPane
  extends BWidget
{
  public BConstrainedPane(BWidget content) { add("content", content); }

  public void setMinWidth(double minWidth) { this.minWidth = minWidth; }
  public void setMaxHeight(double maxHeight) { this.maxHeight = maxHeight; }

  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);
  @Override public Type getType() { return TYPE; }

  private double minWidth;
  private double maxHeight = Double.MAX_VALUE;
}
