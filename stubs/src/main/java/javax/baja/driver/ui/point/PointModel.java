/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver.ui.point;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * The rows of a point manager: its points and point folders. Columns: name, type, enabled
 * (proxyExt/enabled), facets and device facets (proxyExt/deviceFacets).
 */
public class PointModel
  extends MgrModel
{
  public PointModel(BPointManager manager) { super(manager); }

  @Override
  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[] {
      new MgrColumn.Name(),
      new MgrColumn.Type(),
      new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.enabled }, MgrColumn.EDITABLE),
      new MgrColumn.PropPath(new Property[] { BControlPoint.facets }, MgrColumn.EDITABLE),
      new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.deviceFacets }, MgrColumn.EDITABLE)
    };
  }

  @Override
  public boolean accept(BComponent component) { return component instanceof BControlPoint || component instanceof BIPointFolder; }

  /** The control point kinds. */
  @Override
  public MgrTypeInfo[] getNewTypes()
  {
    Type[] t = { BBooleanPoint.TYPE, BBooleanWritable.TYPE, BEnumPoint.TYPE, BEnumWritable.TYPE,
                 BNumericPoint.TYPE, BNumericWritable.TYPE, BStringPoint.TYPE, BStringWritable.TYPE };
    MgrTypeInfo[] a = new MgrTypeInfo[t.length];
    for (int i = 0; i < t.length; i++) a[i] = MgrTypeInfo.make(t[i]);
    return a;
  }

  /** The point folder type of the device ext. */
  @Override
  public Type getFolderType()
  {
    BObject v = getManager().getCurrentValue();
    BPointDeviceExt ext = v instanceof BIPointFolder ? ((BIPointFolder)v).getDeviceExt() : null;
    return ext == null ? BPointFolder.TYPE : ext.getPointFolderType();
  }
}
