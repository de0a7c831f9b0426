/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A driver's network of devices, with its health: status is disabled while not enabled, fault
 * after configFail, down after pingFail until pingOk; faultCause gives the config
 * cause, else the ping cause. Each change of status is passed on to the devices, and a change of
 * disabled or fault to the running network exts (updateStatus). Once the station has started,
 * the monitor pings the network and its enabled devices every pingFrequency.
 */
public abstract class BDeviceNetwork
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

  public static final Property monitor = newProperty(0, new BPingMonitor(), null);
  public BPingMonitor getMonitor() { return (BPingMonitor)get(monitor); }

  /** Pings now, as ping() does. */
  public static final Action ping = newAction(0, null);

  /** Runs doPing; an exception it throws is a pingFail. */
  public void ping()
  {
    try { doPing(); }
    catch (Exception e) { pingFail(e.toString()); }
  }

  /** Checks the network and calls pingOk or pingFail. */
  public abstract void doPing() throws Exception;

  public void pingOk() { pingCause = null; updateStatus(); }
  public void pingFail(String cause) { pingCause = cause == null ? "" : cause; updateStatus(); }
  public void configFail(String cause) { configCause = cause == null ? "" : cause; updateStatus(); }

  public boolean isDisabled() { return getStatus().isDisabled(); }
  public boolean isFault() { return getStatus().isFault(); }
  public boolean isDown() { return getStatus().isDown(); }

  public Logger getLogger() { return Logger.getLogger(getType().getModuleName()); }

  /** The devices of this network, those in device folders included, in slot order. */
  public BDevice[] getDevices()
  {
    List<BDevice> list = new ArrayList<>();
    collect(this, list);
    return list.toArray(new BDevice[0]);
  }

  private static void collect(BComponent c, List<BDevice> list)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BDevice) list.add((BDevice)k);
      else if (k instanceof BDeviceFolder) collect(k, list);
    }
  }

  /** Works out status and faultCause again. */
  public void updateStatus()
  {
    int bits = getStatus().getBits() & ~(BStatus.DISABLED | BStatus.FAULT | BStatus.DOWN);
    if (!getEnabled()) bits |= BStatus.DISABLED;
    if (configCause != null) bits |= BStatus.FAULT;
    if (pingCause != null) bits |= BStatus.DOWN;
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
      for (BDevice d : getDevices()) d.updateStatus();
      if ((delta & (BStatus.DISABLED | BStatus.FAULT)) != 0)
        for (BNetworkExt x : getChildren(BNetworkExt.class)) if (x.isRunning()) x.updateStatus();
    }
  }

  @Override
  public void started() throws Exception { updateStatus(); }

  @Override
  public void stationStarted() throws Exception
  {
    if (monitorThread != null) return;
    Thread t = new Thread(this::monitor, "PingMonitor:" + getName());
    t.setDaemon(true);
    monitorThread = t;
    t.start();
  }

  @Override
  public void stopped() throws Exception
  {
    Thread t = monitorThread;
    monitorThread = null;
    if (t != null) t.interrupt();
  }

  private void monitor()
  {
    while (monitorThread == Thread.currentThread())
    {
      try { Thread.sleep(Math.max(100L, getMonitor().getPingFrequency().getMillis())); }
      catch (InterruptedException e) { return; }
      if (monitorThread != Thread.currentThread() || !isRunning()) return;
      try
      {
        if (!isDisabled()) ping();
        for (BDevice d : getDevices()) if (d.isRunning() && !d.isDisabled()) d.ping();
      }
      catch (Throwable t) { getLogger().log(Level.WARNING, "ping failed on " + getSlotPath() + ": " + t, t); }
    }
  }

  /** The ping action pings as ping() does. */
  @Override
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    if (action == ping) { ping(); return null; }
    return super.invoke(action, arg, cx);
  }

  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);
  @Override public Type getType() { return TYPE; }

  private volatile String pingCause;
  private volatile String configCause;
  private int passedOn;
  private volatile Thread monitorThread;
}
