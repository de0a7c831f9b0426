/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.units.BUnit;

/** An immutable map of named values that describe how a value is shown and bounded. */
public final class BFacets
  extends BSimple
{
  public static final String FALSE_TEXT = "falseText";
  public static final String TRUE_TEXT = "trueText";
  public static final String FIELD_EDITOR = "fieldEditor";
  public static final String FIELD_WIDTH = "fieldWidth";
  public static final String MAX = "max";
  public static final String MIN = "min";
  public static final String PRECISION = "precision";
  public static final String RADIX = "radix";
  public static final String RANGE = "range";
  public static final String UNITS = "units";

  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());
  public static final BFacets DEFAULT = NULL;

  public static BFacets make(String key, BObject value)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    m.put(key, value);
    return new BFacets(m);
  }
  public static BFacets make(String key, String value) { return make(key, (BObject)BString.make(value)); }
  public static BFacets make(String key, int value) { return make(key, (BObject)BInteger.make(value)); }

  public static BFacets make(String[] keys, BObject[] values)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; i++) m.put(keys[i], values[i]);
    return new BFacets(m);
  }

  /** The union of both; b wins where both have a key. */
  public static BFacets make(BFacets a, BFacets b)
  {
    if (a == null) return b == null ? NULL : b;
    if (b == null) return a;
    Map<String, BObject> m = new LinkedHashMap<>(a.map);
    m.putAll(b.map);
    return new BFacets(m);
  }

  /** The facets themselves; null gives NULL. */
  public static BFacets make(BFacets facets) { return facets == null ? NULL : facets; }

  public static BFacets make(BFacets a, String key, BObject value) { return make(a, make(key, value)); }
  /** For a value held through an interface type, such as a BIDataValue. */
  public static BFacets make(BFacets a, String key, BInterface value) { return make(a, key, (BObject)value); }

  public static BFacets makeInt(BUnit units, int min, int max)
  {
    BFacets f = make(new String[] { MIN, MAX }, new BObject[] { BInteger.make(min), BInteger.make(max) });
    return units == null ? f : make(f, UNITS, units);
  }
  public static BFacets makeInt(int min, int max) { return makeInt(null, min, max); }
  public static BFacets makeInt(BUnit units, int min, int max, int radix) { return make(makeInt(units, min, max), RADIX, BInteger.make(radix)); }

  public static BFacets makeNumeric(BUnit units, int precision)
  {
    BFacets f = make(PRECISION, precision);
    return units == null ? f : make(f, UNITS, units);
  }

  public static BFacets makeBoolean(String trueText, String falseText)
  {
    return make(new String[] { TRUE_TEXT, FALSE_TEXT }, new BObject[] { BString.make(trueText), BString.make(falseText) });
  }

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public BObject get(String key) { return map.get(key); }
  public BObject getFacet(String key) { return map.get(key); }

  public String gets(String key, String def) { BObject v = map.get(key); return v == null ? def : v.toString(); }
  public int geti(String key, int def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getInt() : def; }
  public long getl(String key, long def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getLong() : def; }
  public double getd(String key, double def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getDouble() : def; }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet()) sb.append(sb.length() > 0 ? "," : "").append(e.getKey()).append('=').append(e.getValue());
    return sb.toString();
  }

  @Override public boolean equals(Object o) { return o instanceof BFacets && ((BFacets)o).map.equals(map); }
  @Override public int hashCode() { return map.hashCode(); }

  public static final Type TYPE = Sys.loadType(BFacets.class);
  @Override public Type getType() { return TYPE; }

  private final Map<String, BObject> map;
}
