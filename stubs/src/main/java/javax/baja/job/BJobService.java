/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The job service: submitted jobs become (transient) children of the service, so its subscribers
 * see each job added, and are then launched.
 */
public class BJobService
  extends BComponent
  implements BIService, BIJobService
{
  /** The running job service; ServiceNotFoundException if there is none. */
  public static BJobService getService() { return (BJobService)Sys.getService(TYPE); }

  @Override
  public BOrd submit(BJob job, Context cx)
  {
    if (job.getJobState() != BJobState.unknown) throw new IllegalStateException("Job already submitted: " + job);
    add(null, job, Flags.TRANSIENT, cx);
    job.launch(cx);
    return job.getNavOrd();
  }

  @Override public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  @Override public void serviceStarted() throws Exception {}
  @Override public void serviceStopped() throws Exception {}

  public static final Type TYPE = Sys.loadType(BJobService.class);
  @Override public Type getType() { return TYPE; }
}
