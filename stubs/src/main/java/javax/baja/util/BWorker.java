/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A component that runs the Worker of getWorker() on a thread of its own while the component is
 * running: started() starts the worker's thread, named getWorkerThreadName(), and stopped()
 * stops it.
 */
public abstract class BWorker
  extends BComponent
{
  /** The worker to run; asked for when the worker is started. */
  public abstract Worker getWorker();

  @Override
  public void started() throws Exception { startWorker(); }

  @Override
  public void stopped() throws Exception { stopWorker(); }

  /** Starts the thread of getWorker(), unless it runs already. */
  public void startWorker()
  {
    Worker w = getWorker();
    synchronized (this)
    {
      if (current != null && current != w) current.stop();
      current = w;
    }
    w.start(getWorkerThreadName());
  }

  /** Stops the thread of the worker last started; the item it runs (if any) is finished first. */
  public void stopWorker()
  {
    Worker w;
    synchronized (this) { w = current; current = null; }
    if (w != null) w.stop();
  }

  /** The name of the worker's thread: the slot path of this component, or its type. */
  protected String getWorkerThreadName()
  {
    String name = getName();
    return name == null ? getType().toString() : getSlotPath().toString();
  }

  public static final Type TYPE = Sys.loadType(BWorker.class);
  @Override public Type getType() { return TYPE; }

  private Worker current;
}
