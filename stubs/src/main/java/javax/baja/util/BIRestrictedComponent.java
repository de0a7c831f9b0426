/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.BInterface;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A component that may only be placed under certain parents, with helpers to check that. */
public interface BIRestrictedComponent
  extends BInterface
{
  /** Throws IllegalParentException unless the parent type is (or extends) one of the allowed types. */
  static void checkParentType(Type childType, Type parentType, Type[] allowedParentTypes)
  {
    for (Type t : allowedParentTypes) if (parentType != null && parentType.is(t)) return;
    throw new IllegalParentException(childType + " is not allowed under " + parentType);
  }

  /**
   * Throws IllegalParentException if the parent already holds another child of the child's type:
   * of exactly that type, or also of a type extending it when includeSubTypes is true.
   */
  static void checkForDuplicatesInParent(BComponent parent, BComponent child, boolean includeSubTypes)
  {
    Type type = child.getType();
    for (BComponent c : parent.getChildComponents())
    {
      if (c == child) continue;
      if (includeSubTypes ? c.getType().is(type) : c.getType().equals(type))
        throw new IllegalParentException("Only one " + type + " is allowed under " + parent.getSlotPath());
    }
  }

  Type TYPE = Sys.loadType(BIRestrictedComponent.class);
}
