/*
 * Defines a frozen Niagara enumeration of cEMI message codes, with unknown (-1) as the default
 * value. Instances are built from the int constants and resolved by ordinal or tag through the
 * enum range. getServiceGroup then groups each code into a BCemiServiceGroupEnum value by
 * switching on its ordinal, so a new code needs both a range entry and a case there.
 */
package com.nordeRio.knxnetIp.knxSpec;

import com.nordeRio.knxnetIp.comms.cemi.BCemiServiceGroupEnum;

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
    @Range(value = "unknown", ordinal = -1),
    @Range(value = "L_Data_req", ordinal = 17),
    @Range(value = "L_Data_con", ordinal = 46),
    @Range(value = "L_Data_ind", ordinal = 41),
    @Range(value = "M_PropRead_req", ordinal = 252),
    @Range(value = "M_PropRead_con", ordinal = 251),
    @Range(value = "M_PropWrite_req", ordinal = 246),
    @Range(value = "M_PropWrite_con", ordinal = 245),
    @Range(value = "M_PropInfo_ind", ordinal = 247),
    @Range(value = "M_FuncPropCommand_req", ordinal = 248),
    @Range(value = "M_FuncPropStateRead_req", ordinal = 249),
    @Range(value = "M_FuncProp_con", ordinal = 250),
    @Range(value = "M_Reset_req", ordinal = 241),
    @Range(value = "M_Reset_ind", ordinal = 240)
  }
)

public final class BCemiMessageCodesEnum extends BFrozenEnum
{
  // Sentinel ordinal. It has no case in getServiceGroup, so it maps to the unknown service group.
  public static final int UNKNOWN = -1;
  public static final int L_DATA_REQ = 17; // transmit data to the KNX network
  public static final int L_DATA_CON = 46; // confirmation frame of a Transmit Data request
  public static final int L_DATA_IND = 41; // receive data from the KNX network
  // The M_ management codes lie in 240 to 252 and are not in numeric order here. Requests,
  // confirmations and indications of one service are adjacent values, for example 252 read request
  // and 251 read confirmation.
  public static final int M_PROP_READ_REQ = 252;
  public static final int M_PROP_READ_CON = 251;
  public static final int M_PROP_WRITE_REQ = 246;
  public static final int M_PROP_WRITE_CON = 245;
  public static final int M_PROP_INFO_IND = 247;
  public static final int M_FUNC_PROP_COMMAND_REQ = 248;
  public static final int M_FUNC_PROP_STATE_READ_REQ = 249;
  public static final int M_FUNC_PROP_CON = 250;
  public static final int M_RESET_REQ = 241;
  public static final int M_RESET_IND = 240;
   
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static final BCemiMessageCodesEnum unknown = new BCemiMessageCodesEnum(UNKNOWN);
  // One shared instance per ordinal, built from the constants above. Their ordinals must match the
  // annotation range for make to resolve them.
  public static final BCemiMessageCodesEnum L_Data_req = new BCemiMessageCodesEnum(L_DATA_REQ);
  public static final BCemiMessageCodesEnum L_Data_con = new BCemiMessageCodesEnum(L_DATA_CON);
  public static final BCemiMessageCodesEnum L_Data_ind = new BCemiMessageCodesEnum(L_DATA_IND);
  public static final BCemiMessageCodesEnum M_PropRead_req = new BCemiMessageCodesEnum(M_PROP_READ_REQ);
  public static final BCemiMessageCodesEnum M_PropRead_con = new BCemiMessageCodesEnum(M_PROP_READ_CON);
  public static final BCemiMessageCodesEnum M_PropWrite_req = new BCemiMessageCodesEnum(M_PROP_WRITE_REQ);
  public static final BCemiMessageCodesEnum M_PropWrite_con = new BCemiMessageCodesEnum(M_PROP_WRITE_CON);
  public static final BCemiMessageCodesEnum M_PropInfo_ind = new BCemiMessageCodesEnum(M_PROP_INFO_IND);
  public static final BCemiMessageCodesEnum M_FuncPropCommand_req = new BCemiMessageCodesEnum(M_FUNC_PROP_COMMAND_REQ);
  public static final BCemiMessageCodesEnum M_FuncPropStateRead_req = new BCemiMessageCodesEnum(M_FUNC_PROP_STATE_READ_REQ);
  public static final BCemiMessageCodesEnum M_FuncProp_con = new BCemiMessageCodesEnum(M_FUNC_PROP_CON);
  public static final BCemiMessageCodesEnum M_Reset_req = new BCemiMessageCodesEnum(M_RESET_REQ);
  public static final BCemiMessageCodesEnum M_Reset_ind = new BCemiMessageCodesEnum(M_RESET_IND);

  // Resolves a raw ordinal through the range shared by all instances. The unknown instance only
  // serves as a way to reach that range.
  public static BCemiMessageCodesEnum make(int ordinal) {
    return (BCemiMessageCodesEnum)unknown.getRange().get(ordinal, false);
  }
  
  // Resolves a tag such as "L_Data_ind" through the same range.
  public static BCemiMessageCodesEnum make(String tag) {
    return (BCemiMessageCodesEnum)unknown.getRange().get(tag);
  }
  
  /**
   * Private constructor.
   */
  private BCemiMessageCodesEnum(int ordinal) 
  { 
    // Private, so the static fields are the only instances.
    super(ordinal);
  }
  
 /**
  * Return the default value for this enumeration.
  */
  public static final BCemiMessageCodesEnum DEFAULT = BCemiMessageCodesEnum.unknown;

  /**
   * @return The runtime type
   */
 public Type getType() { return TYPE; }
  
 /**
  * The runtime type
  */
  public static final Type TYPE = Sys.loadType(BCemiMessageCodesEnum.class);

   /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   
   /**
    * Return the CEMI service group associated with a CEMI message code.
    * @return BCemiServiceGroupEnum
    */
   public BCemiServiceGroupEnum getServiceGroup()
   {
	   // Groups by the raw ordinal, so the order of the constants does not matter. For example,
	   // M_PropInfo_ind (247) falls into the property block and returns mProp.
	   switch (getOrdinal())
	   {
	   // Request, indication and confirmation (17, 41, 46) all map to the same link-data group.
	   case L_DATA_REQ:
	   case L_DATA_IND:
	   case L_DATA_CON:
		   return BCemiServiceGroupEnum.lData;
		   
	   // All five property codes, including the information indication, map to mProp.
	   case M_PROP_READ_REQ:
	   case M_PROP_READ_CON:
	   case M_PROP_WRITE_REQ:
	   case M_PROP_WRITE_CON:
	   case M_PROP_INFO_IND:
		   return BCemiServiceGroupEnum.mProp;
		   
	   // Both function-property requests and their confirmation map to mFuncProp.
	   case M_FUNC_PROP_COMMAND_REQ:
	   case M_FUNC_PROP_STATE_READ_REQ:
	   case M_FUNC_PROP_CON:
		   return BCemiServiceGroupEnum.mFuncProp;
		   
	   // Reset request and indication map to mReset.
	   case M_RESET_REQ:
	   case M_RESET_IND:
		   return BCemiServiceGroupEnum.mReset;
	   }

	   // Reached for UNKNOWN (-1) and for any ordinal without a case above.
	   return BCemiServiceGroupEnum.unknown;
   }
}
