/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package com.tridium.platform.tcpip;

import javax.baja.sys.BComponent;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The TCP/IP settings of this host: its name, whether settings such as gateway and DNS are kept
 * per adapter (they are, here), and the adapters: a component whose properties are the
 * BTcpIpAdapterSettings, one per adapter, each named by its (slot-escaped) adapter id.
 */
public class BTcpIpHostSettings
  extends BStruct
{
  public static final Property hostName = newProperty(Flags.READONLY, "", null);
  public static final Property usesAdapterLevelSettings = newProperty(Flags.READONLY, true, null);
  public static final Property adapters = newProperty(Flags.READONLY, new BComponent(), null);

  public String getHostName() { return getString(hostName); }
  public boolean getUsesAdapterLevelSettings() { return getBoolean(usesAdapterLevelSettings); }
  public BComponent getAdapters() { return (BComponent)get(adapters); }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("host ").append(getHostName()).append(", adapters:");
    for (BTcpIpAdapterSettings a : getAdapters().getChildren(BTcpIpAdapterSettings.class)) sb.append(" [").append(a).append(']');
    return sb.toString();
  }

  public static final Type TYPE = Sys.loadType(BTcpIpHostSettings.class);
  @Override public Type getType() { return TYPE; }
}
