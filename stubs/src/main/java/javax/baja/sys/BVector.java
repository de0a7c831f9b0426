/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A component whose children are an ordered list of dynamic values. */
public class BVector
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BVector.class);
  @Override public Type getType() { return TYPE; }
}
