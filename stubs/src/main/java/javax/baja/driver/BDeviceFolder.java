/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A folder of devices within a network; the network's getDevices looks into it. */
public class BDeviceFolder
  extends BComponent
{
  /** The nearest network above this folder, or null. */
  public BDeviceNetwork getNetwork()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  public static final Type TYPE = Sys.loadType(BDeviceFolder.class);
  @Override public Type getType() { return TYPE; }
}
