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
 * A line of an area (Line element), named by its Id. Its children are its device instances.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "lineId",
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
public final class BEtsLine
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code lineId} property.
   * The ETS id of the line.
   * @see #getLineId
   * @see #setLineId
   */
  public static final Property lineId = newProperty(1, "", null);

  /**
   * Get the {@code lineId} property.
   */
  public String getLineId() { return getString(lineId); }

  /**
   * Set the {@code lineId} property.
   * @see #lineId
   */
  public void setLineId(String v) { setString(lineId, v, null); }

  /**
   * Slot for the {@code address} property.
   * The line part of the individual addresses.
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

  public static final Type TYPE = Sys.loadType(BEtsLine.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return childImportSpecs; }

  @Override
  public String getIdPropertyName() { return "lineId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Id", lineId, BEtsAttributeTypeEnum.xs_ID),
    XmlPropertyImportSpec.make("Address", address, BEtsAttributeTypeEnum.xs_int)
  };

  private static final XmlChildImportSpec[] childImportSpecs =
  {
    XmlChildImportSpec.make("DeviceInstance", BEtsDeviceInstance.class.getName(), "")
  };
}
