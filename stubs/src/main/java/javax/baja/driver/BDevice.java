/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver;

import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * A device of a network, with its health: status is disabled while it or its network is not
 * enabled, fault after configFail until configOk (or while the network is in fault), down after
 * pingFail until pingOk (or while the network is down); faultCause gives the config cause, else
 * the ping cause. Each change of status is passed on to the proxy exts of its points, and a
 * change of disabled or fault to its running device exts (updateStatus).
 */
public abstract class BDevice
  extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /** Pings now, as ping() does. */
  public static final Action ping = newAction(0, null);

  /** The type of network this device belongs in. */
  public abstract Type getNetworkType();

  /** Checks the device and calls pingOk or pingFail. */
  public abstract void doPing() throws Exception;

  /** Pings now through postPing. */
  public void ping() { postPing(); }

  /** Runs doPing, here and now; an exception it throws is a pingFail. Answers null. */
  protected IFuture postPing()
  {
    try { doPing(); }
    catch (Exception e) { pingFail(e.toString()); }
    return null;
  }

  public void pingOk() { pingCause = null; updateStatus(); }
  public void pingFail(String cause) { pingCause = cause == null ? "" : cause; updateStatus(); }
  public void configOk() { configCause = null; updateStatus(); }
  public void configFail(String cause) { configCause = cause == null ? "" : cause; updateStatus(); }

  public boolean isDisabled() { return getStatus().isDisabled(); }
  public boolean isFault() { return getStatus().isFault(); }

  public Logger getLogger() { return Logger.getLogger(getType().getModuleName()); }

  /** The nearest network above this device, or null. */
  public BDeviceNetwork getNetwork()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  /** Works out status and faultCause again. */
  public void updateStatus()
  {
    BDeviceNetwork n = getNetwork();
    BStatus ns = n == null ? BStatus.ok : n.getStatus();
    int bits = getStatus().getBits() & ~(BStatus.DISABLED | BStatus.FAULT | BStatus.DOWN);
    if (!getEnabled() || ns.isDisabled()) bits |= BStatus.DISABLED;
    if (configCause != null || ns.isFault()) bits |= BStatus.FAULT;
    if (pingCause != null || ns.isDown()) bits |= BStatus.DOWN;
    String cause = configCause != null ? configCause : pingCause != null ? pingCause : "";
    if (!cause.equals(getFaultCause())) setFaultCause(cause);
    if (bits != getStatus().getBits()) setStatus(BStatus.make(bits));
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == enabled) updateStatus();
    else if (p == status)
    {
      int delta = getStatus().getBits() ^ passedOn;
      passedOn = getStatus().getBits();
      for (BPointDeviceExt x : getChildren(BPointDeviceExt.class))
        for (BControlPoint pt : x.getPoints())
          if (pt.getProxyExt() instanceof BProxyExt) ((BProxyExt)pt.getProxyExt()).updateStatus();
      if ((delta & (BStatus.DISABLED | BStatus.FAULT)) != 0)
        for (BDeviceExt x : getChildren(BDeviceExt.class)) if (x.isRunning()) x.updateStatus();
    }
  }

  @Override
  public void started() throws Exception { updateStatus(); }

  /** The ping action pings as ping() does. */
  @Override
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    if (action == ping) { ping(); return null; }
    return super.invoke(action, arg, cx);
  }

  public static final Type TYPE = Sys.loadType(BDevice.class);
  @Override public Type getType() { return TYPE; }

  private volatile String pingCause;
  private volatile String configCause;
  private int passedOn;
}
