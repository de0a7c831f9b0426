/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Polls the pollables subscribed to it: while running, a thread of its own calls doPoll for each
 * one as soon as it is subscribed and then again at the rate of its poll frequency. An exception
 * thrown by doPoll is logged and polling goes on.
 */
public abstract class BPollScheduler
  extends BComponent
{
  public static final Property fastRate = newProperty(0, BRelTime.makeSeconds(1), null);
  public BRelTime getFastRate() { return (BRelTime)get(fastRate); }
  public void setFastRate(BRelTime v) { set(fastRate, v, null); }

  public static final Property normalRate = newProperty(0, BRelTime.makeSeconds(5), null);
  public BRelTime getNormalRate() { return (BRelTime)get(normalRate); }

  public static final Property slowRate = newProperty(0, BRelTime.makeSeconds(30), null);
  public BRelTime getSlowRate() { return (BRelTime)get(slowRate); }

  /** Polls the pollable once. */
  public abstract void doPoll(BIPollable p) throws Exception;

  public void subscribe(BIPollable p)
  {
    synchronized (due)
    {
      if (!due.containsKey(p)) due.put(p, Clock.ticks());
      due.notifyAll();
    }
  }

  public void unsubscribe(BIPollable p)
  {
    synchronized (due) { due.remove(p); }
  }

  private long rate(BIPollable p)
  {
    BPollFrequency f = p.getPollFrequency();
    BRelTime r = f == BPollFrequency.fast ? getFastRate() : f == BPollFrequency.slow ? getSlowRate() : getNormalRate();
    return Math.max(10L, r.getMillis());
  }

  @Override
  public void started() throws Exception
  {
    Thread t = new Thread(this::run, "PollScheduler:" + getSlotPath());
    t.setDaemon(true);
    thread = t;
    t.start();
  }

  @Override
  public void stopped() throws Exception
  {
    Thread t = thread;
    thread = null;
    if (t != null) t.interrupt();
  }

  private void run()
  {
    while (thread == Thread.currentThread())
    {
      List<BIPollable> now = new ArrayList<>();
      synchronized (due)
      {
        long t = Clock.ticks();
        long wait = 1000L;
        for (Map.Entry<BIPollable, Long> e : due.entrySet())
        {
          if (e.getValue() <= t) { now.add(e.getKey()); e.setValue(t + rate(e.getKey())); }
          else wait = Math.min(wait, e.getValue() - t);
        }
        if (now.isEmpty())
        {
          try { due.wait(Math.max(1L, wait)); }
          catch (InterruptedException e) { return; }
          continue;
        }
      }
      for (BIPollable p : now)
      {
        if (thread != Thread.currentThread()) return;
        try { doPoll(p); }
        catch (Throwable e) { LOG.log(Level.WARNING, "poll failed on " + p + ": " + e, e); }
      }
    }
  }

  public static final Type TYPE = Sys.loadType(BPollScheduler.class);
  @Override public Type getType() { return TYPE; }

  private static final Logger LOG = Logger.getLogger("driver.poll");

  private final Map<BIPollable, Long> due = new LinkedHashMap<>();
  private volatile Thread thread;
}
