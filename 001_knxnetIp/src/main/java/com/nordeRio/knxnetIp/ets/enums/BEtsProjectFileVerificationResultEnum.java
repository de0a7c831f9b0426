/*
 * Frozen enum of five verification results with ordinals 0 to 4, whose tags and numbers are
 * declared both in the annotation and as the int constants. The make methods resolve an ordinal or
 * a tag to one of the five singleton instances through their shared range, which is read from
 * NotVerified.
 */
package com.nordeRio.knxnetIp.ets.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the result of verifying a cached ETS project file against its source file: found
 * and unchanged since the last import (FileOk), newer than the last import (FileHasChanged), not
 * found, or the check itself failed. NotVerified until the first verification.
 */
@NiagaraType
@NiagaraEnum
(
        range =
        {
                @Range(value = "NotVerified", ordinal = BEtsProjectFileVerificationResultEnum.NOT_VERIFIED),
                @Range(value = "FileOk", ordinal = BEtsProjectFileVerificationResultEnum.FILE_OK),
                @Range(value = "FileHasChanged", ordinal = BEtsProjectFileVerificationResultEnum.FILE_HAS_CHANGED),
                @Range(value = "FileNotFound", ordinal = BEtsProjectFileVerificationResultEnum.FILE_NOT_FOUND),
                @Range(value = "VerificationFailed", ordinal = BEtsProjectFileVerificationResultEnum.VERIFICATION_FAILED)
        },
        defaultValue = "NotVerified"
)
public final class BEtsProjectFileVerificationResultEnum
        extends BFrozenEnum
{

  // Each number must match its tag's ordinal in the annotation, because the instances below are
  // built from these constants.
  public static final int NOT_VERIFIED                = 0;
  public static final int FILE_OK                     = 1;
  public static final int FILE_HAS_CHANGED            = 2;
  public static final int FILE_NOT_FOUND              = 3;
  public static final int VERIFICATION_FAILED         = 4;

  // Looks up by ordinal; for example, 2 gives FileHasChanged. The range is shared by all five
  // instances, and NotVerified's is the one used.
  public static BEtsProjectFileVerificationResultEnum make(int ordinal)
  {
    return (BEtsProjectFileVerificationResultEnum) NotVerified.getRange().get(ordinal, false);
  }

  // Looks up by tag with the annotation's capitalised spelling; for example, "FileNotFound" gives
  // the instance of ordinal 3.
  public static BEtsProjectFileVerificationResultEnum make(String tag)
  {
    return (BEtsProjectFileVerificationResultEnum) NotVerified.getRange().get(tag);
  }

  // The constructor is private, so the five fields below are the only instances and can be
  // compared by identity.
  private BEtsProjectFileVerificationResultEnum(int ordinal)
  {
    super(ordinal);
  }

  public static final BEtsProjectFileVerificationResultEnum NotVerified
          = new BEtsProjectFileVerificationResultEnum(NOT_VERIFIED);

  public static final BEtsProjectFileVerificationResultEnum FileOk
          = new BEtsProjectFileVerificationResultEnum(FILE_OK);

  public static final BEtsProjectFileVerificationResultEnum FileHasChanged
          = new BEtsProjectFileVerificationResultEnum(FILE_HAS_CHANGED);

  public static final BEtsProjectFileVerificationResultEnum FileNotFound
          = new BEtsProjectFileVerificationResultEnum(FILE_NOT_FOUND);

  public static final BEtsProjectFileVerificationResultEnum VerificationFailed
          = new BEtsProjectFileVerificationResultEnum(VERIFICATION_FAILED);

  // This matches the annotation's defaultValue, so a property declared with DEFAULT starts as
  // NotVerified (ordinal 0).
  public static final BEtsProjectFileVerificationResultEnum DEFAULT = NotVerified;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEtsProjectFileVerificationResultEnum.class);

}
