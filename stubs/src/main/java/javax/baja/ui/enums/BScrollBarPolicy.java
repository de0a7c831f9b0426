/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** When a scroll pane shows its scroll bars. */
public final class BScrollBarPolicy
  extends BFrozenEnum
{
  public static final int AS_NEEDED = 0;
  public static final int ALWAYS = 1;
  public static final int NEVER = 2;

  public static final BScrollBarPolicy asNeeded = new BScrollBarPolicy(AS_NEEDED);
  public static final BScrollBarPolicy always = new BScrollBarPolicy(ALWAYS);
  public static final BScrollBarPolicy never = new BScrollBarPolicy(NEVER);
  public static final BScrollBarPolicy DEFAULT = asNeeded;

  private BScrollBarPolicy(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BScrollBarPolicy.class);
  @Override public Type getType() { return TYPE; }
}
