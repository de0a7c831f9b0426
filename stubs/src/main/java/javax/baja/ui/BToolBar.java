/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A row of buttons: its child widgets. */
public class BToolBar
  extends BWidget
{
  public static final Type TYPE = Sys.loadType(BToolBar.class);
  @Override public Type getType() { return TYPE; }
}
