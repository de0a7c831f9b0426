/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench.mgr;

/**
 * What a manager keeps of a component between two views of it: saved when the manager leaves
 * the component, restored when it shows the component again.
 */
public class MgrState
{
  protected void saveForOrd(BAbstractManager manager) {}
  protected void restoreForOrd(BAbstractManager manager) {}
}
