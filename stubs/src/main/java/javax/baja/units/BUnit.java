/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.units;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A unit of measure: a name and the symbol shown after values. */
public final class BUnit
  extends BSimple
  implements javax.baja.data.BIDataValue
{
  /** A unit of the unit database. */
  public static BUnit getUnit(String name)
  {
    BUnit u = UnitDatabase.getDefault().get(name);
    if (u == null) throw new UnitException("Unknown unit " + name);
    return u;
  }

  public static BUnit make(String name, String symbol, BDimension dimension) { return new BUnit(name, symbol, dimension); }

  private BUnit(String name, String symbol, BDimension dimension)
  {
    this.name = name;
    this.symbol = symbol;
    this.dimension = dimension;
  }

  public boolean isNull() { return this == NULL; }

  @Override public String toString() { return name; }
  @Override public boolean equals(Object o) { return o instanceof BUnit && ((BUnit)o).name.equals(name); }
  @Override public int hashCode() { return name.hashCode(); }

  public static final BUnit NULL = new BUnit("null", "", BDimension.DEFAULT);
  public static final BUnit DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BUnit.class);
  @Override public Type getType() { return TYPE; }

  private final String name;
  private final String symbol;
  private final BDimension dimension;
}
