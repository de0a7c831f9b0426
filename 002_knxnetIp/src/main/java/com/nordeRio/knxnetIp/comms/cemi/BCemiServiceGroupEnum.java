/*
 * Fixed Baja enumeration of cEMI service groups: unknown, lData, mProp, mFuncProp and mReset, with
 * int ordinals 0 to 4 in range order. The private constructor limits it to these five shared
 * instances, and the make factories return them by ordinal or by tag.
 */
package com.nordeRio.knxnetIp.comms.cemi;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CemiServiceGroup
 * 
 */
@NiagaraType
@NiagaraEnum(
range = {
@Range("unknown"),
@Range("lData"),
@Range("mProp"),
@Range("mFuncProp"),
@Range("mReset")
}
)
public final class BCemiServiceGroupEnum
  extends BFrozenEnum
{
public static final int UNKNOWN                = 0;
public static final int L_DATA                 = 1;
public static final int M_PROP                 = 2;
public static final int M_FUNC_PROP            = 3;
public static final int M_RESET                = 4;

public static final BCemiServiceGroupEnum unknown                                                  = new BCemiServiceGroupEnum(UNKNOWN);
public static final BCemiServiceGroupEnum lData                                                    = new BCemiServiceGroupEnum(L_DATA);
public static final BCemiServiceGroupEnum mProp                                                    = new BCemiServiceGroupEnum(M_PROP);
public static final BCemiServiceGroupEnum mFuncProp                                                = new BCemiServiceGroupEnum(M_FUNC_PROP);
public static final BCemiServiceGroupEnum mReset                                                   = new BCemiServiceGroupEnum(M_RESET);
//--------------------------------------------------------------------------- 
  
/**
 * Factory method to get the instance for an ordinal.
 */
public static BCemiServiceGroupEnum make(int ordinal) 
{ 
  // Uses the range shared by all instances, reached through unknown; make(M_PROP), that is
  // make(2), returns mProp.
  return (BCemiServiceGroupEnum)unknown.getRange().get(ordinal, false); 
}

/**
 * Factory method to get the instance for a tag.
 * 
 * @throws javax.baja.sys.UnresolvedEnumException
 * If the string cannot be resolved into this type.
 */
public static BCemiServiceGroupEnum make(String s) 
{ 
  // Accepts only the annotation's tags; for example "mReset" gives the instance with ordinal 4.
  return (BCemiServiceGroupEnum)unknown.getRange().get(s); 
}

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

private BCemiServiceGroupEnum(int ordinal) 
{ 
  super(ordinal); 
}

// The annotation sets no defaultValue, so DEFAULT is fixed to unknown here in code.
public static final BCemiServiceGroupEnum DEFAULT = BCemiServiceGroupEnum.unknown;

@Override
public Type getType() { return TYPE; }
// The loaded type that getType returns for every instance.
public static final Type TYPE = Sys.loadType(BCemiServiceGroupEnum.class);

}
