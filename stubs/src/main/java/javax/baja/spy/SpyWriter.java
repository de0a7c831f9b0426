/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Writes the HTML of a spy (diagnostics) page: tables of name/value rows between startProps()
 * and endProps(), with title rows. Text is HTML-escaped.
 */
public class SpyWriter
  extends PrintWriter
{
  public SpyWriter(Writer out) { super(out); }

  /** Opens a table of properties. */
  public SpyWriter startProps()
  {
    println("<table border='1' cellpadding='2' cellspacing='0'>");
    return this;
  }

  /** A title row spanning the given number of columns. */
  public SpyWriter trTitle(Object title, int colspan)
  {
    println("<tr><th colspan='" + colspan + "' align='left'>" + safe(title) + "</th></tr>");
    return this;
  }

  /** A row of a name and a value (its toString, or "null"). */
  public SpyWriter prop(Object name, Object value)
  {
    println("<tr><td>" + safe(name) + "</td><td>" + safe(value) + "</td></tr>");
    return this;
  }

  /** Closes the table of properties. */
  public SpyWriter endProps()
  {
    println("</table>");
    return this;
  }

  /** The text of an object with &lt;, &gt;, &amp; and quotes escaped; null gives "null". */
  public static String safe(Object o)
  {
    String s = String.valueOf(o);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
