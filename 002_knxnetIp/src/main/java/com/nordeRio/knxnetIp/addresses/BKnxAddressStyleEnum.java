/*
 * Defines the KNX address style as a Niagara frozen enum with five fixed instances. Two lookups,
 * by ordinal and by tag, both search the range of the unknown instance. The int constants carry
 * the ordinals into both the @Range annotation and the constructors, so each tag and its instance
 * are paired by the same number.
 */
package com.nordeRio.knxnetIp.addresses;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of KNX address styles. Ordinals 1 to 4 select the standard BKnxAddressStyle layouts;
 * unknown (0) has no layout.
 */
@NiagaraType
@NiagaraEnum

(
        range =
        {
                @Range(value = "unknown", ordinal = BKnxAddressStyleEnum.UNKNOWN),
                @Range(value = "individualDevice", ordinal = BKnxAddressStyleEnum.INDIVIDUAL_DEVICE),
                @Range(value = "twoLevel", ordinal = BKnxAddressStyleEnum.TWO_LEVEL),
                @Range(value = "threeLevel", ordinal = BKnxAddressStyleEnum.THREE_LEVEL),
                @Range(value = "free", ordinal = BKnxAddressStyleEnum.FREE)
        }
)
public final class BKnxAddressStyleEnum
        extends BFrozenEnum
{

  // These must stay compile-time constants because the annotation above reads them. Changing one
  // renumbers the tag and the instance together.
  public static final int UNKNOWN                     = 0;
  public static final int INDIVIDUAL_DEVICE           = 1;
  public static final int TWO_LEVEL                   = 2;
  public static final int THREE_LEVEL                 = 3;
  public static final int FREE                        = 4;

  public static BKnxAddressStyleEnum make(int ordinal)
  {
    // Looks up through the range held by unknown, which lists all five instances, so make(3)
    // returns threeLevel.
    return (BKnxAddressStyleEnum) unknown.getRange().get(ordinal, false);
  }

  public static BKnxAddressStyleEnum make(String tag)
  {
    // Matches the tags given in the annotation, so make("free") returns free.
    return (BKnxAddressStyleEnum) unknown.getRange().get(tag);
  }

  private BKnxAddressStyleEnum(int ordinal)
  {
    super(ordinal);
  }

  public static final BKnxAddressStyleEnum unknown
          = new BKnxAddressStyleEnum(UNKNOWN);

  public static final BKnxAddressStyleEnum individualDevice
          = new BKnxAddressStyleEnum(INDIVIDUAL_DEVICE);

  public static final BKnxAddressStyleEnum twoLevel
          = new BKnxAddressStyleEnum(TWO_LEVEL);

  public static final BKnxAddressStyleEnum threeLevel
          = new BKnxAddressStyleEnum(THREE_LEVEL);

  public static final BKnxAddressStyleEnum free
          = new BKnxAddressStyleEnum(FREE);

  // DEFAULT is the same instance as unknown, so an identity check against either one matches.
  public static final BKnxAddressStyleEnum DEFAULT = unknown;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BKnxAddressStyleEnum.class);

}
