/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench.mgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbEditor;

/**
 * A view that manages the children of a component: a table of rows (its model), commands (its
 * controller), a tree of discoveries (its learn) and a state kept per component between views.
 */
public abstract class BAbstractManager
  extends BWbEditor
{
  protected MgrModel makeModel() { return new MgrModel(this); }
  protected MgrController makeController() { return new MgrController(this); }
  protected MgrLearn makeLearn() { return new MgrLearn(this); }
  protected MgrState makeState() { return new MgrState(); }

  public MgrModel getModel() { if (model == null) model = makeModel(); return model; }
  public MgrController getController() { if (controller == null) controller = makeController(); return controller; }
  public MgrLearn getLearn() { if (learn == null) learn = makeLearn(); return learn; }

  /**
   * Shows the component: saves the state kept for the one shown before, restores the one kept
   * for this component, listens to its changes and loads the rows.
   */
  @Override
  public void doLoadValue(BObject value, Context cx)
  {
    BComponent c = (BComponent)value;
    if (shown != null && shown != c)
    {
      MgrState s = makeState();
      s.saveForOrd(this);
      STATES.put(key(shown), s);
    }
    for (BComponent old : listened.keySet()) subscriber.unsubscribe(old);
    listened.clear();
    shown = c;
    MgrState s = STATES.get(key(c));
    if (s != null) s.restoreForOrd(this);
    registerForComponentEvents(c, getModel().getSubscribeDepth());
    getModel().load(c);
    getController().updateCommands();
  }

  /** Sends the changes of the component, and of its descendants down to depth, to handleComponentEvent. */
  public void registerForComponentEvents(BComponent component, int depth)
  {
    if (listened.put(component, Boolean.TRUE) == null) subscriber.subscribe(component);
    if (depth > 0) for (BComponent c : component.getChildComponents()) registerForComponentEvents(c, depth - 1);
  }

  /** Loads the rows again when a child of the component shown is added, removed or renamed. */
  public void handleComponentEvent(BComponentEvent event)
  {
    int id = event.getId();
    if (event.getSourceComponent() == shown && id != BComponentEvent.PROPERTY_CHANGED && id != BComponentEvent.TOPIC_FIRED)
      getModel().load(shown);
  }

  private static String key(BComponent c) { return String.valueOf(c.getNavOrd()); }

  public static final Type TYPE = Sys.loadType(BAbstractManager.class);
  @Override public Type getType() { return TYPE; }

  private static final Map<String, MgrState> STATES = new ConcurrentHashMap<>();
  private final Map<BComponent, Boolean> listened = new ConcurrentHashMap<>();
  private final Subscriber subscriber = new Subscriber()
  {
    @Override public void event(BComponentEvent event) { handleComponentEvent(event); }
  };
  private MgrModel model;
  private MgrController controller;
  private MgrLearn learn;
  private BComponent shown;
}
