/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BNumber;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A Numeric point that writes its active input: the first of in1..in16 and fallback whose status is not null. */
public class BNumericWritable
  extends BNumericPoint
  implements BIWritablePoint
{
  public static final Property in1 = in(), in2 = in(), in3 = in(), in4 = in(), in5 = in(), in6 = in(), in7 = in(), in8 = in(),
    in9 = in(), in10 = in(), in11 = in(), in12 = in(), in13 = in(), in14 = in(), in15 = in(), in16 = in(), fallback = in();

  private static Property in() { return newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null); }

  /** Sets fallback to the value, with status ok. */
  public static final Action set = newAction(0, BDouble.DEFAULT, null);
  public void set(BNumber v) { invoke(set, v, null); }
  public void doSet(BNumber v) { set(fallback, new BStatusNumeric(v.getDouble()), null); }

  @Override Property[] levels() { return LEVELS; }

  private static final Property[] LEVELS = { in1, in2, in3, in4, in5, in6, in7, in8, in9, in10, in11, in12, in13, in14, in15, in16, fallback };

  public static final Type TYPE = Sys.loadType(BNumericWritable.class);
  @Override public Type getType() { return TYPE; }
}
