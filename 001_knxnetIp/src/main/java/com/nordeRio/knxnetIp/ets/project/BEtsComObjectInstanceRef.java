package com.nordeRio.knxnetIp.ets.project;

import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.BEtsProjectFile;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsComObjectPriorityEnum;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsApplicationProgramRef;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsComObject;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsComObjectRef;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsHardware2Program;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The use of a com object by a device (ComObjectInstanceRef element), named by its RefId, the id of
 * the com object ref of the device's application program ("M-xxxx_A-..._O-n_R-m", or relative to
 * the program: "O-n_R-m"). Its children are its connectors (Send and Receive, from the Connectors
 * element).
 * <p>
 * Its own attributes override those of the com object ref, which override those of the com object;
 * the getters that take the project file resolve them in that order. The texts are kept as in the
 * XML, "" where not given.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "refId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "isActive",
  type = "boolean",
  defaultValue = "false",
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
public final class BEtsComObjectInstanceRef
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code refId} property.
   * The id of the com object ref.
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
   * Slot for the {@code isActive} property.
   * True if the com object is in use.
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

  public static final Type TYPE = Sys.loadType(BEtsComObjectInstanceRef.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return childImportSpecs; }

  @Override
  public String getIdPropertyName() { return "refId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("RefId", refId, BEtsAttributeTypeEnum.xs_IDREF),
    XmlPropertyImportSpec.make("IsActive", isActive, BEtsAttributeTypeEnum.xs_boolean),
    XmlPropertyImportSpec.make("DatapointType", datapointType, BEtsAttributeTypeEnum.xs_IDREFS),
    XmlPropertyImportSpec.make("Priority", priority, BEtsAttributeTypeEnum.knx_ComObjectPriority_t),
    XmlPropertyImportSpec.make("ReadFlag", readFlag, BEtsAttributeTypeEnum.knx_Enable_t),
    XmlPropertyImportSpec.make("WriteFlag", writeFlag, BEtsAttributeTypeEnum.knx_Enable_t),
    XmlPropertyImportSpec.make("CommunicationFlag", communicationFlag, BEtsAttributeTypeEnum.knx_Enable_t),
    XmlPropertyImportSpec.make("TransmitFlag", transmitFlag, BEtsAttributeTypeEnum.knx_Enable_t),
    XmlPropertyImportSpec.make("UpdateFlag", updateFlag, BEtsAttributeTypeEnum.knx_Enable_t),
    XmlPropertyImportSpec.make("ReadOnInitFlag", readOnInitFlag, BEtsAttributeTypeEnum.knx_Enable_t)
  };

  private static final XmlChildImportSpec[] childImportSpecs =
  {
    XmlChildImportSpec.make("Send", BEtsSend.class.getName(), "Connectors"),
    XmlChildImportSpec.make("Receive", BEtsReceive.class.getName(), "Connectors")
  };

  ////////////////////////////////////////////////////////////////
  // Resolved values
  ////////////////////////////////////////////////////////////////

  /**
   * The size of the com object's value (com object ref, else com object); unknownSize if unknown.
   */
  public BKnxComObjectSizeEnum getObjectSize(BEtsProjectFile etsProjectFile)
  {
    resolve(etsProjectFile);
    if (comObjectRef != null && !comObjectRef.getObjectSize().equals(BKnxComObjectSizeEnum.unknownSize))
      return comObjectRef.getObjectSize();
    if (comObject != null)
      return comObject.getObjectSize();
    return BKnxComObjectSizeEnum.unknownSize;
  }

  /**
   * The datapoint type(s) (own, com object ref, else com object); "" if none is given.
   */
  public String getDatapointType(BEtsProjectFile etsProjectFile)
  {
    if (!getDatapointType().equals(""))
      return getDatapointType();
    resolve(etsProjectFile);
    if (comObjectRef != null && !comObjectRef.getDatapointType().equals(""))
      return comObjectRef.getDatapointType();
    if (comObject != null)
      return comObject.getDatapointType();
    return "";
  }

  /**
   * The priority (own, com object ref, else com object); Low if none is given.
   */
  public BEtsComObjectPriorityEnum getPriority(BEtsProjectFile etsProjectFile)
  {
    if (!getPriority().equals(""))
      return BEtsComObjectPriorityEnum.make(getPriority().trim());
    resolve(etsProjectFile);
    if (comObjectRef != null && !comObjectRef.getPriority().equals(""))
      return BEtsComObjectPriorityEnum.make(comObjectRef.getPriority().trim());
    if (comObject != null)
      return comObject.getPriority();
    return BEtsComObjectPriorityEnum.DEFAULT;
  }

  public boolean getReadFlag(BEtsProjectFile etsProjectFile)
  {
    return resolveFlag(getReadFlag(), BEtsComObjectRef.readFlag, BEtsComObject.readFlag, etsProjectFile);
  }

  public boolean getWriteFlag(BEtsProjectFile etsProjectFile)
  {
    return resolveFlag(getWriteFlag(), BEtsComObjectRef.writeFlag, BEtsComObject.writeFlag, etsProjectFile);
  }

  public boolean getCommunicationFlag(BEtsProjectFile etsProjectFile)
  {
    return resolveFlag(getCommunicationFlag(), BEtsComObjectRef.communicationFlag, BEtsComObject.communicationFlag, etsProjectFile);
  }

  public boolean getTransmitFlag(BEtsProjectFile etsProjectFile)
  {
    return resolveFlag(getTransmitFlag(), BEtsComObjectRef.transmitFlag, BEtsComObject.transmitFlag, etsProjectFile);
  }

  public boolean getUpdateFlag(BEtsProjectFile etsProjectFile)
  {
    return resolveFlag(getUpdateFlag(), BEtsComObjectRef.updateFlag, BEtsComObject.updateFlag, etsProjectFile);
  }

  public boolean getReadOnInitFlag(BEtsProjectFile etsProjectFile)
  {
    return resolveFlag(getReadOnInitFlag(), BEtsComObjectRef.readOnInitFlag, BEtsComObject.readOnInitFlag, etsProjectFile);
  }

  /**
   * A flag: own text, else the com object ref's text, else the com object's value; false if none.
   */
  private boolean resolveFlag(String own, Property refFlag, Property comObjectFlag, BEtsProjectFile etsProjectFile)
  {
    if (!own.equals(""))
      return isEnabled(own);
    resolve(etsProjectFile);
    if (comObjectRef != null && !comObjectRef.getString(refFlag).equals(""))
      return isEnabled(comObjectRef.getString(refFlag));
    return comObject != null && comObject.getBoolean(comObjectFlag);
  }

  private static boolean isEnabled(String flag)
  {
    String s = flag.trim();
    return s.equals("Enabled") || s.equalsIgnoreCase("true") || s.equals("1");
  }

  /**
   * Finds the com object ref and the com object (once for a project file).
   */
  private void resolve(BEtsProjectFile etsProjectFile)
  {
    if (resolvedIn == etsProjectFile)
      return;
    resolvedIn = etsProjectFile;
    comObjectRef = null;
    comObject = null;

    String id = getRefId().trim();
    try
    {
      if (!id.equals("") && !id.startsWith("M-"))
      {
        // Relative to the application program of the device
        String programId = getApplicationProgramId(etsProjectFile);
        if (programId.equals(""))
          return;
        id = programId + "_" + id;
      }

      BEtsImportableComponent referee = etsProjectFile.getReferee(id);
      if (referee instanceof BEtsComObjectRef)
      {
        comObjectRef = (BEtsComObjectRef)referee;
        referee = etsProjectFile.getReferee(comObjectRef.getRefId());
      }
      if (referee instanceof BEtsComObject)
        comObject = (BEtsComObject)referee;
    }
    catch (Exception ex)
    {
      log.log(Level.FINE, "Cannot resolve the com object ref '" + id + "'", ex);
    }
  }

  /**
   * The id of the application program of the device holding this ref; "" if unknown.
   */
  private String getApplicationProgramId(BEtsProjectFile etsProjectFile)
  {
    if (!(getParent() instanceof BEtsDeviceInstance))
      return "";
    BEtsHardware2Program hardware2Program = etsProjectFile.getHardware2Program(((BEtsDeviceInstance)getParent()).getHardware2ProgramRefId());
    if (hardware2Program == null)
      return "";
    BEtsApplicationProgramRef[] refs = hardware2Program.getChildren(BEtsApplicationProgramRef.class);
    return refs.length > 0 ? refs[0].getRefId() : "";
  }

  private BEtsProjectFile resolvedIn;
  private BEtsComObjectRef comObjectRef;
  private BEtsComObject comObject;
}
