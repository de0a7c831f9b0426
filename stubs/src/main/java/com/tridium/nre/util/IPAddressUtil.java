/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package com.tridium.nre.util;

/** Checks and parsing of numeric IP addresses, never looking a name up. */
public final class IPAddressUtil
{
  /** True for a dotted IPv4 address of four decimal numbers 0..255, such as "224.0.23.12". */
  public static boolean isIpv4Address(String s) { return parseIpv4(s) != null; }

  /** True for a numeric address: dotted IPv4, or an IPv6 literal such as "fe80::1". */
  public static boolean isNumericAddr(String s) { return numericStringToByteArray(s) != null; }

  /** The 4 (IPv4) or 16 (IPv6) bytes of a numeric address; null if the text is not one. */
  public static byte[] numericStringToByteArray(String s)
  {
    if (s == null) return null;
    s = s.trim();
    byte[] b = parseIpv4(s);
    if (b != null) return b;
    return parseIpv6(s);
  }

  private static byte[] parseIpv4(String s)
  {
    if (s == null) return null;
    String[] parts = s.trim().split("\\.", -1);
    if (parts.length != 4) return null;
    byte[] b = new byte[4];
    for (int i = 0; i < 4; i++)
    {
      String p = parts[i];
      if (p.isEmpty() || p.length() > 3) return null;
      int v = 0;
      for (int j = 0; j < p.length(); j++)
      {
        char c = p.charAt(j);
        if (c < '0' || c > '9') return null;
        v = v * 10 + (c - '0');
      }
      if (v > 255) return null;
      b[i] = (byte)v;
    }
    return b;
  }

  /** Hex groups separated by ':', at most one "::", optionally ending in a dotted IPv4 address. */
  private static byte[] parseIpv6(String s)
  {
    if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
    int pct = s.indexOf('%');
    if (pct >= 0) s = s.substring(0, pct);
    if (s.indexOf(':') < 0) return null;
    int gap = s.indexOf("::");
    if (gap >= 0 && s.indexOf("::", gap + 1) >= 0) return null;
    int[] head = groups(gap >= 0 ? s.substring(0, gap) : s);
    int[] tail = gap >= 0 ? groups(s.substring(gap + 2)) : new int[0];
    if (head == null || tail == null) return null;
    int n = head.length + tail.length;
    if (gap < 0 ? n != 8 : n > 7) return null;
    int[] all = new int[8];
    System.arraycopy(head, 0, all, 0, head.length);
    System.arraycopy(tail, 0, all, 8 - tail.length, tail.length);
    byte[] b = new byte[16];
    for (int i = 0; i < 8; i++) { b[2 * i] = (byte)(all[i] >> 8); b[2 * i + 1] = (byte)all[i]; }
    return b;
  }

  /** The 16-bit groups of a colon-separated part; a trailing dotted IPv4 address counts as two. */
  private static int[] groups(String s)
  {
    if (s.isEmpty()) return new int[0];
    String[] parts = s.split(":", -1);
    int[] g = new int[parts.length + 1];
    int n = 0;
    for (int i = 0; i < parts.length; i++)
    {
      String p = parts[i];
      if (i == parts.length - 1 && p.indexOf('.') >= 0)
      {
        byte[] v4 = parseIpv4(p);
        if (v4 == null) return null;
        g[n++] = ((v4[0] & 0xFF) << 8) | (v4[1] & 0xFF);
        g[n++] = ((v4[2] & 0xFF) << 8) | (v4[3] & 0xFF);
        continue;
      }
      if (p.isEmpty() || p.length() > 4) return null;
      int v = 0;
      for (int j = 0; j < p.length(); j++)
      {
        int d = Character.digit(p.charAt(j), 16);
        if (d < 0) return null;
        v = (v << 4) | d;
      }
      g[n++] = v;
    }
    return java.util.Arrays.copyOf(g, n);
  }

  private IPAddressUtil() {}
}
