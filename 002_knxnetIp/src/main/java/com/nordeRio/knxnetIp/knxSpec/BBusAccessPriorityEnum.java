/*
 * Defines a frozen Niagara enumeration of four bus access priority levels, ordinals 0 to 3, with
 * normal as the default value.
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
    @Range(value = "system", ordinal = 0),
    @Range(value = "normal", ordinal = 1),
    @Range(value = "urgent", ordinal = 2),
    @Range(value = "low", ordinal = 3)
  },
 defaultValue = "normal"
)

public final class BBusAccessPriorityEnum extends BFrozenEnum
{
	// The ordinals are contiguous from 0 and match the annotation range. The order is system,
	// normal, urgent, low, which is not ascending urgency.
	public static final int SYSTEM = 0;
	public static final int NORMAL = 1;
	public static final int URGENT = 2;
	public static final int LOW = 3;
   
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static final BBusAccessPriorityEnum system = new BBusAccessPriorityEnum(SYSTEM);
  public static final BBusAccessPriorityEnum normal = new BBusAccessPriorityEnum(NORMAL);
  public static final BBusAccessPriorityEnum urgent = new BBusAccessPriorityEnum(URGENT);
  public static final BBusAccessPriorityEnum low = new BBusAccessPriorityEnum(LOW);
  
  // Any instance could supply the shared range. Here system is used, even though DEFAULT is
  // normal.
  public static BBusAccessPriorityEnum make(int ordinal) {
    return (BBusAccessPriorityEnum)system.getRange().get(ordinal, false);
  }
  
  public static BBusAccessPriorityEnum make(String tag) {
    return (BBusAccessPriorityEnum)system.getRange().get(tag);
  }
  
  /**
   * Private constructor.
   */
  private BBusAccessPriorityEnum(int ordinal) 
  { 
    // Private, so only the four static instances exist.
    super(ordinal);
  }
  
 /**
  * Return the default value for this enumeration.
  */
  public static final BBusAccessPriorityEnum DEFAULT = BBusAccessPriorityEnum.normal;

  /**
   * @return The runtime type
   */
 public Type getType() { return TYPE; }
  
 /**
  * The runtime type
  */
  public static final Type TYPE = Sys.loadType(BBusAccessPriorityEnum.class);

   /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
