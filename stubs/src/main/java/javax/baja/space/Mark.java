/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.space;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

/** A value marked, with a name, to be moved (or put, if it has no parent yet) into a component. */
public class Mark
{
  public Mark(BObject value, String name)
  {
    this.value = (BValue)value;
    this.name = name;
  }

  /**
   * Takes the value from its parent, if it has one, and adds it to the target under the name (a
   * number is appended if the target has a slot of that name already).
   */
  public void moveTo(BObject target, Context cx)
  {
    BComponent t = (BComponent)target;
    if (value instanceof BComplex && ((BComplex)value).getParent() instanceof BComponent)
      ((BComponent)((BComplex)value).getParent()).remove(((BComplex)value).getPropertyInParent(), cx);
    String n = name;
    for (int i = 1; t.getSlot(n) != null; i++) n = name + i;
    t.add(n, value, cx);
  }

  private final BValue value;
  private final String name;
}
