/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.job;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A job whose run(Context) runs on a thread of its own once submitted. When run returns the job
 * succeeds, or is canceled if cancel was asked for; when it throws, the job fails (with the
 * exception in its log) or, if cancel was asked for, is canceled. Cancel interrupts the thread.
 * A job that ended itself in run (success, failed or canceled) keeps that end.
 */
public abstract class BSimpleJob
  extends BJob
{
  public abstract void run(Context cx) throws Exception;

  @Override
  protected final void doRun(Context cx)
  {
    Thread t = new Thread(() -> runAndComplete(cx), "Job:" + (getName() != null ? getName() : getType().getTypeName()));
    t.setDaemon(true);
    thread = t;
    t.start();
  }

  private void runAndComplete(Context cx)
  {
    try
    {
      run(cx);
      if (getJobState() == BJobState.canceling) canceled();
      else success();
    }
    catch (Throwable e)
    {
      if (getJobState() == BJobState.canceling) canceled();
      else failed(e);
      if (e instanceof ThreadDeath) throw (ThreadDeath)e;
    }
    finally
    {
      thread = null;
    }
  }

  @Override
  protected void doCancel()
  {
    Thread t = thread;
    if (t != null) t.interrupt();
  }

  public static final Type TYPE = Sys.loadType(BSimpleJob.class);
  @Override public Type getType() { return TYPE; }

  private volatile Thread thread;
}
