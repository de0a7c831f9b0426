/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A part of a device that adds a function to it, such as its points. */
public abstract class BDeviceExt
  extends BComponent
{
  /** The nearest device above this ext, or null. */
  public BDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDevice) return (BDevice)p;
    return null;
  }

  /** Called while running as the device becomes, or stops being, disabled or in fault. */
  public void updateStatus() {}

  public static final Type TYPE = Sys.loadType(BDeviceExt.class);
  @Override public Type getType() { return TYPE; }
}
