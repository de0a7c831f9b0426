package com.nordeRio.knxnetIp.wb;

import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An IP device imported from an ETS project file (a device instance whose hardware has an IP
 * interface), kept in the import cache and offered to the device discovery.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "knxId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "deviceName",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "individualDeviceAddress",
  type = "BIndividualDeviceAddress",
  defaultValue = "new BIndividualDeviceAddress()",
  flags = 1
),
@NiagaraProperty(
  name = "maskVersion",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "ipAddress",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "port",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
)
})
public final class BImportedDevice
  extends BComponent
{
  /**
   * Slot for the {@code knxId} property.
   * The ETS id of the device instance.
   * @see #getKnxId
   * @see #setKnxId
   */
  public static final Property knxId = newProperty(1, "", null);

  /**
   * Get the {@code knxId} property.
   */
  public String getKnxId() { return getString(knxId); }

  /**
   * Set the {@code knxId} property.
   * @see #knxId
   */
  public void setKnxId(String v) { setString(knxId, v, null); }

  /**
   * Slot for the {@code deviceName} property.
   * The name of the device.
   * @see #getDeviceName
   * @see #setDeviceName
   */
  public static final Property deviceName = newProperty(1, "", null);

  /**
   * Get the {@code deviceName} property.
   */
  public String getDeviceName() { return getString(deviceName); }

  /**
   * Set the {@code deviceName} property.
   * @see #deviceName
   */
  public void setDeviceName(String v) { setString(deviceName, v, null); }

  /**
   * Slot for the {@code individualDeviceAddress} property.
   * The individual address of the device.
   * @see #getIndividualDeviceAddress
   * @see #setIndividualDeviceAddress
   */
  public static final Property individualDeviceAddress = newProperty(1, new BIndividualDeviceAddress(), null);

  /**
   * Get the {@code individualDeviceAddress} property.
   */
  public BIndividualDeviceAddress getIndividualDeviceAddress() { return (BIndividualDeviceAddress)get(individualDeviceAddress); }

  /**
   * Set the {@code individualDeviceAddress} property.
   * @see #individualDeviceAddress
   */
  public void setIndividualDeviceAddress(BIndividualDeviceAddress v) { set(individualDeviceAddress, v, null); }

  /**
   * Slot for the {@code maskVersion} property.
   * The mask version of its application program (e.g. "MV-0701").
   * @see #getMaskVersion
   * @see #setMaskVersion
   */
  public static final Property maskVersion = newProperty(1, "", null);

  /**
   * Get the {@code maskVersion} property.
   */
  public String getMaskVersion() { return getString(maskVersion); }

  /**
   * Set the {@code maskVersion} property.
   * @see #maskVersion
   */
  public void setMaskVersion(String v) { setString(maskVersion, v, null); }

  /**
   * Slot for the {@code ipAddress} property.
   * The IP address of the device; "" if not known.
   * @see #getIpAddress
   * @see #setIpAddress
   */
  public static final Property ipAddress = newProperty(1, "", null);

  /**
   * Get the {@code ipAddress} property.
   */
  public String getIpAddress() { return getString(ipAddress); }

  /**
   * Set the {@code ipAddress} property.
   * @see #ipAddress
   */
  public void setIpAddress(String v) { setString(ipAddress, v, null); }

  /**
   * Slot for the {@code port} property.
   * The UDP port of the device; "" if not known.
   * @see #getPort
   * @see #setPort
   */
  public static final Property port = newProperty(1, "", null);

  /**
   * Get the {@code port} property.
   */
  public String getPort() { return getString(port); }

  /**
   * Set the {@code port} property.
   * @see #port
   */
  public void setPort(String v) { setString(port, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BImportedDevice.class);

  ////////////////////////////////////////////////////////////////
  // BImportedDevice
  ////////////////////////////////////////////////////////////////

  /**
   * True if the device has an id and a name.
   */
  public boolean isValid()
  {
    return !getKnxId().equals("") && !getDeviceName().equals("");
  }
}
