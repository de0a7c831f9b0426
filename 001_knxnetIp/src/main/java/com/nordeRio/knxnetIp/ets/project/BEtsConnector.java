package com.nordeRio.knxnetIp.ets.project;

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
 * A link from a com object instance ref to a group address (an element of its Connectors):
 * BEtsSend for the address it sends to, BEtsReceive for the addresses it listens to.
 */
@NiagaraType
@NiagaraProperty(
  name = "groupAddressRefId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
)
public abstract class BEtsConnector
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code groupAddressRefId} property.
   * The id of the group address.
   * @see #getGroupAddressRefId
   * @see #setGroupAddressRefId
   */
  public static final Property groupAddressRefId = newProperty(1, "", null);

  /**
   * Get the {@code groupAddressRefId} property.
   */
  public String getGroupAddressRefId() { return getString(groupAddressRefId); }

  /**
   * Set the {@code groupAddressRefId} property.
   * @see #groupAddressRefId
   */
  public void setGroupAddressRefId(String v) { setString(groupAddressRefId, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsConnector.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return emptyChildImportSpecs; }

  @Override
  public String getIdPropertyName() { return ""; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("GroupAddressRefId", groupAddressRefId, BEtsAttributeTypeEnum.xs_IDREF)
  };
}
