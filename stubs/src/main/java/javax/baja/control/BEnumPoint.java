/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.control;

import javax.baja.status.BStatusEnum;
import javax.baja.sys.BIEnum;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A point whose out is an enum. */
public class BEnumPoint
  extends BControlPoint
  implements BIEnum
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusEnum(), null);
  public BStatusEnum getOut() { return (BStatusEnum)get(out); }

  @Override public Property getOutProperty() { return out; }

  public static final Type TYPE = Sys.loadType(BEnumPoint.class);
  @Override public Type getType() { return TYPE; }
}
