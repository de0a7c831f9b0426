/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver.point;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy ext of a driver point: it holds the value last read from the device and the value to
 * write. Its status is disabled while it or its device is disabled, down while the device is down,
 * fault after readFail or writeFail (until readOk or writeOk) or while the device is in fault,
 * and stale after setStale(true) until readOk; faultCause is "Read fault: cause" or
 * "Write fault: cause". The point's out is the value read, with the read value's status bits and
 * this ext's. When the active value of a writable point changes, it becomes the write value and,
 * while running, enabled and not readonly, write(cx) is called. The ext is subscribed while its
 * point is; readSubscribed and readUnsubscribed are called as that starts and ends while running.
 */
public abstract class BProxyExt
  extends BAbstractProxyExt
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { if (!v.equals(getStatus())) set(status, v, null); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { if (!v.equals(getFaultCause())) setString(faultCause, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }

  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v, null); }

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  /** The value last read, of the point's kind (a new one holds the default value). */
  public BStatusValue getReadValue() { return readValue = fit(readValue); }

  /** The value last handed on to write, of the point's kind. */
  public BStatusValue getWriteValue() { return writeValue = fit(writeValue); }

  public void setWriteValue(BStatusValue v) { writeValue = v == null ? null : (BStatusValue)v.newCopy(); }

  private BStatusValue fit(BStatusValue v)
  {
    BControlPoint p = getParentPoint();
    if (p != null && (v == null || v.getClass() != p.getOutStatusValue().getClass()))
      v = (BStatusValue)p.getOutStatusValue().getType().getInstance();
    return v;
  }

  /** Copies the value and status into to, when both are of one kind; else the status only. */
  protected void convertProxyToDevice(BStatusValue from, BStatusValue to)
  {
    if (from.getClass() == to.getClass()) to.copyFrom(from);
    else to.setStatus(from.getStatus());
  }

////////////////////////////////////////////////////////////////
// Read and write results
////////////////////////////////////////////////////////////////

  public void readOk(BStatusValue v)
  {
    if (v != null) readValue = (BStatusValue)v.newCopy();
    readCause = null;
    stale = false;
    updateStatus();
    executePoint();
  }

  public void readFail(String cause)
  {
    readCause = cause == null ? "" : cause;
    updateStatus();
  }

  public void writeOk(BStatusValue v)
  {
    if (v != null) writeValue = (BStatusValue)v.newCopy();
    writeCause = null;
    updateStatus();
  }

  public void writeFail(String cause)
  {
    writeCause = cause == null ? "" : cause;
    updateStatus();
  }

  public void setStale(boolean stale, Context cx)
  {
    this.stale = stale;
    updateStatus();
  }

  /** Works out status and faultCause again. */
  public void updateStatus()
  {
    BDevice d = getDevice();
    BStatus ds = d == null ? BStatus.ok : d.getStatus();
    int bits = 0;
    if (!getEnabled() || ds.isDisabled()) bits |= BStatus.DISABLED;
    if (ds.isDown()) bits |= BStatus.DOWN;
    if (ds.isFault() || readCause != null || writeCause != null) bits |= BStatus.FAULT;
    if (stale) bits |= BStatus.STALE;
    setFaultCause(readCause != null ? "Read fault: " + readCause : writeCause != null ? "Write fault: " + writeCause : "");
    setStatus(BStatus.make(bits));
  }

  public boolean isDisabled() { return getStatus().isDisabled(); }
  public boolean isFault() { return getStatus().isFault(); }
  public boolean isDown() { return getStatus().isDown(); }

  /** Disabled, in fault or down. */
  public boolean isUnoperational() { return isDisabled() || isFault() || isDown(); }

////////////////////////////////////////////////////////////////
// Hooks for the driver
////////////////////////////////////////////////////////////////

  /** Readonly for a read-only point, readWrite for a writable one. */
  public BReadWriteMode getMode()
  {
    BControlPoint p = getParentPoint();
    return p != null && p.isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }

  /** Called as the ext becomes subscribed while running, or starts while subscribed. */
  public void readSubscribed(Context cx) throws Exception {}

  /** Called as the ext stops being subscribed while running. */
  public void readUnsubscribed(Context cx) throws Exception {}

  /** Writes getWriteValue to the device; answers whether a write was started. */
  public boolean write(Context cx) throws Exception { return false; }

  /** Whether the point is subscribed. */
  public boolean isSubscribedDesired()
  {
    BControlPoint p = getParentPoint();
    return p != null && p.isSubscribed();
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  /** The nearest device above this ext, or null. */
  public BDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDevice) return (BDevice)p;
    return null;
  }

////////////////////////////////////////////////////////////////
// Point and lifecycle
////////////////////////////////////////////////////////////////

  @Override
  public void updateOut(BStatusValue out)
  {
    BStatusValue v = getReadValue();
    if (v == null) return;
    if (v.getClass() == out.getClass()) out.copyFrom(v);
    out.setStatus(BStatus.make(v.getStatus().getBits() | getStatus().getBits()));
  }

  @Override
  public void writeValueChanged(BStatusValue value)
  {
    setWriteValue(value);
    if (!isRunning() || isDisabled() || getMode() == BReadWriteMode.readonly) return;
    try { write(null); }
    catch (Exception e) { writeFail(e.toString()); }
  }

  @Override public void pointSubscribed() { pointSubscriber.subscribe(this); }
  @Override public void pointUnsubscribed() { pointSubscriber.unsubscribe(this); }

  @Override
  public void subscribed()
  {
    if (!isRunning()) return;
    try { readSubscribed(null); }
    catch (Exception e) { LOG.log(Level.WARNING, "readSubscribed failed on " + getSlotPath() + ": " + e, e); }
  }

  @Override
  public void unsubscribed()
  {
    if (!isRunning()) return;
    try { readUnsubscribed(null); }
    catch (Exception e) { LOG.log(Level.WARNING, "readUnsubscribed failed on " + getSlotPath() + ": " + e, e); }
  }

  @Override
  public void started() throws Exception
  {
    updateStatus();
    executePoint();
    if (isSubscribed()) readSubscribed(null);
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == status) executePoint();
    else if (p == enabled) updateStatus();
  }

  private void executePoint()
  {
    BControlPoint p = getParentPoint();
    if (p != null && p.getProxyExt() == this) p.execute();
  }

  public static final Type TYPE = Sys.loadType(BProxyExt.class);
  @Override public Type getType() { return TYPE; }

  private static final Logger LOG = Logger.getLogger("driver");

  private final Subscriber pointSubscriber = new Subscriber() { @Override public void event(BComponentEvent e) {} };
  private volatile BStatusValue readValue;
  private volatile BStatusValue writeValue;
  private volatile String readCause;
  private volatile String writeCause;
  private volatile boolean stale;
}
