package com.nordeRio.knxnetIp.knxSpec;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import static com.nordeRio.knxnetIp.knxSpec.BKnxErrorCodesEnum.*;

/**
 * Error codes used in KNXnet/IP response frames to identify the current error.
 *
 *              General error codes
 * EHostProtocolType: The RES sent by the BCU because the HPT in the request was not supported.
 * EVersionNotSupported: The RES sent by the BCU because the PV in the request was not supported.
 * ESequenceNumber: The RES sent by the BCU because the SeqNo in the request was wrong
 *
 *              Connection management error codes
 * EConnectionType: The RES sent by the BCU because a connection existed already with a different CRI.
 * EConnectionOption: The RES sent by the BCU because a connection existed already with a different CRD.
 * ENoMoreConnections: The RES sent by the BCU in order to indicate to a new Client that no more connection
 *                      was available to support the connection for which resource was requested.
 * EConnectionId: The RES sent by the BCU in order to indicate to the Client that a provided connection
 *                  identifier was wrong.
 *
 *          Tunneling service specific error codes
 * EDataConnection: The RES sent by the BCU when a connection was not able to allocate the required
 *                  resources for the KNX to IP data connection.
 * EKnxConnection: The RES sent by the BCU when a connection was not able to allocate the required
 *                  resources for the IP to KNX data connection.
 * ETunnelingLayer: The RES sent by the BCU when a connection Client selected an Layer not supported by the host server.
 */
@NiagaraType
@NiagaraEnum(range =
        {
                            // General error codes
                @Range(value = "eNoError", ordinal = E_NO_ERROR),
                @Range(value = "eHostProtocolType", ordinal = E_HOST_PROTOCOL_TYPE),
                @Range(value = "eVersionNotSupported", ordinal = E_VERSION_NOT_SUPPORTED),
                @Range(value = "eSequenceNumber", ordinal = E_SEQUENCE_NUMBER),

                            // Connection management error codes
                @Range(value = "eConnectionType", ordinal = E_CONNECTION_TYPE),
                @Range(value = "eConnectionOption", ordinal = E_CONNECTION_OPTION),
                @Range(value = "eNoMoreConnections", ordinal = E_NO_MORE_CONNECTIONS),
                @Range(value = "eConnectionId", ordinal = E_CONNECTION_ID),

                            // Tunneling service specific error codes
                @Range(value = "eDataConnection", ordinal = E_DATA_CONNECTION),
                @Range(value = "eKnxConnection", ordinal = E_KNX_CONNECTION),
                @Range(value = "eTunnelingLayer", ordinal = E_TUNNELING_LAYER)

        })
public final class BKnxErrorCodesEnum extends BFrozenEnum
{

                        // General error codes
    public static final int E_NO_ERROR = 0x00;
    // The ordinals are the error byte values themselves, so they are not contiguous. 0x03 has no
    // entry and the connection codes start at 0x21. Changing a constant also changes the ordinal
    // its @Range tag reads, because the annotation refers to these same constants.
    public static final int E_HOST_PROTOCOL_TYPE = 0x01;
    public static final int E_VERSION_NOT_SUPPORTED = 0x02;
    public static final int E_SEQUENCE_NUMBER = 0x04;

                        // Connection management error codes
    public static final int E_CONNECTION_TYPE = 0x22;
    public static final int E_CONNECTION_OPTION = 0x23;
    public static final int E_NO_MORE_CONNECTIONS = 0x24;
    // This is declared after 0x24 although it is the lowest connection code. Nothing here depends
    // on numeric order, so keep the values unique rather than sorted.
    public static final int E_CONNECTION_ID = 0x21;

                        // Tunneling service specific error codes
    public static final int E_DATA_CONNECTION = 0x26;
    // 0x28 has no entry between this code and ETunnelingLayer.
    public static final int E_KNX_CONNECTION = 0x27;
    public static final int E_TUNNELING_LAYER = 0x29;

    // Each instance field has the same name as its @Range tag. Rename the field and the tag
    // together so that make(String) and the field stay in step.
    public static final BKnxErrorCodesEnum eNoError = new BKnxErrorCodesEnum(E_NO_ERROR);
    public static final BKnxErrorCodesEnum eHostProtocolType = new BKnxErrorCodesEnum(E_HOST_PROTOCOL_TYPE);
    public static final BKnxErrorCodesEnum eVersionNotSupported = new BKnxErrorCodesEnum(E_VERSION_NOT_SUPPORTED);
    public static final BKnxErrorCodesEnum eSequenceNumber = new BKnxErrorCodesEnum(E_SEQUENCE_NUMBER);
    public static final BKnxErrorCodesEnum eConnectionType = new BKnxErrorCodesEnum(E_CONNECTION_TYPE);
    public static final BKnxErrorCodesEnum eConnectionOption = new BKnxErrorCodesEnum(E_CONNECTION_OPTION);
    public static final BKnxErrorCodesEnum eNoMoreConnections = new BKnxErrorCodesEnum(E_NO_MORE_CONNECTIONS);
    public static final BKnxErrorCodesEnum eConnectionId = new BKnxErrorCodesEnum(E_CONNECTION_ID);
    public static final BKnxErrorCodesEnum eDataConnection = new BKnxErrorCodesEnum(E_DATA_CONNECTION);
    public static final BKnxErrorCodesEnum eKnxConnection = new BKnxErrorCodesEnum(E_KNX_CONNECTION);
    public static final BKnxErrorCodesEnum eTunnelingLayer = new BKnxErrorCodesEnum(E_TUNNELING_LAYER);

    // Maps a raw error byte to its instance, for example make(0x24) yields eNoMoreConnections and
    // make(0x21) yields eConnectionId. Any instance gives access to the shared range, and eNoError
    // is used here only as that handle.
    public static BKnxErrorCodesEnum make(int ordinal)
    {
        return (BKnxErrorCodesEnum)eNoError.getRange().get(ordinal, false);
    }

    // Looks up by tag name, such as "eConnectionId", not by display text.
    public static BKnxErrorCodesEnum make(String tag)
    {
        return (BKnxErrorCodesEnum)eNoError.getRange().get(tag);
    }

    private BKnxErrorCodesEnum(int ordinal) {
        super(ordinal);
    }

    // Zero means no error, so an unset value reads as success.
    public static final BKnxErrorCodesEnum DEFAULT = eNoError;

    public static final Type TYPE = Sys.loadType(BKnxErrorCodesEnum.class);
    @Override
    public Type getType()
    {
        return TYPE;
    }
}
