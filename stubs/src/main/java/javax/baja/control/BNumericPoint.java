/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.control;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BINumeric;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A point whose out is a number. */
public class BNumericPoint
  extends BControlPoint
  implements BINumeric
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusNumeric(), null);
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }

  @Override public double getNumeric() { return getOut().getValue(); }
  @Override public Property getOutProperty() { return out; }

  public static final Type TYPE = Sys.loadType(BNumericPoint.class);
  @Override public Type getType() { return TYPE; }
}
