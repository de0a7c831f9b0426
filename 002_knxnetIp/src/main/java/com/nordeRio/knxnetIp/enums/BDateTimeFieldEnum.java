/*
 * Defines a frozen Niagara enum naming which date or time field is meant, with dtfeNone at 0 and
 * the default. The eight values run from 0 to 7 in declaration order, and the year appears twice:
 * once as the two-digit form at 1 and once as the four-digit form at 7. Both make methods return
 * the shared static instances from the type's range instead of creating new objects.
 */
package com.nordeRio.knxnetIp.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = {
    @Range("dtfeNone"),       // 0
    @Range("dtfeYear2Digit"), // 1
    @Range("dtfeMonth"),      // 2
    @Range("dtfeDay"),         // 3
    @Range("dtfeHour"),       // 4
    @Range("dtfeMinute"),     // 5
    @Range("dtfeSecond"),     // 6
    @Range("dtfeYear4Digit")  // 7
})

public final class BDateTimeFieldEnum
  extends BFrozenEnum
{
  private BDateTimeFieldEnum(int ordinal)
  {
    super(ordinal);
  }

  // The numbers mirror the commented ordinals in the @Range list, so inserting a range entry
  // anywhere but the end would shift every later constant. Note that DTFE_YEAR_4DIGIT is 7, not
  // next to DTFE_YEAR_2DIGIT.
  public static final int DTFE_NONE = 0;
  public static final int DTFE_YEAR_2DIGIT = 1;
  public static final int DTFE_MONTH = 2;  
  public static final int DTFE_DAY = 3;
  public static final int DTFE_HOUR = 4;
  public static final int DTFE_MINUTE = 5;
  public static final int DTFE_SECOND = 6;
  public static final int DTFE_YEAR_4DIGIT = 7;  
 
  // One instance per ordinal, and the private constructor keeps these as the only ones.
  public static final BDateTimeFieldEnum dtfeNone     = new BDateTimeFieldEnum(DTFE_NONE);
  public static final BDateTimeFieldEnum dtfeYear2Digit     = new BDateTimeFieldEnum(DTFE_YEAR_2DIGIT);
  public static final BDateTimeFieldEnum dtfeMonth     = new BDateTimeFieldEnum(DTFE_MONTH);
  public static final BDateTimeFieldEnum dtfeDay     = new BDateTimeFieldEnum(DTFE_DAY);
  public static final BDateTimeFieldEnum dtfeHour     = new BDateTimeFieldEnum(DTFE_HOUR);
  public static final BDateTimeFieldEnum dtfeMinute     = new BDateTimeFieldEnum(DTFE_MINUTE);
  public static final BDateTimeFieldEnum dtfeSecond     = new BDateTimeFieldEnum(DTFE_SECOND);
  public static final BDateTimeFieldEnum dtfeYear4Digit     = new BDateTimeFieldEnum(DTFE_YEAR_4DIGIT);

  // Resolves through dtfeNone's range, for example make(DTFE_HOUR) yields dtfeHour.
  public static BDateTimeFieldEnum make(int ordinal)
  {
    return (BDateTimeFieldEnum)dtfeNone.getRange().get(ordinal, false);
  }
 
  // Accepts the @Range tag text, such as "dtfeMinute".
  public static BDateTimeFieldEnum make(String tag)
  {
    return (BDateTimeFieldEnum)dtfeNone.getRange().get(tag);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDateTimeFieldEnum.class);

  ////////////////////////////////////////////////////////////////
  // Tag
  ////////////////////////////////////////////////////////////////

  public static final BDateTimeFieldEnum DEFAULT = dtfeNone;

}
