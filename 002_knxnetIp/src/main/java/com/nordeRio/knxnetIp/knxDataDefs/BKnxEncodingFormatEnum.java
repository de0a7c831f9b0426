/*
 * Defines a fixed Niagara enumeration of KNX encoding formats, in which each int constant is
 * paired with one shared instance built from the same ordinal, and both make methods look
 * instances up through the enum's range. The ordinals are sparse (0, 1, 3, 6, 8 and 11 to 15), so
 * values such as 2 or 7 are not members of the range.
 */
package com.nordeRio.knxnetIp.knxDataDefs;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  An enumeration of the KNX encoding formats.
 */

@NiagaraType
@NiagaraEnum(range = {
        @Range("unknown"),
        @Range(value = "aCharacter", ordinal = 1),
        @Range(value = "bBoolean", ordinal = 3),
        @Range(value = "fFloatingPoint", ordinal = 6),
        @Range(value = "nEnumeration", ordinal = 8),
        @Range(value = "uUnsignedInteger", ordinal = 11),
        @Range(value = "vSignedInteger", ordinal = 12),
        @Range(value = "zStatus", ordinal = 13),
        @Range(value = "tUnicodeString", ordinal = 14),
        @Range(value = "hHexBytes", ordinal = 15)
})
public final class BKnxEncodingFormatEnum
        extends BFrozenEnum {

    ////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////

    public static final int UNKNOWN = 0;
    // These ordinals must stay equal to the ordinal values in the @NiagaraEnum annotation above,
    // because the range built from the annotation and the instances built from these constants
    // share ordinals.
    public static final int A_CHARACTER = 1;
    public static final int B_BOOLEAN = 3;
    public static final int F_FLOATING_POINT = 6;
    public static final int N_ENUMERATION = 8;
    public static final int U_UNSIGNED_INTEGER = 11;
    public static final int V_SIGNED_INTEGER = 12;
    public static final int Z_STATUS = 13;
    public static final int T_UNICODE_STRING = 14;
    public static final int H_HEX_BYTES = 15;

    ////////////////////////////////////////////////////////////////
    // Enum Range
    ////////////////////////////////////////////////////////////////

    public static final BKnxEncodingFormatEnum unknown = new BKnxEncodingFormatEnum(UNKNOWN);
    // The constructor is private, so these declared instances are the only ones this class
    // creates; each one carries the ordinal of its matching int constant.
    public static final BKnxEncodingFormatEnum aCharacter = new BKnxEncodingFormatEnum(A_CHARACTER);
    public static final BKnxEncodingFormatEnum bBoolean = new BKnxEncodingFormatEnum(B_BOOLEAN);
    public static final BKnxEncodingFormatEnum fFloatingPoint = new BKnxEncodingFormatEnum(F_FLOATING_POINT);
    public static final BKnxEncodingFormatEnum nEnumeration = new BKnxEncodingFormatEnum(N_ENUMERATION);
    public static final BKnxEncodingFormatEnum uUnsignedInteger = new BKnxEncodingFormatEnum(U_UNSIGNED_INTEGER);
    public static final BKnxEncodingFormatEnum vSignedInteger = new BKnxEncodingFormatEnum(V_SIGNED_INTEGER);
    public static final BKnxEncodingFormatEnum zStatus = new BKnxEncodingFormatEnum(Z_STATUS);
    public static final BKnxEncodingFormatEnum tUnicodeString = new BKnxEncodingFormatEnum(T_UNICODE_STRING);
    public static final BKnxEncodingFormatEnum hHexBytes = new BKnxEncodingFormatEnum(H_HEX_BYTES);

    ////////////////////////////////////////////////////////////////
    // Factories
    ////////////////////////////////////////////////////////////////

    public static BKnxEncodingFormatEnum make(int ordinal) {
        // Any instance can reach the shared range, and unknown is used for this; for example,
        // make(12) returns vSignedInteger.
        return (BKnxEncodingFormatEnum) unknown.getRange().get(ordinal, false);
    }

    public static BKnxEncodingFormatEnum make(String tag) {
        // Looks up by tag name, so make("bBoolean") returns bBoolean with ordinal 3; the tag must
        // match the annotation's spelling exactly, including its leading letter.
        return (BKnxEncodingFormatEnum) unknown.getRange().get(tag);
    }

    ////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////

    private BKnxEncodingFormatEnum(int ordinal) {
        // The ordinal is handed to BFrozenEnum, which stores it as this instance's ordinal.
        super(ordinal);
    }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public static final BKnxEncodingFormatEnum DEFAULT = BKnxEncodingFormatEnum.unknown;

    @Override
    public Type getType() {
        return TYPE;
    }

    // Loaded once through Sys.loadType, and getType returns it for every instance.
    public static final Type TYPE = Sys.loadType(BKnxEncodingFormatEnum.class);


}
