/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The tuning policies of a driver's points. */
public class BTuningPolicyMap
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BTuningPolicyMap.class);
  @Override public Type getType() { return TYPE; }
}
