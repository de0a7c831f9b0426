/*
 * Defines the frozen Niagara enumeration of connection error codes, pairing each int constant with
 * a singleton instance and an @Range tag that names the same ordinal. The ordinals are sparse, not
 * positional, so every @Range entry gives its ordinal explicitly. make(int) and make(String)
 * resolve an ordinal or a tag back to one of these singletons through the range of
 * eNoConnectionError. DEFAULT falls back to the no-error member.
 */
package com.nordeRio.knxnetIp.comms.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BConnectionErrorsEnum enumeration defines the errors that can occur when a service is initiated.
 *
 */
@NiagaraType
@NiagaraEnum(range = {
        @Range(value = "eNoConnectionError", ordinal = BConnectionErrorsEnum.E_NO_CONNECTION_ERROR),
        @Range(value = "eHostProtocolType", ordinal = BConnectionErrorsEnum.E_HOST_PROTOCOL_TYPE),
        @Range(value = "eVersionNotSupported", ordinal = BConnectionErrorsEnum.E_VERSION_NOT_SUPPORTED),
        @Range(value = "eSequenceNumber", ordinal = BConnectionErrorsEnum.E_SEQUENCE_NUMBER),
        @Range(value = "eConnectionType", ordinal = BConnectionErrorsEnum.E_CONNECTION_TYPE),
        @Range(value = "eConnectionOption", ordinal = BConnectionErrorsEnum.E_CONNECTION_OPTION),
        @Range(value = "eNoMoreConnections", ordinal = BConnectionErrorsEnum.E_NO_MORE_CONNECTIONS),
        @Range(value = "eConnectionId", ordinal = BConnectionErrorsEnum.E_CONNECTION_ID),
        @Range(value = "eDataConnection", ordinal = BConnectionErrorsEnum.E_DATA_CONNECTION),
        @Range(value = "eKnxConnection", ordinal = BConnectionErrorsEnum.E_KNX_CONNECTION),
        @Range(value = "eTunnelingLayer", ordinal = BConnectionErrorsEnum.E_TUNNELING_LAYER),
        @Range(value = "eConnectionTypeNotSupported", ordinal = BConnectionErrorsEnum.E_CONNECTION_TYPE_NOT_SUPPORTED),
        @Range(value = "eCantOpenDataEndPoint", ordinal = BConnectionErrorsEnum.E_CANT_OPEN_DATA_END_POINT),
        @Range(value = "eConnectResponseTimeout", ordinal = BConnectionErrorsEnum.E_CONNECT_RESPONSE_TIMEOUT),
        @Range(value = "eConnectionStateResponseTimeout", ordinal = BConnectionErrorsEnum.E_CONNECTION_STATE_RESPONSE_TIMEOUT),
        @Range(value = "eDisconnectResponseTimeout", ordinal = BConnectionErrorsEnum.E_DISCONNECT_RESPONSE_TIMEOUT)
})

public final class BConnectionErrorsEnum
        extends BFrozenEnum {
    // Ordinals are not consecutive: 3 is skipped and the next group jumps to 33, so an ordinal
    // such as 3 names no member of this range.
    public static final int E_NO_CONNECTION_ERROR = 0;
    public static final int E_HOST_PROTOCOL_TYPE = 1;
    public static final int E_VERSION_NOT_SUPPORTED = 2;
    public static final int E_SEQUENCE_NUMBER = 4;
    public static final int E_CONNECTION_TYPE = 34;
    public static final int E_CONNECTION_OPTION = 35;
    public static final int E_NO_MORE_CONNECTIONS = 36;
    // Declared after 36 but is the lowest value of the 33 to 41 block; its @Range entry pairs
    // eConnectionId with this value explicitly, so its place in the list does not change the
    // ordinal.
    public static final int E_CONNECTION_ID = 33;
    public static final int E_DATA_CONNECTION = 38;
    public static final int E_KNX_CONNECTION = 39;
    // 40 is skipped between E_KNX_CONNECTION and E_TUNNELING_LAYER, as 37 is skipped between 36
    // and 38.
    public static final int E_TUNNELING_LAYER = 41;
    // Starts a second block at 256, the first value above what one byte can hold; 256 to 260 are
    // consecutive.
    public static final int E_CONNECTION_TYPE_NOT_SUPPORTED = 256;
    public static final int E_CANT_OPEN_DATA_END_POINT = 257;
    public static final int E_CONNECT_RESPONSE_TIMEOUT = 258;
    public static final int E_CONNECTION_STATE_RESPONSE_TIMEOUT = 259;
    public static final int E_DISCONNECT_RESPONSE_TIMEOUT = 260;

//----------------------------------------------------------------
// Enum Range
//----------------------------------------------------------------


    public static final BConnectionErrorsEnum eNoConnectionError =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_NO_CONNECTION_ERROR);
    // Each singleton must use the same constant as its @Range entry so that the tag and the
    // instance share one ordinal.
    public static final BConnectionErrorsEnum eHostProtocolType =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_HOST_PROTOCOL_TYPE);
    public static final BConnectionErrorsEnum eVersionNotSupported =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_VERSION_NOT_SUPPORTED);
    public static final BConnectionErrorsEnum eSequenceNumber =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_SEQUENCE_NUMBER);
    public static final BConnectionErrorsEnum eConnectionType =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_CONNECTION_TYPE);
    public static final BConnectionErrorsEnum eConnectionOption =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_CONNECTION_OPTION);
    public static final BConnectionErrorsEnum eNoMoreConnections =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_NO_MORE_CONNECTIONS);
    public static final BConnectionErrorsEnum eConnectionId =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_CONNECTION_ID);
    public static final BConnectionErrorsEnum eDataConnection =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_DATA_CONNECTION);
    public static final BConnectionErrorsEnum eKnxConnection =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_KNX_CONNECTION);
    public static final BConnectionErrorsEnum eTunnelingLayer =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_TUNNELING_LAYER);
    public static final BConnectionErrorsEnum eConnectionTypeNotSupported =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_CONNECTION_TYPE_NOT_SUPPORTED);
    public static final BConnectionErrorsEnum eCantOpenDataEndPoint =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_CANT_OPEN_DATA_END_POINT);
    public static final BConnectionErrorsEnum eConnectResponseTimeout =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_CONNECT_RESPONSE_TIMEOUT);
    public static final BConnectionErrorsEnum eConnectionStateResponseTimeout =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_CONNECTION_STATE_RESPONSE_TIMEOUT);
    // Last member, at ordinal 260; the five members from eConnectionTypeNotSupported onward take
    // 256 through 260 in order.
    public static final BConnectionErrorsEnum eDisconnectResponseTimeout =
            new BConnectionErrorsEnum(BConnectionErrorsEnum.E_DISCONNECT_RESPONSE_TIMEOUT);

//----------------------------------------------------------------
// Enum Creation
//----------------------------------------------------------------

    /**
     * Get the BConnectionErrorsEnum with specified ordinal.
     */
    public static BConnectionErrorsEnum make(int ordinal) {
        // Looks the ordinal up in the range that every member shares, reached here through
        // eNoConnectionError. With the sparse ordinals, 258 gives eConnectResponseTimeout, while 3
        // matches no entry.
        return (BConnectionErrorsEnum) eNoConnectionError.getRange().get(ordinal, false);
    }

    /**
     * Get the BConnectionErrorsEnum by its string tag.
     */
    public static BConnectionErrorsEnum make(String tag) {
        // Tags are the @Range strings, such as "eTunnelingLayer", not the constant names such as
        // E_TUNNELING_LAYER.
        return (BConnectionErrorsEnum) eNoConnectionError.getRange().get(tag);
    }

    /**
     * Private constructor.
     */
    private BConnectionErrorsEnum(int ordinal) {
        // Private, so the singletons above are the only instances.
        super(ordinal);
    }

    // The default is the no-error member, ordinal 0.
    public static final BConnectionErrorsEnum DEFAULT = eNoConnectionError;

//----------------------------------------------------------------
// Type
//----------------------------------------------------------------

    /**
     * Override to return the Type.
     */
    public Type getType() {
        // Returns the static TYPE below, loaded from this class with Sys.loadType.
        return TYPE;
    }

    /**
     * The static type.
     */
    public static final Type TYPE = Sys.loadType(BConnectionErrorsEnum.class);
}
