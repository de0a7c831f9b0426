/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.status;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A boolean value with its status. */
public final class BStatusBoolean
  extends BStatusValue
{
  public static final Property value = newProperty(0, false, null);
  public boolean getValue() { return getBoolean(value); }
  public void setValue(boolean v) { setBoolean(value, v, null); }

  public BStatusBoolean() {}
  public BStatusBoolean(boolean v) { setValue(v); }
  public BStatusBoolean(boolean v, BStatus s) { setValue(v); setStatus(s); }

  public boolean getBoolean() { return getValue(); }
  @Override public BValue getValueValue() { return BBoolean.make(getValue()); }

  public static final Type TYPE = Sys.loadType(BStatusBoolean.class);
  @Override public Type getType() { return TYPE; }
}
