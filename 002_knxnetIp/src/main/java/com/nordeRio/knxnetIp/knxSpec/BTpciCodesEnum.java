/*
 * Gives the transport control codes a frozen Niagara enum form, using each code value as its
 * ordinal. make(int) maps a code straight to its constant, and make(String) maps a tag such as
 * "T_Ack_PDU". An extra unknown value at -1, outside all declared codes, is the DEFAULT.
 */
package com.nordeRio.knxnetIp.knxSpec;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import static com.nordeRio.knxnetIp.knxSpec.BTpciCodesEnum.*;

@NiagaraType
@NiagaraEnum(range =
        {
                @Range(value = "unknown", ordinal = UNKNOWN),
                @Range(value = "T_Data_Broadcast_PDU", ordinal = T_DATA_BROADCAST_PDU),
                @Range(value = "T_Data_Group_PDU", ordinal = T_DATA_GROUP_PDU),
                @Range(value = "T_Data_Tag_Group_PDU", ordinal = T_DATA_TAG_GROUP_PDU),
                @Range(value = "T_Data_Individual_PDU", ordinal = T_DATA_INDIVIDUAL_PDU),
                @Range(value = "T_Data_Connected_PDU", ordinal = T_DATA_CONNECTED_PDU),
                @Range(value = "T_Connect_PDU", ordinal = T_CONNECT_PDU),
                @Range(value = "T_Disconnect_PDU", ordinal = T_DISCONNECT_PDU),
                @Range(value = "T_Ack_PDU", ordinal = T_ACK_PDU),
                @Range(value = "T_Nak_PDU", ordinal = T_NAK_PDU)
        })
public final class BTpciCodesEnum extends BFrozenEnum
{

    // The values are not in list order: T_DATA_INDIVIDUAL_PDU holds 0x00, so unknown needs -1
    // rather than 0 to stay distinct.
    public static final int UNKNOWN = -1;
    public static final int T_DATA_BROADCAST_PDU =  0x02;
    public static final int T_DATA_GROUP_PDU =  0x03;
    public static final int T_DATA_TAG_GROUP_PDU =  0x04;
    public static final int T_DATA_INDIVIDUAL_PDU =  0x00;
    public static final int T_DATA_CONNECTED_PDU =  0x40;
    // Codes from 0x80 up do not fit a signed Java byte: a byte holding 0x80 reads as -128. A raw
    // byte must therefore be masked with & 0xFF, giving 128, before make(int) will match
    // T_CONNECT_PDU. Likewise 0xC2 and 0xC3 must be read as 194 and 195.
    public static final int T_CONNECT_PDU =  0x80;
    public static final int T_DISCONNECT_PDU =  0x81;
    public static final int T_ACK_PDU =  0xC2;
    public static final int T_NAK_PDU =  0xC3;

    // The instance names differ from the int constants only in letter case, for example T_Ack_PDU
    // and T_ACK_PDU. The instance names match the tags that make(String) uses.
    public static final BTpciCodesEnum unknown = new BTpciCodesEnum(UNKNOWN);
    public static final BTpciCodesEnum T_Data_Broadcast_PDU = new BTpciCodesEnum(T_DATA_BROADCAST_PDU);
    public static final BTpciCodesEnum T_Data_Group_PDU = new BTpciCodesEnum(T_DATA_GROUP_PDU);
    public static final BTpciCodesEnum T_Data_Tag_Group_PDU = new BTpciCodesEnum(T_DATA_TAG_GROUP_PDU);
    public static final BTpciCodesEnum T_Data_Individual_PDU = new BTpciCodesEnum(T_DATA_INDIVIDUAL_PDU);
    public static final BTpciCodesEnum T_Data_Connected_PDU = new BTpciCodesEnum(T_DATA_CONNECTED_PDU);
    public static final BTpciCodesEnum T_Connect_PDU = new BTpciCodesEnum(T_CONNECT_PDU);
    public static final BTpciCodesEnum T_Disconnect_PDU = new BTpciCodesEnum(T_DISCONNECT_PDU);
    public static final BTpciCodesEnum T_Ack_PDU = new BTpciCodesEnum(T_ACK_PDU);
    public static final BTpciCodesEnum T_Nak_PDU = new BTpciCodesEnum(T_NAK_PDU);

    public static BTpciCodesEnum make(int ordinal)
    {
        return (BTpciCodesEnum)unknown.getRange().get(ordinal, false);
    }

    public static BTpciCodesEnum make(String tag)
    {
        return (BTpciCodesEnum)unknown.getRange().get(tag);
    }

    private BTpciCodesEnum(int ordinal) {
        super(ordinal);
    }

    // Must follow the instances, since static fields initialize in text order and an earlier
    // DEFAULT would be null.
    public static final BTpciCodesEnum DEFAULT = unknown;

    public static final Type TYPE = Sys.loadType(BTpciCodesEnum.class);

    @Override
    public Type getType()
    {
        return TYPE;
    }

}
