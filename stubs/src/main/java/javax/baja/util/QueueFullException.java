/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.util;

import javax.baja.sys.BajaRuntimeException;

/** Thrown by a bounded queue that already holds its maximum number of items. */
public class QueueFullException
  extends BajaRuntimeException
{
  public QueueFullException() { super(); }
  public QueueFullException(String msg) { super(msg); }
}
