package com.nordeRio.knxnetIp.comms.frames.parts;

import com.tridium.nre.util.IPAddressUtil;
import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BKnxMediumCodeEnum;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Device Information block, type 0x01, is a fixed 54 bytes: 1 length, 1 type, 1 medium, 1
 * status, 2 individual address, 2 project-install id, 6 serial, 4 multicast, 6 MAC and 30 name
 * (1+1+1+1+2+2+6+4+6+30 = 54).
 */
@NiagaraType
@NiagaraProperties
(
  {
    @NiagaraProperty(
      name = "knxMedium",
      type = "BEnum",
      defaultValue = "BKnxMediumCodeEnum.unknown"
    ),
    @NiagaraProperty(
      name = "deviceStatus",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.TRANSIENT,
      facets = 
      {
        @Facet("BFacets.makeBoolean(\"%lexicon(knxnetIp:deviceInfoDib.status.programMode)%\", \"%lexicon(knxnetIp:deviceInfoDib.status.ok)%\")")
      }
    ),
    @NiagaraProperty(
      name = "individualAddress",
      type = "BIndividualDeviceAddress",
      defaultValue = "new BIndividualDeviceAddress()"
    ),
    @NiagaraProperty(
      name = "projectNumber",
      type = "int",
      defaultValue = "0"
    ),
    @NiagaraProperty(
      name = "installationNumber",
      type = "int",
      defaultValue = "0"
    ),
    @NiagaraProperty(
      name = "serialNumber",
      type = "String",
      defaultValue = "KnxStrings.EMPTY_STRING",
      facets = {
        @Facet("BFacets.make(BFacets.FIELD_WIDTH, 12)")
      }
    ),
    @NiagaraProperty(
      name = "routingMulticastAddress",
      type = "String",
      defaultValue = "KnxStrings.EMPTY_STRING",
      flags = Flags.READONLY,
      facets = {
        @Facet("BFacets.make(BFacets.FIELD_EDITOR, \"platform:IpHostFE\")")
      }
    ),
    @NiagaraProperty(
      name = "macAddress",
      type = "String",
      defaultValue = "KnxStrings.EMPTY_STRING",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
      name = "friendlyName",
      type = "String",
      defaultValue = "KnxStrings.EMPTY_STRING",
      facets = {
        @Facet("BFacets.make(BFacets.FIELD_WIDTH, 30)")
      }
    )
  }
)
public final class BDeviceInfoDIB 
  extends BDescriptionInformationBlock
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /**
   * Slot for the <code>knxMedium</code> JavaBean property.
   * @see #getKnxMedium
   * @see #setKnxMedium
   */
  public static final Property knxMedium = newProperty(0, BKnxMediumCodeEnum.unknown, null);
  
  /**
   * Get the <code>knxMedium</code> JavaBean property.
   * @see #knxMedium
   */
  public BEnum getKnxMedium() { return (BEnum)get(knxMedium); }
  
  /**
   * Set the <code>knxMedium</code> JavaBean property.
   * @see #knxMedium
   */
  public void setKnxMedium(BEnum v) { set(knxMedium, v, null); }

  // Transient, so it is never persisted. The facets show true as the program-mode text and false
  // as the ok text.
  public static final Property deviceStatus = newProperty(Flags.TRANSIENT, false, BFacets.makeBoolean("%lexicon(knxnetIp:deviceInfoDib.status.programMode)%", "%lexicon(knxnetIp:deviceInfoDib.status.ok)%"));

/**
   * Get the deviceStatus property.  
   * @see #deviceStatus
   */
  public boolean getDeviceStatus() { return getBoolean(deviceStatus); }

/**
   * Set the deviceStatus property.
   * @see #deviceStatus
   */
  public void setDeviceStatus(boolean v) { setBoolean(deviceStatus, v, null); }

  public static final Property individualAddress = newProperty(0, new BIndividualDeviceAddress(), null);

/**
   * Get the individualAddress property.  
   * @see #individualAddress
   */
  public BIndividualDeviceAddress getIndividualAddress() { return (BIndividualDeviceAddress) get(individualAddress); }

/**
   * Set the individualAddress property.
   * @see #individualAddress
   */
  public void setIndividualAddress(BIndividualDeviceAddress v) { set(individualAddress, v, null); }

  public static final Property projectNumber = newProperty(0, 0, null);

/**
   * Get the projectNumber property.  
   * @see #projectNumber
   */
  public int getProjectNumber() { return getInt(projectNumber); }

/**
   * Set the projectNumber property.
   * @see #projectNumber
   */
  public void setProjectNumber(int v) { setInt(projectNumber, v, null); }

  public static final Property installationNumber = newProperty(0, 0, null);

/**
   * Get the installationNumber property.  
   * @see #installationNumber
   */
  public int getInstallationNumber() { return getInt(installationNumber); }

/**
   * Set the installationNumber property.
   * @see #installationNumber
   */
  public void setInstallationNumber(int v) { setInt(installationNumber, v, null); }

  public static final Property serialNumber = newProperty(0, "", BFacets.make("fieldWidth", 12));

/**
   * Get the serialNumber property.  
   * @see #serialNumber
   */
  public String getSerialNumber() { return getString(serialNumber); }

/**
   * Set the serialNumber property.
   * @see #serialNumber
   */
  public void setSerialNumber(String v) { setString(serialNumber, v, null); }

  public static final Property routingMulticastAddress = newProperty(Flags.READONLY, "", BFacets.make("fieldEditor", "platform:IpHostFE"));

/**
   * Get the routingMulticastAddress property.  
   * @see #routingMulticastAddress
   */
  public String getRoutingMulticastAddress() { return getString(routingMulticastAddress); }

/**
   * Set the routingMulticastAddress property.
   * @see #routingMulticastAddress
   */
  public void setRoutingMulticastAddress(String v) { setString(routingMulticastAddress, v, null); }

  public static final Property macAddress = newProperty(Flags.READONLY, "", null);

/**
   * Get the macAddress property.  
   * @see #macAddress
   */
  public String getMacAddress() { return getString(macAddress); }

/**
   * Set the macAddress property.
   * @see #macAddress
   */
  public void setMacAddress(String v) { setString(macAddress, v, null); }

  public static final Property friendlyName = newProperty(0, "", BFacets.make("fieldWidth", 30));

/**
   * Get the friendlyName property.  
   * @see #friendlyName
   */
  public String getFriendlyName() { return getString(friendlyName); }

/**
   * Set the friendlyName property.
   * @see #friendlyName
   */
  public void setFriendlyName(String v) { setString(friendlyName, v, null); }
  public Type getType() { return TYPE; }
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BDeviceInfoDIB.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public static final BDeviceInfoDIB make(KnxInputStream in)
    throws IOException
  {
    // Any IOException from fromStream propagates and the partly filled block is discarded.
    BDeviceInfoDIB dib = new BDeviceInfoDIB();
    dib.fromStream(in);
    return dib;
  }
  
  public void fromStream(KnxInputStream in)
    throws IOException
  {
    int size = in.read();
    // The length is fixed, so any other value rejects the block before any field is read.
    if (size != 54) throw new IOException("incorrect struct length for hardware DIB");
    
    int descType = in.read();
    if (descType != 0x01) throw new IOException("DIB is not a 'Device Info' DIB");
    
    //  [1] KNX Medium
    setKnxMedium(BKnxMediumCodeEnum.make(in.read()));
    
    //  [1] Device Status
    byte deviceStatus = (byte) in.read();
    // Any nonzero status byte becomes true. The individual bits are not kept, and toStream writes
    // zero.
    setDeviceStatus(deviceStatus != 0);
    
    //  [2] KNX Individual Address
    setIndividualAddress(new BIndividualDeviceAddress(in.readInt()));
    
    //  [2] Project-Install ID
    int proj = in.readInt();
    
    //  project number is the high 12 bits of the project/install id
    setProjectNumber(proj >>> 4);
    
    //  install number is the low 4 bits of the project/install id
    setInstallationNumber((proj & 0x000F));
    
    //  [6] KNX Serial Number
    byte[] sn = new byte[6];
    in.read(sn);
    // Six serial bytes become 12 hex characters, which matches the field width of 12.
    setSerialNumber(ByteArrayUtil.toHexString(sn));
    
    //  [4] Routing Multicast Address
    byte[] rma = new byte[4];
    in.read(rma);
    setRoutingMulticastAddress(InetAddress.getByAddress(rma).getHostAddress());
    
    //  [6] MAC Address
    byte[] mac = new byte[6];
    in.read(mac);
    // Stored as plain hex with no separators. toStream strips colons, so a colon-separated value
    // also encodes.
    setMacAddress(ByteArrayUtil.toHexString(mac));
    
    //  [30] Device Friendly Name, terminated early by a zero byte
    
    byte[] characters = new byte[30];
    // Counts only the bytes before the first zero, so the padding never reaches the name.
    int count = 0;
    
    for (int i = 0; i < 30; i++)
    {
      int nextChar = in.read();
      if (nextChar == 0)
      {
        // Skips the rest of the 30-byte field so the stream ends exactly at the end of the block.
        // For example, a zero at i = 10 skips 19 more bytes.
        in.skip(30 - i - 1);
        break;
      }
      characters[i] = (byte) nextChar;
      count++;
    }
    
    // Decoded as ISO 8859-1, the same charset getBytes uses in toStream.
    // Surrounding spaces are dropped.
    setFriendlyName(new String(characters, 0, count, StandardCharsets.ISO_8859_1).trim());
  }

  public void toStream(KnxOutputStream out)
    throws IOException
  {
    // The length and type bytes match the checks in fromStream.
    out.write(54);
    out.write(1);
    
    //  [1] KNX Medium
    out.write(getKnxMedium().getOrdinal());
    
    //  [1] Device Status (always written as zero)
    out.write(0);
    
    //  [2] KNX Individual Address
    out.writeInt(getIndividualAddress().getAddress());
    
    //  [2] Project-Install ID
    int iProj = ((getProjectNumber() << 4) | (getInstallationNumber() & 0x0F));
    // The inverse of the split in fromStream: project 291 (0x123) and install 4 give 0x1234.
    // Install is masked to 4 bits, and the project number must fit in 12 bits (0 to 4095) to read
    // back unchanged.
    out.writeInt(iProj);
    
    //  [6] KNX Serial Number
    byte[] sn = new byte[6];
    sn = ByteArrayUtil.hexStringToBytes(getSerialNumber());
    // Longer serials are cut to 6 bytes and shorter ones are zero-padded, so the field is always 6
    // bytes.
    if (sn.length >= 6)
    {
      out.write(sn, 0, 6);
    }
    else
    {
      out.write(sn, 0, sn.length);
      for (int i = sn.length; i < 6; i++) out.write(0);
    }
    
    //  [4] Routing Multicast Address
    out.write(IPAddressUtil.numericStringToByteArray(getRoutingMulticastAddress()), 0, 4);
    
    //  [6] MAC Address
    byte[] mac = ByteArrayUtil.hexStringToBytes(TextUtil.replace(getMacAddress(), ":", ""));
    out.write(mac, 0, Math.min(mac.length, 6));
    for (int i = mac.length; i < 6; i++) out.write(0);
    
    //  [30] Device Friendly Name
    byte[] friendlyName = getFriendlyName().getBytes(StandardCharsets.ISO_8859_1);
    // The name is cut at 30 bytes, not characters, or zero-padded to 30. A name of exactly 30
    // bytes has no terminator, and fromStream then reads all 30.
    if (friendlyName.length >= 30)
    {
      out.write(friendlyName, 0, 30);
    }
    else
    {
      out.write(friendlyName, 0, friendlyName.length);
      for (int i = friendlyName.length; i < 30; i++) out.write(0);
    }
  }

  public void toLogString(StringBuffer sb)
  {
    sb.append("knxMedium = " + getKnxMedium());
    sb.append(", deviceStatus = " + getDeviceStatus());
    sb.append(", individualAddress = " + getIndividualAddress());
    sb.append(", projectNumber = " + getProjectNumber());
    sb.append(", installationNumber = " + getInstallationNumber());
    sb.append(", serialNumber = " + getSerialNumber());
    sb.append(", routingMulticastAddress = " + getRoutingMulticastAddress());
    sb.append(", macAddress = " + getMacAddress());
    sb.append(", friendlyName = " + getFriendlyName());
  }
}
