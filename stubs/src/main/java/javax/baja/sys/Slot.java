/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A named member of a complex: a property, an action or a topic. */
public interface Slot
{
  String getName();
  default String getDefaultDisplayName(Context cx) { return javax.baja.nre.util.TextUtil.toFriendly(getName()); }
  boolean isFrozen();
  default boolean isDynamic() { return !isFrozen(); }
}
