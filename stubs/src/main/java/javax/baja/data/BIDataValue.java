/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.data;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A simple value that can be a facet value: booleans, numbers, strings, units. */
public interface BIDataValue
  extends BInterface
{
  Type TYPE = Sys.loadType(BIDataValue.class);
}
