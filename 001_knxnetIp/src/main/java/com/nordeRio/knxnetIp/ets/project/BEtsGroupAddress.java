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
 * A group address (GroupAddress element), named by its Id ("P-xxxx-n_GA-m").
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "groupAddressId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "groupAddressName",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "address",
  type = "int",
  defaultValue = "0",
  flags = 1
),
@NiagaraProperty(
  name = "datapointType",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
)
})
public final class BEtsGroupAddress
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code groupAddressId} property.
   * The ETS id of the group address.
   * @see #getGroupAddressId
   * @see #setGroupAddressId
   */
  public static final Property groupAddressId = newProperty(1, "", null);

  /**
   * Get the {@code groupAddressId} property.
   */
  public String getGroupAddressId() { return getString(groupAddressId); }

  /**
   * Set the {@code groupAddressId} property.
   * @see #groupAddressId
   */
  public void setGroupAddressId(String v) { setString(groupAddressId, v, null); }

  /**
   * Slot for the {@code groupAddressName} property.
   * The name of the group address.
   * @see #getGroupAddressName
   * @see #setGroupAddressName
   */
  public static final Property groupAddressName = newProperty(1, "", null);

  /**
   * Get the {@code groupAddressName} property.
   */
  public String getGroupAddressName() { return getString(groupAddressName); }

  /**
   * Set the {@code groupAddressName} property.
   * @see #groupAddressName
   */
  public void setGroupAddressName(String v) { setString(groupAddressName, v, null); }

  /**
   * Slot for the {@code address} property.
   * The group address as a 16 bit number.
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

  /**
   * Slot for the {@code datapointType} property.
   * The datapoint type(s); "" if none is given.
   * @see #getDatapointType
   * @see #setDatapointType
   */
  public static final Property datapointType = newProperty(1, "", null);

  /**
   * Get the {@code datapointType} property.
   */
  public String getDatapointType() { return getString(datapointType); }

  /**
   * Set the {@code datapointType} property.
   * @see #datapointType
   */
  public void setDatapointType(String v) { setString(datapointType, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsGroupAddress.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return emptyChildImportSpecs; }

  @Override
  public String getIdPropertyName() { return "groupAddressId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Id", groupAddressId, BEtsAttributeTypeEnum.xs_ID),
    XmlPropertyImportSpec.make("Name", groupAddressName, BEtsAttributeTypeEnum.xs_string),
    XmlPropertyImportSpec.make("Address", address, BEtsAttributeTypeEnum.xs_int),
    XmlPropertyImportSpec.make("DatapointType", datapointType, BEtsAttributeTypeEnum.xs_IDREFS)
  };
}
