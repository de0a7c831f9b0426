package com.nordeRio.knxnetIp.ets.master.importSpecs;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.ets.master.BEtsMaskVersion;
import com.nordeRio.knxnetIp.ets.master.BEtsMasterData;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The import specs of the knx_master.xml file, for a BEtsMasterData: the namespace of the root
 * element (KNX@xmlns), and each MasterData/MaskVersions/MaskVersion as a BEtsMaskVersion. Only
 * the specs are used; it holds no data.
 */
@NiagaraType
public final class BEtsMasterDataImportSpec
  extends BEtsImportableComponent
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsMasterDataImportSpec.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return childImportSpecs; }

  /**
   * None: the master data is named after its type, "Ets Master Data".
   */
  @Override
  public String getIdPropertyName() { return ""; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("xmlns", BEtsMasterData.xmlNameSpace, BEtsAttributeTypeEnum.xs_string)
  };

  private static final XmlChildImportSpec[] childImportSpecs =
  {
    XmlChildImportSpec.make("MaskVersion", BEtsMaskVersion.class.getName(), "MasterData/MaskVersions")
  };
}
