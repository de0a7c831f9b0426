/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package com.tridium.platform.tcpip;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The platform's TCP/IP service: it reports the real network adapters of this machine
 * (java.net.NetworkInterface, loopback included) as its settings. poll() reads them again;
 * starting the service polls once.
 */
public class BTcpIpPlatformService
  extends BComponent
  implements BIService
{
  public static final Property settings = newProperty(Flags.READONLY | Flags.TRANSIENT, new BTcpIpHostSettings(), null);

  /** The host settings read by the last poll. */
  public BTcpIpHostSettings getSettings() { return (BTcpIpHostSettings)get(settings); }

  /** Reads this machine's host name and network adapters into new settings. */
  public synchronized void poll()
  {
    BTcpIpHostSettings hs = new BTcpIpHostSettings();
    hs.setString(BTcpIpHostSettings.hostName, hostName());
    List<String> dns = new ArrayList<>();
    String domain = readResolvConf(dns);
    try
    {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
      {
        BTcpIpAdapterSettings a = adapter(ni, dns, domain);
        String name = SlotPath.escape(ni.getName());
        if (hs.getAdapters().getSlot(name) == null) hs.getAdapters().add(name, a);
      }
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "Cannot read the network interfaces: " + e, e);
    }
    set(settings, hs);
  }

  private static BTcpIpAdapterSettings adapter(NetworkInterface ni, List<String> dns, String domain) throws Exception
  {
    BTcpIpAdapterSettings a = new BTcpIpAdapterSettings();
    a.setString(BTcpIpAdapterSettings.adapterId, ni.getName());
    a.setString(BTcpIpAdapterSettings.description, ni.getDisplayName() == null ? ni.getName() : ni.getDisplayName());
    a.setBoolean(BTcpIpAdapterSettings.isAdapterEnabled, ni.isUp());
    for (InterfaceAddress ia : ni.getInterfaceAddresses())
    {
      if (!(ia.getAddress() instanceof Inet4Address)) continue;
      a.setString(BTcpIpAdapterSettings.ipAddress, ia.getAddress().getHostAddress());
      a.setString(BTcpIpAdapterSettings.subnetMask, mask(ia.getNetworkPrefixLength()));
      break;
    }
    byte[] mac = ni.getHardwareAddress();
    if (mac != null && mac.length > 0)
    {
      StringBuilder sb = new StringBuilder();
      for (byte b : mac) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xFF));
      a.setString(BTcpIpAdapterSettings.mediaAccessControlAddress, sb.toString());
    }
    if (!ni.isLoopback())
    {
      a.setString(BTcpIpAdapterSettings.defaultGateway, gateway(ni.getName()));
      for (String h : dns) a.getDnsHosts().add(null, BString.make(h));
      a.setString(BTcpIpAdapterSettings.domain, domain);
    }
    return a;
  }

  /** "255.255.255.0" for a prefix of 24. */
  static String mask(int prefix)
  {
    int m = prefix <= 0 ? 0 : prefix >= 32 ? -1 : -1 << (32 - prefix);
    return ((m >>> 24) & 0xFF) + "." + ((m >>> 16) & 0xFF) + "." + ((m >>> 8) & 0xFF) + "." + (m & 0xFF);
  }

  private static String hostName()
  {
    try { return InetAddress.getLocalHost().getHostName(); }
    catch (Exception e) { return Sys.getHostName(); }
  }

  /** The default gateway of an interface from the kernel's routing table, if there is one (Linux). */
  private static String gateway(String ifName)
  {
    for (String line : lines(Paths.get("/proc/net/route")))
    {
      String[] f = line.trim().split("\\s+");
      if (f.length < 3 || !f[0].equals(ifName) || !f[1].equals("00000000")) continue;
      try
      {
        long g = Long.parseLong(f[2], 16);
        return (g & 0xFF) + "." + ((g >> 8) & 0xFF) + "." + ((g >> 16) & 0xFF) + "." + ((g >> 24) & 0xFF);
      }
      catch (NumberFormatException e) { return ""; }
    }
    return "";
  }

  /** Fills in the name servers of /etc/resolv.conf and answers its domain (or first search domain). */
  private static String readResolvConf(List<String> dns)
  {
    String domain = "";
    for (String line : lines(Paths.get("/etc/resolv.conf")))
    {
      String[] f = line.trim().split("\\s+");
      if (f.length < 2) continue;
      if (f[0].equals("nameserver")) dns.add(f[1]);
      else if (f[0].equals("domain") || (f[0].equals("search") && domain.isEmpty())) domain = f[1];
    }
    return domain;
  }

  private static List<String> lines(Path p)
  {
    try { return Files.readAllLines(p, StandardCharsets.UTF_8); }
    catch (Exception e) { return Collections.emptyList(); }
  }

  @Override public void started() throws Exception { poll(); }

  @Override public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  @Override public void serviceStarted() throws Exception {}
  @Override public void serviceStopped() throws Exception {}

  public static final Type TYPE = Sys.loadType(BTcpIpPlatformService.class);
  @Override public Type getType() { return TYPE; }

  private static final Logger LOG = Logger.getLogger("platform.tcpip");
}
