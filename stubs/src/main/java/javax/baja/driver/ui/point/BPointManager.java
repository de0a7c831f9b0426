/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver.ui.point;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;

/** The manager of the points of a point device ext or point folder. */
public class BPointManager
  extends BAbstractManager
{
  @Override protected MgrModel makeModel() { return new PointModel(this); }
  @Override protected MgrController makeController() { return new PointController(this); }
  @Override protected MgrState makeState() { return new PointState(); }

  public static final Type TYPE = Sys.loadType(BPointManager.class);
  @Override public Type getType() { return TYPE; }
}
