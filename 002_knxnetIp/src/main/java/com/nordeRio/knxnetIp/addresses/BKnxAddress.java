package com.nordeRio.knxnetIp.addresses;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Common base for KNX addresses: the int value plus a style enum whose ordinal picks one of the
 * four standard BKnxAddressStyle layouts.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "address",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "style",
                type = "BKnxAddressStyleEnum",
                defaultValue = "BKnxAddressStyleEnum.DEFAULT",
                flags = 1
        )
})
public abstract class BKnxAddress
        extends BStruct
        implements IKnxAddress
{
    //region Properties

    /**
     * The int value of the Address.
     */
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.nordeRio.knxnetIp.addresses.BKnxAddress(2194507878)1.0$ @*/


  ////////////////////////////////////////////////////////////////
  // Property "address"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code address} property.
   * @see #getAddress
   * @see #setAddress
   */
  public static final Property address = newProperty(0, 0, null);
    
  /**
   * Get the {@code address} property.
   * @see #address
   */
  public int getAddress() { return getInt(address); }
    
  /**
   * Set the {@code address} property.
   * @see #address
   */
  public void setAddress(int v) { setInt(address, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "style"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code style} property.
   * @see #getStyle
   * @see #setStyle
   */
  public static final Property style = newProperty(1, BKnxAddressStyleEnum.DEFAULT, null);
    
  /**
   * Get the {@code style} property.
   * @see #style
   */
  public BKnxAddressStyleEnum getStyle() { return (BKnxAddressStyleEnum)get(style); }
    
  /**
   * Set the {@code style} property.
   * @see #style
   */
  public void setStyle(BKnxAddressStyleEnum v) { set(style, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
    
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxAddress.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    //endregion Properties

    //region Constructors

    protected BKnxAddress(BKnxAddressStyleEnum addressStyle)
    {
        // setStyle is overridable; BIndividualDeviceAddress's override throws for any other style,
        // and it already runs on the subclass during construction.
        setStyle(addressStyle);
    }

    protected BKnxAddress(int address, BKnxAddressStyleEnum addressStyle)
    {
        setAddress(address);
        setStyle(addressStyle);
    }

    //endregion Constructors


    //region IKnxAddress

    @Override
    public final String getFriendlyAddress()
    {
        String s = "";
        // Ordinals 1 to 4 select individual device, two-level, three-level and free layouts; any
        // other ordinal falls back to the decimal int, so display never fails.
        switch (getStyle().getOrdinal()){
            case 1: // individual device
            {
                s = BKnxAddressStyle.kasIndividualDevice.getFriendlyAddress(this);
                 break;
            }
            case 2: // two level group
            {
                s = BKnxAddressStyle.kas2LevelGroup.getFriendlyAddress(this);
                 break;
            }
            case 3: // three level group
            {
                s = BKnxAddressStyle.kas3LevelGroup.getFriendlyAddress(this);
                 break;
            }
            case 4: // free group
            {
                s = BKnxAddressStyle.kasFreeGroup.getFriendlyAddress(this);
                 break;
            }
            default:
            {
                if(logGroupAddressDisplay.isLoggable(Level.FINE)) {
                    logGroupAddressDisplay
                            .info("Unknown/Invalid AddressStyle ('" + getStyle().getOrdinal() + "') prevents interpreting address '"
                                    + getAddress() + "' as a KNXAddress.");
                          
                }
                s = "" + getAddress();
                break;
            }
        }
        return s;
    }

    @Override
    public final void setFriendlyAddress(String address)
        throws Exception
    {
        // Only the int is taken from the parsed result; this object's style is kept. Parsing
        // throws before setAddress, leaving the address unchanged on bad input.
        switch (getStyle().getOrdinal()){
            case 1: // individual device
            {
                // In every case a null string makes the style return null, so the chained
                // getAddress throws NullPointerException.
                setAddress(BKnxAddressStyle.kasIndividualDevice.getFriendlyAddress(address).getAddress());
                 break;
            }
            case 2: // two level group
            {
                setAddress(BKnxAddressStyle.kas2LevelGroup.getFriendlyAddress(address).getAddress());
                 break;
            }
            case 3: // three level group
            {
                setAddress(BKnxAddressStyle.kas3LevelGroup.getFriendlyAddress(address).getAddress());
                 break;
            }
            case 4: // free group
            {
                setAddress(BKnxAddressStyle.kasFreeGroup.getFriendlyAddress(address).getAddress());
                 break;
            }
            default:
            {
                // Unlike display, parsing with an unknown style throws.
                throw new Exception("Unknown/Invalid AddressStyle ('" + getStyle().getOrdinal() + "') prevents interpreting address '"
                                + address + "' as a KNXAddress.");
            }
        }
    }

    // Returns one of the shared static style instances, so callers get the same object for a given
    // ordinal.
    public final BKnxAddressStyle getAddressStyle()
    throws Exception
    {
        BKnxAddressStyle addressStyle = null;
        switch (getStyle().getOrdinal()){
            case 1: // individual device
            {
                addressStyle = BKnxAddressStyle.kasIndividualDevice;
                break;
            }
            case 2: // two level group
            {
                addressStyle = BKnxAddressStyle.kas2LevelGroup;
                 break;
            }
            case 3: // three level group
            {
                addressStyle = BKnxAddressStyle.kas3LevelGroup;
                 break;
            }
            case 4: // free group
            {
                addressStyle = BKnxAddressStyle.kasFreeGroup;
                 break;
            }
            default:
            {
                throw new Exception("Unknown/Invalid AddressStyle ('" + getStyle().getOrdinal() + "').");
            }
        }
        return addressStyle;
    }

    //endregion IKnxAddress

    //region Object

    /**
     * Converts the address int value to the 'friendly' display format
     * defined by the address style.
     *
     * @return the formatted address.
     */
    @Override
    public final String toString(Context context)
    {
        // The context is only logged; formatting depends on the style alone.
        if(logGroupAddressDisplay.isLoggable(Level.FINE)) {
                logGroupAddressDisplay
                          .fine("context = " + context + ", getAddress() = " + getAddress());
          
        }

        return getFriendlyAddress();
    }

    // Reads TYPE, which must stay declared above this field because static fields initialise in
    // textual order.
    protected static final Logger logGroupAddressDisplay = Logger
            .getLogger(TYPE.getModule().getModuleName() + ".groupAddressDisplay");

    //endregion
}
