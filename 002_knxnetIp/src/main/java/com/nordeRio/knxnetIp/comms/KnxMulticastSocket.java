/*
 * Multicast UDP socket whose send takes one of two paths: with no Ethernet adapter it sends like
 * the parent class, and with one it wraps the packet's data in a UdpMulticastMessage and hands the
 * resulting frame to the adapter. The adapter path needs two things: the adapter's MAC address,
 * which is fetched on the first such send and cached in macAddress, and the local IP given at
 * construction, which becomes the source address. The two socket addresses are only stored for the
 * getters and toString.
 */
package com.nordeRio.knxnetIp.comms;

import com.tridium.platBacnet.BacnetEthernetAdapter;
import com.nordeRio.knxnetIp.comms.udp.UdpMulticastMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;

/**
 * KnxMulticastSocket - extends java.net.MulticastSocket; when a UDP adapter
 * is given, packets are sent through that adapter instead.
 */
public final class KnxMulticastSocket extends MulticastSocket
{
  /**
   * Binds to port through MulticastSocket(int) and stores the other arguments as given; whether
   * udpAdapter is null decides which path send uses.
   */
  public KnxMulticastSocket(int port, SocketAddress localSocketAddress, SocketAddress remoteSocketAddress,
                                                                     BacnetEthernetAdapter udpAdapter, InetAddress  localInetAddress)
    throws IOException
  {
    super(port);
    this.localKnxSocketAddress  = localSocketAddress;
    this.remoteKnxSocketAddress = remoteSocketAddress;
    this.udpAdapter  = udpAdapter; // may be null
    this.localInetAddress = localInetAddress;
  }


  /*-
   -------------------------------------------------------------------
                                 Methods
   -------------------------------------------------------------------
   */
  
  @Override
  public void send(DatagramPacket packet)
    throws IOException
  {
    // With no adapter, the packet goes out through the ordinary socket unchanged.
    if (udpAdapter == null)
    {
      super.send(packet);
    }
    else // send as a UDP multicast message through the adapter
    {
      // fetch the adapter's mac address on first use
      if (macAddress == null)
      {
        // Six bytes for the adapter's Ethernet address. It is looked up on adapter sends until a
        // lookup succeeds, and then kept.
        macAddress = new byte[6];
        try
        {
          udpAdapter.getAddress(macAddress);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // Dropping the array makes the next adapter send retry the lookup rather than use six
          // unfilled bytes.
          macAddress = null;
          throw new IOException("unable to determine adapter's mac address");
        }
      }

      final byte[] udpBytes = packet.getData();
      // When an adapter is set, localInetAddress and the packet's address must both be non-null
      // here, or these calls throw NullPointerException.
      final byte[] srcIp = localInetAddress.getAddress();
      final byte[] destIp = packet.getAddress().getAddress();
      // The packet's single port is passed for both port arguments.
      UdpMulticastMessage umm = new UdpMulticastMessage(macAddress,
                                                        (byte) 8,
                                                        srcIp, 
                                                        destIp,
                                                        null, 
                                                        packet.getPort(), 
                                                        packet.getPort(),
                                                        udpBytes, false);
      // A null frame is never sent; it is reported as an IOException below.
      final byte[] outBuffer = umm.getBytes();
      if (outBuffer != null)
      {
        try
        {
          udpAdapter.sendPacket(outBuffer);
        } 
        catch (Exception ex)
        {
          // Adapter failures are rethrown as IOException, so callers handle both send paths
          // through one exception type.
          throw new IOException("Error sending UdpMulticastMessage packet: " + ex);
        }
      }
      else
      {
        throw new IOException("null UdpMulticastMessage message - cannot send");
      }
    }
  }

  @Override
  public String toString()
  {
    return super.toString() + ", localKnxSocketAddress = " + localKnxSocketAddress + ", remoteKnxSocketAddress = " + remoteKnxSocketAddress;
  }

  
  /*-
   -------------------------------------------------------------------
                            P r o p e r t i e s
   -------------------------------------------------------------------
   */
  
  public final InetAddress getLocalInetAddress()
  {
    return localInetAddress;
  }
  public final SocketAddress getLocalKnxSocketAddress()
  {
    return localKnxSocketAddress;
  }
  public final SocketAddress getRemoteKnxSocketAddress()
  {
    return remoteKnxSocketAddress;
  }
  public final BacnetEthernetAdapter getUdpAdapter()
  {
    return udpAdapter;
  }
  public final byte[] getMacAddress()
  {
    // Null until an adapter send has looked the address up; this returns the cached array itself,
    // so changes made to it affect later sends.
    return macAddress;
  }
  /*-
   -------------------------------------------------------------------

                              Data Members

   -------------------------------------------------------------------
   */

  /*
   * like source_address:source_udp_port
   */
  private final InetAddress localInetAddress;
  private final SocketAddress localKnxSocketAddress;
  /*
   * like destination_address:destination_udp_port 
   */
  private final SocketAddress remoteKnxSocketAddress;
  
  /**
   * Null selects the plain socket path in send.
   */
  private final BacnetEthernetAdapter udpAdapter;
  private byte[] macAddress;

}
