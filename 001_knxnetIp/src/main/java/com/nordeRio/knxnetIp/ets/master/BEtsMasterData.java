package com.nordeRio.knxnetIp.ets.master;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.master.importSpecs.BEtsMasterDataImportSpec;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The <code>BEtsMasterData</code> holds what is imported from the knx_master.xml file of an ETS
 * project file: the namespace of its schema, and the mask versions (BEtsMaskVersion children).
 * It is added to the project file as "Ets Master Data". What it imports is described by
 * BEtsMasterDataImportSpec.
 */
@NiagaraType
@NiagaraProperty(
  name = "xmlNameSpace",
  type = "String",
  defaultValue = "",
  flags = 1
)
public class BEtsMasterData
  extends BEtsImportableComponent
{

  /**
   * Slot for the {@code xmlNameSpace} property.
   * @see #getXmlNameSpace
   * @see #setXmlNameSpace
   */
  public static final Property xmlNameSpace = newProperty(1, "", null);

  /**
   * Get the {@code xmlNameSpace} property.
   */
  public String getXmlNameSpace() { return getString(xmlNameSpace); }

  /**
   * Set the {@code xmlNameSpace} property.
   * @see #xmlNameSpace
   */
  public void setXmlNameSpace(String v) { setString(xmlNameSpace, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsMasterData.class);

  ////////////////////////////////////////////////////////////////
  // Import specs: those of BEtsMasterDataImportSpec
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpec.getImportSpecs(); }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return importSpec.getImportChildSpecs(); }

  @Override
  public String getIdPropertyName() { return importSpec.getIdPropertyName(); }

  private static final BEtsMasterDataImportSpec importSpec = new BEtsMasterDataImportSpec();
}
