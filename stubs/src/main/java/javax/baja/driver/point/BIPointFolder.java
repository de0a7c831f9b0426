/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver.point;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A place that holds points: the point device ext or a point folder within it. */
public interface BIPointFolder
  extends BInterface
{
  /** The point device ext this folder is, or is within. */
  BPointDeviceExt getDeviceExt();

  /** The nearest network above, or null. */
  BDeviceNetwork getNetwork();

  Type TYPE = Sys.loadType(BIPointFolder.class);
}
