/*
 * Fixed Baja enumeration of cEMI message validation results: unknown as the default,
 * messageIsValid for success, and nine codes naming the check that rejected a message. Each value
 * exists once as a static instance built from an int ordinal that matches its position in the
 * annotation's range. The make factories return those shared instances by ordinal or by tag.
 */
package com.nordeRio.knxnetIp.comms.cemi;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCemiMessageValidationEnum
 *
 */
@NiagaraType
@NiagaraEnum(
range = {
@Range("unknown"),
@Range("incorrectMessageCode"),
@Range("unsupportedMessageCode"),
@Range("incorrectNpduLength"),
@Range("unsupportedGroupTypeTransportControlField"),
@Range("unsupportedIndividualTypeTransportControlField"),
@Range("unsupportedTDataGroupApduType"),
@Range("unsupportedTDataIndividualApduType"),
@Range("unsupportedTDataConnectedApduType"),
@Range("unsupportedTpciCode"),
@Range("messageIsValid")
},
defaultValue = "unknown"
)
public final class BCemiMessageValidationEnum
  extends BFrozenEnum
{
// The int ordinals run from 0 to 10 in the same order as the @Range entries, so each constant and
// its tag share one position.
public static final int UNKNOWN                                                  = 0;
public static final int INCORRECT_MESSAGE_CODE                                   = 1;
public static final int UNSUPPORTED_MESSAGE_CODE                                 = 2;
public static final int INCORRECT_NPDU_LENGTH                                    = 3;
public static final int UNSUPPORTED_GROUP_TYPE_TRANSPORT_CONTROL_FIELD           = 4;
public static final int UNSUPPORTED_INDIVIDUAL_TYPE_TRANSPORT_CONTROL_FIELD      = 5;
public static final int UNSUPPORTED_TDATA_GROUP_APDU_TYPE                        = 6;
public static final int UNSUPPORTED_TDATA_INDIVIDUAL_APDU_TYPE                   = 7;
public static final int UNSUPPORTED_TDATA_CONNECTED_APDU_TYPE                    = 8;
public static final int UNSUPPORTED_TPCI_CODE                                    = 9;
public static final int MESSAGE_IS_VALID                                         = 10;
  
// Only these eleven instances exist because the constructor is private, so values can be compared
// by identity.
public static final BCemiMessageValidationEnum unknown                                               = new BCemiMessageValidationEnum(UNKNOWN);
public static final BCemiMessageValidationEnum incorrectMessageCode                                   = new BCemiMessageValidationEnum(INCORRECT_MESSAGE_CODE);
public static final BCemiMessageValidationEnum unsupportedMessageCode                                 = new BCemiMessageValidationEnum(UNSUPPORTED_MESSAGE_CODE);
public static final BCemiMessageValidationEnum incorrectNpduLength                                    = new BCemiMessageValidationEnum(INCORRECT_NPDU_LENGTH);
public static final BCemiMessageValidationEnum unsupportedGroupTypeTransportControlField              = new BCemiMessageValidationEnum(UNSUPPORTED_GROUP_TYPE_TRANSPORT_CONTROL_FIELD);
public static final BCemiMessageValidationEnum unsupportedIndividualTypeTransportControlField         = new BCemiMessageValidationEnum(UNSUPPORTED_INDIVIDUAL_TYPE_TRANSPORT_CONTROL_FIELD);
public static final BCemiMessageValidationEnum unsupportedTDataGroupApduType                          = new BCemiMessageValidationEnum(UNSUPPORTED_TDATA_GROUP_APDU_TYPE);
public static final BCemiMessageValidationEnum unsupportedTDataIndividualApduType                     = new BCemiMessageValidationEnum(UNSUPPORTED_TDATA_INDIVIDUAL_APDU_TYPE);
public static final BCemiMessageValidationEnum unsupportedTDataConnectedApduType                      = new BCemiMessageValidationEnum(UNSUPPORTED_TDATA_CONNECTED_APDU_TYPE);
public static final BCemiMessageValidationEnum unsupportedTpciCode                                    = new BCemiMessageValidationEnum(UNSUPPORTED_TPCI_CODE);
public static final BCemiMessageValidationEnum messageIsValid                                         = new BCemiMessageValidationEnum(MESSAGE_IS_VALID);
//--------------------------------------------------------------------------- 
  
/**
 * Factory method to get the instance for an ordinal.
 */
public static BCemiMessageValidationEnum make(int ordinal) 
{ 
  // Looks the ordinal up in the range shared by all instances, reached through unknown; for
  // example make(MESSAGE_IS_VALID), that is make(10), returns messageIsValid.
  return (BCemiMessageValidationEnum)unknown.getRange().get(ordinal, false); 
}

/**
 * Factory method to get the instance for a tag.
 * 
 * @throws javax.baja.sys.UnresolvedEnumException
 * If the string cannot be resolved into this type.
 */
public static BCemiMessageValidationEnum make(String s) 
{ 
  // The string must be one of the range tags spelled as in the annotation; for example
  // "incorrectNpduLength" returns the instance with ordinal 3.
  return (BCemiMessageValidationEnum)unknown.getRange().get(s); 
}

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

private BCemiMessageValidationEnum(int ordinal) 
{ 
  // The ordinal is handed to BFrozenEnum unchanged; the only callers are the static instances
  // above, each passing one of the int constants.
  super(ordinal); 
}

// Same instance as unknown, matching the annotation's defaultValue.
public static final BCemiMessageValidationEnum DEFAULT = BCemiMessageValidationEnum.unknown;

@Override
public Type getType() { return TYPE; }
// Loaded once for this class; getType above returns this value for every instance.
public static final Type TYPE = Sys.loadType(BCemiMessageValidationEnum.class);

}
