package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.comms.frames.parts.HostProtocolAddressInformation;

import java.net.InetAddress;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Internet protocol address and UDP port number of an KNX Multicast Destination
 * 
 */

@NiagaraType
@NiagaraProperties(
    {    
        // Flags 3 make both properties read-only and transient, so neither value is stored. After
        // a restart, ipAddress is empty and port is -1 until they are set again. The port default
        // lies below the facet range of 0 to 65535, which keeps it apart from any real port.
        @NiagaraProperty(
                name = "ipAddress",
                type = "String",
                defaultValue = "KnxStrings.EMPTY_STRING",
                flags = 3,
                facets = {}
        ),
        @NiagaraProperty(
                name = "port",
                type = "int",
                defaultValue = "Constants.NO_IP_PORT_NUMBER",
                flags = 3,
                facets = {
                    @Facet("BFacets.makeInt(null, Constants.MIN_IP_PORT_NUMBER, Constants.MAX_IP_PORT_NUMBER, 10)")
                }
        ),
    }

)
public final class BKnxHpai
        extends BStruct
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "ipAddress"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code ipAddress} property.
   * @see #getIpAddress
   * @see #setIpAddress
   */
  public static final Property ipAddress = newProperty(3, "", null);

  /**
   * Get the {@code ipAddress} property.
   * @see #ipAddress
   */
  public String getIpAddress() { return getString(ipAddress); }

  /**
   * Set the {@code ipAddress} property.
   * @see #ipAddress
   */
  public void setIpAddress(String v) { setString(ipAddress, v, null); }

////////////////////////////////////////////////////////////////
// Property "port"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code port} property.
   * @see #getPort
   * @see #setPort
   */
  public static final Property port = newProperty(3, -1, BFacets.makeInt(null, 0, 65535, 10));

  /**
   * Get the {@code port} property.
   * @see #port
   */
  public int getPort() { return getInt(port); }

  /**
   * Set the {@code port} property.
   * @see #port
   */
  public void setPort(int v) { setInt(port, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BKnxHpai.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public static final BKnxHpai make(final HostProtocolAddressInformation hpai)
    {
        // Fails with a NullPointerException when hpai is null. Going through setInetAddress keeps
        // the ipAddress string in step with the address.
        final BKnxHpai knxHpai = new BKnxHpai();
        knxHpai.setInetAddress(hpai.getAddress());
        knxHpai.setPort(hpai.getPort());
        return knxHpai;
    }

    /**
     * @return the inetAddress
     */
    public InetAddress getInetAddress()
    {
        return inetAddress;
    }

    /**
     * @param inetAddress
     *            the inetAddress to set
     */
    public void setInetAddress(final InetAddress inetAddress)
    {
        // The InetAddress is a plain field, not a slot, so only the ipAddress string is visible as
        // a property. Both are set together here, and a null address gives an empty ipAddress.
        this.inetAddress = inetAddress;
        setIpAddress((inetAddress == null) ? "" : inetAddress.getHostAddress());
    }

    // With no context, this returns a debug line listing the InetAddress field, the ipAddress
    // string and the port. With a context, it uses the normal BStruct formatting.
    @Override
    public String toString(final Context context)
    {
        if (context == null)
        {
            return getType().getTypeInfo().toString() + "  " + "inetAddress" + "=" + getInetAddress() + "  " + "ipAddress" + "=" + getIpAddress() + "  " + "port"
                    + "=" + getPort();
        }
        else
        {
            return super.toString(context);
        }
    }

    private InetAddress inetAddress = null;
}
