/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** Lays its child widgets out in rows of a number of columns. */
public class BGridPane
  extends BWidget
{
  public BGridPane(int columns) { this.columns = columns; }

  /** The column that takes the width left over. */
  public void setStretchColumn(int column) { stretchColumn = column; }

  public static final Type TYPE = Sys.loadType(BGridPane.class);
  @Override public Type getType() { return TYPE; }

  private final int columns;
  private int stretchColumn = -1;
}
