/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.driver.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Which of the poll scheduler's rates a pollable is polled at. */
public final class BPollFrequency
  extends BFrozenEnum
{
  public static final BPollFrequency fast = new BPollFrequency(0);
  public static final BPollFrequency normal = new BPollFrequency(1);
  public static final BPollFrequency slow = new BPollFrequency(2);
  public static final BPollFrequency DEFAULT = normal;

  private BPollFrequency(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BPollFrequency.class);
  @Override public Type getType() { return TYPE; }
}
