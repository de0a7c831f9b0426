package com.nordeRio.knxnetIp.ets.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the group address style of an ETS project (ProjectInformation@GroupAddressStyle).
 * The tags are the XML values. The ordinals equal those of BKnxAddressStyleEnum (2 twoLevel,
 * 3 threeLevel, 4 free), as the import converts one to the other by ordinal.
 */
@NiagaraType
@NiagaraEnum
(
        range =
        {
                @Range(value = "Unknown", ordinal = BEtsGroupAddressStyleEnum.UNKNOWN),
                @Range(value = "TwoLevel", ordinal = BEtsGroupAddressStyleEnum.TWO_LEVEL),
                @Range(value = "ThreeLevel", ordinal = BEtsGroupAddressStyleEnum.THREE_LEVEL),
                @Range(value = "Free", ordinal = BEtsGroupAddressStyleEnum.FREE)
        },
        defaultValue = "ThreeLevel"
)
public final class BEtsGroupAddressStyleEnum
        extends BFrozenEnum
{

  public static final int UNKNOWN                     = 0;
  public static final int TWO_LEVEL                   = 2;
  public static final int THREE_LEVEL                 = 3;
  public static final int FREE                        = 4;

  public static BEtsGroupAddressStyleEnum make(int ordinal)
  {
    return (BEtsGroupAddressStyleEnum) Unknown.getRange().get(ordinal, false);
  }

  public static BEtsGroupAddressStyleEnum make(String tag)
  {
    return (BEtsGroupAddressStyleEnum) Unknown.getRange().get(tag);
  }

  private BEtsGroupAddressStyleEnum(int ordinal)
  {
    super(ordinal);
  }

  public static final BEtsGroupAddressStyleEnum Unknown
          = new BEtsGroupAddressStyleEnum(UNKNOWN);

  public static final BEtsGroupAddressStyleEnum TwoLevel
          = new BEtsGroupAddressStyleEnum(TWO_LEVEL);

  public static final BEtsGroupAddressStyleEnum ThreeLevel
          = new BEtsGroupAddressStyleEnum(THREE_LEVEL);

  public static final BEtsGroupAddressStyleEnum Free
          = new BEtsGroupAddressStyleEnum(FREE);

  // The style of a new ETS project.
  public static final BEtsGroupAddressStyleEnum DEFAULT = ThreeLevel;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEtsGroupAddressStyleEnum.class);

}
