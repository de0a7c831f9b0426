package com.nordeRio.knxnetIp.addresses;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Encapsulates a Device Address and corresponding meta-data.
 *
 */
@NiagaraType
public final class BIndividualDeviceAddress
        extends BKnxAddress
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress(3208988302)1.0$ @*/


  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIndividualDeviceAddress.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * For convenience, define an explicit zero-argument constructor,
     * that sets the address style to individual device.
     */
    public BIndividualDeviceAddress()
    {
        // Address 0 is accepted here; only group addresses treat 0 as reserved.
        super(BKnxAddressStyleEnum.individualDevice);
    }

    public BIndividualDeviceAddress(int address)
    {
        super(address, BKnxAddressStyleEnum.individualDevice);
    }

    /**
     * Convenience method for creating a BIndividualDeviceAddress from its area, line and device parts.
     */
    public static BIndividualDeviceAddress make(int area, int line, int device)
    {
        // Each part is masked, not range-checked: make(1, 1, 5) is 4357, shown as "1.1.5", and
        // area 17 is stored as area 1.
        int address = ((area & 0x0F) << 12) | ((line & 0x0F) << 8) | (device & 0xFF);
        BIndividualDeviceAddress individualDeviceAddress = new BIndividualDeviceAddress(address);
        return individualDeviceAddress;
    }

    /**
     * Always reports the individual device style.
     */
    @Override
    public BKnxAddressStyleEnum getStyle()
    {
        // Ignores the stored slot value, so formatting always uses the area.line.device layout.
        return BKnxAddressStyleEnum.individualDevice;
    }

    /**
     * Only the individual device style is accepted.
     */
    @Override
    public void setStyle(BKnxAddressStyleEnum v)
    {
        // Also runs from the base constructors, so every constructor must pass individualDevice; a
        // null style throws NullPointerException.
        if ((v.equals(BKnxAddressStyleEnum.individualDevice)))
        {
            set(style, v, null);
        }
        else
        {
            throw new IllegalArgumentException("An 'Individual Device Address' may not have any other 'Address Style' than 'InidividualDevice'.");
        }
    }
}
