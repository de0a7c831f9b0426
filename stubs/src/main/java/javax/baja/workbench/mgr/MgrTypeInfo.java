/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/** A type a manager can make rows of. */
public final class MgrTypeInfo
{
  public static MgrTypeInfo make(Type type) { return new MgrTypeInfo(type); }

  private MgrTypeInfo(Type type) { this.type = type; }

  public BComponent newInstance() throws Exception { return (BComponent)type.getInstance(); }

  public String getDisplayName(Context cx) { return type.getDisplayName(cx); }

  /** The type's name, usable as a slot name: NumericWritable for control:NumericWritable. */
  public String toSlotName() { return type.getTypeName(); }

  @Override public boolean equals(Object o) { return o instanceof MgrTypeInfo && ((MgrTypeInfo)o).type.equals(type); }
  @Override public int hashCode() { return type.hashCode(); }
  @Override public String toString() { return type.toString(); }

  private final Type type;
}
