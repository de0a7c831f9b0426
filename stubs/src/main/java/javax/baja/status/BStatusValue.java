/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A value with its status; two are equal when of one type with equal value and status. */
public abstract class BStatusValue
  extends BStruct
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  /** The value as a BValue. */
  public abstract BValue getValueValue();

  @Override public String toString() { return getValueValue() + " " + getStatus(); }
  @Override public String toString(Context cx) { return getValueValue().toString(cx) + " " + getStatus(); }

  @Override
  public boolean equals(Object o)
  {
    if (o == null || o.getClass() != getClass()) return false;
    BStatusValue v = (BStatusValue)o;
    return v.getValueValue().equals(getValueValue()) && v.getStatus().equals(getStatus());
  }

  @Override public int hashCode() { return getValueValue().hashCode() * 31 + getStatus().hashCode(); }

  public static final Type TYPE = Sys.loadType(BStatusValue.class);
  @Override public Type getType() { return TYPE; }
}
