package com.nordeRio.knxnetIp.point;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;

/**
 * This is static-only. The private constructor exists only to provide the lock object for starting
 * the thread.
 */
public final class ValueExecuteWatcher
{
  private ValueExecuteWatcher() { }

  /**
   * When KNX Proxy Ext. sends a new value, it will call this method, and a fired event will be scheduled for later.
   * The event can't be fired immediately as the point must be given a chance to execute first and only then the
   * fired event should occur. Values whose point has not executed within the maximum wait are dropped.
   * @param knxProxyExt proxy extension that sent the value
   * @param val - BStatusValue to watch for executed
   */
  public static void newValue(BKnxProxyExt knxProxyExt, BStatusValue val)
  {
    if (!enabled) return;
    // Locking on the instance lets only one caller start the thread, and it is restarted if it has
    // died.
    synchronized (instance)
    {
      if (watcherThread == null || !watcherThread.isAlive())
      {
        watcherThread = new Thread(() ->
        {
          while (true)
          {
            final BAbsTime now = BAbsTime.now();
            synchronized (watchMap)
            {
              // executed() fires the event as a side effect inside removeIf while the map lock is
              // held. Every entry is therefore fired at most once, or dropped after giveUp.
              watchMap.entrySet().removeIf( entry -> {   // value timed out or has been executed
                return now.isAfter(entry.getValue().giveUp) || executed(entry);
              });
            }
            try
            {
              // The map is checked every 20 ms, so the fired event can lag the point's execution
              // by up to about that long.
              Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
              // An interrupt ends the thread. The next newValue call starts a new one.
              Thread.currentThread().interrupt();
              return;
            }
          }
        });
        watcherThread.setName("ValueExecuteWatcher");
        watcherThread.start();
      }
    }

    synchronized (watchMap)
    {
      // The key joins the handle and the value text, so resending the same value replaces the
      // earlier entry, with a new baseline and deadline.
      watchMap.put(knxProxyExt.getHandle().toString()+val.toString(), new ToWatch(knxProxyExt, val));
    }
  }

  private static boolean executed(Map.Entry<String, ToWatch> entry)
  {
    final BKnxProxyExt ext = entry.getValue().proxyExt;
    // Any change in the count counts as executed, not only an increase.
    if (getPointExecCount(ext) != entry.getValue().pointLastExecCount)
    {
      ext.fireBusDataExecuted(entry.getValue().valueToExecute);
      return true;
    }
    return false;
  }

  // reads the parent point's execution counter through its framework hook
  private static long getPointExecCount(BProxyExt proxyExt)
  {
    // A null extension gives -1.
    return proxyExt != null ? (Long)proxyExt.getParent().fw(31) : -1;
  }

  static class ToWatch
  {
    final long           pointLastExecCount;
    final BStatusValue   valueToExecute;
    final BKnxProxyExt   proxyExt;
    final BAbsTime       giveUp;

    ToWatch(BKnxProxyExt proxyExt, BStatusValue valueToExecute)
    {
      this.proxyExt = proxyExt;
      this.valueToExecute = valueToExecute;
      // The baseline is taken when the value is sent, so only an execution after this point fires
      // the event.
      this.pointLastExecCount = getPointExecCount(proxyExt);
      this.giveUp = BAbsTime.now().add(maxWait);
    }
  }

  /**
   * The watcher is on only when the property is absent or equals "false" in any case. Any other
   * value turns it off.
   */
  private static final boolean enabled = "false".equalsIgnoreCase(System.getProperty("knxnetIp.disableValueWatcher", "false"));
  private static Thread watcherThread;
  private static final Map<String, ToWatch> watchMap = new LinkedHashMap<>();
  private static final ValueExecuteWatcher instance = new ValueExecuteWatcher();
  /**
   * An entry is dropped one second after it was sent if its point has not executed.
   */
  private static final BRelTime maxWait = BRelTime.makeSeconds(1);

}
