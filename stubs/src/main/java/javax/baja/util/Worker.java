/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the Runnables of a queue, one at a time and in order, on a thread of its own between
 * start(name) and stop(). An exception thrown by an item is logged and the next item runs.
 */
public class Worker
{
  public Worker(CoalesceQueue queue) { this.queue = queue; }

  /** Starts the thread (a daemon of the given name) unless it runs already. */
  public synchronized void start(String threadName)
  {
    if (thread != null) return;
    Thread t = new Thread(this::loop, threadName);
    t.setDaemon(true);
    thread = t;
    t.start();
  }

  /** Lets the thread end once the item it runs (if any) is done; pending items stay queued. */
  public void stop()
  {
    synchronized (this) { thread = null; }
    synchronized (queue) { queue.notifyAll(); }
  }

  private void loop()
  {
    Thread me = Thread.currentThread();
    while (true)
    {
      Object item;
      synchronized (queue)
      {
        while (thread == me && queue.isEmpty())
        {
          try { queue.wait(1000); }
          catch (InterruptedException e) { /* look again */ }
        }
        if (thread != me) return;
        item = queue.dequeue();
      }
      if (!(item instanceof Runnable)) continue;
      try { ((Runnable)item).run(); }
      catch (ThreadDeath d) { throw d; }
      catch (Throwable t) { LOG.log(Level.SEVERE, me.getName() + ": work item failed: " + t, t); }
    }
  }

  private static final Logger LOG = Logger.getLogger("baja.worker");

  private final CoalesceQueue queue;
  private volatile Thread thread;
}
