/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;

/** Scrolls its content (its child "content"). */
public class BScrollPane
  extends BWidget
{
  public BScrollPane(BWidget content) { add("content", content); }

  public void setHpolicy(BScrollBarPolicy policy) { hpolicy = policy; }
  public void setVpolicy(BScrollBarPolicy policy) { vpolicy = policy; }

  public static final Type TYPE = Sys.loadType(BScrollPane.class);
  @Override public Type getType() { return TYPE; }

  private BScrollBarPolicy hpolicy = BScrollBarPolicy.DEFAULT;
  private BScrollBarPolicy vpolicy = BScrollBarPolicy.DEFAULT;
}
