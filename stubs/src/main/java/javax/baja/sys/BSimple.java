/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import java.io.IOException;

/** An immutable value. */
public abstract class BSimple
  extends BValue
{
  public String encodeToString() throws IOException { return getClass().getName(); }

  public BObject decodeFromString(String s) throws IOException
  {
    throw new IOException("decodeFromString not supported by " + getType());
  }

  @Override
  public int hashCode()
  {
    try { return encodeToString().hashCode(); }
    catch (IOException e) { return 0; }
  }

  /** One shared instance per equal value. */
  public BSimple intern()
  {
    BSimple prev = INTERNED.putIfAbsent(this, this);
    return prev == null ? this : prev;
  }

  private static final java.util.Map<BSimple, BSimple> INTERNED = new java.util.concurrent.ConcurrentHashMap<>();
}
