/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A mouse press, release, click or move over a widget. */
public class BMouseEvent
  extends BWidgetEvent
{
  public BMouseEvent() { this(0, null, 0, 0, 0, 0, false); }

  public BMouseEvent(int id, BWidget widget, int modifiers, double x, double y, int clickCount, boolean popupTrigger)
  {
    super(id, widget);
    this.modifiers = modifiers;
    this.x = x;
    this.y = y;
    this.clickCount = clickCount;
    this.popupTrigger = popupTrigger;
  }

  public int getModifiers() { return modifiers; }
  public double getX() { return x; }
  public double getY() { return y; }
  public int getClickCount() { return clickCount; }
  public boolean isPopupTrigger() { return popupTrigger; }

  public static final Type TYPE = Sys.loadType(BMouseEvent.class);
  @Override public Type getType() { return TYPE; }

  private final int modifiers;
  private final double x;
  private final double y;
  private final int clickCount;
  private final boolean popupTrigger;
}
