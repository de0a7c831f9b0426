package com.nordeRio.knxnetIp.ets.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the priority of an ETS com object (ComObject@Priority). The tags are the XML values.
 * The ordinals rise with the urgency: the point manager maps 0, 1 and 2 to the slow, normal and
 * fast poll frequencies, and an import of several com objects keeps the highest.
 */
@NiagaraType
@NiagaraEnum
(
        range =
        {
                @Range(value = "Low", ordinal = BEtsComObjectPriorityEnum.LOW),
                @Range(value = "High", ordinal = BEtsComObjectPriorityEnum.HIGH),
                @Range(value = "Alert", ordinal = BEtsComObjectPriorityEnum.ALERT)
        },
        defaultValue = "Low"
)
public final class BEtsComObjectPriorityEnum
        extends BFrozenEnum
{

  public static final int LOW                         = 0;
  public static final int HIGH                        = 1;
  public static final int ALERT                       = 2;

  public static BEtsComObjectPriorityEnum make(int ordinal)
  {
    return (BEtsComObjectPriorityEnum) Low.getRange().get(ordinal, false);
  }

  public static BEtsComObjectPriorityEnum make(String tag)
  {
    return (BEtsComObjectPriorityEnum) Low.getRange().get(tag);
  }

  private BEtsComObjectPriorityEnum(int ordinal)
  {
    super(ordinal);
  }

  public static final BEtsComObjectPriorityEnum Low
          = new BEtsComObjectPriorityEnum(LOW);

  public static final BEtsComObjectPriorityEnum High
          = new BEtsComObjectPriorityEnum(HIGH);

  public static final BEtsComObjectPriorityEnum Alert
          = new BEtsComObjectPriorityEnum(ALERT);

  // The KNX schema's default when a com object names no priority.
  public static final BEtsComObjectPriorityEnum DEFAULT = Low;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEtsComObjectPriorityEnum.class);

}
