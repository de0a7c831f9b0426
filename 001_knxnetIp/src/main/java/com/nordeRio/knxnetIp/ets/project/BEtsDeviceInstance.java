package com.nordeRio.knxnetIp.ets.project;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A device of a line (DeviceInstance element), named by its Id ("P-xxxx-n_DI-m"). Its children are
 * its com object instance refs.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "deviceInstanceId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "deviceInstanceName",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "productRefId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "hardware2ProgramRefId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "address",
  type = "int",
  defaultValue = "0",
  flags = 1
)
})
public final class BEtsDeviceInstance
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code deviceInstanceId} property.
   * The ETS id of the device.
   * @see #getDeviceInstanceId
   * @see #setDeviceInstanceId
   */
  public static final Property deviceInstanceId = newProperty(1, "", null);

  /**
   * Get the {@code deviceInstanceId} property.
   */
  public String getDeviceInstanceId() { return getString(deviceInstanceId); }

  /**
   * Set the {@code deviceInstanceId} property.
   * @see #deviceInstanceId
   */
  public void setDeviceInstanceId(String v) { setString(deviceInstanceId, v, null); }

  /**
   * Slot for the {@code deviceInstanceName} property.
   * The name of the device; "" if it has none.
   * @see #getDeviceInstanceName
   * @see #setDeviceInstanceName
   */
  public static final Property deviceInstanceName = newProperty(1, "", null);

  /**
   * Get the {@code deviceInstanceName} property.
   */
  public String getDeviceInstanceName() { return getString(deviceInstanceName); }

  /**
   * Set the {@code deviceInstanceName} property.
   * @see #deviceInstanceName
   */
  public void setDeviceInstanceName(String v) { setString(deviceInstanceName, v, null); }

  /**
   * Slot for the {@code productRefId} property.
   * The id of the product.
   * @see #getProductRefId
   * @see #setProductRefId
   */
  public static final Property productRefId = newProperty(1, "", null);

  /**
   * Get the {@code productRefId} property.
   */
  public String getProductRefId() { return getString(productRefId); }

  /**
   * Set the {@code productRefId} property.
   * @see #productRefId
   */
  public void setProductRefId(String v) { setString(productRefId, v, null); }

  /**
   * Slot for the {@code hardware2ProgramRefId} property.
   * The id of the Hardware2Program (hardware and application program).
   * @see #getHardware2ProgramRefId
   * @see #setHardware2ProgramRefId
   */
  public static final Property hardware2ProgramRefId = newProperty(1, "", null);

  /**
   * Get the {@code hardware2ProgramRefId} property.
   */
  public String getHardware2ProgramRefId() { return getString(hardware2ProgramRefId); }

  /**
   * Set the {@code hardware2ProgramRefId} property.
   * @see #hardware2ProgramRefId
   */
  public void setHardware2ProgramRefId(String v) { setString(hardware2ProgramRefId, v, null); }

  /**
   * Slot for the {@code address} property.
   * The device part of the individual address.
   * @see #getAddress
   * @see #setAddress
   */
  public static final Property address = newProperty(1, 0, null);

  /**
   * Get the {@code address} property.
   */
  public int getAddress() { return getInt(address); }

  /**
   * Set the {@code address} property.
   * @see #address
   */
  public void setAddress(int v) { setInt(address, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsDeviceInstance.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return childImportSpecs; }

  @Override
  public String getIdPropertyName() { return "deviceInstanceId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Id", deviceInstanceId, BEtsAttributeTypeEnum.xs_ID),
    XmlPropertyImportSpec.make("Name", deviceInstanceName, BEtsAttributeTypeEnum.xs_string),
    XmlPropertyImportSpec.make("ProductRefId", productRefId, BEtsAttributeTypeEnum.xs_IDREF),
    XmlPropertyImportSpec.make("Hardware2ProgramRefId", hardware2ProgramRefId, BEtsAttributeTypeEnum.xs_IDREF),
    XmlPropertyImportSpec.make("Address", address, BEtsAttributeTypeEnum.xs_int)
  };

  private static final XmlChildImportSpec[] childImportSpecs =
  {
    XmlChildImportSpec.make("ComObjectInstanceRef", BEtsComObjectInstanceRef.class.getName(), "ComObjectInstanceRefs")
  };
}
