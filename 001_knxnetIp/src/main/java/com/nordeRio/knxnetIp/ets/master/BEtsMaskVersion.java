package com.nordeRio.knxnetIp.ets.master;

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
 * A mask version of the ETS master data (MaskVersion element), named by its Id (e.g. "MV-0701"),
 * which application programs refer to.
 */
@NiagaraType
@NiagaraProperty(
  name = "maskVersionId",
  type = "String",
  defaultValue = "",
  flags = 1
)
public final class BEtsMaskVersion
  extends BEtsImportableComponent
{

  /**
   * Slot for the {@code maskVersionId} property.
   * @see #getMaskVersionId
   * @see #setMaskVersionId
   */
  public static final Property maskVersionId = newProperty(1, "", null);

  /**
   * Get the {@code maskVersionId} property.
   */
  public String getMaskVersionId() { return getString(maskVersionId); }

  /**
   * Set the {@code maskVersionId} property.
   * @see #maskVersionId
   */
  public void setMaskVersionId(String v) { setString(maskVersionId, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsMaskVersion.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return emptyChildImportSpecs; }

  @Override
  public String getIdPropertyName() { return "maskVersionId"; }

  // MaskVersion@Id
  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Id", maskVersionId, BEtsAttributeTypeEnum.xs_ID)
  };
}
