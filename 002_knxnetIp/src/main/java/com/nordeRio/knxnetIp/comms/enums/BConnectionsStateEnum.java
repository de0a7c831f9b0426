/*
 * Defines the frozen Niagara enumeration of connection states, from all connections closed,
 * through fetching the port number, description and connection state, to the closing steps. No
 * @Range entry gives an ordinal, so each tag takes its position in the list, 0 to 9. Each int
 * constant and singleton must follow that same order. make(int) and make(String) map an ordinal or
 * tag back to a singleton through the range of connectionsClosed, which is also DEFAULT.
 */
package com.nordeRio.knxnetIp.comms.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BConnectionsStateEnum.
 *
 */
@NiagaraType
@NiagaraEnum(range = {
        @Range("connectionsClosed"),
        @Range("fetchingControlPortNumber"),
        @Range("openingControlPort"),
        @Range("fetchingDescription"),
        @Range("descriptionFetched"),
        @Range("openingConnection"),
        @Range("fetchingConnectionState"),
        @Range("closingConnections"),
        @Range("closingConnection"),
        @Range("closingControlPort")

})
public final
class BConnectionsStateEnum
        extends BFrozenEnum {
    /**
     * All server connections are currently closed
     */
    public static final int CONNECTIONS_CLOSED = 0;
    /**
     * The fetching control port number
     */
    public static final int FETCHING_CONTROL_PORT_NUMBER = 1;
    /**
     * The opening control port
     */
    public static final int OPENING_CONTROL_PORT = 2;
    /**
     * The fetching description
     */
    public static final int FETCHING_DESCRIPTION = 3;
    /**
     * The description has been fetched
     */
    public static final int DESCRIPTION_FETCHED = 4;
    /**
     * The opening connection
     */
    public static final int OPENING_CONNECTION = 5;
    /**
     * The fetching connection state
     */
    public static final int FETCHING_CONNECTION_STATE = 6;
    /**
     * The closing connections
     */
    public static final int CLOSING_CONNECTIONS = 7;
    /**
     * The closing connection
     */
    public static final int CLOSING_CONNECTION = 8;
    /**
     * The closing control port
     */
    public static final int CLOSING_CONTROL_PORT = 9;
//----------------------------------------------------------------
// Enum range
//----------------------------------------------------------------

    public static final BConnectionsStateEnum connectionsClosed = new BConnectionsStateEnum(CONNECTIONS_CLOSED);

    // Ordinal 1 is the second @Range tag, "fetchingControlPortNumber"; moving a tag within the
    // annotation would shift its ordinal away from this constant.
    public static final BConnectionsStateEnum fetchingControlPortNumber =
            new BConnectionsStateEnum(FETCHING_CONTROL_PORT_NUMBER);

    public static final BConnectionsStateEnum openingControlPort =
            new BConnectionsStateEnum(OPENING_CONTROL_PORT);

    public static final BConnectionsStateEnum fetchingDescription =
            new BConnectionsStateEnum(FETCHING_DESCRIPTION);

    public static final BConnectionsStateEnum descriptionFetched =
            new BConnectionsStateEnum(DESCRIPTION_FETCHED);

    public static final BConnectionsStateEnum openingConnection =
            new BConnectionsStateEnum(OPENING_CONNECTION);

    public static final BConnectionsStateEnum fetchingConnectionState =
            new BConnectionsStateEnum(FETCHING_CONNECTION_STATE);

    // closingConnections, ordinal 7, and closingConnection, ordinal 8, are separate members whose
    // tags differ only by the final s.
    public static final BConnectionsStateEnum closingConnections =
            new BConnectionsStateEnum(CLOSING_CONNECTIONS);

    public static final BConnectionsStateEnum closingConnection =
            new BConnectionsStateEnum(CLOSING_CONNECTION);

    // Ordinal 9 is the last entry; a new state appended to the annotation would take ordinal 10.
    public static final BConnectionsStateEnum closingControlPort =
            new BConnectionsStateEnum(CLOSING_CONTROL_PORT);


//----------------------------------------------------------------
// Enum Creation
//----------------------------------------------------------------

    /**
     * Get the BConnectionsStateEnum with specified ordinal.
     */
    public static BConnectionsStateEnum make(int ordinal) {
        // Ordinals are consecutive, so any value from 0 to 9 resolves here; for example, 6 gives
        // fetchingConnectionState.
        return (BConnectionsStateEnum) connectionsClosed.getRange().get(ordinal, false);
    }

    /**
     * Get the BConnectionsStateEnum by its string tag.
     */
    public static BConnectionsStateEnum make(String tag) {
        // Matches the @Range tag string, for example "closingControlPort" for ordinal 9.
        return (BConnectionsStateEnum) connectionsClosed.getRange().get(tag);
    }

    /**
     * Private constructor.
     */
    private BConnectionsStateEnum(int ordinal) {
        // Private, so only the ten singletons above exist.
        super(ordinal);
    }

    // connectionsClosed, ordinal 0, is the default and is also the member used for range lookups.
    public static final BConnectionsStateEnum DEFAULT = connectionsClosed;

//----------------------------------------------------------------
// Type
//----------------------------------------------------------------

    /**
     * Override to return the Type.
     */
    public Type getType() {
        // Returns the static TYPE loaded from this class below.
        return TYPE;
    }

    /**
     * The static type.
     */
    public static final Type TYPE = Sys.loadType(BConnectionsStateEnum.class);

}
