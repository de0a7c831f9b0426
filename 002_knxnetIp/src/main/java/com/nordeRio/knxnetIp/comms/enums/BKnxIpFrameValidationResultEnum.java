/*
 * Defines the frozen Niagara enumeration of frame validation results, from notYetValidated,
 * through specific failures, to packetIsValid. Tags take ordinals 0 to 7 by their position in the
 * @Range list. make(int) and make(String) resolve an ordinal or tag back to a singleton through
 * the range of notYetValidated.
 */
package com.nordeRio.knxnetIp.comms.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * defaultValue names notYetValidated, the same member as DEFAULT below, so both are ordinal 0.
 */
@NiagaraType
@NiagaraEnum(range = {
        @Range("notYetValidated"),
        @Range("packetIsNull"),
        @Range("packetTooSmall"),        
        @Range("unsupportedProtocolVersion"),
        @Range("wrongHeaderSize"),
        @Range("totalSizeTooSmall"),
        @Range("incompletePacket"),  
        @Range("packetIsValid"),                 
},
defaultValue = "notYetValidated")
public final class BKnxIpFrameValidationResultEnum
  extends BFrozenEnum
{
  
//////////////////////////////////////////////////////////////////
// Ordinal Constants
//////////////////////////////////////////////////////////////////
  public static final int NOT_YET_VALIDATED = 0;
  // Each constant equals its tag's index in the @Range list; inserting a tag would shift every
  // later ordinal.
  public static final int PACKET_IS_NULL = 1;
  public static final int PACKET_TOO_SMALL = 2;
  public static final int UNSUPPORTED_PROTOCOL_VERSION = 3;
  public static final int WRONG_HEADER_SIZE = 4;
  public static final int TOTAL_SIZE_TOO_SMALL = 5;
  public static final int INCOMPLETE_PACKET = 6;
  // Ordinal 7 is the last tag, so a new result appended to the list would take 8.
  public static final int PACKET_IS_VALID = 7;
 

//////////////////////////////////////////////////////////////////
// Enum range
//////////////////////////////////////////////////////////////////
  public static final BKnxIpFrameValidationResultEnum  notYetValidated= new BKnxIpFrameValidationResultEnum(NOT_YET_VALIDATED);
  public static final BKnxIpFrameValidationResultEnum  packetIsNull= new BKnxIpFrameValidationResultEnum(PACKET_IS_NULL);
  public static final BKnxIpFrameValidationResultEnum  packetTooSmall= new BKnxIpFrameValidationResultEnum(PACKET_TOO_SMALL);
  public static final BKnxIpFrameValidationResultEnum  unsupportedProtocolVersion= new BKnxIpFrameValidationResultEnum(UNSUPPORTED_PROTOCOL_VERSION);
  public static final BKnxIpFrameValidationResultEnum  wrongHeaderSize= new BKnxIpFrameValidationResultEnum(WRONG_HEADER_SIZE);
  public static final BKnxIpFrameValidationResultEnum  totalSizeTooSmall= new BKnxIpFrameValidationResultEnum(TOTAL_SIZE_TOO_SMALL);
  public static final BKnxIpFrameValidationResultEnum  incompletePacket= new BKnxIpFrameValidationResultEnum(INCOMPLETE_PACKET);
  public static final BKnxIpFrameValidationResultEnum  packetIsValid= new BKnxIpFrameValidationResultEnum(PACKET_IS_VALID);
 
//////////////////////////////////////////////////////////////////
// Enum Creation
//////////////////////////////////////////////////////////////////

  public static BKnxIpFrameValidationResultEnum make(int ordinal)
  {
    // Ordinals are consecutive, so 0 to 7 resolve here; for example, 5 gives totalSizeTooSmall.
    return (BKnxIpFrameValidationResultEnum)notYetValidated.getRange().get(ordinal, false);
  }   
  public static BKnxIpFrameValidationResultEnum make(String tag)
  {
    // Looks up by @Range tag, such as "incompletePacket" for ordinal 6.
    return (BKnxIpFrameValidationResultEnum)notYetValidated.getRange().get(tag);
  }
  // Private, so the eight singletons above are the only instances.
  private BKnxIpFrameValidationResultEnum(int ordinal)  
  {
    super(ordinal);
  }
     

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public static final BKnxIpFrameValidationResultEnum DEFAULT = notYetValidated;

  
  public Type getType() 
  {
    // Returns the static TYPE loaded from this class below.
    return TYPE;
  }    
  public static final Type TYPE = Sys.loadType(BKnxIpFrameValidationResultEnum.class);
  
}
