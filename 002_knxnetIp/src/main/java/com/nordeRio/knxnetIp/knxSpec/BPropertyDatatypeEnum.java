/*
 * Declares the property datatype codes as a frozen Niagara enum whose ordinals are the code values
 * themselves. A code read from data converts with make(int), and a tag string converts with
 * make(String). The codes are kept as three parallel lists, the int constants, the @Range
 * annotation and the instance fields, so adding a code means touching all three. An extra unknown
 * entry at -1 serves as DEFAULT and as the receiver for range lookups.
 */
package com.nordeRio.knxnetIp.knxSpec;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import static com.nordeRio.knxnetIp.knxSpec.BPropertyDatatypeEnum.*;

/**
 * The annotation sits outside the class body, where the class's own constants are not in scope.
 * That is why the file statically imports its own members. Each ordinal here is resolved at
 * compile time from the constants below.
 */
@NiagaraType
@NiagaraEnum(range =
        {
                @Range(value = "unknown", ordinal = UNKNOWN),
                @Range(value = "pdtControl", ordinal = PDT_CONTROL),
                @Range(value = "pdtChar", ordinal = PDT_CHAR),
                @Range(value = "pdtUnsignedChar", ordinal = PDT_UNSIGNED_CHAR),
                @Range(value = "pdtInt", ordinal = PDT_INT),
                @Range(value = "pdtUnsignedInt", ordinal = PDT_UNSIGNED_INT),
                @Range(value = "pdtKnxFloat", ordinal = PDT_KNX_FLOAT),
                @Range(value = "pdtDate", ordinal = PDT_DATE),
                @Range(value = "pdtTime", ordinal = PDT_TIME),
                @Range(value = "pdtLong", ordinal = PDT_LONG),
                @Range(value = "pdtUnsignedLong", ordinal = PDT_UNSIGNED_LONG),
                @Range(value = "pdtFloat", ordinal = PDT_FLOAT),
                @Range(value = "pdtDouble", ordinal = PDT_DOUBLE),
                @Range(value = "pdtCharBlock", ordinal = PDT_CHAR_BLOCK),
                @Range(value = "pdtPollGroupSettings", ordinal = PDT_POLL_GROUP_SETTINGS),
                @Range(value = "pdtShortCharBlock", ordinal = PDT_SHORT_CHAR_BLOCK),
                @Range(value = "pdtDateTime", ordinal = PDT_DATE_TIME),
                @Range(value = "pdtVariableLength", ordinal = PDT_VARIABLE_LENGTH),
                @Range(value = "pdtGeneric_01", ordinal = PDT_GENERIC_01),
                @Range(value = "pdtGeneric_02", ordinal = PDT_GENERIC_02),
                @Range(value = "pdtGeneric_03", ordinal = PDT_GENERIC_03),
                @Range(value = "pdtGeneric_04", ordinal = PDT_GENERIC_04),
                @Range(value = "pdtGeneric_05", ordinal = PDT_GENERIC_05),
                @Range(value = "pdtGeneric_06", ordinal = PDT_GENERIC_06),
                @Range(value = "pdtGeneric_07", ordinal = PDT_GENERIC_07),
                @Range(value = "pdtGeneric_08", ordinal = PDT_GENERIC_08),
                @Range(value = "pdtGeneric_09", ordinal = PDT_GENERIC_09),
                @Range(value = "pdtGeneric_10", ordinal = PDT_GENERIC_10),
                @Range(value = "pdtGeneric_11", ordinal = PDT_GENERIC_11),
                @Range(value = "pdtGeneric_12", ordinal = PDT_GENERIC_12),
                @Range(value = "pdtGeneric_13", ordinal = PDT_GENERIC_13),
                @Range(value = "pdtGeneric_14", ordinal = PDT_GENERIC_14),
                @Range(value = "pdtGeneric_15", ordinal = PDT_GENERIC_15),
                @Range(value = "pdtGeneric_16", ordinal = PDT_GENERIC_16),
                @Range(value = "pdtGeneric_17", ordinal = PDT_GENERIC_17),
                @Range(value = "pdtGeneric_18", ordinal = PDT_GENERIC_18),
                @Range(value = "pdtGeneric_19", ordinal = PDT_GENERIC_19),
                @Range(value = "pdtGeneric_20", ordinal = PDT_GENERIC_20),
                @Range(value = "pdtUtf_8", ordinal = PDT_UTF_8),
                @Range(value = "pdtVersion", ordinal = PDT_VERSION),
                @Range(value = "pdtAlarmInfo", ordinal = PDT_ALARM_INFO),
                @Range(value = "pdtBinaryInformation", ordinal = PDT_BINARY_INFORMATION),
                @Range(value = "pdtBitset8", ordinal = PDT_BITSET_8),
                @Range(value = "pdtBitset16", ordinal = PDT_BITSET_16),
                @Range(value = "pdtEnum8", ordinal = PDT_ENUM_8),
                @Range(value = "pdtScaling", ordinal = PDT_SCALING),
                @Range(value = "pdtNeVl", ordinal = PDT_NE_VL),
                @Range(value = "pdtNeFl", ordinal = PDT_NE_FL),
                @Range(value = "pdtFunction", ordinal = PDT_FUNCTION),
                @Range(value = "pdtEscape", ordinal = PDT_ESCAPE)
        })
public final class BPropertyDatatypeEnum extends BFrozenEnum
{

    // All declared codes lie between 0x00 and 0x3F, so -1 can never be confused with a code taken
    // from data. 0x00 itself already belongs to pdtControl.
    public static final int UNKNOWN = -1;
    // Codes 0x00 through 0x10 run without gaps; for example 0x0A is 10, 0x0F is 15 and 0x10 is 16.
    public static final int PDT_CONTROL = 0x00;
    public static final int PDT_CHAR = 0x01;
    public static final int PDT_UNSIGNED_CHAR = 0x02;
    // Each plain type and its unsigned form sit on adjacent values, for example PDT_INT 0x03 and
    // PDT_UNSIGNED_INT 0x04, or PDT_LONG 0x08 and PDT_UNSIGNED_LONG 0x09.
    public static final int PDT_INT = 0x03;
    public static final int PDT_UNSIGNED_INT = 0x04;
    public static final int PDT_KNX_FLOAT = 0x05;
    public static final int PDT_DATE = 0x06;
    public static final int PDT_TIME = 0x07;
    public static final int PDT_LONG = 0x08;
    public static final int PDT_UNSIGNED_LONG = 0x09;
    public static final int PDT_FLOAT = 0x0A;
    public static final int PDT_DOUBLE = 0x0B;
    public static final int PDT_CHAR_BLOCK = 0x0C;
    public static final int PDT_POLL_GROUP_SETTINGS = 0x0D;
    public static final int PDT_SHORT_CHAR_BLOCK = 0x0E;
    public static final int PDT_DATE_TIME = 0x0F;
    public static final int PDT_VARIABLE_LENGTH = 0x10;
    // The twenty generic entries take the consecutive values 0x11 to 0x24, which is 17 to 36, so
    // PDT_GENERIC_n equals 0x10 + n. For example, PDT_GENERIC_12 is 0x10 + 12 = 0x1C.
    public static final int PDT_GENERIC_01 = 0x11;
    public static final int PDT_GENERIC_02 = 0x12;
    public static final int PDT_GENERIC_03 = 0x13;
    public static final int PDT_GENERIC_04 = 0x14;
    public static final int PDT_GENERIC_05 = 0x15;
    public static final int PDT_GENERIC_06 = 0x16;
    public static final int PDT_GENERIC_07 = 0x17;
    public static final int PDT_GENERIC_08 = 0x18;
    public static final int PDT_GENERIC_09 = 0x19;
    public static final int PDT_GENERIC_10 = 0x1A;
    public static final int PDT_GENERIC_11 = 0x1B;
    public static final int PDT_GENERIC_12 = 0x1C;
    public static final int PDT_GENERIC_13 = 0x1D;
    public static final int PDT_GENERIC_14 = 0x1E;
    public static final int PDT_GENERIC_15 = 0x1F;
    public static final int PDT_GENERIC_16 = 0x20;
    public static final int PDT_GENERIC_17 = 0x21;
    public static final int PDT_GENERIC_18 = 0x22;
    public static final int PDT_GENERIC_19 = 0x23;
    public static final int PDT_GENERIC_20 = 0x24;
    // Nothing is declared from 0x25 to 0x2E (37 to 46). The list resumes at 0x2F, which is 47, and
    // continues without gaps to 0x36, which is 54.
    public static final int PDT_UTF_8 = 0x2F;
    public static final int PDT_VERSION = 0x30;
    public static final int PDT_ALARM_INFO = 0x31;
    public static final int PDT_BINARY_INFORMATION = 0x32;
    public static final int PDT_BITSET_8 = 0x33;
    public static final int PDT_BITSET_16 = 0x34;
    public static final int PDT_ENUM_8 = 0x35;
    public static final int PDT_SCALING = 0x36;
    // A second gap leaves 0x37 to 0x3B (55 to 59) undeclared, and the last four codes fill 0x3C to
    // 0x3F, which is 60 to 63.
    public static final int PDT_NE_VL = 0x3C;
    public static final int PDT_NE_FL = 0x3D;
    public static final int PDT_FUNCTION = 0x3E;
    // At 0x3F (63), this is the highest value used, so every declared code fits in six bits.
    public static final int PDT_ESCAPE = 0x3F;

    // Each instance passes its int constant to the private constructor, which makes that constant
    // its ordinal. The field name matches its tag in the annotation, for example pdtUtf_8 with
    // "pdtUtf_8".
    public static final BPropertyDatatypeEnum unknown = new BPropertyDatatypeEnum(UNKNOWN);
    public static final BPropertyDatatypeEnum pdtControl = new BPropertyDatatypeEnum(PDT_CONTROL);
    public static final BPropertyDatatypeEnum pdtChar = new BPropertyDatatypeEnum(PDT_CHAR);
    public static final BPropertyDatatypeEnum pdtUnsignedChar = new BPropertyDatatypeEnum(PDT_UNSIGNED_CHAR);
    public static final BPropertyDatatypeEnum pdtInt = new BPropertyDatatypeEnum(PDT_INT);
    public static final BPropertyDatatypeEnum pdtUnsignedInt = new BPropertyDatatypeEnum(PDT_UNSIGNED_INT);
    public static final BPropertyDatatypeEnum pdtKnxFloat = new BPropertyDatatypeEnum(PDT_KNX_FLOAT);
    public static final BPropertyDatatypeEnum pdtDate = new BPropertyDatatypeEnum(PDT_DATE);
    public static final BPropertyDatatypeEnum pdtTime = new BPropertyDatatypeEnum(PDT_TIME);
    public static final BPropertyDatatypeEnum pdtLong = new BPropertyDatatypeEnum(PDT_LONG);
    public static final BPropertyDatatypeEnum pdtUnsignedLong = new BPropertyDatatypeEnum(PDT_UNSIGNED_LONG);
    public static final BPropertyDatatypeEnum pdtFloat = new BPropertyDatatypeEnum(PDT_FLOAT);
    public static final BPropertyDatatypeEnum pdtDouble = new BPropertyDatatypeEnum(PDT_DOUBLE);
    public static final BPropertyDatatypeEnum pdtCharBlock = new BPropertyDatatypeEnum(PDT_CHAR_BLOCK);
    public static final BPropertyDatatypeEnum pdtPollGroupSettings = new BPropertyDatatypeEnum(PDT_POLL_GROUP_SETTINGS);
    public static final BPropertyDatatypeEnum pdtShortCharBlock = new BPropertyDatatypeEnum(PDT_SHORT_CHAR_BLOCK);
    public static final BPropertyDatatypeEnum pdtDateTime = new BPropertyDatatypeEnum(PDT_DATE_TIME);
    public static final BPropertyDatatypeEnum pdtVariableLength = new BPropertyDatatypeEnum(PDT_VARIABLE_LENGTH);
    // The instance fields follow the same order as the int constants, but each value is identified
    // by its ordinal, not by its position.
    public static final BPropertyDatatypeEnum pdtGeneric_01 = new BPropertyDatatypeEnum(PDT_GENERIC_01);
    public static final BPropertyDatatypeEnum pdtGeneric_02 = new BPropertyDatatypeEnum(PDT_GENERIC_02);
    public static final BPropertyDatatypeEnum pdtGeneric_03 = new BPropertyDatatypeEnum(PDT_GENERIC_03);
    public static final BPropertyDatatypeEnum pdtGeneric_04 = new BPropertyDatatypeEnum(PDT_GENERIC_04);
    public static final BPropertyDatatypeEnum pdtGeneric_05 = new BPropertyDatatypeEnum(PDT_GENERIC_05);
    public static final BPropertyDatatypeEnum pdtGeneric_06 = new BPropertyDatatypeEnum(PDT_GENERIC_06);
    public static final BPropertyDatatypeEnum pdtGeneric_07 = new BPropertyDatatypeEnum(PDT_GENERIC_07);
    public static final BPropertyDatatypeEnum pdtGeneric_08 = new BPropertyDatatypeEnum(PDT_GENERIC_08);
    public static final BPropertyDatatypeEnum pdtGeneric_09 = new BPropertyDatatypeEnum(PDT_GENERIC_09);
    public static final BPropertyDatatypeEnum pdtGeneric_10 = new BPropertyDatatypeEnum(PDT_GENERIC_10);
    public static final BPropertyDatatypeEnum pdtGeneric_11 = new BPropertyDatatypeEnum(PDT_GENERIC_11);
    public static final BPropertyDatatypeEnum pdtGeneric_12 = new BPropertyDatatypeEnum(PDT_GENERIC_12);
    public static final BPropertyDatatypeEnum pdtGeneric_13 = new BPropertyDatatypeEnum(PDT_GENERIC_13);
    public static final BPropertyDatatypeEnum pdtGeneric_14 = new BPropertyDatatypeEnum(PDT_GENERIC_14);
    public static final BPropertyDatatypeEnum pdtGeneric_15 = new BPropertyDatatypeEnum(PDT_GENERIC_15);
    public static final BPropertyDatatypeEnum pdtGeneric_16 = new BPropertyDatatypeEnum(PDT_GENERIC_16);
    public static final BPropertyDatatypeEnum pdtGeneric_17 = new BPropertyDatatypeEnum(PDT_GENERIC_17);
    public static final BPropertyDatatypeEnum pdtGeneric_18 = new BPropertyDatatypeEnum(PDT_GENERIC_18);
    public static final BPropertyDatatypeEnum pdtGeneric_19 = new BPropertyDatatypeEnum(PDT_GENERIC_19);
    public static final BPropertyDatatypeEnum pdtGeneric_20 = new BPropertyDatatypeEnum(PDT_GENERIC_20);
    // pdtUtf_8 has ordinal 0x2F, so make(47) returns it, even though it follows pdtGeneric_20
    // (ordinal 36) directly in the list.
    public static final BPropertyDatatypeEnum pdtUtf_8 = new BPropertyDatatypeEnum(PDT_UTF_8);
    public static final BPropertyDatatypeEnum pdtVersion = new BPropertyDatatypeEnum(PDT_VERSION);
    public static final BPropertyDatatypeEnum pdtAlarmInfo = new BPropertyDatatypeEnum(PDT_ALARM_INFO);
    public static final BPropertyDatatypeEnum pdtBinaryInformation = new BPropertyDatatypeEnum(PDT_BINARY_INFORMATION);
    public static final BPropertyDatatypeEnum pdtBitset8 = new BPropertyDatatypeEnum(PDT_BITSET_8);
    public static final BPropertyDatatypeEnum pdtBitset16 = new BPropertyDatatypeEnum(PDT_BITSET_16);
    public static final BPropertyDatatypeEnum pdtEnum8 = new BPropertyDatatypeEnum(PDT_ENUM_8);
    public static final BPropertyDatatypeEnum pdtScaling = new BPropertyDatatypeEnum(PDT_SCALING);
    // pdtNeVl and pdtNeFl take 0x3C and 0x3D (60 and 61) after the gap, and pdtFunction and
    // pdtEscape close the list at 0x3E and 0x3F.
    public static final BPropertyDatatypeEnum pdtNeVl = new BPropertyDatatypeEnum(PDT_NE_VL);
    public static final BPropertyDatatypeEnum pdtNeFl = new BPropertyDatatypeEnum(PDT_NE_FL);
    public static final BPropertyDatatypeEnum pdtFunction = new BPropertyDatatypeEnum(PDT_FUNCTION);
    public static final BPropertyDatatypeEnum pdtEscape = new BPropertyDatatypeEnum(PDT_ESCAPE);

    // Looks up the value by ordinal in the range that all instances share, so any constant could
    // serve as the receiver; unknown is used here. The caller passes the raw code with no shift or
    // offset applied, for example make(0x0C) for pdtCharBlock. Ordinals inside the gaps have no
    // constant in this class.
    public static BPropertyDatatypeEnum make(int ordinal)
    {
        return (BPropertyDatatypeEnum)unknown.getRange().get(ordinal, false);
    }

    // The tag must match an @Range value exactly, including case and underscores; for example
    // "pdtGeneric_05" works but "pdtGeneric5" does not.
    public static BPropertyDatatypeEnum make(String tag)
    {
        return (BPropertyDatatypeEnum)unknown.getRange().get(tag);
    }

    // The constructor is private, so the instance fields above are the only instances, and
    // BFrozenEnum keeps the ordinal passed in.
    private BPropertyDatatypeEnum(int ordinal) {
        super(ordinal);
    }

    // Must stay after the instance fields: static fields initialize in text order, so moving
    // DEFAULT above unknown would leave it null.
    public static final BPropertyDatatypeEnum DEFAULT = unknown;

    // Loads the Niagara Type for this class once, so every instance reports this same shared
    // object through getType.
    public static final Type TYPE = Sys.loadType(BPropertyDatatypeEnum.class);
    // Returns the stored TYPE instead of looking it up on each call.
    @Override
    public Type getType()
    {
        return TYPE;
    }
}
