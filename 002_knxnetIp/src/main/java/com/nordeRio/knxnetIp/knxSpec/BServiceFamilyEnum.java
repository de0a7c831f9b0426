/*
 * Lists service family identifiers as a frozen Niagara enum whose ordinals are the identifier
 * values. make(int) converts a code directly, and make(String) converts a tag such as
 * "tunnelling". none, at 0, serves as DEFAULT and as the receiver for range lookups.
 */
package com.nordeRio.knxnetIp.knxSpec;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import static com.nordeRio.knxnetIp.knxSpec.BServiceFamilyEnum.*;

@NiagaraType
@NiagaraEnum(range =
        {
                @Range(value = "none", ordinal = NONE),
                @Range(value = "core", ordinal = CORE),
                @Range(value = "devMgmt", ordinal = DEV_MGMT),
                @Range(value = "tunnelling", ordinal = TUNNELLING),
                @Range(value = "routing", ordinal = ROUTING),
                @Range(value = "remLog", ordinal = REM_LOG),
                @Range(value = "remConf", ordinal = REM_CONF),
                @Range(value = "objSrv", ordinal = OBJ_SRV)
        })
public final class BServiceFamilyEnum extends BFrozenEnum
{

    // Value 0x01 is skipped: none takes 0x00 and the rest run from 0x02 to 0x08 without gaps. So
    // make(0x04) yields tunnelling, while make(0x01) matches no constant.
    public static final int NONE = 0x00;
    public static final int CORE = 0x02;
    public static final int DEV_MGMT = 0x03;
    public static final int TUNNELLING = 0x04;
    public static final int ROUTING = 0x05;
    public static final int REM_LOG = 0x06;
    public static final int REM_CONF = 0x07;
    public static final int OBJ_SRV = 0x08;

    public static final BServiceFamilyEnum none = new BServiceFamilyEnum(NONE);
    public static final BServiceFamilyEnum core = new BServiceFamilyEnum(CORE);
    public static final BServiceFamilyEnum devMgmt = new BServiceFamilyEnum(DEV_MGMT);
    public static final BServiceFamilyEnum tunnelling = new BServiceFamilyEnum(TUNNELLING);
    public static final BServiceFamilyEnum routing = new BServiceFamilyEnum(ROUTING);
    public static final BServiceFamilyEnum remLog = new BServiceFamilyEnum(REM_LOG);
    public static final BServiceFamilyEnum remConf = new BServiceFamilyEnum(REM_CONF);
    public static final BServiceFamilyEnum objSrv = new BServiceFamilyEnum(OBJ_SRV);

    // All instances share the same range; none is used only as the receiver for the lookup.
    public static BServiceFamilyEnum make(int ordinal)
    {
        return (BServiceFamilyEnum)none.getRange().get(ordinal, false);
    }

    public static BServiceFamilyEnum make(String tag)
    {
        return (BServiceFamilyEnum)none.getRange().get(tag);
    }

    private BServiceFamilyEnum(int ordinal) {
        super(ordinal);
    }

    // Kept after the instances because static fields initialize in text order; placed above none,
    // it would be null.
    public static final BServiceFamilyEnum DEFAULT = none;

    // getType returns this one Type for every instance.
    public static final Type TYPE = Sys.loadType(BServiceFamilyEnum.class);
    @Override
    public Type getType()
    {
        return TYPE;
    }
}
