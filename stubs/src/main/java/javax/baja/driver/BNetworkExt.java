/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A part of a network that adds a function to it. */
public abstract class BNetworkExt
  extends BComponent
{
  /** The nearest network above this ext, or null. */
  public BDeviceNetwork getNetwork()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  /** Called while running as the network becomes, or stops being, disabled or in fault. */
  public void updateStatus() {}

  public static final Type TYPE = Sys.loadType(BNetworkExt.class);
  @Override public Type getType() { return TYPE; }
}
