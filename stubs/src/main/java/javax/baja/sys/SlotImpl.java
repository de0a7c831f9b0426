/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** The slots made by newProperty, newAction and newTopic, and the dynamic ones. */
abstract class SlotImpl
  implements Slot
{
  SlotImpl(int flags, BValue value, BFacets facets, boolean frozen)
  {
    this.flags = flags;
    this.value = value;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.frozen = frozen;
  }

  @Override public String getName() { return name; }
  @Override public boolean isFrozen() { return frozen; }
  @Override public String toString() { return name; }

  String name;
  final int flags;
  final BValue value;
  final BFacets facets;
  final boolean frozen;

  static final class PropertyImpl extends SlotImpl implements Property
  {
    PropertyImpl(int flags, BValue value, BFacets facets, boolean frozen) { super(flags, value, facets, frozen); }
    @Override public BValue getDefaultValue() { return value; }
    @Override public Type getType() { return value == null ? null : value.getType(); }
  }

  static final class ActionImpl extends SlotImpl implements Action
  {
    ActionImpl(int flags, BValue param, BFacets facets) { super(flags, param, facets, true); }
  }

  static final class TopicImpl extends SlotImpl implements Topic
  {
    TopicImpl(int flags, BFacets facets) { super(flags, null, facets, true); }
  }
}
