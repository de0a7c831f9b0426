/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package com.tridium.platform.tcpip;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BStruct;
import javax.baja.sys.BVector;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The TCP/IP settings of one network adapter of this host, as the platform reports them: its id
 * (the interface name, such as "eth0"), description, whether it is up, its IPv4 address and
 * subnet mask, MAC address, gateway, DNS hosts and domain. This host does not use DHCP through
 * the platform, and adapters cannot be disabled from here.
 */
public class BTcpIpAdapterSettings
  extends BStruct
{
  private static final int RO = Flags.READONLY;

  public static final Property adapterId = newProperty(RO, "", null);
  public static final Property description = newProperty(RO, "", null);
  public static final Property isAdapterEnabled = newProperty(RO, false, null);
  public static final Property canDisableAdapter = newProperty(RO, false, null);
  public static final Property isDhcpEnabled = newProperty(RO, false, null);
  public static final Property canUseDhcp = newProperty(RO, false, null);
  public static final Property ipAddress = newProperty(RO, "", null);
  public static final Property subnetMask = newProperty(RO, "", null);
  public static final Property mediaAccessControlAddress = newProperty(RO, "", null);
  public static final Property defaultGateway = newProperty(RO, "", null);
  public static final Property dnsHosts = newProperty(RO, new BVector(), null);
  public static final Property domain = newProperty(RO, "", null);
  public static final Property dhcpHost = newProperty(RO, "", null);
  public static final Property dhcpLeaseGranted = newProperty(RO, BAbsTime.NULL, null);
  public static final Property dhcpLeaseExpires = newProperty(RO, BAbsTime.NULL, null);

  public String getAdapterId() { return getString(adapterId); }
  public String getDescription() { return getString(description); }
  public boolean getIsAdapterEnabled() { return getBoolean(isAdapterEnabled); }
  public boolean getCanDisableAdapter() { return getBoolean(canDisableAdapter); }
  public boolean getIsDhcpEnabled() { return getBoolean(isDhcpEnabled); }
  public boolean getCanUseDhcp() { return getBoolean(canUseDhcp); }
  /** The dotted IPv4 address, or "" if the adapter has none. */
  public String getIpAddress() { return getString(ipAddress); }
  /** The dotted IPv4 subnet mask, such as "255.255.255.0", or "" if the adapter has no address. */
  public String getSubnetMask() { return getString(subnetMask); }
  /** The MAC address as upper-case hex pairs joined by ':', or "" if the adapter has none (loopback). */
  public String getMediaAccessControlAddress() { return getString(mediaAccessControlAddress); }
  public String getDefaultGateway() { return getString(defaultGateway); }
  /** The DNS servers, each a BString child. */
  public BVector getDnsHosts() { return (BVector)get(dnsHosts); }
  public String getDomain() { return getString(domain); }
  public String getDhcpHost() { return getString(dhcpHost); }
  public BAbsTime getDhcpLeaseGranted() { return (BAbsTime)get(dhcpLeaseGranted); }
  public BAbsTime getDhcpLeaseExpires() { return (BAbsTime)get(dhcpLeaseExpires); }

  /** The host settings this adapter belongs to, or null. */
  public BTcpIpHostSettings getHostSettings()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BTcpIpHostSettings) return (BTcpIpHostSettings)p;
    return null;
  }

  @Override
  public String toString() { return getAdapterId() + " (" + getDescription() + ") " + getIpAddress() + "/" + getSubnetMask(); }

  public static final Type TYPE = Sys.loadType(BTcpIpAdapterSettings.class);
  @Override public Type getType() { return TYPE; }
}
