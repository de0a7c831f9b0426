package com.nordeRio.knxnetIp.ets.manufacturer;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A reference from a Hardware2Program to an application program (ApplicationProgramRef element).
 */
@NiagaraType
@NiagaraProperty(
  name = "refId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
)
public final class BEtsApplicationProgramRef
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code refId} property.
   * The id of the application program ("M-xxxx_A-...").
   * @see #getRefId
   * @see #setRefId
   */
  public static final Property refId = newProperty(1, "", null);

  /**
   * Get the {@code refId} property.
   */
  public String getRefId() { return getString(refId); }

  /**
   * Set the {@code refId} property.
   * @see #refId
   */
  public void setRefId(String v) { setString(refId, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsApplicationProgramRef.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return emptyChildImportSpecs; }

  @Override
  public String getIdPropertyName() { return "refId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("RefId", refId, BEtsAttributeTypeEnum.xs_IDREF)
  };
}
