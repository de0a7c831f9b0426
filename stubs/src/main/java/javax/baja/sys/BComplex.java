/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.util.BFormat;

/**
 * A value made of slots. Frozen slots are the static Property, Action and Topic fields of the
 * class and its superclasses, named after the fields; components add dynamic slots.
 */
public abstract class BComplex
  extends BValue
{
////////////////////////////////////////////////////////////////
// Slot factories
////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, BValue def, BFacets facets)
  {
    return new SlotImpl.PropertyImpl(flags, def, facets, true);
  }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }
  protected static Property newProperty(int flags, float def, BFacets facets) { return newProperty(flags, BFloat.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }

  protected static Action newAction(int flags, BValue paramDefault, BFacets facets) { return new SlotImpl.ActionImpl(flags, paramDefault, facets); }
  protected static Action newAction(int flags, BFacets facets) { return newAction(flags, null, facets); }
  protected static Action newAction(int flags) { return newAction(flags, null, null); }

  protected static Topic newTopic(int flags, BFacets facets) { return new SlotImpl.TopicImpl(flags, facets); }
  protected static Topic newTopic(int flags) { return newTopic(flags, null); }

////////////////////////////////////////////////////////////////
// Frozen slots of a class
////////////////////////////////////////////////////////////////

  static List<SlotImpl> frozenSlots(Class<?> cls)
  {
    synchronized (FROZEN)
    {
      List<SlotImpl> list = FROZEN.get(cls);
      if (list != null) return list;
      list = new ArrayList<>();
      if (cls.getSuperclass() != null && BComplex.class.isAssignableFrom(cls.getSuperclass()))
        list.addAll(frozenSlots(cls.getSuperclass()));
      boolean complete = true;
      if (cls != BComplex.class)
      {
        for (Field f : cls.getDeclaredFields())
        {
          if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
          try
          {
            f.setAccessible(true);
            Object o = f.get(null);
            // A slot field still null is read while its class initializes: don't keep that list.
            if (o == null) complete = false;
            if (!(o instanceof SlotImpl)) continue;
            SlotImpl s = (SlotImpl)o;
            if (s.name == null) s.name = f.getName();
            else if (!s.name.equals(f.getName())) continue;
            int at = indexOf(list, s.name);
            if (at >= 0) list.set(at, s); else list.add(s);
          }
          catch (Exception e) { throw new IllegalStateException("Cannot read slot " + f, e); }
        }
      }
      if (complete) FROZEN.put(cls, list);
      return list;
    }
  }

  private static int indexOf(List<SlotImpl> list, String name)
  {
    for (int i = 0; i < list.size(); i++) if (list.get(i).name.equals(name)) return i;
    return -1;
  }

  private static final Map<Class<?>, List<SlotImpl>> FROZEN = new HashMap<>();

////////////////////////////////////////////////////////////////
// Instance slots
////////////////////////////////////////////////////////////////

  /** One slot of this instance with its current value, flags, facets and display name. */
  static final class Entry
  {
    Entry(Slot slot, BValue value, int flags, BFacets facets)
    {
      this.slot = slot;
      this.value = value;
      this.flags = flags;
      this.facets = facets;
    }
    Slot slot;
    BValue value;
    int flags;
    BFacets facets;
    BFormat displayName;
  }

  final List<Entry> entries()
  {
    if (entries == null)
    {
      List<Entry> list = new ArrayList<>();
      for (SlotImpl s : frozenSlots(getClass()))
      {
        BValue v = null;
        if (s instanceof Property)
        {
          v = s.value == null ? null : s.value.newCopy(true);
          if (v instanceof BComplex) ((BComplex)v).setParent(this, (Property)s);
        }
        list.add(new Entry(s, v, s.flags, s.facets));
      }
      entries = list;
    }
    return entries;
  }

  final Entry entry(Slot slot)
  {
    for (Entry e : entries()) if (e.slot == slot) return e;
    if (slot != null)
      for (Entry e : entries()) if (e.slot.getName().equals(slot.getName())) return e;
    return null;
  }

  final Entry entry(String name)
  {
    for (Entry e : entries()) if (e.slot.getName().equals(name)) return e;
    return null;
  }

  private Entry checkedEntry(Slot slot)
  {
    Entry e = entry(slot);
    if (e == null) throw new NoSuchSlotException(String.valueOf(slot) + " on " + getType());
    return e;
  }

  public void loadSlots() { entries(); }

  public Slot getSlot(String name) { Entry e = entry(name); return e == null ? null : e.slot; }

  public Property getProperty(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Property ? (Property)s : null;
  }

  public Action getAction(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Action ? (Action)s : null;
  }

  public SlotCursor<Property> getProperties() { return cursor(Property.class); }
  public SlotCursor<Action> getActions() { return cursor(Action.class); }

  public Property[] getPropertiesArray()
  {
    List<Property> list = new ArrayList<>();
    for (Entry e : entries()) if (e.slot instanceof Property) list.add((Property)e.slot);
    return list.toArray(new Property[0]);
  }

  public Property[] getDynamicPropertiesArray()
  {
    List<Property> list = new ArrayList<>();
    for (Entry e : entries()) if (e.slot instanceof Property && e.slot.isDynamic()) list.add((Property)e.slot);
    return list.toArray(new Property[0]);
  }

  private <T extends Slot> SlotCursor<T> cursor(Class<T> kind)
  {
    List<Entry> list = new ArrayList<>();
    for (Entry e : entries()) if (kind.isInstance(e.slot)) list.add(e);
    return new SlotCursor<>(this, list);
  }

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  public BValue get(Property prop) { return checkedEntry(prop).value; }

  public BValue get(String name)
  {
    Entry e = entry(name);
    return e == null ? null : e.value;
  }

  public boolean getBoolean(Property prop) { return ((BBoolean)get(prop)).getBoolean(); }
  public int getInt(Property prop) { return ((BNumber)get(prop)).getInt(); }
  public long getLong(Property prop) { return ((BNumber)get(prop)).getLong(); }
  public float getFloat(Property prop) { return ((BNumber)get(prop)).getFloat(); }
  public double getDouble(Property prop) { return ((BNumber)get(prop)).getDouble(); }
  public String getString(Property prop) { return get(prop).toString(); }

  public void set(Property prop, BValue value) { set(prop, value, null); }

  public void set(Property prop, BValue value, Context cx)
  {
    Entry e = checkedEntry(prop);
    if (value == null) throw new NullPointerException("null value for " + prop);
    if (e.value == value) return;
    if (value instanceof BComplex)
    {
      BComplex c = (BComplex)value;
      if (c.parent != null && c.parent != this) throw new IllegalArgumentException("Value is already parented: " + c.getSlotPath());
      c.setParent(this, (Property)e.slot);
    }
    BValue old = e.value;
    if (old instanceof BComplex && old != value)
    {
      if (old instanceof BComponent) ((BComponent)old).stopAll();
      ((BComplex)old).parent = null;
    }
    e.value = value;
    if (value instanceof BComponent && this instanceof BComponent && ((BComponent)this).isRunning())
      ((BComponent)value).startAll();
    fireChanged((Property)e.slot, cx);
  }

  public void set(String name, BValue value) { set(getProperty(name), value, null); }

  public void setBoolean(Property prop, boolean v, Context cx) { set(prop, BBoolean.make(v), cx); }
  public void setInt(Property prop, int v, Context cx) { set(prop, BInteger.make(v), cx); }
  public void setLong(Property prop, long v, Context cx) { set(prop, BLong.make(v), cx); }
  public void setFloat(Property prop, float v, Context cx) { set(prop, BFloat.make(v), cx); }
  public void setDouble(Property prop, double v, Context cx) { set(prop, BDouble.make(v), cx); }
  public void setString(Property prop, String v, Context cx) { set(prop, BString.make(v), cx); }
  public void setBoolean(Property prop, boolean v) { setBoolean(prop, v, null); }
  public void setLong(Property prop, long v) { setLong(prop, v, null); }
  public void setString(Property prop, String v) { setString(prop, v, null); }

  /** Runs changed() here, and on each complex above up to the nearest component, as a station does. */
  void fireChanged(Property prop, Context cx)
  {
    changed(prop, cx);
    BComplex p = parent;
    Property in = propInParent;
    BComplex child = this;
    while (!(child instanceof BComponent) && p != null)
    {
      p.changed(in, cx);
      child = p;
      in = p.propInParent;
      p = p.parent;
    }
  }

  /** Callback: a property of this complex changed. */
  public void changed(Property property, Context context) {}

////////////////////////////////////////////////////////////////
// Flags, facets, display names
////////////////////////////////////////////////////////////////

  public int getFlags(Slot slot) { Entry e = entry(slot); return e == null ? 0 : e.flags; }

  public void setFlags(Slot slot, int flags) { setFlags(slot, flags, null); }

  /**
   * Only the stored flags change here, and cx is ignored. In Niagara, a component fires a
   * flags-changed event to its subscribers.
   */
  public void setFlags(Slot slot, int flags, Context cx) { checkedEntry(slot).flags = flags; }

  public BFacets getSlotFacets(Slot slot) { Entry e = entry(slot); return e == null ? BFacets.NULL : e.facets; }

  public void setFacets(Slot slot, BFacets facets) { setFacets(slot, facets, null); }

  /**
   * Only the stored facets change here, and cx is ignored. In Niagara, a component fires a
   * facets-changed event to its subscribers.
   */
  public void setFacets(Slot slot, BFacets facets, Context cx) { checkedEntry(slot).facets = facets == null ? BFacets.NULL : facets; }

  public String getDisplayName(Slot slot, Context cx)
  {
    Entry e = entry(slot);
    if (e != null && e.displayName != null) return e.displayName.format(this, cx);
    return slot.getDefaultDisplayName(cx);
  }

  public void setDisplayName(Slot slot, BFormat format, Context cx) { checkedEntry(slot).displayName = format; }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  void setParent(BComplex parent, Property prop)
  {
    this.parent = parent;
    this.propInParent = prop;
  }

  public BComplex getParent() { return parent; }

  public BComponent getParentComponent()
  {
    BComplex p = parent;
    while (p != null && !(p instanceof BComponent)) p = p.parent;
    return (BComponent)p;
  }

  public Property getPropertyInParent() { return propInParent; }

  public String getName() { return propInParent == null ? null : propInParent.getName(); }

  public String getDisplayName(Context cx)
  {
    if (parent != null && propInParent != null) return parent.getDisplayName(propInParent, cx);
    return getType().getDisplayName(cx);
  }

  public SlotPath getSlotPath()
  {
    // Here any complex without a parent answers an empty path, so an unparented tree still gets
    // paths. In Niagara, getSlotPath answers null for a complex that is not mounted.
    if (parent == null) return new SlotPath(new String[0]);
    SlotPath p = parent.getSlotPath();
    return p == null ? null : p.append(propInParent.getName());
  }

  public BOrd getSlotPathOrd()
  {
    SlotPath p = getSlotPath();
    return p == null ? null : BOrd.make(p.toString());
  }

  public BOrd getNavOrd() { return getSlotPathOrd(); }

  public boolean isMounted() { return getParentComponent() != null && getParentComponent().isMounted(); }

////////////////////////////////////////////////////////////////
// Copies
////////////////////////////////////////////////////////////////

  @Override
  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex)getType().getInstance();
    copy.copyFrom(this, exact);
    return copy;
  }

  /** Copies the property values (and the dynamic slots) of the other complex into this one. */
  public void copyFrom(BComplex from) { copyFrom(from, true); }

  void copyFrom(BComplex from, boolean exact)
  {
    for (Entry src : from.entries())
    {
      Entry dst = entry(src.slot.getName());
      if (dst == null)
      {
        if (this instanceof BComponent && src.slot.isDynamic())
          ((BComponent)this).add(src.slot.getName(), src.value == null ? null : src.value.newCopy(exact), src.flags, src.facets, Context.copying);
        continue;
      }
      dst.flags = src.flags;
      dst.facets = src.facets;
      dst.displayName = src.displayName;
      if (src.slot instanceof Property && src.value != null)
      {
        BValue v = src.value.newCopy(exact);
        if (v instanceof BComplex) ((BComplex)v).setParent(this, (Property)dst.slot);
        dst.value = v;
      }
    }
  }

  /** A framework hook by number; a complex answers none. */
  public Object fw(int x) { return null; }

  @Override
  public String toString(Context cx) { return toString(); }

  @Override
  public String toString()
  {
    String name = getName();
    return name != null ? name : getType().toString();
  }

  BComplex parent;
  Property propInParent;
  private List<Entry> entries;
}
