/*
 * Defines a frozen Niagara enumeration of frame format values, with standard (0) as the default
 * value. The other four ordinals are 4 to 7.
 */
package com.nordeRio.knxnetIp.knxSpec;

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
    @Range(value = "standard", ordinal = 0),
    @Range(value = "lte4", ordinal = 4),
    @Range(value = "lte5", ordinal = 5),
    @Range(value = "lte6", ordinal = 6),
    @Range(value = "lte7", ordinal = 7)
  }
)

public final class BExtendedFrameFormatEnum extends BFrozenEnum
{
	// Ordinals 1 to 3 have no entry. Asking make for them does not return any of these five
	// instances.
	public static final int STANDARD = 0;
    public static final int LTE_4 = 4;
    public static final int LTE_5 = 5;
    public static final int LTE_6 = 6;
    public static final int LTE_7 = 7;
   
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static final BExtendedFrameFormatEnum standard = new BExtendedFrameFormatEnum(STANDARD);
  // One shared instance per ordinal. The ordinals must stay equal to the constants and the
  // annotation range.
  public static final BExtendedFrameFormatEnum lte4 = new BExtendedFrameFormatEnum(LTE_4);
  public static final BExtendedFrameFormatEnum lte5 = new BExtendedFrameFormatEnum(LTE_5);
  public static final BExtendedFrameFormatEnum lte6 = new BExtendedFrameFormatEnum(LTE_6);
  public static final BExtendedFrameFormatEnum lte7 = new BExtendedFrameFormatEnum(LTE_7);
  
  // Resolves a raw ordinal through the range shared by all instances. The standard instance only
  // serves as a way to reach that range.
  public static BExtendedFrameFormatEnum make(int ordinal) {
    return (BExtendedFrameFormatEnum)standard.getRange().get(ordinal, false);
  }
  
  // Resolves a tag such as "lte5" through the same range.
  public static BExtendedFrameFormatEnum make(String tag) {
    return (BExtendedFrameFormatEnum)standard.getRange().get(tag);
  }
  
  /**
   * Private constructor.
   */
  private BExtendedFrameFormatEnum(int ordinal) 
  { 
    // Private, so only the five static instances exist.
    super(ordinal);
  }
  
 /**
  * Return the default value for this enumeration.
  */
  public static final BExtendedFrameFormatEnum DEFAULT = BExtendedFrameFormatEnum.standard;

  /**
   * @return The runtime type
   */
 public Type getType() { return TYPE; }
  
 /**
  * The runtime type
  */
  public static final Type TYPE = Sys.loadType(BExtendedFrameFormatEnum.class);

   /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
