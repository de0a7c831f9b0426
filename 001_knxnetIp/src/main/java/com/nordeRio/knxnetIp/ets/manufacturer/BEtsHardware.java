package com.nordeRio.knxnetIp.ets.manufacturer;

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
 * A hardware of a manufacturer (Hardware element of Hardware.xml), named by its Id
 * ("M-xxxx_H-..."). Its children are its products and its hardware-to-program links.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "hardwareId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "isIpEnabled",
  type = "boolean",
  defaultValue = "false",
  flags = 1
)
})
public final class BEtsHardware
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code hardwareId} property.
   * The ETS id of the hardware.
   * @see #getHardwareId
   * @see #setHardwareId
   */
  public static final Property hardwareId = newProperty(1, "", null);

  /**
   * Get the {@code hardwareId} property.
   */
  public String getHardwareId() { return getString(hardwareId); }

  /**
   * Set the {@code hardwareId} property.
   * @see #hardwareId
   */
  public void setHardwareId(String v) { setString(hardwareId, v, null); }

  /**
   * Slot for the {@code isIpEnabled} property.
   * True for hardware with an IP interface.
   * @see #getIsIpEnabled
   * @see #setIsIpEnabled
   */
  public static final Property isIpEnabled = newProperty(1, false, null);

  /**
   * Get the {@code isIpEnabled} property.
   */
  public boolean getIsIpEnabled() { return getBoolean(isIpEnabled); }

  /**
   * Set the {@code isIpEnabled} property.
   * @see #isIpEnabled
   */
  public void setIsIpEnabled(boolean v) { setBoolean(isIpEnabled, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsHardware.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return childImportSpecs; }

  @Override
  public String getIdPropertyName() { return "hardwareId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Id", hardwareId, BEtsAttributeTypeEnum.xs_ID),
    XmlPropertyImportSpec.make("IsIPEnabled", isIpEnabled, BEtsAttributeTypeEnum.xs_boolean)
  };

  private static final XmlChildImportSpec[] childImportSpecs =
  {
    XmlChildImportSpec.make("Product", BEtsProduct.class.getName(), "Products"),
    XmlChildImportSpec.make("Hardware2Program", BEtsHardware2Program.class.getName(), "Hardware2Programs")
  };
}
