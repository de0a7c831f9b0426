/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.status;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A double value with its status. */
public final class BStatusNumeric
  extends BStatusValue
{
  public static final Property value = newProperty(0, 0d, null);
  public double getValue() { return getDouble(value); }
  public void setValue(double v) { setDouble(value, v, null); }

  public BStatusNumeric() {}
  public BStatusNumeric(double v) { setValue(v); }
  public BStatusNumeric(double v, BStatus s) { setValue(v); setStatus(s); }

  public double getNumeric() { return getValue(); }
  @Override public BValue getValueValue() { return get(value); }

  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
  @Override public Type getType() { return TYPE; }
}
