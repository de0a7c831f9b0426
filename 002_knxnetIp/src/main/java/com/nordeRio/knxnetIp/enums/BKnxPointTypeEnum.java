/*
 * Lists the kinds of KNX control point as a frozen enum with nine values: unknown, plus a
 * read-only and a writeable variant for each of boolean, enum, numeric and string. Each @Range
 * entry binds a tag to one of the int constants, and the instances below are built with the same
 * ordinals. Both make methods resolve a value through the enum range reached from the unknown
 * instance, so callers get the shared instances rather than new ones.
 */
package com.nordeRio.knxnetIp.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum

(
        range =
        {
                @Range(value = "unknown", ordinal = BKnxPointTypeEnum.UNKNOWN),
                @Range(value = "booleanPoint", ordinal = BKnxPointTypeEnum.BOOLEAN_POINT),
                @Range(value = "booleanWriteable", ordinal = BKnxPointTypeEnum.BOOLEAN_WRITEABLE),
                @Range(value = "enumPoint", ordinal = BKnxPointTypeEnum.ENUM_POINT),
                @Range(value = "enumWriteable", ordinal = BKnxPointTypeEnum.ENUM_WRITEABLE),
                @Range(value = "numericPoint", ordinal = BKnxPointTypeEnum.NUMERIC_POINT),
                @Range(value = "numericWriteable", ordinal = BKnxPointTypeEnum.NUMERIC_WRITEABLE),
                @Range(value = "stringPoint", ordinal = BKnxPointTypeEnum.STRING_POINT),
                @Range(value = "stringWriteable", ordinal = BKnxPointTypeEnum.STRING_WRITEABLE)



        }
)
public final class BKnxPointTypeEnum
        extends BFrozenEnum
{

  // Ordinals run 0 to 8 with no gaps, and each must match the ordinal given to the same tag in the
  // @Range annotation above.
  public static final int UNKNOWN                     = 0;
  public static final int BOOLEAN_POINT               = 1;
  public static final int BOOLEAN_WRITEABLE           = 2;
  public static final int ENUM_POINT                  = 3;
  public static final int ENUM_WRITEABLE              = 4;
  public static final int NUMERIC_POINT               = 5;
  public static final int NUMERIC_WRITEABLE           = 6;
  public static final int STRING_POINT                = 7;
  public static final int STRING_WRITEABLE            = 8;

  // Resolves the ordinal through the frozen range; for example make(6) yields numericWriteable.
  public static BKnxPointTypeEnum make(int ordinal)
  {
    return (BKnxPointTypeEnum) unknown.getRange().get(ordinal, false);
  }

  // Resolves by tag as spelled in the annotation, so make("stringPoint") yields the instance with
  // ordinal 7.
  public static BKnxPointTypeEnum make(String tag)
  {
    return (BKnxPointTypeEnum) unknown.getRange().get(tag);
  }

  // Private so the only instances are the static constants below.
  private BKnxPointTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  public static final BKnxPointTypeEnum unknown
          = new BKnxPointTypeEnum(UNKNOWN);

  public static final BKnxPointTypeEnum booleanPoint
          = new BKnxPointTypeEnum(BOOLEAN_POINT);

  public static final BKnxPointTypeEnum booleanWriteable
          = new BKnxPointTypeEnum(BOOLEAN_WRITEABLE);

  public static final BKnxPointTypeEnum enumPoint
          = new BKnxPointTypeEnum(ENUM_POINT);

  public static final BKnxPointTypeEnum enumWriteable
          = new BKnxPointTypeEnum(ENUM_WRITEABLE);

  public static final BKnxPointTypeEnum numericPoint
          = new BKnxPointTypeEnum(NUMERIC_POINT);

  public static final BKnxPointTypeEnum numericWriteable
          = new BKnxPointTypeEnum(NUMERIC_WRITEABLE);

  public static final BKnxPointTypeEnum stringPoint
          = new BKnxPointTypeEnum(STRING_POINT);

  public static final BKnxPointTypeEnum stringWriteable
          = new BKnxPointTypeEnum(STRING_WRITEABLE);

  // Points without a known kind fall back to unknown, ordinal 0.
  public static final BKnxPointTypeEnum DEFAULT = unknown;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BKnxPointTypeEnum.class);

}
