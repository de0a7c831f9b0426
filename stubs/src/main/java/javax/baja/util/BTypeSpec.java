/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.util;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The text module:TypeName that names a type. */
public final class BTypeSpec
  extends BSimple
{
  public static BTypeSpec make(String spec) { return new BTypeSpec(spec); }
  public static BTypeSpec make(String module, String name) { return new BTypeSpec(module + ":" + name); }

  private BTypeSpec(String spec) { this.spec = spec; }

  public String getModuleName() { int i = spec.indexOf(':'); return i < 0 ? "" : spec.substring(0, i); }
  public String getTypeName() { return spec.substring(spec.indexOf(':') + 1); }

  public TypeInfo getTypeInfo() { return Sys.getRegistry().getType(spec); }

  public BObject getInstance() { return getTypeInfo().getInstance(); }

  @Override public String toString() { return spec; }
  @Override public boolean equals(Object o) { return o instanceof BTypeSpec && ((BTypeSpec)o).spec.equals(spec); }
  @Override public int hashCode() { return spec.hashCode(); }
  @Override public BObject decodeFromString(String s) { return make(s); }

  public static final BTypeSpec NULL = new BTypeSpec("");
  public static final BTypeSpec DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);
  @Override public Type getType() { return TYPE; }

  private final String spec;
}
