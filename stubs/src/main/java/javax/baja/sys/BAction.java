/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A value that is itself an action slot when added to a component. */
public abstract class BAction
  extends BComplex
  implements Action
{
  public abstract BValue invoke(BComponent target, BValue arg) throws Exception;

  @Override public boolean isFrozen() { return false; }

  public static final Type TYPE = Sys.loadType(BAction.class);
  @Override public Type getType() { return TYPE; }
}
