/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A unit of work submitted to the job service, with a state, a progress (0..100), start and end
 * times and a log. The service launches it; the subclass runs it (see BSimpleJob).
 */
public abstract class BJob
  extends BComponent
{
  public static final Property jobState = newProperty(Flags.READONLY | Flags.TRANSIENT, BJobState.unknown, null);
  public static final Property progress = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public static final Property startTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);
  public static final Property endTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);

  public BJobState getJobState() { return (BJobState)get(jobState); }

  /** Submits this job to the job service; answers the ord of the job. */
  public BOrd submit(Context cx) { return BJobService.getService().submit(this, cx); }

  /** Sets the progress, kept within 0..100. */
  public void progress(int percent) { setInt(progress, Math.max(0, Math.min(100, percent)), null); }

  public JobLog log() { return log; }

  /** True until the job completes or is asked to cancel. */
  public boolean isAlive()
  {
    BJobState s = getJobState();
    return s == BJobState.unknown || s == BJobState.running;
  }

  /** Asks a live job to stop: the state becomes canceling and doCancel() is called. */
  public void cancel()
  {
    synchronized (this)
    {
      if (!isAlive()) return;
      set(jobState, BJobState.canceling, null);
    }
    doCancel();
  }

  /** Ends the job in a complete state (canceled, success or failed), at most once. */
  public void complete(BJobState state)
  {
    if (!state.isComplete()) throw new IllegalArgumentException("Not a complete state: " + state);
    synchronized (this)
    {
      if (getJobState().isComplete()) return;
      if (state == BJobState.success) progress(100);
      set(endTime, BAbsTime.now(), null);
      set(jobState, state, null);
      notifyAll();
    }
  }

  /** Ends the job as successful (see complete). */
  public void success()
  {
    if (getJobState().isComplete()) return;
    log().success("Job completed");
    complete(BJobState.success);
  }

  /** Ends the job as failed, with the cause (which may be null) in its log. */
  public void failed(Throwable cause)
  {
    if (getJobState().isComplete()) return;
    log().failed("Job failed", cause);
    complete(BJobState.failed);
  }

  /** Ends the job as canceled. */
  public void canceled()
  {
    if (getJobState().isComplete()) return;
    log().message("Job canceled");
    complete(BJobState.canceled);
  }

  /** Called by the job service once the job has been added to it: marks it running and runs it. */
  void launch(Context cx)
  {
    synchronized (this)
    {
      if (getJobState() != BJobState.unknown) throw new IllegalStateException("Job already submitted: " + this);
      set(startTime, BAbsTime.now(), null);
      set(jobState, BJobState.running, null);
    }
    doRun(cx);
  }

  /** Runs the job; the job must call complete() when it ends. */
  protected abstract void doRun(Context cx);

  /** Called when the job is asked to cancel. */
  protected void doCancel() {}

  public static final Type TYPE = Sys.loadType(BJob.class);
  @Override public Type getType() { return TYPE; }

  private final JobLog log = new JobLog(this);
}
