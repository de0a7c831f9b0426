/*
 * Frozen enum of five import states with ordinals 0 to 4, whose tags and numbers are declared both
 * in the annotation and as the int constants. The make methods turn an ordinal or a tag into one
 * of the five singleton instances through the range they share, which is read here from
 * notImported.
 */
package com.nordeRio.knxnetIp.ets.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the import state of a cached ETS project file (BImportedEtsProjectFile).
 */
@NiagaraType
@NiagaraEnum
(
        range =
        {
                @Range(value = "notImported", ordinal = BEtsProjectFileImportStateEnum.NOT_IMPORTED),
                @Range(value = "importStarted", ordinal = BEtsProjectFileImportStateEnum.IMPORT_STARTED),
                @Range(value = "importComplete", ordinal = BEtsProjectFileImportStateEnum.IMPORT_COMPLETE),
                @Range(value = "importCanceled", ordinal = BEtsProjectFileImportStateEnum.IMPORT_CANCELED),
                @Range(value = "importFailed", ordinal = BEtsProjectFileImportStateEnum.IMPORT_FAILED)
        },
        defaultValue = "notImported"
)
public final class BEtsProjectFileImportStateEnum
        extends BFrozenEnum
{

  // These numbers must match the annotation ordinals, since each instance below is constructed
  // from its constant.
  public static final int NOT_IMPORTED                = 0;
  public static final int IMPORT_STARTED              = 1;
  public static final int IMPORT_COMPLETE             = 2;
  public static final int IMPORT_CANCELED             = 3;
  public static final int IMPORT_FAILED               = 4;

  // Looks up by ordinal; for example, 3 gives importCanceled.
  public static BEtsProjectFileImportStateEnum make(int ordinal)
  {
    return (BEtsProjectFileImportStateEnum) notImported.getRange().get(ordinal, false);
  }

  // Looks up by tag, spelled as in the annotation; for example, "importFailed" gives the instance
  // of ordinal 4.
  public static BEtsProjectFileImportStateEnum make(String tag)
  {
    return (BEtsProjectFileImportStateEnum) notImported.getRange().get(tag);
  }

  // The constructor is private, so the five fields below are the only instances and can be
  // compared by identity.
  private BEtsProjectFileImportStateEnum(int ordinal)
  {
    super(ordinal);
  }

  public static final BEtsProjectFileImportStateEnum notImported
          = new BEtsProjectFileImportStateEnum(NOT_IMPORTED);

  public static final BEtsProjectFileImportStateEnum importStarted
          = new BEtsProjectFileImportStateEnum(IMPORT_STARTED);

  public static final BEtsProjectFileImportStateEnum importComplete
          = new BEtsProjectFileImportStateEnum(IMPORT_COMPLETE);

  public static final BEtsProjectFileImportStateEnum importCanceled
          = new BEtsProjectFileImportStateEnum(IMPORT_CANCELED);

  public static final BEtsProjectFileImportStateEnum importFailed
          = new BEtsProjectFileImportStateEnum(IMPORT_FAILED);

  // This equals the annotation's defaultValue, so a property declared with DEFAULT starts as
  // notImported (ordinal 0).
  public static final BEtsProjectFileImportStateEnum DEFAULT = notImported;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEtsProjectFileImportStateEnum.class);

}
