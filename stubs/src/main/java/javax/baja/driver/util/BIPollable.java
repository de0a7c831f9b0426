/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver.util;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Something a poll scheduler polls while it is subscribed there. */
public interface BIPollable
  extends BInterface
{
  /** How often to poll: at the scheduler's fast, normal or slow rate. */
  BPollFrequency getPollFrequency();

  Type TYPE = Sys.loadType(BIPollable.class);
}
