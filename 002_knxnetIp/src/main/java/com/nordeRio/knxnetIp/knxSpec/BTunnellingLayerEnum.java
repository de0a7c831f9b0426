package com.nordeRio.knxnetIp.knxSpec;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The tunneling layer indicates the OSI Layer that is used by the CEMI Server for communication with a KNX Sub-Network.  The tunneling layer shall be associated with a connection to this CEMI Server (it may or may not be in effect, that is, active, for a connection).
 *
 * Link Layer: the CEMI Server interfaces with the tunneling feature L_Data of its KNX Sub-Network.
 *
 * Raw: the CEMI Server interfaces with the tunneling features L_Data or L_Busmon of its KNX Sub-Network.
 *
 * Bus Monitor: the CEMI Server implements a Bus Monitor for the tunneling connection.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("unknown"),

                @Range(value = "linkLayer", ordinal = BTunnellingLayerEnum.LINK_LAYER),
                @Range(value = "raw", ordinal = BTunnellingLayerEnum.RAW),
                @Range(value = "busMonitor", ordinal = BTunnellingLayerEnum.BUS_MONITOR),

        }
)

public final class BTunnellingLayerEnum
        extends BFrozenEnum
{

    // The ordinals are not contiguous (0x00, 0x02, 0x04, 0x80). They must stay equal to the values
    // passed to the instances below and to the @Range ordinals.
    public static final int UNKNOWN = 0x00;
    public static final int LINK_LAYER = 0x02;
    public static final int RAW = 0x04;
    public static final int BUS_MONITOR = 0x80;



    // The "unknown" range entry has no explicit ordinal, so it takes 0, which matches UNKNOWN.
    public static final BTunnellingLayerEnum unknown = new BTunnellingLayerEnum(0);
    public static final BTunnellingLayerEnum linkLayer = new BTunnellingLayerEnum(0x02);
    public static final BTunnellingLayerEnum raw = new BTunnellingLayerEnum(0x04);
    public static final BTunnellingLayerEnum busMonitor = new BTunnellingLayerEnum(0x80);

    // Lookup is by ordinal value, not by position; for example make(0x80) gives busMonitor and
    // make(4) gives raw.
    public static BTunnellingLayerEnum make(int ordinal) { return (BTunnellingLayerEnum)unknown.getRange().get(ordinal, false); }
    public static BTunnellingLayerEnum make(String tag) { return (BTunnellingLayerEnum)unknown.getRange().get(tag); }

    private BTunnellingLayerEnum(int ordinal) { super(ordinal); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTunnellingLayerEnum.class);

    // The default is unknown, with ordinal 0.
    public static final BTunnellingLayerEnum DEFAULT = unknown;

}
