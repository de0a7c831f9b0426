/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.firewall;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The IP protocol of a server port. */
public final class BIpProtocolEnum
  extends BFrozenEnum
{
  public static final int TCP = 0;
  public static final int UDP = 1;

  public static final BIpProtocolEnum tcp = new BIpProtocolEnum(TCP);
  public static final BIpProtocolEnum udp = new BIpProtocolEnum(UDP);

  private BIpProtocolEnum(int ordinal) { super(ordinal); }

  public static final BIpProtocolEnum DEFAULT = tcp;
  public static final Type TYPE = Sys.loadType(BIpProtocolEnum.class);
  @Override public Type getType() { return TYPE; }
}
