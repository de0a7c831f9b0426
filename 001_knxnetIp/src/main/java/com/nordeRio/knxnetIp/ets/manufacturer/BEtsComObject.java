package com.nordeRio.knxnetIp.ets.manufacturer;

import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsComObjectPriorityEnum;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A com object of an application program (ComObject element of its ComObjectTable), named by its
 * Id ("M-xxxx_A-..._O-n"). It holds the values that a com object ref, and then a com object
 * instance ref, may override.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "comObjectId",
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
  type = "BEtsComObjectPriorityEnum",
  defaultValue = "BEtsComObjectPriorityEnum.DEFAULT",
  flags = 1
),
@NiagaraProperty(
  name = "readFlag",
  type = "boolean",
  defaultValue = "false",
  flags = 1
),
@NiagaraProperty(
  name = "writeFlag",
  type = "boolean",
  defaultValue = "false",
  flags = 1
),
@NiagaraProperty(
  name = "communicationFlag",
  type = "boolean",
  defaultValue = "false",
  flags = 1
),
@NiagaraProperty(
  name = "transmitFlag",
  type = "boolean",
  defaultValue = "false",
  flags = 1
),
@NiagaraProperty(
  name = "updateFlag",
  type = "boolean",
  defaultValue = "false",
  flags = 1
),
@NiagaraProperty(
  name = "readOnInitFlag",
  type = "boolean",
  defaultValue = "false",
  flags = 1
)
})
public final class BEtsComObject
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code comObjectId} property.
   * The ETS id of the com object.
   * @see #getComObjectId
   * @see #setComObjectId
   */
  public static final Property comObjectId = newProperty(1, "", null);

  /**
   * Get the {@code comObjectId} property.
   */
  public String getComObjectId() { return getString(comObjectId); }

  /**
   * Set the {@code comObjectId} property.
   * @see #comObjectId
   */
  public void setComObjectId(String v) { setString(comObjectId, v, null); }

  /**
   * Slot for the {@code objectSize} property.
   * The size of the value.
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
   * The datapoint type(s), e.g. "DPST-1-1".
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
   * The priority of its telegrams.
   * @see #getPriority
   * @see #setPriority
   */
  public static final Property priority = newProperty(1, BEtsComObjectPriorityEnum.DEFAULT, null);

  /**
   * Get the {@code priority} property.
   */
  public BEtsComObjectPriorityEnum getPriority() { return (BEtsComObjectPriorityEnum)get(priority); }

  /**
   * Set the {@code priority} property.
   * @see #priority
   */
  public void setPriority(BEtsComObjectPriorityEnum v) { set(priority, v, null); }

  /**
   * Slot for the {@code readFlag} property.
   * The read flag.
   * @see #getReadFlag
   * @see #setReadFlag
   */
  public static final Property readFlag = newProperty(1, false, null);

  /**
   * Get the {@code readFlag} property.
   */
  public boolean getReadFlag() { return getBoolean(readFlag); }

  /**
   * Set the {@code readFlag} property.
   * @see #readFlag
   */
  public void setReadFlag(boolean v) { setBoolean(readFlag, v, null); }

  /**
   * Slot for the {@code writeFlag} property.
   * The write flag.
   * @see #getWriteFlag
   * @see #setWriteFlag
   */
  public static final Property writeFlag = newProperty(1, false, null);

  /**
   * Get the {@code writeFlag} property.
   */
  public boolean getWriteFlag() { return getBoolean(writeFlag); }

  /**
   * Set the {@code writeFlag} property.
   * @see #writeFlag
   */
  public void setWriteFlag(boolean v) { setBoolean(writeFlag, v, null); }

  /**
   * Slot for the {@code communicationFlag} property.
   * The communication flag.
   * @see #getCommunicationFlag
   * @see #setCommunicationFlag
   */
  public static final Property communicationFlag = newProperty(1, false, null);

  /**
   * Get the {@code communicationFlag} property.
   */
  public boolean getCommunicationFlag() { return getBoolean(communicationFlag); }

  /**
   * Set the {@code communicationFlag} property.
   * @see #communicationFlag
   */
  public void setCommunicationFlag(boolean v) { setBoolean(communicationFlag, v, null); }

  /**
   * Slot for the {@code transmitFlag} property.
   * The transmit flag.
   * @see #getTransmitFlag
   * @see #setTransmitFlag
   */
  public static final Property transmitFlag = newProperty(1, false, null);

  /**
   * Get the {@code transmitFlag} property.
   */
  public boolean getTransmitFlag() { return getBoolean(transmitFlag); }

  /**
   * Set the {@code transmitFlag} property.
   * @see #transmitFlag
   */
  public void setTransmitFlag(boolean v) { setBoolean(transmitFlag, v, null); }

  /**
   * Slot for the {@code updateFlag} property.
   * The update flag.
   * @see #getUpdateFlag
   * @see #setUpdateFlag
   */
  public static final Property updateFlag = newProperty(1, false, null);

  /**
   * Get the {@code updateFlag} property.
   */
  public boolean getUpdateFlag() { return getBoolean(updateFlag); }

  /**
   * Set the {@code updateFlag} property.
   * @see #updateFlag
   */
  public void setUpdateFlag(boolean v) { setBoolean(updateFlag, v, null); }

  /**
   * Slot for the {@code readOnInitFlag} property.
   * The readOnInit flag.
   * @see #getReadOnInitFlag
   * @see #setReadOnInitFlag
   */
  public static final Property readOnInitFlag = newProperty(1, false, null);

  /**
   * Get the {@code readOnInitFlag} property.
   */
  public boolean getReadOnInitFlag() { return getBoolean(readOnInitFlag); }

  /**
   * Set the {@code readOnInitFlag} property.
   * @see #readOnInitFlag
   */
  public void setReadOnInitFlag(boolean v) { setBoolean(readOnInitFlag, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsComObject.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return emptyChildImportSpecs; }

  @Override
  public String getIdPropertyName() { return "comObjectId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Id", comObjectId, BEtsAttributeTypeEnum.xs_ID),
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
