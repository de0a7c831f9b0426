/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.util.BFormat;

/**
 * A complex with an identity in the tree: dynamic slots, actions, topics, the running lifecycle
 * and subscriptions.
 */
public class BComponent
  extends BComplex
{
////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }

  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }

  public Property add(String name, BValue value, Context cx) { return add(name, value, 0, null, cx); }

  public Property add(String name, BValue value, int flags, Context cx) { return add(name, value, flags, null, cx); }

  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (value == null) throw new NullPointerException("null value");
    if (name == null)
    {
      String base = value.getType().getTypeName();
      base = Character.toLowerCase(base.charAt(0)) + base.substring(1);
      name = base;
      for (int i = 1; getSlot(name) != null; i++) name = base + i;
    }
    if (getSlot(name) != null) throw new DuplicateSlotException(name);
    if (value instanceof BComponent)
    {
      BComponent child = (BComponent)value;
      if (!isChildLegal(child)) throw new IllegalChildException(child.getType() + " is not a legal child of " + getType());
      if (!child.isParentLegal(this)) throw new IllegalParentException(getType() + " is not a legal parent of " + child.getType());
    }
    if (value instanceof BComplex && ((BComplex)value).parent != null)
      throw new IllegalArgumentException("Value is already parented: " + ((BComplex)value).getSlotPath());

    // A BAction added as a value is a dynamic action slot; the property names it in the tree.
    SlotImpl.PropertyImpl prop = new SlotImpl.PropertyImpl(flags, value, facets, false);
    prop.name = name;
    Slot slot = value instanceof BAction ? (Slot)value : prop;
    Entry e = new Entry(slot, value, flags, facets == null ? BFacets.NULL : facets);
    entries().add(e);
    if (value instanceof BComplex) ((BComplex)value).setParent(this, prop);
    added(prop, cx);
    if (!subscribers.isEmpty()) deliver(BComponentEvent.makePropertyAdded(this, prop, cx));
    if (value instanceof BComponent)
    {
      ((BComponent)value).parentChanged();
      if (isRunning()) ((BComponent)value).startAll();
    }
    return prop;
  }

  public void remove(String name) { remove(name, null); }

  public void remove(String name, Context cx)
  {
    Entry e = entry(name);
    if (e == null) throw new NoSuchSlotException(name);
    removeEntry(e, cx);
  }

  public void remove(Property prop) { remove(prop, null); }

  public void remove(Property prop, Context cx)
  {
    Entry e = entry(prop);
    if (e == null) throw new NoSuchSlotException(String.valueOf(prop));
    removeEntry(e, cx);
  }

  private void removeEntry(Entry e, Context cx)
  {
    if (e.slot.isFrozen()) throw new IllegalArgumentException("Cannot remove frozen slot " + e.slot.getName());
    checkRemove(e.slot instanceof Property ? (Property)e.slot : ((BComplex)e.value).propInParent, cx);
    if (e.value instanceof BComponent) ((BComponent)e.value).stopAll();
    entries().remove(e);
    Property prop = e.value instanceof BComplex ? ((BComplex)e.value).propInParent : (Property)e.slot;
    if (e.value instanceof BComplex) ((BComplex)e.value).setParent(null, null);
    removed(prop, e.value, cx);
    if (!subscribers.isEmpty()) deliver(BComponentEvent.makePropertyRemoved(this, prop, e.value, cx));
  }

  /**
   * Subscribers get no event when a slot is renamed here, unlike Niagara, which delivers a
   * property-renamed component event to them.
   */
  public void rename(Property prop, String newName, Context cx)
  {
    Entry e = entry(prop);
    if (e == null || e.slot.isFrozen()) throw new IllegalArgumentException("Cannot rename " + prop);
    if (getSlot(newName) != null) throw new DuplicateSlotException(newName);
    String old = e.slot.getName();
    if (e.slot instanceof SlotImpl) ((SlotImpl)e.slot).name = newName;
    if (e.value instanceof BComplex && ((BComplex)e.value).propInParent instanceof SlotImpl)
      ((SlotImpl)((BComplex)e.value).propInParent).name = newName;
    renamed(prop, old, cx);
  }

  public void reorder(Property[] order) { reorder(order, null); }

  /**
   * Subscribers get no event when slots are reordered here, unlike Niagara, which delivers a
   * properties-reordered component event to them.
   */
  public void reorder(Property[] order, Context cx)
  {
    checkReorder(order, cx);
    List<Entry> dyn = new ArrayList<>();
    for (Property p : order)
    {
      Entry e = entry(p);
      if (e != null && e.slot.isDynamic()) dyn.add(e);
    }
    List<Entry> list = entries();
    List<Entry> rest = new ArrayList<>();
    for (Entry e : list) if (e.slot.isDynamic() && !dyn.contains(e)) rest.add(e);
    list.removeIf(e -> e.slot.isDynamic());
    list.addAll(dyn);
    list.addAll(rest);
    reordered(cx);
  }

  /** Children of the given class, in slot order: property values, and the BActions added as dynamic actions. */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> list = new ArrayList<>();
    for (Entry e : entries())
      if ((e.slot instanceof Property || e.value instanceof BAction) && cls.isInstance(e.value)) list.add((T)e.value);
    return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  /**
   * Every component gets a handle here, mounted or not, taken from its identity hash. In Niagara a
   * handle is assigned by the component space only once the component is mounted.
   */
  public String getHandle() { return Integer.toHexString(System.identityHashCode(this)); }

  /** The ord naming this component by its handle: h:&lt;handle&gt;. */
  public javax.baja.naming.BOrd getHandleOrd() { return javax.baja.naming.BOrd.make("h:" + getHandle()); }

  /** Writes this component's diagnostics page: a table of its properties. Subclasses add their own. */
  public void spy(javax.baja.spy.SpyWriter out) throws Exception
  {
    out.startProps();
    out.trTitle(getType().toString(), 2);
    for (Property p : getPropertiesArray()) out.prop(p.getName(), get(p));
    out.endProps();
  }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  public void added(Property property, Context context) {}
  public void removed(Property property, BValue oldValue, Context context) {}
  public void renamed(Property property, String oldName, Context context) {}
  public void reordered(Context context) {}
  public void parentChanged() {}
  /** Callback: may the property be removed? Throws to refuse. */
  public void checkRemove(Property property, Context context) {}
  /** Callback: may the dynamic slots be put in this order? Throws to refuse. */
  public void checkReorder(Property[] order, Context context) {}
  public boolean isParentLegal(BComponent parent) { return true; }
  public boolean isChildLegal(BComponent child) { return true; }

  public void started() throws Exception {}
  public void descendantsStarted() throws Exception {}
  public void stopped() throws Exception {}
  public void descendantsStopped() throws Exception {}
  public void stationStarted() throws Exception {}
  public void atSteadyState() throws Exception {}
  public void subscribed() {}
  public void unsubscribed() {}
  public void fired(Topic topic, BValue event, Context cx) {}

  @Override
  void fireChanged(Property prop, Context cx)
  {
    super.fireChanged(prop, cx);
    if (!subscribers.isEmpty()) deliver(BComponentEvent.makePropertyChanged(this, prop, cx));
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  public final boolean isRunning() { return running; }

  @Override
  public boolean isMounted() { return mounted || (getParentComponent() != null && getParentComponent().isMounted()); }

  /** Marks this component as the root of a running tree (the station). */
  protected void setMounted(boolean mounted) { this.mounted = mounted; }

  /** Starts this component and then its child components, as a station does. */
  public final void start()
  {
    startAll();
  }

  /** Stops the child components and then this one. */
  public final void stop()
  {
    stopAll();
  }

  final void startAll()
  {
    if (running) return;
    running = true;
    if (this instanceof BIService)
    {
      Sys.registerService((BIService)this);
      call("serviceStarted", () -> ((BIService)this).serviceStarted());
    }
    call("started", () -> started());
    for (BComponent c : getChildComponents()) c.startAll();
    call("descendantsStarted", () -> descendantsStarted());
    if (Sys.isStationStarted())
    {
      call("stationStarted", () -> stationStarted());
      call("atSteadyState", () -> atSteadyState());
    }
  }

  final void stopAll()
  {
    if (!running) return;
    for (BComponent c : getChildComponents()) c.stopAll();
    call("descendantsStopped", () -> descendantsStopped());
    running = false;
    call("stopped", () -> stopped());
    if (this instanceof BIService)
    {
      Sys.unregisterService((BIService)this);
      call("serviceStopped", () -> ((BIService)this).serviceStopped());
    }
  }

  /** The station tells its components that it has started, then that it is at steady state. */
  final void stationStartedAll()
  {
    if (!running) return;
    call("stationStarted", () -> stationStarted());
    for (BComponent c : getChildComponents()) c.stationStartedAll();
  }

  final void atSteadyStateAll()
  {
    if (!running) return;
    call("atSteadyState", () -> atSteadyState());
    for (BComponent c : getChildComponents()) c.atSteadyStateAll();
  }

  interface Callback { void run() throws Exception; }

  /** An exception thrown by a callback is logged and the rest goes on, as in a station. */
  void call(String what, Callback cb)
  {
    try { cb.run(); }
    catch (Throwable t)
    {
      LOG.log(Level.WARNING, getType() + "." + what + " failed on " + getSlotPath() + ": " + t);
      LOG.log(Level.FINE, what, t);
    }
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  /** Runs do&lt;Action&gt;(arg) for a frozen action, or the BAction itself for a dynamic one. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    try
    {
      if (action instanceof BAction) return ((BAction)action).invoke(this, arg);
      return doInvoke(action, arg, cx);
    }
    catch (RuntimeException e) { throw e; }
    catch (Error e) { throw e; }
    catch (Exception e) { throw new BajaRuntimeException(e); }
  }

  private BValue doInvoke(Action action, BValue arg, Context cx) throws Exception
  {
    String n = action.getName();
    String mname = "do" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
    Method best = null;
    for (Method m : getClass().getMethods())
      if (m.getName().equals(mname) && (best == null || m.getParameterCount() > best.getParameterCount())) best = m;
    if (best == null) throw new IllegalStateException("No method " + mname + " on " + getType());
    Object[] args;
    switch (best.getParameterCount())
    {
      case 0: args = new Object[0]; break;
      case 1: args = new Object[] { best.getParameterTypes()[0] == Context.class ? cx : arg }; break;
      default: args = new Object[] { arg, cx }; break;
    }
    try
    {
      Object r = best.invoke(this, args);
      return r instanceof BValue ? (BValue)r : null;
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      if (t instanceof Exception) throw (Exception)t;
      throw (Error)t;
    }
  }

////////////////////////////////////////////////////////////////
// Topics and subscription
////////////////////////////////////////////////////////////////

  public void fire(Topic topic, BValue event, Context cx)
  {
    fired(topic, event, cx);
    if (!subscribers.isEmpty()) deliver(BComponentEvent.makeTopicFired(this, topic, event, cx));
  }

  void deliver(BComponentEvent event)
  {
    for (Subscriber s : subscribers)
    {
      try { s.event(event); }
      catch (Throwable t) { LOG.log(Level.WARNING, "subscriber failed: " + t, t); }
    }
  }

  void subscribe(Subscriber s)
  {
    if (subscribers.addIfAbsent(s) && subscribers.size() == 1) subscribed();
  }

  void unsubscribe(Subscriber s)
  {
    if (subscribers.remove(s) && subscribers.isEmpty()) unsubscribed();
  }

  public final boolean isSubscribed() { return !subscribers.isEmpty(); }

  /** Subscribes for a while, as a lease does: the stand-in only makes sure the slots are there. */
  public void lease(int depth, long time) { loadSlots(); }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BComponent.class);

  @Override
  public Type getType() { return TYPE; }

  static final Logger LOG = Logger.getLogger("baja.component");

  private final CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();
  private volatile boolean running;
  private boolean mounted;
}
