/*
 * Plain DatagramSocket subtype; its only constructor binds to any free local port.
 */
package com.nordeRio.knxnetIp.comms;

import java.net.DatagramSocket;
import java.net.SocketException;

public class KnxDatagramSocket extends DatagramSocket
{
  public KnxDatagramSocket()
    throws SocketException
  {
    super();
  }
}
