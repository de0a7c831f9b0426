/*
 * Prints diagnostic snapshots of networking state to standard output: a socket object's options, a
 * TCP/IP adapter's settings, the host's network interfaces, and two platform services. All members
 * are static and the constructor is private, so the class is only used through static calls such
 * as DumpComms.dumpSocket(socket). Each method reads getters and prints one labelled line per
 * value, returning nothing. Checked exceptions from individual getters are caught and their stack
 * traces printed, so a failing value does not end the call for the caller.
 */
package com.nordeRio.knxnetIp.comms;

import com.tridium.platBacnet.BBacnetEthernetPlatformService;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.BTcpIpPlatformService;
import com.nordeRio.knxnetIp.util.Dump;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public abstract class DumpComms
{
  /**
   * Private, and the class is abstract, so no instance can be made and only the static methods are
   * usable.
   */
  private DumpComms() { }


  /**
   * Accepts any Object and prints only the blocks whose type check matches, so an object of none
   * of the three types prints nothing. The checks are separate ifs, not else-ifs, so a
   * MulticastSocket, being a DatagramSocket subclass, prints the datagram block first and then the
   * multicast block.
   */
  public static final void dumpSocket(Object socket)
  {
    if (socket instanceof DatagramSocket)
    {
      System.out.println("socket.isBound() = " + ((DatagramSocket)socket).isBound());
      System.out.println("socket.isClosed() = " + ((DatagramSocket)socket).isClosed());
      System.out.println("socket.isConnected() = " + ((DatagramSocket)socket).isConnected());
      // Each getter that declares SocketException gets its own try block, so one failing option
      // prints a stack trace and the remaining lines are still printed.
      try
      {
        System.out.println("socket.getBroadcast() = " + ((DatagramSocket)socket).getBroadcast());
      }
      catch(SocketException ex)
      {
        ex.printStackTrace();
      }
      System.out.println("socket.getInetAddress() = " + ((DatagramSocket)socket).getInetAddress());
      System.out.println("socket.getLocalAddress() = " + ((DatagramSocket)socket).getLocalAddress());
      System.out.println("socket.getLocalPort() = " + ((DatagramSocket)socket).getLocalPort());
      System.out.println("socket.getLocalSocketAddress() = " + ((DatagramSocket)socket).getLocalSocketAddress());

      System.out.println("socket.getPort() = " + ((DatagramSocket)socket).getPort());
      try
      {
        System.out.println("socket.getReceiveBufferSize() = " + ((DatagramSocket)socket).getReceiveBufferSize());
      }
      catch(SocketException ex)
      {
        ex.printStackTrace();
      }
      System.out.println("socket.getRemoteSocketAddress() = " + ((DatagramSocket)socket).getRemoteSocketAddress());
      try
      {
        System.out.println("socket.getReuseAddress() = " + ((DatagramSocket)socket).getReuseAddress());
      }
      catch(SocketException ex)
      {
        ex.printStackTrace();
      }
      try
      {
        System.out.println("socket.getSendBufferSize() = " + ((DatagramSocket)socket).getSendBufferSize());
      }
      catch(SocketException ex)
      {
        ex.printStackTrace();
      }
      try
      {
        System.out.println("socket.getSoTimeout() = " + ((DatagramSocket)socket).getSoTimeout());
      }
      catch(SocketException ex)
      {
        ex.printStackTrace();
      }
      try
      {
        System.out.println("socket.getTrafficClass() = " + ((DatagramSocket)socket).getTrafficClass());
      }
      catch(SocketException ex)
      {
        ex.printStackTrace();
      }

    }
    if (socket instanceof MulticastSocket)
    {
      try
      {
        System.out.println("socket.getInterface() = " + ((MulticastSocket)socket).getInterface());
      }
      catch(SocketException ex)
      {
        ex.printStackTrace();
      }
      try
      {
        System.out.println("socket.getLoopbackMode() = " + ((MulticastSocket)socket).getLoopbackMode());
      }
      catch(SocketException ex)
      {
        ex.printStackTrace();
      }
      try
      {
        System.out.println("socket.getNetworkInterface() = " + ((MulticastSocket)socket).getNetworkInterface());
      }
      catch(SocketException ex)
      {
        ex.printStackTrace();
      }
      // getTimeToLive declares IOException rather than SocketException, hence the wider catch on
      // this call alone.
      try
      {
        System.out.println("socket.getTimeToLive() = " + ((MulticastSocket)socket).getTimeToLive());
      }
      catch(IOException ex)
      {
        ex.printStackTrace();
      }
    }
    // Checked on its own, so if the object also matched the earlier checks these lines follow
    // theirs.
    if (socket instanceof KnxMulticastSocket)
    {
      System.out.println("socket.getLocalInetAddress() = " + ((KnxMulticastSocket)socket).getLocalInetAddress());
      System.out.println("socket.getLocalKnxSocketAddress() = " + ((KnxMulticastSocket)socket).getLocalKnxSocketAddress());
      System.out.println("socket.getRemoteKnxSocketAddress() = " + ((KnxMulticastSocket)socket).getRemoteKnxSocketAddress());
      System.out.println("socket.getUdpAdapter() = " + ((KnxMulticastSocket)socket).getUdpAdapter());
      System.out.println("socket.getMacAddress() = " + ((KnxMulticastSocket)socket).getMacAddress());
    }
  }


  /**
   * Prints one indented line per adapter setting and ends with the host settings via toString; a
   * null adapter prints a single notice and returns before any getter is called.
   */
  static final void dumpAdapter(BTcpIpAdapterSettings as)
  {
    if (as == null) { System.out.println("Adapter is NULL!"); return; }

    System.out.println("  adapterId = " + as.getAdapterId());
    System.out.println("  isAdapterEnabled = " + as.getIsAdapterEnabled());
    System.out.println("  canDisableAdapter = " + as.getCanDisableAdapter());

    System.out.println("  description = " + as.getDescription());

    System.out.println("  isDhcpEnabled = " + as.getIsDhcpEnabled());
    System.out.println("  canUseDhcp = " + as.getCanUseDhcp());

    System.out.println("  defaultGateway = " + as.getDefaultGateway());
    System.out.println("  dnsHosts = " + Dump.dumpVec(as.getDnsHosts()));
    System.out.println("  domain = " + as.getDomain());
    System.out.println("  ipaddress = " + as.getIpAddress());
    System.out.println("  subnetmask = " + as.getSubnetMask());
    System.out.println("  dhcpHost = " + as.getDhcpHost());
    System.out.println("  dchpLeaseGranted = " + as.getDhcpLeaseGranted());
    System.out.println("  dhcpLeaseExpires = " + as.getDhcpLeaseExpires());

    BTcpIpHostSettings hs = as.getHostSettings();
    System.out.println("  hostSettings = " + hs.toString());


  }






  /**
   * Walks the interfaces the JVM reports, printing display name, addresses and name for each, with
   * a blank line between interfaces. Only getNetworkInterfaces declares SocketException here, so
   * if it fails the stack trace is printed and no interface is listed.
   */
  static final void dumpNetworkInterfaces()
  {
    try
    {
      Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
      while (enumeration.hasMoreElements())
      {
        NetworkInterface intf = enumeration.nextElement();
        System.out.println("  interface.getDisplayName() = " + intf.getDisplayName());
        // Collections.list copies the address Enumeration into a list so that all addresses print
        // together as one bracketed list.
        System.out.println("  interface.getInetAddresses() = " + Collections.list(intf.getInetAddresses()));
        System.out.println("  interface.getName() = " + intf.getName());
        System.out.println();
      }
    }
    catch (SocketException ex)
    {
      ex.printStackTrace();
    }

  }


  static final void dump(BTcpIpPlatformService svc)
  {
    System.out.println("BTcpIpPlatformService svc = " + Dump.dump(svc, "\t"));
  }


  /**
   * Prints the service dump, then asks the service for its adapter choices and prints them as
   * numbered groups of three lines.
   */
  static final void dump(BBacnetEthernetPlatformService svc)
  {
    System.out.println("BBacnetEthernetPlatformService svc = " + Dump.dump(svc, "\t"));

    // The three vectors start empty and are filled by getAdapterChoices as parallel lists, where
    // the same index in each describes one adapter.
    Vector<String> adapterTitles = new Vector<String>();
    Vector<String> adapterDescriptions = new Vector<String>();
    Vector<String> adapterNames = new Vector<String>();
    try
    {
      // Any exception is printed and the loop still runs over whatever the vectors hold, which is
      // nothing if the call failed before adding entries.
      svc.getAdapterChoices(adapterTitles, adapterDescriptions, adapterNames);
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }

    // The count comes from adapterNames; for index 0 the output is the lines adapterTitle 0:,
    // adapterDescription 0: and adapterName 0:, each followed by that adapter's value.
    for (int i = 0; i < adapterNames.size(); i++)
    {
      String adapterTitle = adapterTitles.elementAt(i);
      String adapterDescription = adapterDescriptions.elementAt(i);
      String adapterName = adapterNames.elementAt(i);
      System.out.println("adapterTitle " + i + ":" + adapterTitle);
      System.out.println("adapterDescription " + i + ":" + adapterDescription);
      System.out.println("adapterName " + i + ":" + adapterName);
    }



  }


}
