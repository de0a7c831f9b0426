/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.MgrState;

/** What a point manager keeps of a component between two views of it. */
public class PointState
  extends MgrState
{
}
