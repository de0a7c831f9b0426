/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.registry;

import javax.baja.sys.BObject;
import javax.baja.sys.Type;

/** What the registry knows of a type. */
public final class TypeInfo
{
  public TypeInfo(Type type) { this.type = type; }

  public Type getType() { return type; }
  public String getTypeName() { return type.getTypeName(); }
  public String getTypeClassName() { return type.getTypeClassName(); }
  public BObject getInstance() { return type.getInstance(); }
  public boolean is(TypeInfo t) { return type.is(t.type); }
  public boolean isAbstract() { return type.isAbstract(); }

  @Override public boolean equals(Object o) { return o instanceof TypeInfo && ((TypeInfo)o).type.equals(type); }
  @Override public int hashCode() { return type.hashCode(); }
  @Override public String toString() { return type.toString(); }

  private final Type type;
}
