/*
 * Describes the size of a KNX communication object as a frozen Niagara enum whose ordinal is the
 * size in bits. The values are 1 to 7 bits, then whole bytes from 1 to 50, so that _3_Bytes has
 * ordinal 24. Two special values exist: unknownSize at 0, which is the default, and legacyVarData
 * at -1. Because the ordinal already carries the bit count, getSizeInBits simply returns it and
 * getSizeInBytes rounds it up to whole bytes. The other two methods test the ordinal to decide
 * whether a size matches a data value type definition and whether it falls in the small-bit range.
 */
package com.nordeRio.knxnetIp.enums;

import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Size of a KNX communication object.
 * 
   Note how the ordinal is the number of bits and not the
   shifted order for 0,1,2,3....
   
   LEGACY_VAR_DATA is only present for legacy support.
 */
@NiagaraType
@NiagaraEnum(range = {
    @Range(value= "unknownSize" ,ordinal=0),
    @Range(value= "_1_Bit" ,ordinal=1),
    @Range(value= "_2_Bit" ,ordinal=2),
    @Range(value= "_3_Bit" ,ordinal=3),
    @Range(value= "_4_Bit" ,ordinal=4),
    @Range(value= "_5_Bit" ,ordinal=5),
    @Range(value= "_6_Bit" ,ordinal=6),
    @Range(value= "_7_Bit" ,ordinal=7),
    @Range(value= "_1_Byte" ,ordinal=8),
    @Range(value= "_2_Bytes" ,ordinal=16),
    @Range(value= "_3_Bytes" ,ordinal=24),
    @Range(value= "_4_Bytes" ,ordinal=32),
    @Range(value= "_5_Bytes" ,ordinal=40),
    @Range(value= "_6_Bytes" ,ordinal=48),
    @Range(value= "_7_Bytes" ,ordinal=56),
    @Range(value= "_8_Bytes" ,ordinal=64),
    @Range(value= "_9_Bytes" ,ordinal=72),
    @Range(value= "_10_Bytes" ,ordinal=80),
    @Range(value= "_11_Bytes" ,ordinal=88),
    @Range(value= "_12_Bytes" ,ordinal=96),
    @Range(value= "_13_Bytes" ,ordinal=104),
    @Range(value= "_14_Bytes" ,ordinal=112),
    @Range(value= "_15_Bytes" ,ordinal=120),
    @Range(value= "_16_Bytes" ,ordinal=128),
    @Range(value= "_17_Bytes" ,ordinal=136),
    @Range(value= "_18_Bytes" ,ordinal=144),
    @Range(value= "_19_Bytes" ,ordinal=152),
    @Range(value= "_20_Bytes" ,ordinal=160),
    @Range(value= "_21_Bytes" ,ordinal=168),
    @Range(value= "_22_Bytes" ,ordinal=176),
    @Range(value= "_23_Bytes" ,ordinal=184),
    @Range(value= "_24_Bytes" ,ordinal=192),
    @Range(value= "_25_Bytes" ,ordinal=200),
    @Range(value= "_26_Bytes" ,ordinal=208),
    @Range(value= "_27_Bytes" ,ordinal=216),
    @Range(value= "_28_Bytes" ,ordinal=224),
    @Range(value= "_29_Bytes" ,ordinal=232),
    @Range(value= "_30_Bytes" ,ordinal=240),
    @Range(value= "_31_Bytes" ,ordinal=248),
    @Range(value= "_32_Bytes" ,ordinal=256),
    @Range(value= "_33_Bytes" ,ordinal=264),
    @Range(value= "_34_Bytes" ,ordinal=272),
    @Range(value= "_35_Bytes" ,ordinal=280),
    @Range(value= "_36_Bytes" ,ordinal=288),
    @Range(value= "_37_Bytes" ,ordinal=296),
    @Range(value= "_38_Bytes" ,ordinal=304),
    @Range(value= "_39_Bytes" ,ordinal=312),
    @Range(value= "_40_Bytes" ,ordinal=320),
    @Range(value= "_41_Bytes" ,ordinal=328),
    @Range(value= "_42_Bytes" ,ordinal=336),
    @Range(value= "_43_Bytes" ,ordinal=344),
    @Range(value= "_44_Bytes" ,ordinal=352),
    @Range(value= "_45_Bytes" ,ordinal=360),
    @Range(value= "_46_Bytes" ,ordinal=368),
    @Range(value= "_47_Bytes" ,ordinal=376),
    @Range(value= "_48_Bytes" ,ordinal=384),
    @Range(value= "_49_Bytes" ,ordinal=392),
    @Range(value= "_50_Bytes" ,ordinal=400),
    @Range(value= "legacyVarData" ,ordinal=-1)
})
public final class BKnxComObjectSizeEnum
  extends BFrozenEnum
{
  // Private, so the static instances below are the only values of this type.
  private BKnxComObjectSizeEnum(int ordinal)
  {
    super(ordinal);
  }

  // Each int constant equals the ordinal given in the matching @Range entry, and these values
  // double as bit counts used in arithmetic. Changing one therefore changes both lookup and size
  // results.
  public static final int UNKNOWN_SIZE = 0;
  public static final int _1_BIT = 1;
  public static final int _2_BIT = 2; 
  public static final int _3_BIT = 3;
  public static final int _4_BIT = 4;
  public static final int _5_BIT = 5;
  public static final int _6_BIT = 6;
  public static final int _7_BIT = 7;
  // From here on each step is 8, so N bytes is N*8: _1_BYTE is 8 and _50_BYTES is 400, the largest
  // ordinal.
  public static final int _1_BYTE = 8;
  public static final int _2_BYTES = 16;
  public static final int _3_BYTES = 24;
  public static final int _4_BYTES = 32;
  public static final int _5_BYTES = 40;
  public static final int _6_BYTES = 48;
  public static final int _7_BYTES = 56;
  public static final int _8_BYTES = 64;
  public static final int _9_BYTES = 72;
  public static final int _10_BYTES = 80;
  public static final int _11_BYTES = 88;
  public static final int _12_BYTES = 96;
  public static final int _13_BYTES = 104;
  public static final int _14_BYTES = 112;
  public static final int _15_BYTES = 120;
  public static final int _16_BYTES = 128;
  public static final int _17_BYTES = 136;
  public static final int _18_BYTES = 144;
  public static final int _19_BYTES = 152;
  public static final int _20_BYTES = 160;
  public static final int _21_BYTES = 168;
  public static final int _22_BYTES = 176;
  public static final int _23_BYTES = 184;
  public static final int _24_BYTES = 192;
  public static final int _25_BYTES = 200;
  public static final int _26_BYTES = 208;
  public static final int _27_BYTES = 216;
  public static final int _28_BYTES = 224;
  public static final int _29_BYTES = 232;
  public static final int _30_BYTES = 240;
  public static final int _31_BYTES = 248;
  public static final int _32_BYTES = 256;
  public static final int _33_BYTES = 264;
  public static final int _34_BYTES = 272;
  public static final int _35_BYTES = 280;
  public static final int _36_BYTES = 288;
  public static final int _37_BYTES = 296;
  public static final int _38_BYTES = 304;
  public static final int _39_BYTES = 312;
  public static final int _40_BYTES = 320;
  public static final int _41_BYTES = 328;
  public static final int _42_BYTES = 336;
  public static final int _43_BYTES = 344;
  public static final int _44_BYTES = 352;
  public static final int _45_BYTES = 360;
  public static final int _46_BYTES = 368;
  public static final int _47_BYTES = 376;
  public static final int _48_BYTES = 384;
  public static final int _49_BYTES = 392;
  public static final int _50_BYTES = 400;
  // This is the only negative ordinal, and it is excluded from both shouldOptimize and
  // isDataValueTypeSpecValid by their range checks.
  public static final int LEGACY_VAR_DATA = -1;
    
  // The instances are built from the constants above, so each shares its bit-count ordinal.
  public static final BKnxComObjectSizeEnum unknownSize     = new BKnxComObjectSizeEnum(UNKNOWN_SIZE);
  public static final BKnxComObjectSizeEnum _1_Bit     = new BKnxComObjectSizeEnum(_1_BIT);
  public static final BKnxComObjectSizeEnum _2_Bit     = new BKnxComObjectSizeEnum(_2_BIT);
  public static final BKnxComObjectSizeEnum _3_Bit     = new BKnxComObjectSizeEnum(_3_BIT);
  public static final BKnxComObjectSizeEnum _4_Bit     = new BKnxComObjectSizeEnum(_4_BIT);
  public static final BKnxComObjectSizeEnum _5_Bit     = new BKnxComObjectSizeEnum(_5_BIT);
  public static final BKnxComObjectSizeEnum _6_Bit     = new BKnxComObjectSizeEnum(_6_BIT);
  public static final BKnxComObjectSizeEnum _7_Bit     = new BKnxComObjectSizeEnum(_7_BIT);
  public static final BKnxComObjectSizeEnum _1_Byte     = new BKnxComObjectSizeEnum(_1_BYTE);
  public static final BKnxComObjectSizeEnum _2_Bytes     = new BKnxComObjectSizeEnum(_2_BYTES);
  public static final BKnxComObjectSizeEnum _3_Bytes     = new BKnxComObjectSizeEnum(_3_BYTES);
  public static final BKnxComObjectSizeEnum _4_Bytes     = new BKnxComObjectSizeEnum(_4_BYTES);
  public static final BKnxComObjectSizeEnum _5_Bytes     = new BKnxComObjectSizeEnum(_5_BYTES);
  public static final BKnxComObjectSizeEnum _6_Bytes     = new BKnxComObjectSizeEnum(_6_BYTES);
  public static final BKnxComObjectSizeEnum _7_Bytes     = new BKnxComObjectSizeEnum(_7_BYTES);
  public static final BKnxComObjectSizeEnum _8_Bytes     = new BKnxComObjectSizeEnum(_8_BYTES);
  public static final BKnxComObjectSizeEnum _9_Bytes     = new BKnxComObjectSizeEnum(_9_BYTES);
  public static final BKnxComObjectSizeEnum _10_Bytes     = new BKnxComObjectSizeEnum(_10_BYTES);
  public static final BKnxComObjectSizeEnum _11_Bytes     = new BKnxComObjectSizeEnum(_11_BYTES);
  public static final BKnxComObjectSizeEnum _12_Bytes     = new BKnxComObjectSizeEnum(_12_BYTES);
  public static final BKnxComObjectSizeEnum _13_Bytes     = new BKnxComObjectSizeEnum(_13_BYTES);
  public static final BKnxComObjectSizeEnum _14_Bytes     = new BKnxComObjectSizeEnum(_14_BYTES);
  public static final BKnxComObjectSizeEnum _15_Bytes     = new BKnxComObjectSizeEnum(_15_BYTES);
  public static final BKnxComObjectSizeEnum _16_Bytes     = new BKnxComObjectSizeEnum(_16_BYTES);
  public static final BKnxComObjectSizeEnum _17_Bytes     = new BKnxComObjectSizeEnum(_17_BYTES);
  public static final BKnxComObjectSizeEnum _18_Bytes     = new BKnxComObjectSizeEnum(_18_BYTES);
  public static final BKnxComObjectSizeEnum _19_Bytes     = new BKnxComObjectSizeEnum(_19_BYTES);
  public static final BKnxComObjectSizeEnum _20_Bytes     = new BKnxComObjectSizeEnum(_20_BYTES);
  public static final BKnxComObjectSizeEnum _21_Bytes     = new BKnxComObjectSizeEnum(_21_BYTES);
  public static final BKnxComObjectSizeEnum _22_Bytes     = new BKnxComObjectSizeEnum(_22_BYTES);
  public static final BKnxComObjectSizeEnum _23_Bytes     = new BKnxComObjectSizeEnum(_23_BYTES);
  public static final BKnxComObjectSizeEnum _24_Bytes     = new BKnxComObjectSizeEnum(_24_BYTES);
  public static final BKnxComObjectSizeEnum _25_Bytes     = new BKnxComObjectSizeEnum(_25_BYTES);
  public static final BKnxComObjectSizeEnum _26_Bytes     = new BKnxComObjectSizeEnum(_26_BYTES);
  public static final BKnxComObjectSizeEnum _27_Bytes     = new BKnxComObjectSizeEnum(_27_BYTES);
  public static final BKnxComObjectSizeEnum _28_Bytes     = new BKnxComObjectSizeEnum(_28_BYTES);
  public static final BKnxComObjectSizeEnum _29_Bytes     = new BKnxComObjectSizeEnum(_29_BYTES);
  public static final BKnxComObjectSizeEnum _30_Bytes     = new BKnxComObjectSizeEnum(_30_BYTES);
  public static final BKnxComObjectSizeEnum _31_Bytes     = new BKnxComObjectSizeEnum(_31_BYTES);
  public static final BKnxComObjectSizeEnum _32_Bytes     = new BKnxComObjectSizeEnum(_32_BYTES);
  public static final BKnxComObjectSizeEnum _33_Bytes     = new BKnxComObjectSizeEnum(_33_BYTES);
  public static final BKnxComObjectSizeEnum _34_Bytes     = new BKnxComObjectSizeEnum(_34_BYTES);
  public static final BKnxComObjectSizeEnum _35_Bytes     = new BKnxComObjectSizeEnum(_35_BYTES);
  public static final BKnxComObjectSizeEnum _36_Bytes     = new BKnxComObjectSizeEnum(_36_BYTES);
  public static final BKnxComObjectSizeEnum _37_Bytes     = new BKnxComObjectSizeEnum(_37_BYTES);
  public static final BKnxComObjectSizeEnum _38_Bytes     = new BKnxComObjectSizeEnum(_38_BYTES);
  public static final BKnxComObjectSizeEnum _39_Bytes     = new BKnxComObjectSizeEnum(_39_BYTES);
  public static final BKnxComObjectSizeEnum _40_Bytes     = new BKnxComObjectSizeEnum(_40_BYTES);
  public static final BKnxComObjectSizeEnum _41_Bytes     = new BKnxComObjectSizeEnum(_41_BYTES);
  public static final BKnxComObjectSizeEnum _42_Bytes     = new BKnxComObjectSizeEnum(_42_BYTES);
  public static final BKnxComObjectSizeEnum _43_Bytes     = new BKnxComObjectSizeEnum(_43_BYTES);
  public static final BKnxComObjectSizeEnum _44_Bytes     = new BKnxComObjectSizeEnum(_44_BYTES);
  public static final BKnxComObjectSizeEnum _45_Bytes     = new BKnxComObjectSizeEnum(_45_BYTES);
  public static final BKnxComObjectSizeEnum _46_Bytes     = new BKnxComObjectSizeEnum(_46_BYTES);
  public static final BKnxComObjectSizeEnum _47_Bytes     = new BKnxComObjectSizeEnum(_47_BYTES);
  public static final BKnxComObjectSizeEnum _48_Bytes     = new BKnxComObjectSizeEnum(_48_BYTES);
  public static final BKnxComObjectSizeEnum _49_Bytes     = new BKnxComObjectSizeEnum(_49_BYTES);
  public static final BKnxComObjectSizeEnum _50_Bytes     = new BKnxComObjectSizeEnum(_50_BYTES);
  // Its getSizeInBits returns -1 and its getSizeInBytes gives (-1+7)/8 = 0 through integer
  // division.
  public static final BKnxComObjectSizeEnum legacyVarData     = new BKnxComObjectSizeEnum(LEGACY_VAR_DATA);

  // The ordinal passed in must be a bit count from the range, not a position index. make(16) gives
  // _2_Bytes, whereas make(9) matches no declared ordinal.
  public static BKnxComObjectSizeEnum make(int ordinal)
  {
    return (BKnxComObjectSizeEnum)unknownSize.getRange().get(ordinal, false);
  }
 
  // Tags are the @Range names, for example "_4_Bytes" or "legacyVarData".
  public static BKnxComObjectSizeEnum make(String tag)
  {
    return (BKnxComObjectSizeEnum)unknownSize.getRange().get(tag);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override public Type getType() { return TYPE; }
  // Loads the Niagara type descriptor that getType returns for every instance.
  public static final Type TYPE = Sys.loadType(BKnxComObjectSizeEnum.class);

  ////////////////////////////////////////////////////////////////
  // Tag
  ////////////////////////////////////////////////////////////////

  public static final BKnxComObjectSizeEnum DEFAULT = unknownSize;

	 ////////////////////////////////////////////////////////////////
	 // knx 
	 ////////////////////////////////////////////////////////////////

	public boolean isDataValueTypeSpecValid(BDataValueTypeDef def)
	{
		// A size matches a definition only when its ordinal is positive and equals the ordinal of
		// the definition's com object size. For example, _2_Bytes (16) against a definition sized
		// 16 gives true. unknownSize (0) and legacyVarData (-1) give false even when the
		// definition reports the same value.
		boolean b = false;
		if( (this.getOrdinal() > 0) && (this.getOrdinal() == def.getComObjectSize().getOrdinal()) ) b = true;
		return b;
	}
	
	public boolean shouldOptimize()
	{

		// Only ordinals 1 through 6 return true, meaning _1_Bit to _6_Bit. _7_Bit (7), every byte
		// size, unknownSize and legacyVarData all return false.
		int iOrdinal = this.getOrdinal();

		if ((iOrdinal>= _1_BIT) && (iOrdinal<=_6_BIT)) {

			return true;
		}

		return false;
	}
	
	// Valid only because the ordinal is defined as the bit count. A position-based ordinal would
	// break this.
	public int getSizeInBits()
	{
		return this.getOrdinal();
	}

	// Rounds the bit count up to whole bytes. _1_Bit gives (1+7)/8 = 1, _7_Bit gives 14/8 = 1,
	// _2_Bytes gives 23/8 = 2, and unknownSize gives 7/8 = 0.
	public int getSizeInBytes(){
		int iSize = 0;
		iSize = (this.getSizeInBits() + 7)/8;
		return iSize;
	}


}
