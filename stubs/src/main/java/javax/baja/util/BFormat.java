/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A text with %lexicon(module:key)% parts, filled in when it is formatted. */
public final class BFormat
  extends BSimple
{
  public static BFormat make(String pattern) { return new BFormat(pattern); }

  private BFormat(String pattern) { this.pattern = pattern; }

  public String format(BObject base, Context cx)
  {
    Matcher m = LEXICON.matcher(pattern);
    StringBuffer sb = new StringBuffer();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(Lexicon.make(m.group(1)).getText(m.group(2))));
    m.appendTail(sb);
    return sb.toString();
  }

  public String getFormat() { return pattern; }

  @Override public String toString() { return pattern; }
  @Override public boolean equals(Object o) { return o instanceof BFormat && ((BFormat)o).pattern.equals(pattern); }
  @Override public int hashCode() { return pattern.hashCode(); }

  private static final Pattern LEXICON = Pattern.compile("%lexicon\\(([^:)]+):([^)]+)\\)%");

  public static final BFormat DEFAULT = new BFormat("");
  public static final Type TYPE = Sys.loadType(BFormat.class);
  @Override public Type getType() { return TYPE; }

  private final String pattern;
}
