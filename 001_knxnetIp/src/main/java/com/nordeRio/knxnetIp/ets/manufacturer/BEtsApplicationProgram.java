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
 * An application program (the ApplicationProgram element of its own file in the manufacturer
 * folder), named by its Id ("M-xxxx_A-..."). Its children are its parameters, com objects and com
 * object refs.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "applicationProgramId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "maskVersion",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
)
})
public final class BEtsApplicationProgram
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code applicationProgramId} property.
   * The ETS id of the application program.
   * @see #getApplicationProgramId
   * @see #setApplicationProgramId
   */
  public static final Property applicationProgramId = newProperty(1, "", null);

  /**
   * Get the {@code applicationProgramId} property.
   */
  public String getApplicationProgramId() { return getString(applicationProgramId); }

  /**
   * Set the {@code applicationProgramId} property.
   * @see #applicationProgramId
   */
  public void setApplicationProgramId(String v) { setString(applicationProgramId, v, null); }

  /**
   * Slot for the {@code maskVersion} property.
   * The id of the mask version (e.g. "MV-0701").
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

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsApplicationProgram.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return childImportSpecs; }

  @Override
  public String getIdPropertyName() { return "applicationProgramId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("ManufacturerData/Manufacturer/ApplicationPrograms/ApplicationProgram", "Id", applicationProgramId, BEtsAttributeTypeEnum.xs_ID),
    XmlPropertyImportSpec.make("ManufacturerData/Manufacturer/ApplicationPrograms/ApplicationProgram", "MaskVersion", maskVersion, BEtsAttributeTypeEnum.xs_IDREF)
  };

  private static final XmlChildImportSpec[] childImportSpecs =
  {
    XmlChildImportSpec.make("Parameter", BEtsParameter.class.getName(), "ManufacturerData/Manufacturer/ApplicationPrograms/ApplicationProgram/Static/Parameters,ManufacturerData/Manufacturer/ApplicationPrograms/ApplicationProgram/Static/Parameters/Union"),
    XmlChildImportSpec.make("ComObject", BEtsComObject.class.getName(), "ManufacturerData/Manufacturer/ApplicationPrograms/ApplicationProgram/Static/ComObjectTable"),
    XmlChildImportSpec.make("ComObjectRef", BEtsComObjectRef.class.getName(), "ManufacturerData/Manufacturer/ApplicationPrograms/ApplicationProgram/Static/ComObjectRefs")
  };
}
