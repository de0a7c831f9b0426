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
 * An area of the topology of an installation (Area element), named by its Id. Its children are its
 * lines.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "areaId",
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
public final class BEtsArea
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code areaId} property.
   * The ETS id of the area.
   * @see #getAreaId
   * @see #setAreaId
   */
  public static final Property areaId = newProperty(1, "", null);

  /**
   * Get the {@code areaId} property.
   */
  public String getAreaId() { return getString(areaId); }

  /**
   * Set the {@code areaId} property.
   * @see #areaId
   */
  public void setAreaId(String v) { setString(areaId, v, null); }

  /**
   * Slot for the {@code address} property.
   * The area part of the individual addresses.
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

  public static final Type TYPE = Sys.loadType(BEtsArea.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return childImportSpecs; }

  @Override
  public String getIdPropertyName() { return "areaId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Id", areaId, BEtsAttributeTypeEnum.xs_ID),
    XmlPropertyImportSpec.make("Address", address, BEtsAttributeTypeEnum.xs_int)
  };

  private static final XmlChildImportSpec[] childImportSpecs =
  {
    XmlChildImportSpec.make("Line", BEtsLine.class.getName(), "")
  };
}
