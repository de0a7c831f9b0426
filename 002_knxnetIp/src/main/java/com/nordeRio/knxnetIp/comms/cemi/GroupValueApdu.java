package com.nordeRio.knxnetIp.comms.cemi;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BApciCodesEnum;

import java.io.IOException;

/**
 * The GroupValueApdu is used for the apci codes:
 * <p>
 * <ul>
 * <li>BApciCodesEnum.groupValueReadRequest
 * <li>BApciCodesEnum.groupValueReadResponse
 * <li>BApciCodesEnum.groupValueWriteRequest
 * </ul>
 *
 */
public final class GroupValueApdu extends CemiApdu {
    /**
     * Null means the apdu carries no data. A single 6-bit value is packed into the low bits of the
     * apci instead of following it.
     */
    private CemiMessageData msgData;

    /**
     * Construct me from an apci code.
     */
    private GroupValueApdu(BApciCodesEnum apciCode) {
        super(apciCode);
    }


    /**
     * Make me!
     */
    public static final CemiApdu make(BApciCodesEnum apciCode) {
        return factory(apciCode, null);
    }

    /**
     * Make me!
     */
    public static final CemiApdu make(BApciCodesEnum apciCode, CemiMessageData msgData) {
        return factory(apciCode, msgData);
    }

    private static final CemiApdu factory(BApciCodesEnum apciCode, CemiMessageData msgData) {
        GroupValueApdu apdu = new GroupValueApdu(apciCode);
        apdu.msgData = msgData;
        return apdu;
    }


    /**
     * Is this called for Apci codes
     * <ul>
     * <li>BApciCodesEnum.groupValueReadRequest
     * <li>BApciCodesEnum.groupValueReadResponse
     * <li>BApciCodesEnum.groupValueWriteRequest
     * </ul>
     */
    public static final CemiApdu fromStream(BApciCodesEnum apciCode, KnxInputStream in, int acpiLength, int appControlField) {
        GroupValueApdu apdu = new GroupValueApdu(apciCode);
        // When acpiLength is 1, the value sits in the low six bits of appControlField. Otherwise
        // acpiLength - 1 bytes follow; for example, 3 reads 2 bytes with sizeInBits 16.
        if (acpiLength > 0) {
            //there is a msgData or optimized data
            CemiMessageData msgData = new CemiMessageData();
            if (acpiLength == 1) {
                msgData.data = new byte[1];
                // The mask 0x3F keeps only the data bits, so appControlField 0x81 yields data
                // 0x01.
                msgData.data[0] = (byte) (appControlField & 0x3F);
                msgData.sizeInBits = 6;
            } else {
                //there is more than one msgData byte
                msgData.data = new byte[acpiLength - 1];
                in.read(msgData.data, 0, msgData.data.length);
                msgData.sizeInBits = msgData.data.length * 8;
            }
            apdu.msgData = msgData;
        }
        return apdu;
    }


    public int getAcpiLength() {
        int acpiLength = 0;
        if ((msgData != null) && (msgData.data != null)) {
            // Optimized data rides in the apci, so no separate data bytes are counted for it.
            if (!msgData.shouldOptimize()) {
                //we have one or more msgData bytes.
                acpiLength = msgData.data.length;
            }
        }
        return acpiLength;
    }


    public void toStream(KnxOutputStream out, int transportControlField) throws IOException {
        int apciVal = apciCode.getOrdinal();

        //check to see if we will need to optimize the msgData
        if ((msgData != null) && (msgData.data != null) && msgData.shouldOptimize()) {
            // Only the low six bits of the first byte are used. For example, apci 0x80 with data
            // 0x01 becomes 0x81.
            byte b = msgData.data[0];
            b = (byte) ((b & 0x3f));
            apciVal = apciVal | b;
        }

        //write the transportControlField, and the apci values
        out.writeInt(transportControlField | apciVal);

        //if we can't optimize, add the msgData bytes as well.
        if (msgData != null) {
            if (msgData.data != null) {
                // shouldOptimize must give the same answer as in the check above, or the data
                // would be written twice or not at all.
                if (!msgData.shouldOptimize()) {
                    out.write(msgData.data);
                }
            }
        }
    }


    protected void toString(StringBuffer sb) {
        if (msgData != null) {
            sb.append(", " + msgData.toString());
        }


    }


    public CemiMessageData getData() {
        return msgData;
    }


}
