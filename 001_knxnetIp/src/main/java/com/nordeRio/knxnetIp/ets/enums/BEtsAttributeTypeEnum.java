/*
 * Frozen enum of ten tags with ordinals 0 to 9, declared twice: once in the NiagaraEnum annotation
 * and once as the int constants below. Each ordinal has one singleton instance. Both make methods
 * resolve to that instance through the range that all the instances share.
 */
package com.nordeRio.knxnetIp.ets.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the XML types of the ETS attributes that an import spec reads. The importer
 * converts by the type of the target property; for enum properties the text first goes through
 * IXmlImporterHelper.preProcessEnumImport, which uses this type (knx_ComObjectSize_t: "1 Bit" becomes
 * the tag "_1_Bit"). knx_Enable_t is "Enabled" or "Disabled".
 */
@NiagaraType
@NiagaraEnum
(
        range =
        {
                @Range(value = "xs_string", ordinal = BEtsAttributeTypeEnum.XS_STRING),
                @Range(value = "xs_ID", ordinal = BEtsAttributeTypeEnum.XS_ID),
                @Range(value = "xs_IDREF", ordinal = BEtsAttributeTypeEnum.XS_IDREF),
                @Range(value = "xs_IDREFS", ordinal = BEtsAttributeTypeEnum.XS_IDREFS),
                @Range(value = "xs_int", ordinal = BEtsAttributeTypeEnum.XS_INT),
                @Range(value = "xs_boolean", ordinal = BEtsAttributeTypeEnum.XS_BOOLEAN),
                @Range(value = "knx_Enable_t", ordinal = BEtsAttributeTypeEnum.KNX_ENABLE_T),
                @Range(value = "knx_ComObjectSize_t", ordinal = BEtsAttributeTypeEnum.KNX_COM_OBJECT_SIZE_T),
                @Range(value = "knx_ComObjectPriority_t", ordinal = BEtsAttributeTypeEnum.KNX_COM_OBJECT_PRIORITY_T),
                @Range(value = "knx_GroupAddressStyle_t", ordinal = BEtsAttributeTypeEnum.KNX_GROUP_ADDRESS_STYLE_T)
        },
        defaultValue = "xs_string"
)
public final class BEtsAttributeTypeEnum
        extends BFrozenEnum
{

  // Each constant must stay equal to the ordinal its tag has in the annotation range, because the
  // instances below are built from these numbers.
  public static final int XS_STRING                   = 0;
  public static final int XS_ID                       = 1;
  public static final int XS_IDREF                    = 2;
  public static final int XS_IDREFS                   = 3;  // space separated ids
  public static final int XS_INT                      = 4;
  public static final int XS_BOOLEAN                  = 5;
  public static final int KNX_ENABLE_T                = 6;
  public static final int KNX_COM_OBJECT_SIZE_T       = 7;
  public static final int KNX_COM_OBJECT_PRIORITY_T   = 8;
  public static final int KNX_GROUP_ADDRESS_STYLE_T   = 9;

  // Looks up the instance with this ordinal; for example, 7 gives knx_ComObjectSize_t. The range
  // is the same for every instance, so any of them could serve, and xs_string is the one used.
  public static BEtsAttributeTypeEnum make(int ordinal)
  {
    return (BEtsAttributeTypeEnum) xs_string.getRange().get(ordinal, false);
  }

  // Looks up by tag text, which must match the annotation spelling exactly; for example,
  // "xs_IDREFS" gives the instance of ordinal 3.
  public static BEtsAttributeTypeEnum make(String tag)
  {
    return (BEtsAttributeTypeEnum) xs_string.getRange().get(tag);
  }

  // The constructor is private, so the ten fields below are the only instances and can be compared
  // by identity.
  private BEtsAttributeTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  public static final BEtsAttributeTypeEnum xs_string
          = new BEtsAttributeTypeEnum(XS_STRING);

  public static final BEtsAttributeTypeEnum xs_ID
          = new BEtsAttributeTypeEnum(XS_ID);

  public static final BEtsAttributeTypeEnum xs_IDREF
          = new BEtsAttributeTypeEnum(XS_IDREF);

  public static final BEtsAttributeTypeEnum xs_IDREFS
          = new BEtsAttributeTypeEnum(XS_IDREFS);

  public static final BEtsAttributeTypeEnum xs_int
          = new BEtsAttributeTypeEnum(XS_INT);

  public static final BEtsAttributeTypeEnum xs_boolean
          = new BEtsAttributeTypeEnum(XS_BOOLEAN);

  public static final BEtsAttributeTypeEnum knx_Enable_t
          = new BEtsAttributeTypeEnum(KNX_ENABLE_T);

  public static final BEtsAttributeTypeEnum knx_ComObjectSize_t
          = new BEtsAttributeTypeEnum(KNX_COM_OBJECT_SIZE_T);

  public static final BEtsAttributeTypeEnum knx_ComObjectPriority_t
          = new BEtsAttributeTypeEnum(KNX_COM_OBJECT_PRIORITY_T);

  public static final BEtsAttributeTypeEnum knx_GroupAddressStyle_t
          = new BEtsAttributeTypeEnum(KNX_GROUP_ADDRESS_STYLE_T);

  // This is the same instance as the annotation's defaultValue, so a property declared with
  // DEFAULT starts as xs_string (ordinal 0).
  public static final BEtsAttributeTypeEnum DEFAULT = xs_string;

  // Every instance reports the one class type loaded below.
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEtsAttributeTypeEnum.class);

}
