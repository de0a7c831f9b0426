/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A number value. */
public abstract class BNumber
  extends BSimple
  implements BINumeric, javax.baja.data.BIDataValue
{
  public abstract double getDouble();
  public int getInt() { return (int)getDouble(); }
  public long getLong() { return (long)getDouble(); }
  public float getFloat() { return (float)getDouble(); }
  @Override public double getNumeric() { return getDouble(); }
  @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BNumber)o).getDouble() == getDouble(); }
  @Override public int hashCode() { return Double.hashCode(getDouble()); }
}
