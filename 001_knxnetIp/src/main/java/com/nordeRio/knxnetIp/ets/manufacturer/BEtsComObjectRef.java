package com.nordeRio.knxnetIp.ets.manufacturer;

import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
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
 * A reference to a com object from an application program (ComObjectRef element), named by its
 * Id ("M-xxxx_A-..._O-n_R-m"); com object instance refs of devices refer to it. It overrides the
 * com object's values where an attribute is given: the texts are kept as in the XML, "" where not
 * given; an object size of unknownSize is not given.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "comObjectRefId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "refId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "objectSize",
  type = "BKnxComObjectSizeEnum",
  defaultValue = "BKnxComObjectSizeEnum.DEFAULT",
  flags = 1
),
@NiagaraProperty(
  name = "datapointType",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "priority",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "readFlag",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "writeFlag",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "communicationFlag",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "transmitFlag",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "updateFlag",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "readOnInitFlag",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
)
})
public final class BEtsComObjectRef
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code comObjectRefId} property.
   * The ETS id of the com object ref.
   * @see #getComObjectRefId
   * @see #setComObjectRefId
   */
  public static final Property comObjectRefId = newProperty(1, "", null);

  /**
   * Get the {@code comObjectRefId} property.
   */
  public String getComObjectRefId() { return getString(comObjectRefId); }

  /**
   * Set the {@code comObjectRefId} property.
   * @see #comObjectRefId
   */
  public void setComObjectRefId(String v) { setString(comObjectRefId, v, null); }

  /**
   * Slot for the {@code refId} property.
   * The id of the com object.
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

  /**
   * Slot for the {@code objectSize} property.
   * The size of the value; unknownSize where not given.
   * @see #getObjectSize
   * @see #setObjectSize
   */
  public static final Property objectSize = newProperty(1, BKnxComObjectSizeEnum.DEFAULT, null);

  /**
   * Get the {@code objectSize} property.
   */
  public BKnxComObjectSizeEnum getObjectSize() { return (BKnxComObjectSizeEnum)get(objectSize); }

  /**
   * Set the {@code objectSize} property.
   * @see #objectSize
   */
  public void setObjectSize(BKnxComObjectSizeEnum v) { set(objectSize, v, null); }

  /**
   * Slot for the {@code datapointType} property.
   * The datapoint type(s); "" where not given.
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

  /**
   * Slot for the {@code priority} property.
   * The priority (Low, High or Alert); "" where not given.
   * @see #getPriority
   * @see #setPriority
   */
  public static final Property priority = newProperty(1, "", null);

  /**
   * Get the {@code priority} property.
   */
  public String getPriority() { return getString(priority); }

  /**
   * Set the {@code priority} property.
   * @see #priority
   */
  public void setPriority(String v) { setString(priority, v, null); }

  /**
   * Slot for the {@code readFlag} property.
   * The read flag (Enabled or Disabled); "" where not given.
   * @see #getReadFlag
   * @see #setReadFlag
   */
  public static final Property readFlag = newProperty(1, "", null);

  /**
   * Get the {@code readFlag} property.
   */
  public String getReadFlag() { return getString(readFlag); }

  /**
   * Set the {@code readFlag} property.
   * @see #readFlag
   */
  public void setReadFlag(String v) { setString(readFlag, v, null); }

  /**
   * Slot for the {@code writeFlag} property.
   * The write flag (Enabled or Disabled); "" where not given.
   * @see #getWriteFlag
   * @see #setWriteFlag
   */
  public static final Property writeFlag = newProperty(1, "", null);

  /**
   * Get the {@code writeFlag} property.
   */
  public String getWriteFlag() { return getString(writeFlag); }

  /**
   * Set the {@code writeFlag} property.
   * @see #writeFlag
   */
  public void setWriteFlag(String v) { setString(writeFlag, v, null); }

  /**
   * Slot for the {@code communicationFlag} property.
   * The communication flag (Enabled or Disabled); "" where not given.
   * @see #getCommunicationFlag
   * @see #setCommunicationFlag
   */
  public static final Property communicationFlag = newProperty(1, "", null);

  /**
   * Get the {@code communicationFlag} property.
   */
  public String getCommunicationFlag() { return getString(communicationFlag); }

  /**
   * Set the {@code communicationFlag} property.
   * @see #communicationFlag
   */
  public void setCommunicationFlag(String v) { setString(communicationFlag, v, null); }

  /**
   * Slot for the {@code transmitFlag} property.
   * The transmit flag (Enabled or Disabled); "" where not given.
   * @see #getTransmitFlag
   * @see #setTransmitFlag
   */
  public static final Property transmitFlag = newProperty(1, "", null);

  /**
   * Get the {@code transmitFlag} property.
   */
  public String getTransmitFlag() { return getString(transmitFlag); }

  /**
   * Set the {@code transmitFlag} property.
   * @see #transmitFlag
   */
  public void setTransmitFlag(String v) { setString(transmitFlag, v, null); }

  /**
   * Slot for the {@code updateFlag} property.
   * The update flag (Enabled or Disabled); "" where not given.
   * @see #getUpdateFlag
   * @see #setUpdateFlag
   */
  public static final Property updateFlag = newProperty(1, "", null);

  /**
   * Get the {@code updateFlag} property.
   */
  public String getUpdateFlag() { return getString(updateFlag); }

  /**
   * Set the {@code updateFlag} property.
   * @see #updateFlag
   */
  public void setUpdateFlag(String v) { setString(updateFlag, v, null); }

  /**
   * Slot for the {@code readOnInitFlag} property.
   * The readOnInit flag (Enabled or Disabled); "" where not given.
   * @see #getReadOnInitFlag
   * @see #setReadOnInitFlag
   */
  public static final Property readOnInitFlag = newProperty(1, "", null);

  /**
   * Get the {@code readOnInitFlag} property.
   */
  public String getReadOnInitFlag() { return getString(readOnInitFlag); }

  /**
   * Set the {@code readOnInitFlag} property.
   * @see #readOnInitFlag
   */
  public void setReadOnInitFlag(String v) { setString(readOnInitFlag, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsComObjectRef.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return emptyChildImportSpecs; }

  @Override
  public String getIdPropertyName() { return "comObjectRefId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Id", comObjectRefId, BEtsAttributeTypeEnum.xs_ID),
    XmlPropertyImportSpec.make("RefId", refId, BEtsAttributeTypeEnum.xs_IDREF),
    XmlPropertyImportSpec.make("ObjectSize", objectSize, BEtsAttributeTypeEnum.knx_ComObjectSize_t),
    XmlPropertyImportSpec.make("DatapointType", datapointType, BEtsAttributeTypeEnum.xs_IDREFS),
    XmlPropertyImportSpec.make("Priority", priority, BEtsAttributeTypeEnum.knx_ComObjectPriority_t),
    XmlPropertyImportSpec.make("ReadFlag", readFlag, BEtsAttributeTypeEnum.knx_Enable_t),
    XmlPropertyImportSpec.make("WriteFlag", writeFlag, BEtsAttributeTypeEnum.knx_Enable_t),
    XmlPropertyImportSpec.make("CommunicationFlag", communicationFlag, BEtsAttributeTypeEnum.knx_Enable_t),
    XmlPropertyImportSpec.make("TransmitFlag", transmitFlag, BEtsAttributeTypeEnum.knx_Enable_t),
    XmlPropertyImportSpec.make("UpdateFlag", updateFlag, BEtsAttributeTypeEnum.knx_Enable_t),
    XmlPropertyImportSpec.make("ReadOnInitFlag", readOnInitFlag, BEtsAttributeTypeEnum.knx_Enable_t)
  };
}
