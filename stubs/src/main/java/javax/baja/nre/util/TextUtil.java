/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.List;

/** String helpers. */
public final class TextUtil
{
  /** Two upper-case hex digits of the low byte. */
  public static String byteToHexString(int b)
  {
    String s = Integer.toHexString(b & 0xFF).toUpperCase();
    return s.length() == 1 ? "0" + s : s;
  }

  public static String replace(String s, String from, String to) { return s.replace(from, to); }

  /** Splits at each separator; empty parts are kept. */
  public static String[] split(String s, char sep)
  {
    List<String> parts = new ArrayList<>();
    int start = 0;
    for (int i = 0; i < s.length(); i++)
      if (s.charAt(i) == sep) { parts.add(s.substring(start, i)); start = i + 1; }
    parts.add(s.substring(start));
    return parts.toArray(new String[0]);
  }

  public static String[] splitAndTrim(String s, char sep)
  {
    String[] parts = split(s, sep);
    for (int i = 0; i < parts.length; i++) parts[i] = parts[i].trim();
    return parts;
  }

  public static String toUpperCase(String s) { return s.toUpperCase(); }

  /** "lastUsedLocalPort" becomes "Last Used Local Port". */
  public static String toFriendly(String s)
  {
    if (s == null || s.isEmpty()) return s;
    StringBuilder sb = new StringBuilder();
    sb.append(Character.toUpperCase(s.charAt(0)));
    for (int i = 1; i < s.length(); i++)
    {
      char c = s.charAt(i);
      char p = s.charAt(i - 1);
      if (Character.isUpperCase(c) && !Character.isUpperCase(p) && p != ' ') sb.append(' ');
      sb.append(c);
    }
    return sb.toString();
  }

  private TextUtil() {}
}
