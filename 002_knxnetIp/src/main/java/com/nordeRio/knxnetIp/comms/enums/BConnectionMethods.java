package com.nordeRio.knxnetIp.comms.enums;

import com.nordeRio.knxnetIp.enums.BConnectionMethodEnum;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;

/**
 * BConnectionMethods is used in the {@link
 * com.nordeRio.knxnetIp.knxMessages.KnxInternetProtocolUtil}
 * to get a BDynamicEnum for the connectionMethod property,
 * it takes into account whether or not the routing
 * feature is installed or not.
 *
 */
@NiagaraType
public
abstract class BConnectionMethods
        extends BObject {
    /**
     * Override to return the Type.
     */
    public Type getType() {
        return TYPE;
    }

    /**
     * The static type for this Object.
     */
    public static final Type TYPE = Sys.loadType(BConnectionMethods.class);


    /**
     * The enum keeps the given ordinal. The range decides which choices are offered alongside it.
     */
    public static final BDynamicEnum make(BEnum connectionMethodEnum) {
        BEnumRange enumRange = getEnumRange(connectionMethodEnum.getOrdinal());
        return BDynamicEnum.make(connectionMethodEnum.getOrdinal(), enumRange);
    }

    private static final BEnumRange getEnumRange(int ordinal) {
        //if routing is not installed, exclude the routing entry unless it is the current value
        if (!isRoutingInstalled()) {
            //make a new range, excluding the last entry
            BEnumRange range = BConnectionMethodEnum.DEFAULT.getRange();
            int[] fixedOrdinals = range.getOrdinals();
            // The routing entry is taken to be ordinal 2 and the last in the range. It is kept
            // only when it is already the current value, so an existing setting still displays.
            // For example, with ordinals {0,1,2} and ordinal 1, length is 2.
            int length = (ordinal == 2) ? fixedOrdinals.length : fixedOrdinals.length - 1;

            int[] ordinals = new int[length];
            String[] tags = new String[length];
            for (int i = 0; i < length; i++) {
                ordinals[i] = fixedOrdinals[i];
                // Index i is passed as an ordinal, which holds only while the ordinals run 0, 1,
                // 2. Tags are escaped so that spaces and brackets form valid tag names.
                tags[i] = SlotPath.escape(range.getDisplayTag(i, null));
                //check to see if we need to change the routing tag
                if (i == 2) {
                    //add some info
                    tags[i] = tags[i] + SlotPath.escape(" [Not Installed]");
                }
            }
            return BEnumRange.make(ordinals, tags);
        } else {
            //it is installed so we won't do anything.
            return BConnectionMethodEnum.DEFAULT.getRange();
        }
    }


    private static final boolean isRoutingInstalled() {
        try {
            // Only whether the type is registered matters; the returned type is discarded.
            Sys.getRegistry().getType("knxServer:RouterConnection");
            return true;
        }
        catch (TypeNotFoundException tnfe) {
            //ignore it.
        }

        return false;
    }
}
