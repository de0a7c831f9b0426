package com.nordeRio.knxnetIp.wb;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.addresses.BGroupAddresses;
import com.nordeRio.knxnetIp.addresses.BKnxAddressStyleEnum;
import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsComObjectPriorityEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A group address imported from an ETS project file, with what the com objects linked to it say
 * about it (size, datapoint type, priority, flags), kept in the import cache and offered to the
 * point discovery.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "knxId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "depth",
  type = "int",
  defaultValue = "0",
  flags = 1
),
@NiagaraProperty(
  name = "pointName",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "groupAddresses",
  type = "BGroupAddresses",
  defaultValue = "new BGroupAddresses()",
  flags = 1
),
@NiagaraProperty(
  name = "comObjectSize",
  type = "BKnxComObjectSizeEnum",
  defaultValue = "BKnxComObjectSizeEnum.DEFAULT",
  flags = 1
),
@NiagaraProperty(
  name = "dataValueTypeId",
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
  name = "sendNotReceive",
  type = "boolean",
  defaultValue = "false",
  flags = 1
),
@NiagaraProperty(
  name = "isActive",
  type = "boolean",
  defaultValue = "false",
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
public final class BImportedPoint
  extends BComponent
{
  /**
   * Slot for the {@code knxId} property.
   * The ETS id of the group address.
   * @see #getKnxId
   * @see #setKnxId
   */
  public static final Property knxId = newProperty(1, "", null);

  /**
   * Get the {@code knxId} property.
   */
  public String getKnxId() { return getString(knxId); }

  /**
   * Set the {@code knxId} property.
   * @see #knxId
   */
  public void setKnxId(String v) { setString(knxId, v, null); }

  /**
   * Slot for the {@code depth} property.
   * The depth of the point in the group ranges.
   * @see #getDepth
   * @see #setDepth
   */
  public static final Property depth = newProperty(1, 0, null);

  /**
   * Get the {@code depth} property.
   */
  public int getDepth() { return getInt(depth); }

  /**
   * Set the {@code depth} property.
   * @see #depth
   */
  public void setDepth(int v) { setInt(depth, v, null); }

  /**
   * Slot for the {@code pointName} property.
   * The name of the group address.
   * @see #getPointName
   * @see #setPointName
   */
  public static final Property pointName = newProperty(1, "", null);

  /**
   * Get the {@code pointName} property.
   */
  public String getPointName() { return getString(pointName); }

  /**
   * Set the {@code pointName} property.
   * @see #pointName
   */
  public void setPointName(String v) { setString(pointName, v, null); }

  /**
   * Slot for the {@code groupAddresses} property.
   * The group address (primary).
   * @see #getGroupAddresses
   * @see #setGroupAddresses
   */
  public static final Property groupAddresses = newProperty(1, new BGroupAddresses(), null);

  /**
   * Get the {@code groupAddresses} property.
   */
  public BGroupAddresses getGroupAddresses() { return (BGroupAddresses)get(groupAddresses); }

  /**
   * Set the {@code groupAddresses} property.
   * @see #groupAddresses
   */
  public void setGroupAddresses(BGroupAddresses v) { set(groupAddresses, v, null); }

  /**
   * Slot for the {@code comObjectSize} property.
   * The size of the value.
   * @see #getComObjectSize
   * @see #setComObjectSize
   */
  public static final Property comObjectSize = newProperty(1, BKnxComObjectSizeEnum.DEFAULT, null);

  /**
   * Get the {@code comObjectSize} property.
   */
  public BKnxComObjectSizeEnum getComObjectSize() { return (BKnxComObjectSizeEnum)get(comObjectSize); }

  /**
   * Set the {@code comObjectSize} property.
   * @see #comObjectSize
   */
  public void setComObjectSize(BKnxComObjectSizeEnum v) { set(comObjectSize, v, null); }

  /**
   * Slot for the {@code dataValueTypeId} property.
   * The datapoint type(s), e.g. "DPST-1-1".
   * @see #getDataValueTypeId
   * @see #setDataValueTypeId
   */
  public static final Property dataValueTypeId = newProperty(1, "", null);

  /**
   * Get the {@code dataValueTypeId} property.
   */
  public String getDataValueTypeId() { return getString(dataValueTypeId); }

  /**
   * Set the {@code dataValueTypeId} property.
   * @see #dataValueTypeId
   */
  public void setDataValueTypeId(String v) { setString(dataValueTypeId, v, null); }

  /**
   * Slot for the {@code priority} property.
   * The highest priority of the linked com objects.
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
   * Slot for the {@code sendNotReceive} property.
   * True if a linked com object sends to the address.
   * @see #getSendNotReceive
   * @see #setSendNotReceive
   */
  public static final Property sendNotReceive = newProperty(1, false, null);

  /**
   * Get the {@code sendNotReceive} property.
   */
  public boolean getSendNotReceive() { return getBoolean(sendNotReceive); }

  /**
   * Set the {@code sendNotReceive} property.
   * @see #sendNotReceive
   */
  public void setSendNotReceive(boolean v) { setBoolean(sendNotReceive, v, null); }

  /**
   * Slot for the {@code isActive} property.
   * True if a linked com object is active.
   * @see #getIsActive
   * @see #setIsActive
   */
  public static final Property isActive = newProperty(1, false, null);

  /**
   * Get the {@code isActive} property.
   */
  public boolean getIsActive() { return getBoolean(isActive); }

  /**
   * Set the {@code isActive} property.
   * @see #isActive
   */
  public void setIsActive(boolean v) { setBoolean(isActive, v, null); }

  /**
   * Slot for the {@code readFlag} property.
   * True if a linked com object has the read flag.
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
   * True if a linked com object has the write flag.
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
   * True if a linked com object has the communication flag.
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
   * True if a linked com object has the transmit flag.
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
   * True if a linked com object has the update flag.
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
   * True if a linked com object has the readOnInit flag.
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

  public static final Type TYPE = Sys.loadType(BImportedPoint.class);

  ////////////////////////////////////////////////////////////////
  // Constructors & unique static 'make' Method
  ////////////////////////////////////////////////////////////////

  /**
   * A point for the group address (a 16 bit number, shown in the style).
   */
  public static BImportedPoint make(String knxId, int depth, String pointName, BKnxAddressStyleEnum groupAddressStyle, int address)
  {
    BImportedPoint point = new BImportedPoint();
    point.setKnxId(knxId);
    point.setDepth(depth);
    point.setPointName(pointName);
    point.getGroupAddresses().setPrimaryGroupAddress(BGroupAddress.make(address, groupAddressStyle));
    return point;
  }
}
