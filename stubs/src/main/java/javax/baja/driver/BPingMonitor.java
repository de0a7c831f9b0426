/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** How often a network pings itself and its devices, and how long alarms are held back after start. */
public final class BPingMonitor
  extends BStruct
{
  public static final Property pingFrequency = newProperty(0, BRelTime.makeMinutes(5), null);
  public BRelTime getPingFrequency() { return (BRelTime)get(pingFrequency); }
  public void setPingFrequency(BRelTime v) { set(pingFrequency, v, null); }

  public static final Property startupAlarmDelay = newProperty(0, BRelTime.DEFAULT, null);
  public void setStartupAlarmDelay(BRelTime v) { set(startupAlarmDelay, v, null); }

  public static final Type TYPE = Sys.loadType(BPingMonitor.class);
  @Override public Type getType() { return TYPE; }
}
