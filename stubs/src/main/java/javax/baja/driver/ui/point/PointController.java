/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.MgrController;

/** The commands of a point manager. */
public class PointController
  extends MgrController
{
  public PointController(BPointManager manager) { super(manager); }
}
