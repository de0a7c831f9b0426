/*
 * Maps KNX medium codes onto a fixed set of Niagara enum constants. Each constant uses its code as
 * its ordinal, so make(int) turns a code read as an int into a constant and make(String) does the
 * same for a tag string. Display names come from the module lexicon, with the framework's default
 * used when no entry exists.
 */
package com.nordeRio.knxnetIp.knxSpec;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import static com.nordeRio.knxnetIp.knxSpec.BKnxMediumCodeEnum.*;

/**
 *
 * BKnxMediumCodeEnum is an enumerated set of KNX medium codes.
 *
 */
@NiagaraType
@NiagaraEnum(range =
        {
                @Range(value = "unknown", ordinal = UNKNOWN),
                @Range(value = "tp1", ordinal = TP_1),
                @Range(value = "pl110", ordinal = PL_110),
                @Range(value = "rf", ordinal = RF),
                @Range(value = "knxIp", ordinal = KNX_IP)
        })
public final class BKnxMediumCodeEnum extends BFrozenEnum
{
    // Each nonzero code is a distinct single bit (0x02, 0x04, 0x10, 0x20) and unknown takes 0, so
    // make(0x10) returns rf.
    public static final int UNKNOWN = 0x00;
    public static final int TP_1 = 0x02;
    public static final int PL_110 = 0x04;
    public static final int RF = 0x10;
    public static final int KNX_IP = 0x20;

    public static final BKnxMediumCodeEnum unknown = new BKnxMediumCodeEnum(UNKNOWN);
    public static final BKnxMediumCodeEnum tp1 = new BKnxMediumCodeEnum(TP_1);
    public static final BKnxMediumCodeEnum pl110 = new BKnxMediumCodeEnum(PL_110);
    public static final BKnxMediumCodeEnum rf = new BKnxMediumCodeEnum(RF);
    public static final BKnxMediumCodeEnum knxIp = new BKnxMediumCodeEnum(KNX_IP);

    public static BKnxMediumCodeEnum make(int ordinal)
    {
        return (BKnxMediumCodeEnum)unknown.getRange().get(ordinal, false);
    }

    public static BKnxMediumCodeEnum make(String tag)
    {
        return (BKnxMediumCodeEnum)unknown.getRange().get(tag);
    }

    private BKnxMediumCodeEnum(int ordinal) {
        super(ordinal);
    }

    // Must stay below the instance fields: static fields initialize in text order, so placed above
    // unknown this would be null.
    public static final BKnxMediumCodeEnum DEFAULT = unknown;

    public static final Type TYPE = Sys.loadType(BKnxMediumCodeEnum.class);
    @Override
    public Type getType()
    {
        return TYPE;
    }

    @Override
    public String getDisplayTag(Context cx)
    {
        String tag = getTag();
        Lexicon lex = Lexicon.make(TYPE.getModule(), cx);

        // The key is the type name, a dot and the tag, for example the type name followed by
        // ".tp1" for tp1. A missing entry gives null, and the method then falls through to the
        // base display tag.
        String displayTag = lex.get(TYPE.getTypeName() + "." + tag);

        if (displayTag != null)
        {
            return displayTag;
        }

        return super.getDisplayTag(cx);
    }

}
