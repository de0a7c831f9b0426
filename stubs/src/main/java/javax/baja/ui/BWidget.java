/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

/** A piece of a user interface. It holds its state; its child components are its child widgets. Nothing is drawn. */
public class BWidget
  extends BComponent
{
  public static final Topic focusEvent = newTopic(0);
  public static final Topic keyEvent = newTopic(0);
  public static final Topic mouseEvent = newTopic(0);

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** The outermost widget this one is within (the dialog or view), or this one. */
  public BWidget getShell()
  {
    BWidget shell = this;
    for (BComplex p = getParent(); p != null; p = p.getParent()) if (p instanceof BWidget) shell = (BWidget)p;
    return shell;
  }

  public BWidget[] getChildWidgets() { return getChildren(BWidget.class); }

  /** Lays the widget out again: nothing to do, as nothing is drawn. */
  public void relayout() {}

  /**
   * Links a topic of the source widget to a slot of this one: each time the source fires the
   * topic, the target action is invoked with the event, or the target topic is fired with it.
   */
  public void linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    ((BWidget)source).links.add(new Link(sourceSlot, this, targetSlot));
  }

  @Override
  public void fire(Topic topic, BValue event, Context cx)
  {
    super.fire(topic, event, cx);
    for (Link l : links)
    {
      if (l.topic != topic) continue;
      if (l.target instanceof Action) l.widget.invoke((Action)l.target, event, cx);
      else l.widget.fire((Topic)l.target, event, cx);
    }
  }

  public void fireFocusEvent(BFocusEvent event) { fire(focusEvent, event, null); }
  public void fireKeyEvent(BKeyEvent event) { fire(keyEvent, event, null); }
  public void fireMouseEvent(BMouseEvent event) { fire(mouseEvent, event, null); }

  public static final Type TYPE = Sys.loadType(BWidget.class);
  @Override public Type getType() { return TYPE; }

  private static final class Link
  {
    Link(Slot topic, BWidget widget, Slot target) { this.topic = topic; this.widget = widget; this.target = target; }
    final Slot topic;
    final BWidget widget;
    final Slot target;
  }

  private final List<Link> links = new ArrayList<>();
  private boolean enabled = true;
}
