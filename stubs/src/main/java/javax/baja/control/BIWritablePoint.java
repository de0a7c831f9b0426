/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.control;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Marks a point that writes its value through its proxy ext. */
public interface BIWritablePoint
  extends BInterface
{
  Type TYPE = Sys.loadType(BIWritablePoint.class);
}
