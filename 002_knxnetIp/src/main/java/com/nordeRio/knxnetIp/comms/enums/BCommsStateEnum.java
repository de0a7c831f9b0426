package com.nordeRio.knxnetIp.comms.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCommsStateEnum defines the different states
 * that a KnxCommunications can be in.
 *
 */
@NiagaraType
@NiagaraEnum(range = {
        @Range("closed"),
        @Range("opening"),
        @Range("open"),
        @Range("closing"),
        @Range("fault")
})

public final class BCommsStateEnum
        extends BFrozenEnum {
    // Ranges in the annotation carry no explicit ordinals, so these values follow its declaration
    // order. Reordering the tags changes which state a stored ordinal means.
    public static final int CLOSED = 0;
    public static final int OPENING = 1;
    public static final int OPEN = 2;
    public static final int CLOSING = 3;
    public static final int FAULT = 4;
//----------------------------------------------------------------
// Enum range
//----------------------------------------------------------------

    /**
     * Get the closed tag.
     */
    public static final BCommsStateEnum closed = new BCommsStateEnum(CLOSED);

    /**
     * Get the opening tag.
     */
    public static final BCommsStateEnum opening = new BCommsStateEnum(OPENING);


    /**
     * Get the open tag.
     */
    public static final BCommsStateEnum open = new BCommsStateEnum(OPEN);


    /**
     * Get the closing tag.
     */
    public static final BCommsStateEnum closing = new BCommsStateEnum(CLOSING);


    /**
     * Get the fault tag.
     */
    public static final BCommsStateEnum fault = new BCommsStateEnum(FAULT);


//----------------------------------------------------------------
// Enum Creation
//----------------------------------------------------------------

    /**
     * Get the BCommsStateEnum with specified ordinal.
     */
    public static BCommsStateEnum make(int ordinal) {
        // All instances share one range, so any of them serves as the handle for the lookup.
        return (BCommsStateEnum) closed.getRange().get(ordinal, false);
    }

    /**
     * Get the BCommsStateEnum by its string tag.
     */
    public static BCommsStateEnum make(String tag) {
        // The lookup needs the exact tag text from the annotation, such as "opening".
        return (BCommsStateEnum) closed.getRange().get(tag);
    }

    /**
     * Private constructor.
     */
    private BCommsStateEnum(int ordinal) {
        super(ordinal);
    }

    // closed, with ordinal 0, is the state before any open has started.
    public static final BCommsStateEnum DEFAULT = closed;

//----------------------------------------------------------------
// Type
//----------------------------------------------------------------

    /**
     * Override to return the Type.
     */
    public Type getType() {
        return TYPE;
    }

    /**
     * The static type.
     */
    public static final Type TYPE = Sys.loadType(BCommsStateEnum.class);

}
