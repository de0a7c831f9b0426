/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A widget gained or lost the focus. */
public class BFocusEvent
  extends BWidgetEvent
{
  public BFocusEvent() { this(0, null, false); }

  public BFocusEvent(int id, BWidget widget, boolean temporary)
  {
    super(id, widget);
    this.temporary = temporary;
  }

  public boolean isTemporary() { return temporary; }

  public static final Type TYPE = Sys.loadType(BFocusEvent.class);
  @Override public Type getType() { return TYPE; }

  private final boolean temporary;
}
