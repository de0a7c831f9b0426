/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Action;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A Enum point that writes its active input: the first of in1..in16 and fallback whose status is not null. */
public class BEnumWritable
  extends BEnumPoint
  implements BIWritablePoint
{
  public static final Property in1 = in(), in2 = in(), in3 = in(), in4 = in(), in5 = in(), in6 = in(), in7 = in(), in8 = in(),
    in9 = in(), in10 = in(), in11 = in(), in12 = in(), in13 = in(), in14 = in(), in15 = in(), in16 = in(), fallback = in();

  private static Property in() { return newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null); }

  /** Sets fallback to the value, with status ok. */
  public static final Action set = newAction(0, BDynamicEnum.DEFAULT, null);
  public void set(BEnum v) { invoke(set, v, null); }
  public void doSet(BEnum v) { set(fallback, new BStatusEnum(v), null); }

  @Override Property[] levels() { return LEVELS; }

  private static final Property[] LEVELS = { in1, in2, in3, in4, in5, in6, in7, in8, in9, in10, in11, in12, in13, in14, in15, in16, fallback };

  public static final Type TYPE = Sys.loadType(BEnumWritable.class);
  @Override public Type getType() { return TYPE; }
}
