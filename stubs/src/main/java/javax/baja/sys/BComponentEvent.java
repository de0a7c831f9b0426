/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** An event of a component, delivered to its subscribers. */
public final class BComponentEvent
  extends BObject
{
  public static final int PROPERTY_CHANGED = 0;
  public static final int PROPERTY_ADDED = 1;
  public static final int PROPERTY_REMOVED = 2;
  /**
   * Only these four kinds are ever made in this stub. Niagara also delivers renamed, reordered,
   * flags-changed and facets-changed events, which are never produced here.
   */
  public static final int TOPIC_FIRED = 5;

  private BComponentEvent(int id, BComponent source, Slot slot, BValue value, Context cx)
  {
    this.id = id;
    this.source = source;
    this.slot = slot;
    this.value = value;
    this.cx = cx;
  }

  static BComponentEvent makePropertyChanged(BComponent c, Property p, Context cx) { return new BComponentEvent(PROPERTY_CHANGED, c, p, c.get(p), cx); }
  static BComponentEvent makePropertyAdded(BComponent c, Property p, Context cx) { return new BComponentEvent(PROPERTY_ADDED, c, p, c.get(p), cx); }
  static BComponentEvent makePropertyRemoved(BComponent c, Property p, BValue old, Context cx) { return new BComponentEvent(PROPERTY_REMOVED, c, p, old, cx); }
  static BComponentEvent makeTopicFired(BComponent c, Topic t, BValue event, Context cx) { return new BComponentEvent(TOPIC_FIRED, c, t, event, cx); }

  public int getId() { return id; }
  public BComponent getSourceComponent() { return source; }
  public String getSlotName() { return slot == null ? null : slot.getName(); }
  public BValue getValue() { return value; }

  @Override
  public String toString(Context cx) { return "event " + id + " " + getSlotName() + " on " + source.getSlotPath() + " = " + value; }

  public static final Type TYPE = Sys.loadType(BComponentEvent.class);
  @Override public Type getType() { return TYPE; }

  private final int id;
  private final BComponent source;
  private final Slot slot;
  private final BValue value;
  private final Context cx;
}
