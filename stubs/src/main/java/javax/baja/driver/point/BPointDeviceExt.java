/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver.point;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The ext of a device that holds its points, directly or in point folders. */
public abstract class BPointDeviceExt
  extends BDeviceExt
  implements BIPointFolder
{
  /** The points held here, those in point folders included, in slot order. */
  public BControlPoint[] getPoints()
  {
    List<BControlPoint> list = new ArrayList<>();
    collect(this, list);
    return list.toArray(new BControlPoint[0]);
  }

  private static void collect(BComponent c, List<BControlPoint> list)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BControlPoint) list.add((BControlPoint)k);
      else if (k instanceof BPointFolder) collect(k, list);
    }
  }

  @Override public BPointDeviceExt getDeviceExt() { return this; }

  /** The type of the point folders made here (the point manager's new folder). */
  public Type getPointFolderType() { return BPointFolder.TYPE; }

  @Override
  public BDeviceNetwork getNetwork()
  {
    BDevice d = getDevice();
    return d == null ? null : d.getNetwork();
  }

  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);
  @Override public Type getType() { return TYPE; }
}
