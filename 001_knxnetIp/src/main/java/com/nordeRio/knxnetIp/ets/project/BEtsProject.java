package com.nordeRio.knxnetIp.ets.project;

import com.nordeRio.knxnetIp.ets.BEtsImportableSubFileComponent;
import com.nordeRio.knxnetIp.ets.BEtsProjectFile;
import com.nordeRio.knxnetIp.ets.BEtsSubFileEntry;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsGroupAddressStyleEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsNameSpaceEnum;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The <code>BEtsProject</code> holds what is imported from a P-xxxx folder (or password protected
 * P-xxxx.zip) of an ETS project file: the project file (project.xml; Project.xml in schema 10 and
 * 11) with the project's id, name and group address style, and, as a sub-file, the installation
 * file 0.xml, read into the child "Installation Data - 0" (BEtsInstallation). It is added to the
 * project file under its project id (P-xxxx).
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "projectId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "projectName",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "groupAddressStyle",
  type = "BEtsGroupAddressStyleEnum",
  defaultValue = "BEtsGroupAddressStyleEnum.DEFAULT",
  flags = 1
)
})
public final class BEtsProject
  extends BEtsImportableSubFileComponent
{
  /**
   * Slot for the {@code projectId} property.
   * The id of the project, e.g. "P-0341".
   * @see #getProjectId
   * @see #setProjectId
   */
  public static final Property projectId = newProperty(1, "", null);

  /**
   * Get the {@code projectId} property.
   */
  public String getProjectId() { return getString(projectId); }

  /**
   * Set the {@code projectId} property.
   * @see #projectId
   */
  public void setProjectId(String v) { setString(projectId, v, null); }

  /**
   * Slot for the {@code projectName} property.
   * The name of the project.
   * @see #getProjectName
   * @see #setProjectName
   */
  public static final Property projectName = newProperty(1, "", null);

  /**
   * Get the {@code projectName} property.
   */
  public String getProjectName() { return getString(projectName); }

  /**
   * Set the {@code projectName} property.
   * @see #projectName
   */
  public void setProjectName(String v) { setString(projectName, v, null); }

  /**
   * Slot for the {@code groupAddressStyle} property.
   * The group address style of the project.
   * @see #getGroupAddressStyle
   * @see #setGroupAddressStyle
   */
  public static final Property groupAddressStyle = newProperty(1, BEtsGroupAddressStyleEnum.DEFAULT, null);

  /**
   * Get the {@code groupAddressStyle} property.
   */
  public BEtsGroupAddressStyleEnum getGroupAddressStyle() { return (BEtsGroupAddressStyleEnum)get(groupAddressStyle); }

  /**
   * Set the {@code groupAddressStyle} property.
   * @see #groupAddressStyle
   */
  public void setGroupAddressStyle(BEtsGroupAddressStyleEnum v) { set(groupAddressStyle, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsProject.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return emptyChildImportSpecs; }

  @Override
  public String getIdPropertyName() { return "projectId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Project", "Id", projectId, BEtsAttributeTypeEnum.xs_ID),
    XmlPropertyImportSpec.make("Project/ProjectInformation", "Name", projectName, BEtsAttributeTypeEnum.xs_string),
    XmlPropertyImportSpec.make("Project/ProjectInformation", "GroupAddressStyle", groupAddressStyle, BEtsAttributeTypeEnum.knx_GroupAddressStyle_t)
  };

  ////////////////////////////////////////////////////////////////
  // Files
  ////////////////////////////////////////////////////////////////

  /**
   * "Project.xml" for the ETS4 schemas (10 and 11), "project.xml" after them.
   */
  @Override
  public String getFileNameInZip(BEtsNameSpaceEnum targetNamespace)
  {
    if (targetNamespace.getOrdinal() == BEtsNameSpaceEnum.KNX_PROJECT_10 || targetNamespace.getOrdinal() == BEtsNameSpaceEnum.KNX_PROJECT_11)
      return "Project.xml";
    return "project.xml";
  }

  /**
   * The installation file 0.xml, read into the child "Installation Data - 0", which is added here
   * if missing. (The installation number is the one ETS ids carry after the project id, as in
   * "P-0341-0_GA-1".)
   */
  @Override
  public BEtsSubFileEntry[] getSubFiles(BEtsProjectFile etsProjectFile)
  {
    String childId = INSTALLATION_DATA + "0";
    if (get(SlotPath.escape(childId)) == null)
      add(SlotPath.escape(childId), new BEtsInstallation());
    return new BEtsSubFileEntry[] { new BEtsSubFileEntry("0.xml", childId, BEtsInstallation.TYPE.toString()) };
  }

  private static final String INSTALLATION_DATA = "Installation Data - ";
}
