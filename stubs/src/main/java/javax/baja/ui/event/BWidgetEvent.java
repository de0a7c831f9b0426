/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui.event;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** Something that happened to a widget. */
public class BWidgetEvent
  extends BValue
{
  public BWidgetEvent() { this(0, null); }

  public BWidgetEvent(int id, BWidget widget)
  {
    this.id = id;
    this.widget = widget;
  }

  public int getId() { return id; }
  public BWidget getWidget() { return widget; }

  public void consume() { consumed = true; }
  public boolean isConsumed() { return consumed; }

  public static final Type TYPE = Sys.loadType(BWidgetEvent.class);
  @Override public Type getType() { return TYPE; }

  private final int id;
  private final BWidget widget;
  private boolean consumed;
}
