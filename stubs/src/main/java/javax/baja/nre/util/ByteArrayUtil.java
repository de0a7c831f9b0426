/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.nre.util;

import java.util.Arrays;

/** Big-endian reads and writes of numbers in byte arrays, and hex text of bytes. */
public final class ByteArrayUtil
{
  public static int readUnsignedShort(byte[] b, int off)
  {
    return ((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
  }

  public static int readInt(byte[] b, int off)
  {
    return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
  }

  /** Writes the low 16 bits of v at off; answers the offset after them. */
  public static int writeShort(byte[] b, int off, int v)
  {
    b[off] = (byte)(v >>> 8);
    b[off + 1] = (byte)v;
    return off + 2;
  }

  public static int writeInt(byte[] b, int off, int v)
  {
    for (int i = 0; i < 4; i++) b[off + i] = (byte)(v >>> (24 - 8 * i));
    return off + 4;
  }

  public static int writeLong(byte[] b, int off, long v)
  {
    for (int i = 0; i < 8; i++) b[off + i] = (byte)(v >>> (56 - 8 * i));
    return off + 8;
  }

  /** Sets every byte of the array to v. */
  public static void memset(byte[] b, byte v) { Arrays.fill(b, v); }

  /** True if both are null, or both have the same length and bytes. */
  public static boolean equals(byte[] a, byte[] b) { return Arrays.equals(a, b); }

  /** Two upper-case hex digits per byte, without separator: {0x0A, 0xFF} gives "0AFF". */
  public static String toHexString(byte[] b) { return toHexString(b, 0, b.length, ""); }

  /** Two upper-case hex digits per byte, separated by sep: {0x0A, 0xFF} and " " give "0A FF". */
  public static String toHexString(byte[] b, String sep) { return toHexString(b, 0, b.length, sep); }

  /** The hex text of len bytes from off, separated by sep. */
  public static String toHexString(byte[] b, int off, int len, String sep)
  {
    StringBuilder sb = new StringBuilder(len * (2 + sep.length()));
    for (int i = 0; i < len; i++)
    {
      if (i > 0) sb.append(sep);
      int v = b[off + i] & 0xFF;
      sb.append(HEX[v >> 4]).append(HEX[v & 0xF]);
    }
    return sb.toString();
  }

  /**
   * The bytes of a text of hex digit pairs, either case, without separators: "0aFF" gives
   * {0x0A, 0xFF}. Throws NumberFormatException for an odd length or a character that is no hex
   * digit.
   */
  public static byte[] hexStringToBytes(String s)
  {
    if (s.length() % 2 != 0) throw new NumberFormatException("Odd number of hex digits: " + s);
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++)
    {
      int hi = Character.digit(s.charAt(2 * i), 16);
      int lo = Character.digit(s.charAt(2 * i + 1), 16);
      if (hi < 0 || lo < 0) throw new NumberFormatException("Not a hex string: " + s);
      b[i] = (byte)((hi << 4) | lo);
    }
    return b;
  }

  private static final char[] HEX = "0123456789ABCDEF".toCharArray();

  private ByteArrayUtil() {}
}
