/*
 * Defines a frozen Niagara enumeration of KNX application-layer PDU codes. Each range entry in the
 * annotation pairs a tag with an ordinal that matches one of the int constants, and each static
 * instance wraps one of those constants. The make factories turn a raw ordinal or a tag string
 * back into one of those shared instances. The mask constants at the end are plain ints that sit
 * outside the enum range. They let callers reduce a received code to its base service before they
 * compare it.
 */
package com.nordeRio.knxnetIp.knxSpec;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The ordinals in this range must stay equal to the int constants below, because each instance is
 * built from the constant and looked up by the same number. A mismatch would break the make
 * lookups for that entry.
 */
@NiagaraType
@NiagaraEnum
(
 range = 
 {
  @Range(value = "unknown", ordinal = -1),
  @Range(value = "A_GroupValue_Read_PDU", ordinal = 0),
  @Range(value = "A_GroupValue_Response_PDU", ordinal = 64),
  @Range(value = "A_GroupValue_Write_PDU", ordinal = 128),
  @Range(value = "A_IndividualAddress_Write_PDU", ordinal = 192),
  @Range(value = "A_IndividualAddress_Read_PDU", ordinal = 256),
  @Range(value = "A_IndividualAddress_Response_PDU", ordinal = 320),
  @Range(value = "A_Memory_Read_PDU", ordinal = 512),
  @Range(value = "A_Memory_Response_PDU", ordinal = 576),
  @Range(value = "A_Memory_Write_PDU", ordinal = 640),
  @Range(value = "A_DeviceDescriptor_Read_PDU", ordinal = 768),
  @Range(value = "A_DeviceDescriptor_Response_PDU", ordinal = 832),
  @Range(value = "A_Restart_PDU", ordinal = 896),
  @Range(value = "A_Open_Routing_Table_Req_PDU", ordinal = 960),
  @Range(value = "A_Read_Routing_Table_Req_PDU", ordinal = 961),
  @Range(value = "A_Read_Routing_Table_Res_PDU", ordinal = 962),
  @Range(value = "A_Write_Routing_Table_Req_PDU", ordinal = 963),
  @Range(value = "A_Read_Router_Memory_Req_PDU", ordinal = 968),
  @Range(value = "A_Read_Router_Memory_Res_PDU", ordinal = 969),
  @Range(value = "A_Write_Router_Memory_Req_PDU", ordinal = 970),
  @Range(value = "A_Read_Router_Status_Req_PDU", ordinal = 973),
  @Range(value = "A_Read_Router_Status_Res_PDU", ordinal = 974),
  @Range(value = "A_Write_Router_Status_Req_PDU", ordinal = 975),
  @Range(value = "A_PropertyValue_Read_PDU", ordinal = 981),
  @Range(value = "A_PropertyValue_Response_PDU", ordinal = 982),
  @Range(value = "A_PropertyValue_Write_PDU", ordinal = 983),
  @Range(value = "A_PropertyDescription_Read_PDU", ordinal = 984),
  @Range(value = "A_PropertyDescription_Response_PDU", ordinal = 985)
 }
)

public final class BApciCodesEnum extends BFrozenEnum
{
	
	// Sentinel ordinal for codes that have no entry. It is also the ordinal of the DEFAULT
	// instance.
	public static final int UNKNOWN = -1;
	// The group-value, individual-address, memory, device-descriptor and restart codes are all
	// multiples of 64, so their low six bits are zero. This leaves room for data bits that a mask
	// can clear again.
	public static final int A_GROUP_VALUE_READ_PDU = 0;
	public static final int A_GROUP_VALUE_RESPONSE_PDU = 64;
	public static final int A_GROUP_VALUE_WRITE_PDU = 128;
	public static final int A_INDIVIDUAL_ADDRESS_WRITE_PDU = 192;
	public static final int A_INDIVIDUAL_ADDRESS_READ_PDU = 256;
	public static final int A_INDIVIDUAL_ADDRESS_RESPONSE_PDU = 320;
	// Memory codes keep the 64-step spacing: 512, 576 and 640 differ only in bits 6 and 7.
	public static final int A_MEMORY_READ_PDU = 512;
	public static final int A_MEMORY_RESPONSE_PDU = 576;
	public static final int A_MEMORY_WRITE_PDU = 640;
	public static final int A_DEVICE_DESCRIPTOR_READ_PDU = 768;
	public static final int A_DEVICE_DESCRIPTOR_RESPONSE_PDU = 832;
	public static final int A_RESTART_PDU = 896;
	// From here the codes no longer step by 64. The routing-table codes 960 to 963 are consecutive
	// and use the low bits themselves.
	public static final int A_OPEN_ROUTING_TABLE_REQ_PDU = 960;
	public static final int A_READ_ROUTING_TABLE_REQ_PDU = 961;
	public static final int A_READ_ROUTING_TABLE_RES_PDU = 962;
	public static final int A_WRITE_ROUTING_TABLE_REQ_PDU = 963;
	// The router memory (968 to 970) and router status (973 to 975) codes leave gaps at 964 to
	// 967, 971 to 972 and 976 to 980, which have no entry here.
	public static final int A_READ_ROUTER_MEMORY_REQ_PDU = 968;
	public static final int A_READ_ROUTER_MEMORY_RES_PDU = 969;
	public static final int A_WRITE_ROUTER_MEMORY_REQ_PDU = 970;
	public static final int A_READ_ROUTER_STATUS_REQ_PDU = 973;
	public static final int A_READ_ROUTER_STATUS_RES_PDU = 974;
	public static final int A_WRITE_ROUTER_STATUS_REQ_PDU = 975;
	// The property value and description codes 981 to 985 are consecutive. Under the 960-based
	// masks below, every one of them reduces to 960.
	public static final int A_PROPERTY_VALUE_READ_PDU = 981;
	public static final int A_PROPERTY_VALUE_RESPONSE_PDU = 982;
	public static final int A_PROPERTY_VALUE_WRITE_PDU = 983;
	public static final int A_PROPERTY_DESCRIPTION_READ_PDU = 984;
	public static final int A_PROPERTY_DESCRIPTION_RESPONSE_PDU = 985;
   
   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Factory
  ////////////////////////////////////////////////////////////////
  
  public static final BApciCodesEnum unknown = new BApciCodesEnum(UNKNOWN);
  // One shared instance per ordinal. The make factories resolve to these instances through the
  // enum range.
  public static final BApciCodesEnum A_GroupValue_Read_PDU = new BApciCodesEnum(A_GROUP_VALUE_READ_PDU);
  public static final BApciCodesEnum A_GroupValue_Response_PDU = new BApciCodesEnum(A_GROUP_VALUE_RESPONSE_PDU);
  public static final BApciCodesEnum A_GroupValue_Write_PDU = new BApciCodesEnum(A_GROUP_VALUE_WRITE_PDU);
  public static final BApciCodesEnum A_IndividualAddress_Write_PDU = new BApciCodesEnum(A_INDIVIDUAL_ADDRESS_WRITE_PDU);
  public static final BApciCodesEnum A_IndividualAddress_Read_PDU = new BApciCodesEnum(A_INDIVIDUAL_ADDRESS_READ_PDU);
  public static final BApciCodesEnum A_IndividualAddress_Response_PDU = new BApciCodesEnum(A_INDIVIDUAL_ADDRESS_RESPONSE_PDU);
  public static final BApciCodesEnum A_Memory_Read_PDU = new BApciCodesEnum(A_MEMORY_READ_PDU);
  public static final BApciCodesEnum A_Memory_Response_PDU = new BApciCodesEnum(A_MEMORY_RESPONSE_PDU);
  public static final BApciCodesEnum A_Memory_Write_PDU = new BApciCodesEnum(A_MEMORY_WRITE_PDU);
  public static final BApciCodesEnum A_DeviceDescriptor_Read_PDU = new BApciCodesEnum(A_DEVICE_DESCRIPTOR_READ_PDU);
  public static final BApciCodesEnum A_DeviceDescriptor_Response_PDU = new BApciCodesEnum(A_DEVICE_DESCRIPTOR_RESPONSE_PDU);
  public static final BApciCodesEnum A_Restart_PDU = new BApciCodesEnum(A_RESTART_PDU);
  public static final BApciCodesEnum A_Open_Routing_Table_Req_PDU = new BApciCodesEnum(A_OPEN_ROUTING_TABLE_REQ_PDU);
  public static final BApciCodesEnum A_Read_Routing_Table_Req_PDU = new BApciCodesEnum(A_READ_ROUTING_TABLE_REQ_PDU);
  public static final BApciCodesEnum A_Read_Routing_Table_Res_PDU = new BApciCodesEnum(A_READ_ROUTING_TABLE_RES_PDU);
  public static final BApciCodesEnum A_Write_Routing_Table_Req_PDU = new BApciCodesEnum(A_WRITE_ROUTING_TABLE_REQ_PDU);
  public static final BApciCodesEnum A_Read_Router_Memory_Req_PDU = new BApciCodesEnum(A_READ_ROUTER_MEMORY_REQ_PDU);
  public static final BApciCodesEnum A_Read_Router_Memory_Res_PDU = new BApciCodesEnum(A_READ_ROUTER_MEMORY_RES_PDU);
  public static final BApciCodesEnum A_Write_Router_Memory_Req_PDU = new BApciCodesEnum(A_WRITE_ROUTER_MEMORY_REQ_PDU);
  public static final BApciCodesEnum A_Read_Router_Status_Req_PDU = new BApciCodesEnum(A_READ_ROUTER_STATUS_REQ_PDU);
  public static final BApciCodesEnum A_Read_Router_Status_Res_PDU = new BApciCodesEnum(A_READ_ROUTER_STATUS_RES_PDU);
  public static final BApciCodesEnum A_Write_Router_Status_Req_PDU = new BApciCodesEnum(A_WRITE_ROUTER_STATUS_REQ_PDU);
  public static final BApciCodesEnum A_PropertyValue_Read_PDU = new BApciCodesEnum(A_PROPERTY_VALUE_READ_PDU);
  public static final BApciCodesEnum A_PropertyValue_Response_PDU = new BApciCodesEnum(A_PROPERTY_VALUE_RESPONSE_PDU);
  public static final BApciCodesEnum A_PropertyValue_Write_PDU = new BApciCodesEnum(A_PROPERTY_VALUE_WRITE_PDU);
  public static final BApciCodesEnum A_PropertyDescription_Read_PDU = new BApciCodesEnum(A_PROPERTY_DESCRIPTION_READ_PDU);
  public static final BApciCodesEnum A_PropertyDescription_Response_PDU = new BApciCodesEnum(A_PROPERTY_DESCRIPTION_RESPONSE_PDU);

  // Resolves a numeric ordinal through the range shared by all instances. The unknown instance
  // only serves as a way to reach that range.
  public static BApciCodesEnum make(int ordinal) {
    return (BApciCodesEnum)unknown.getRange().get(ordinal, false);
  }
  
  // Resolves a tag string such as "A_Memory_Read_PDU" to its instance through the same range.
  public static BApciCodesEnum make(String tag) {
    return (BApciCodesEnum)unknown.getRange().get(tag);
  }
  
  /**
   * Private constructor.
   */
  private BApciCodesEnum(int ordinal) 
  { 
    // The constructor is private, so the static fields above are the only instances of this type.
    super(ordinal);
  }
  
    /**
     * Return the default value for this enumeration.
     */
    public static final BApciCodesEnum DEFAULT =BApciCodesEnum.unknown;


  /**
   * @return The runtime type
   */
  public Type getType() { return TYPE; }
  
  /**
   * The runtime type
   */
  public static final Type TYPE = Sys.loadType(BApciCodesEnum.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   
   public static final int A_GROUP_VALUE_PDU_MASK = A_OPEN_ROUTING_TABLE_REQ_PDU;
   // Has the same value, 960, as the group-value mask above. In binary that is 1111000000, which
   // keeps bits 6 to 9 of a ten-bit code and clears the low six.
   public static final int A_ADC_PDU_MASK = A_OPEN_ROUTING_TABLE_REQ_PDU; //mask
   // Example: a received value of 513 gives 513 & 960 = 512, which is A_MEMORY_READ_PDU. A value
   // of 131 gives 128, which is A_GROUP_VALUE_WRITE_PDU.
   public static final int A_MEMORY_PDU_MASK = A_OPEN_ROUTING_TABLE_REQ_PDU;
   // 1022 is 1111111110 in binary, so it clears only bit 0. For example, 897 & 1022 = 896, which
   // is A_RESTART_PDU.
   public static final int A_RESTART_PDU_MASK = 1022; //mask
}
