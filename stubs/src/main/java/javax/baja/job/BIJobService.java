/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The service that runs jobs. */
public interface BIJobService
  extends BInterface
{
  /** Adds the job to the service and starts it; answers the ord of the job. */
  BOrd submit(BJob job, Context cx);

  BObject asObject();

  Type TYPE = Sys.loadType(BIJobService.class);
}
