/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.control.ext;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The ext of a point that ties it to where its value comes from; the base does nothing. */
public abstract class BAbstractProxyExt
  extends BComponent
{
  /** The point this ext sits on, or null. */
  public BControlPoint getParentPoint()
  {
    return getParent() instanceof BControlPoint ? (BControlPoint)getParent() : null;
  }

  /** Called as the point executes: puts the value read, and the status, into out. */
  public void updateOut(BStatusValue out) {}

  /** Called as the active value of a writable point changes. */
  public void writeValueChanged(BStatusValue value) {}

  /** Called as the point becomes subscribed. */
  public void pointSubscribed() {}

  /** Called as the point is no longer subscribed. */
  public void pointUnsubscribed() {}

  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);
  @Override public Type getType() { return TYPE; }
}
