/* Stand-in for a KNXnet/IP interface (a device that cannot be had here), written from the knxnetIp module's client code. */
package standin.knxip;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Byte layouts of the KNXnet/IP frames and cEMI messages that the stand-in reads and writes, taken
 * from the project's frame classes (comms/frames/**, comms/cemi/**). All values are big-endian.
 */
final class Wire {
  private Wire() {}

  // Service types (frame header bytes 2-3).
  static final int SEARCH_REQUEST = 0x0201, SEARCH_RESPONSE = 0x0202;
  static final int DESCRIPTION_REQUEST = 0x0203, DESCRIPTION_RESPONSE = 0x0204;
  static final int CONNECT_REQUEST = 0x0205, CONNECT_RESPONSE = 0x0206;
  static final int CONNECTIONSTATE_REQUEST = 0x0207, CONNECTIONSTATE_RESPONSE = 0x0208;
  static final int DISCONNECT_REQUEST = 0x0209, DISCONNECT_RESPONSE = 0x020A;
  static final int TUNNELLING_REQUEST = 0x0420, TUNNELLING_ACK = 0x0421;

  // Status codes.
  static final int E_NO_ERROR = 0x00, E_CONNECTION_ID = 0x21, E_CONNECTION_TYPE = 0x22;
  static final int E_NO_MORE_CONNECTIONS = 0x24, E_TUNNELLING_LAYER = 0x29;

  // cEMI message codes and group APCIs.
  static final int L_DATA_REQ = 0x11, L_DATA_CON = 0x2E, L_DATA_IND = 0x29;
  static final int GROUP_READ = 0x000, GROUP_RESPONSE = 0x040, GROUP_WRITE = 0x080;

  /** Header 06 10 &lt;service&gt; &lt;total length&gt;, then the parts. */
  static byte[] frame(int service, byte[]... parts) {
    int length = 6;
    for (byte[] p : parts) length += p.length;
    byte[] f = new byte[length];
    f[0] = 6;
    f[1] = 0x10;
    put16(f, 2, service);
    put16(f, 4, length);
    int at = 6;
    for (byte[] p : parts) {
      System.arraycopy(p, 0, f, at, p.length);
      at += p.length;
    }
    return f;
  }

  static byte[] bytes(int... values) {
    byte[] b = new byte[values.length];
    for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
    return b;
  }

  static int u8(byte[] f, int at) { return f[at] & 0xFF; }

  static int u16(byte[] f, int at) { return ((f[at] & 0xFF) << 8) | (f[at + 1] & 0xFF); }

  static void put16(byte[] f, int at, int v) {
    f[at] = (byte) (v >>> 8);
    f[at + 1] = (byte) v;
  }

  /** HPAI: 08 01 (IPv4/UDP), four address bytes, port. */
  static byte[] hpai(InetSocketAddress a) {
    byte[] ip = a.getAddress().getAddress();
    return bytes(8, 1, ip[0], ip[1], ip[2], ip[3], a.getPort() >>> 8, a.getPort());
  }

  static InetSocketAddress readHpai(byte[] f, int at) {
    if (u8(f, at) != 8 || u8(f, at + 1) != 1)
      throw new IllegalArgumentException("HPAI is not 08 01 (IPv4/UDP)");
    try {
      byte[] ip = { f[at + 2], f[at + 3], f[at + 4], f[at + 5] };
      return new InetSocketAddress(InetAddress.getByAddress(ip), u16(f, at + 6));
    } catch (UnknownHostException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Device information DIB, exactly 54 bytes: length, type 01, medium (TP1 = 02), status,
   * individual address, project-installation id, serial (6), routing multicast address (4), MAC
   * (6), friendly name (30, zero padded).
   */
  static byte[] deviceInfoDib(int individualAddress, byte[] serial, byte[] routingGroup, byte[] mac, String name) {
    byte[] d = new byte[54];
    d[0] = 54;
    d[1] = 0x01;
    d[2] = 0x02;
    d[3] = 0x00;
    put16(d, 4, individualAddress);
    put16(d, 6, 0);
    System.arraycopy(serial, 0, d, 8, 6);
    System.arraycopy(routingGroup, 0, d, 14, 4);
    System.arraycopy(mac, 0, d, 18, 6);
    byte[] n = name.getBytes(StandardCharsets.ISO_8859_1);
    System.arraycopy(n, 0, d, 24, Math.min(30, n.length));
    return d;
  }

  /** Supported service families DIB: core 02, device management 03, tunnelling 04, each version 1. */
  static byte[] serviceFamiliesDib() {
    return bytes(8, 0x02, 0x02, 1, 0x03, 1, 0x04, 1);
  }

  /** A parsed data-link cEMI message (L_Data.req/.con/.ind). */
  static final class Cemi {
    int code, ctrl1At, ctrl1, ctrl2, source, destination, apci = -1, sizeInBits;
    boolean group;
    byte[] data;
  }

  /**
   * cEMI: code, additional-info length and info, ctrl1, ctrl2, source, destination, NPDU length,
   * TPCI (its low 2 bits are the top of the APCI), APCI low byte, then data. NPDU length 1 means the
   * data is the low 6 bits of the APCI byte; otherwise NPDU length - 1 data bytes follow.
   */
  static Cemi readCemi(byte[] f, int at, int end) {
    Cemi c = new Cemi();
    c.code = u8(f, at);
    c.ctrl1At = at + 2 + u8(f, at + 1);
    int p = c.ctrl1At;
    c.ctrl1 = u8(f, p);
    c.ctrl2 = u8(f, p + 1);
    c.source = u16(f, p + 2);
    c.destination = u16(f, p + 4);
    c.group = (c.ctrl2 & 0x80) != 0;
    int npduLength = u8(f, p + 6);
    if (p + 7 >= end) throw new IllegalArgumentException("cEMI too short");
    int tpci = u8(f, p + 7);
    if (npduLength > 0) {
      int apci = ((tpci & 0x03) << 8) | u8(f, p + 8);
      c.apci = apci & 0x3C0;
      if (npduLength == 1) {
        c.data = new byte[] { (byte) (apci & 0x3F) };
        c.sizeInBits = 6;
      } else {
        if (p + 9 + npduLength - 1 > end) throw new IllegalArgumentException("cEMI data cut short");
        c.data = Arrays.copyOfRange(f, p + 9, p + 9 + npduLength - 1);
        c.sizeInBits = c.data.length * 8;
      }
    }
    return c;
  }

  /**
   * A standard group frame: ctrl1 BC (standard, no repeat, broadcast, low priority), ctrl2 E0
   * (group destination, hop count 6). Data of at most 6 bits rides in the APCI byte.
   */
  static byte[] groupCemi(int code, int source, int destination, int apci, byte[] data, int sizeInBits) {
    boolean inApci = data == null || sizeInBits <= 6;
    int n = inApci ? 0 : data.length;
    byte[] c = new byte[11 + n];
    c[0] = (byte) code;
    c[1] = 0;
    c[2] = (byte) 0xBC;
    c[3] = (byte) 0xE0;
    put16(c, 4, source);
    put16(c, 6, destination);
    c[8] = (byte) (1 + n);
    c[9] = (byte) ((apci >>> 8) & 0x03);
    c[10] = (byte) ((apci & 0xFF) | (inApci && data != null ? data[0] & 0x3F : 0));
    if (n > 0) System.arraycopy(data, 0, c, 11, n);
    return c;
  }

  /** L_Data.con for a received L_Data.req: the same frame, message code 2E, confirm bit clear. */
  static byte[] confirmation(byte[] f, int at, int end, Cemi req) {
    byte[] c = Arrays.copyOfRange(f, at, end);
    c[0] = (byte) L_DATA_CON;
    c[req.ctrl1At - at] &= (byte) ~0x01;
    return c;
  }

  private static final Map<Integer, String> NAMES = Map.ofEntries(
    Map.entry(SEARCH_REQUEST, "SEARCH_REQUEST"), Map.entry(SEARCH_RESPONSE, "SEARCH_RESPONSE"),
    Map.entry(DESCRIPTION_REQUEST, "DESCRIPTION_REQUEST"), Map.entry(DESCRIPTION_RESPONSE, "DESCRIPTION_RESPONSE"),
    Map.entry(CONNECT_REQUEST, "CONNECT_REQUEST"), Map.entry(CONNECT_RESPONSE, "CONNECT_RESPONSE"),
    Map.entry(CONNECTIONSTATE_REQUEST, "CONNECTIONSTATE_REQUEST"), Map.entry(CONNECTIONSTATE_RESPONSE, "CONNECTIONSTATE_RESPONSE"),
    Map.entry(DISCONNECT_REQUEST, "DISCONNECT_REQUEST"), Map.entry(DISCONNECT_RESPONSE, "DISCONNECT_RESPONSE"),
    Map.entry(TUNNELLING_REQUEST, "TUNNELLING_REQUEST"), Map.entry(TUNNELLING_ACK, "TUNNELLING_ACK"));

  /** One-line summary of a frame, for the log. */
  static String describe(byte[] f) {
    StringBuilder s = new StringBuilder();
    try {
      int service = u16(f, 2);
      s.append(NAMES.getOrDefault(service, String.format("service 0x%04X", service)));
      switch (service) {
        case TUNNELLING_REQUEST -> describeCemi(s.append(" ch=" + u8(f, 7) + " seq=" + u8(f, 8)), readCemi(f, 10, f.length));
        case TUNNELLING_ACK -> s.append(String.format(" ch=%d seq=%d status=0x%02X", u8(f, 7), u8(f, 8), u8(f, 9)));
        case CONNECT_RESPONSE, CONNECTIONSTATE_REQUEST, CONNECTIONSTATE_RESPONSE, DISCONNECT_REQUEST, DISCONNECT_RESPONSE ->
          s.append(String.format(" ch=%d status=0x%02X", u8(f, 6), u8(f, 7)));
        default -> { }
      }
    } catch (RuntimeException e) {
      s.append(" (unreadable)");
    }
    return s.append(" [").append(hex(f)).append(']').toString();
  }

  private static void describeCemi(StringBuilder s, Cemi c) {
    s.append(c.code == L_DATA_REQ ? " L_Data.req" : c.code == L_DATA_CON ? " L_Data.con" : c.code == L_DATA_IND ? " L_Data.ind"
      : String.format(" cEMI 0x%02X", c.code));
    s.append(' ').append(ia(c.source)).append("->").append(c.group ? ga(c.destination) : ia(c.destination));
    s.append(c.apci == GROUP_READ ? " GroupValue_Read" : c.apci == GROUP_RESPONSE ? " GroupValue_Response"
      : c.apci == GROUP_WRITE ? " GroupValue_Write" : " APCI 0x" + Integer.toHexString(c.apci));
    if (c.apci != GROUP_READ && c.data != null) s.append(' ').append(hex(c.data)).append(" (").append(c.sizeInBits).append(" bits)");
    if (c.code == L_DATA_CON) s.append((c.ctrl1 & 0x01) == 0 ? " confirm ok" : " confirm error");
  }

  static String hex(byte[] b) {
    StringBuilder s = new StringBuilder();
    for (byte x : b) s.append(s.length() == 0 ? "" : " ").append(String.format("%02X", x & 0xFF));
    return s.toString();
  }

  static String ia(int a) { return ((a >>> 12) & 0x0F) + "." + ((a >>> 8) & 0x0F) + "." + (a & 0xFF); }

  static String ga(int a) { return ((a >>> 11) & 0x1F) + "/" + ((a >>> 8) & 0x07) + "/" + (a & 0xFF); }

  /** "1.1.250" to 0x11FA. */
  static int parseIa(String s) {
    String[] p = s.split("\\.");
    if (p.length != 3) throw new IllegalArgumentException("individual address must be area.line.device: " + s);
    return (Integer.parseInt(p[0]) & 0x0F) << 12 | (Integer.parseInt(p[1]) & 0x0F) << 8 | (Integer.parseInt(p[2]) & 0xFF);
  }
}
