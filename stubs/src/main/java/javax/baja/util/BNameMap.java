/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An immutable map from names (slot names) to display name formats. */
public final class BNameMap
  extends BSimple
{
  public static final BNameMap NULL = new BNameMap(new LinkedHashMap<>());
  public static final BNameMap DEFAULT = NULL;

  /** The map with the name set to the format. */
  public static BNameMap make(BNameMap map, String name, BFormat format)
  {
    Map<String, BFormat> m = new LinkedHashMap<>(map.map);
    m.put(name, format);
    return new BNameMap(m);
  }

  /** The map without the name. */
  public static BNameMap remove(BNameMap map, String name)
  {
    Map<String, BFormat> m = new LinkedHashMap<>(map.map);
    m.remove(name);
    return m.isEmpty() ? NULL : new BNameMap(m);
  }

  private BNameMap(Map<String, BFormat> map) { this.map = map; }

  public boolean isNull() { return map.isEmpty(); }

  @Override public String toString() { return map.toString(); }
  @Override public boolean equals(Object o) { return o instanceof BNameMap && ((BNameMap)o).map.equals(map); }
  @Override public int hashCode() { return map.hashCode(); }

  public static final Type TYPE = Sys.loadType(BNameMap.class);
  @Override public Type getType() { return TYPE; }

  private final Map<String, BFormat> map;
}
