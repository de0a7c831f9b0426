/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** Receives the events of the components it subscribes to. */
public abstract class Subscriber
{
  public void subscribe(BComponent c) { c.subscribe(this); }

  public void unsubscribe(BComponent c) { c.unsubscribe(this); }

  public abstract void event(BComponentEvent event);
}
