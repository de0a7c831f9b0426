/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.naming;

/** A path of slot names from the root of a component tree, and the escaping of slot names. */
public final class SlotPath
{
  public SlotPath(String[] names) { this.names = names.clone(); }

  public SlotPath append(String name)
  {
    String[] n = new String[names.length + 1];
    System.arraycopy(names, 0, n, 0, names.length);
    n[names.length] = name;
    return new SlotPath(n);
  }

  /** The names unescaped, joined by /. */
  public String toDisplayString()
  {
    StringBuilder sb = new StringBuilder();
    for (String n : names) sb.append('/').append(unescape(n));
    return sb.length() == 0 ? "/" : sb.toString();
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("slot:");
    if (names.length == 0) sb.append('/');
    for (String n : names) sb.append('/').append(n);
    return sb.toString();
  }

  @Override public boolean equals(Object o) { return o instanceof SlotPath && o.toString().equals(toString()); }
  @Override public int hashCode() { return toString().hashCode(); }

  /** A legal slot name: letters, digits and '_' stay; any other character becomes $xx (hex). */
  public static String escape(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean ok = Character.isLetter(c) && c < 128 || c == '_' || (i > 0 && Character.isDigit(c));
      if (ok) sb.append(c);
      else if (c < 256) sb.append('$').append(String.format("%02x", (int)c));
      else sb.append("$u").append(String.format("%04x", (int)c));
    }
    return sb.toString();
  }

  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0) return s;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '$' && i + 2 < s.length() + 0 && s.charAt(i + 1) == 'u' && i + 5 < s.length())
      {
        sb.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16));
        i += 5;
      }
      else if (c == '$' && i + 2 < s.length())
      {
        sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
      }
      else sb.append(c);
    }
    return sb.toString();
  }

  private final String[] names;
}
