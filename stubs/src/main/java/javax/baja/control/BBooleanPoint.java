/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A point whose out is a boolean. */
public class BBooleanPoint
  extends BControlPoint
  implements BIBoolean
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusBoolean(), null);
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }

  @Override public boolean getBoolean() { return getOut().getValue(); }

  @Override public Property getOutProperty() { return out; }

  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
  @Override public Type getType() { return TYPE; }
}
