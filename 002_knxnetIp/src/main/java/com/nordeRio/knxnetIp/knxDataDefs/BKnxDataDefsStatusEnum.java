/*
 * Frozen enum of the five outcomes of the data-definition integrity check, with ordinals 0 to 4
 * fixed by the int constants. BKnxDataDefs returns these from calculateDataIntegrityStatus and
 * sets unknownDataDefsStatus on its parent after structural edits.
 */
package com.nordeRio.knxnetIp.knxDataDefs;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType 
@NiagaraEnum(range={@Range("unknownDataDefsStatus"), @Range("unableToCalculate"), @Range("missingDataDefs"), @Range("damagedOrCorruptedDataDefs"), @Range("goodDataDefs")})
public final class BKnxDataDefsStatusEnum
  extends BFrozenEnum
{
  public static final int UNKNOWN_DATA_DEFS_STATUS = 0;
  public static final int UNABLE_TO_CALCULATE = 1;
  public static final int MISSING_DATA_DEFS = 2;
  public static final int DAMAGED_OR_CORRUPTED_DATA_DEFS = 3;
  public static final int GOOD_DATA_DEFS = 4;
  public static final BKnxDataDefsStatusEnum unknownDataDefsStatus = new BKnxDataDefsStatusEnum(0);
  
  public static final BKnxDataDefsStatusEnum unableToCalculate = new BKnxDataDefsStatusEnum(1);
  public static final BKnxDataDefsStatusEnum missingDataDefs = new BKnxDataDefsStatusEnum(2);
  public static final BKnxDataDefsStatusEnum damagedOrCorruptedDataDefs = new BKnxDataDefsStatusEnum(3);
  public static final BKnxDataDefsStatusEnum goodDataDefs = new BKnxDataDefsStatusEnum(4);
  
  public static BKnxDataDefsStatusEnum make(int ordinal)
  {
    // Every constant shares one range, so any of them can serve for the lookup; for example,
    // make(4) yields goodDataDefs.
    return (BKnxDataDefsStatusEnum)unknownDataDefsStatus.getRange().get(ordinal, false);
  }
  
  public static BKnxDataDefsStatusEnum make(String tag)
  {
    // The tag must match a range name exactly, so "goodDataDefs" yields the constant with ordinal
    // 4.
    return (BKnxDataDefsStatusEnum)unknownDataDefsStatus.getRange().get(tag);
  }
  
  // Private, so the five constants above are the only instances.
  private BKnxDataDefsStatusEnum(int ordinal)
  {
    super(ordinal);
  }
  
  // The default is the same unknown status that BKnxDataDefs sets after a removal, rename or
  // reorder.
  public static final BKnxDataDefsStatusEnum DEFAULT = unknownDataDefsStatus;
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BKnxDataDefsStatusEnum.class);
}
