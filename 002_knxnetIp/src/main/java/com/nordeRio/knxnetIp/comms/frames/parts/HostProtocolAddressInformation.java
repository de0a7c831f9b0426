/*
 * Reads and writes a host protocol address information block. The block holds a length byte of 8,
 * a protocol byte of 1 for IPv4 over UDP, a four-byte IPv4 address and a port. It is built either
 * from a stream, which checks the two leading bytes and the address length, or from an address and
 * port for sending.
 */
package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;

import java.io.IOException;
import java.net.InetAddress;

public final class HostProtocolAddressInformation {

  public HostProtocolAddressInformation(KnxInputStream dataStream)
      throws IOException {
    fromStream(dataStream);
  }

  public HostProtocolAddressInformation(InetAddress address, int port) {
    this.address = address;
    this.port = port;
  }

  private void fromStream(KnxInputStream dataStream) throws IOException {
    // Each check consumes its byte, so the stream position moves on even when an exception is
    // thrown.
    if (dataStream.read() != 8)
      throw new IOException("incorrect structure length for HPAI");
    if (dataStream.read() != 1)
      throw new IOException("host protocol not IPV4_UDP");
    byte[] addr = new byte[4];
    int numRead = 0;
    // Any exception from the bulk read is rewrapped as an IOException carrying its text, so
    // callers handle one exception type.
    try {
      numRead = dataStream.read(addr, 0, 4);
    } catch (NullPointerException e) {
      e.printStackTrace();
      throw new IOException("reading IP address bytes from an HPAI FAILED \n\r "
          + e.toString());
    } catch (IndexOutOfBoundsException e) {
      e.printStackTrace();
      throw new IOException("reading IP address bytes from an HPAI FAILED \n\r "
          + e.toString());
    } catch (Exception e) {
      e.printStackTrace();
      throw new IOException("reading IP address bytes from an HPAI FAILED \n\r "
          + e.toString());
    }
    // A short read, for example only 3 bytes left, leaves numRead below 4 and is rejected here
    // rather than building an address from a partly filled array.
    if (numRead != 4)
      throw new IOException(
          "IP Address not found, received byte stream too short");

    // Exactly four bytes give an IPv4 address, a length getByAddress accepts.
    address = InetAddress.getByAddress(addr);

    port = dataStream.readInt();
  }

  public void toStream(KnxOutputStream stream) throws IOException {
    // toStream writes the constants 8 and 1 whatever address is held.
    stream.write(8);
    stream.write(1);
    stream.write(address.getAddress());
    stream.writeInt(port);
  }

  public String getLogString() {
    return "Address = "
        + (address == null ? "NULL" : address.getHostAddress()) + ", Port = "
        + (port == -1 ? "INVALID" : Integer.toString(port));
  }

  public InetAddress getAddress() {
    return address;
  }

  public int getPort() {
    return port;
  }

  private InetAddress address;

  private int port;

}
