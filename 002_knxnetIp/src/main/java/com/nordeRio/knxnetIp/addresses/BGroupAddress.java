package com.nordeRio.knxnetIp.addresses;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Encapsulates a 16bit KNX Address and corresponding meta-data.
 *
 */
@NiagaraType
public final class BGroupAddress
        extends BKnxAddress {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.nordeRio.knxnetIp.addresses.BGroupAddress(3054987660)1.0$ @*/


  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGroupAddress.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * For convenience, define an explicit zero-argument constructor,
     * that defaults the address style to a three level group address.
     */
    public BGroupAddress()
    {
        // Address stays 0 until set; group addresses parsed from text treat 0 as reserved.
        super(BKnxAddressStyleEnum.threeLevel);
    }

    public BGroupAddress(int address)
    {
        // The single-argument form always uses the three-level style.
        super(address, BKnxAddressStyleEnum.threeLevel);
    }

    /**
     * Creates a BGroupAddress instance.
     */
    public BGroupAddress(int address, BKnxAddressStyleEnum groupAddressStyle)
    {
        super(address, groupAddressStyle);
    }

    /**
     * Creates a BGroupAddress instance.
     */
    public BGroupAddress(BKnxAddressStyleEnum groupAddressStyle)
    {
        super(groupAddressStyle);
    }

    /**
     * Convenience method for creating a BGroupAddress from an int address.
     */
    public static BGroupAddress make(int address, BKnxAddressStyleEnum groupAddressStyle)
    {
        BGroupAddress ga = new BGroupAddress(address, groupAddressStyle);
        return ga;
    }

    /**
     * Creates a BGroupAddress from its friendly form; the number of '/' separated parts
     * selects the address style. Returns null if the number of parts is not 1 to 3.
     */
    public static BGroupAddress make(String address)
        throws Exception
    {
        BGroupAddress groupAddr = null;
        String[] parts = TextUtil.split(address, '/');
        switch (parts.length)
        {
            // One part is read as a free address, two as main/sub and three as main/middle/sub,
            // e.g. "2563", "1/5" or "1/2/3".
            case 1:
                groupAddr = new BGroupAddress(BKnxAddressStyleEnum.free);
                break;
            case 2:
                groupAddr = new BGroupAddress(BKnxAddressStyleEnum.twoLevel);
                break;
            case 3:
                groupAddr = new BGroupAddress(BKnxAddressStyleEnum.threeLevel);
                break;
        }
        if (groupAddr != null)
        {
            // Parse errors propagate: an out-of-range part, non-numeric text or an all-zero
            // address such as "0/0/0" throws.
            groupAddr.setFriendlyAddress(address);
        }
        return groupAddr;
    }

    /**
     * True for the default address left by the no-argument constructors.
     */
    public boolean isZero()
    {
        boolean isZero = getAddress() == 0;
        return isZero;
    }
}
