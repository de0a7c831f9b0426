/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The station's folder of driver networks. */
public class BDriverContainer
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BDriverContainer.class);
  @Override public Type getType() { return TYPE; }
}
