/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Time in milliseconds, and actions invoked on components after a delay. */
public final class Clock
{
  public static long ticks() { return System.nanoTime() / 1000000L; }

  /** Invokes the action on the component once, after the delay. */
  public static Ticket schedule(BComponent target, BRelTime delay, Action action, BValue arg)
  {
    ScheduledFuture<?> f = TIMER.schedule(() -> {
      try { target.invoke(action, arg, null); }
      catch (Throwable t) { BComponent.LOG.warning("scheduled " + action + " failed: " + t); }
    }, delay.getMillis(), TimeUnit.MILLISECONDS);
    return new Ticket(f);
  }

  /** A scheduled invocation. */
  public static final class Ticket
  {
    Ticket(ScheduledFuture<?> f) { this.f = f; }
    public void cancel() { f.cancel(false); }
    private final ScheduledFuture<?> f;
  }

  private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });

  private Clock() {}
}
