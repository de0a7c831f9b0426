/*
 * Turns a parsed ETS project tree, held as child components, into imported KNX devices, point
 * groups and points for a running import job. For each project and installation,
 * interpretEtsElementsAsImportedDevicesAndPoints first counts group addresses for progress. It
 * then imports the device instances judged to be IP devices from the area and line topology. Next
 * it indexes which com object references or connectors link to each group address. Finally it
 * walks the group ranges recursively, making a point group per range and a point per group
 * address. referersMap, m_iTotalAddresses and m_iCurrentAddress are instance state shared by these
 * steps, so the index must be built before group addresses are read, and the total must be set
 * before progress is reported.
 */
package com.nordeRio.knxnetIp.ets;

import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.addresses.BKnxAddressStyleEnum;
import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsComObjectPriorityEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsGroupAddressStyleEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsNameSpaceEnum;
import com.nordeRio.knxnetIp.ets.job.BEtsProjectFileImportJob;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsApplicationProgram;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsApplicationProgramRef;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsHardware;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsHardware2Program;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsParameter;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsProduct;
import com.nordeRio.knxnetIp.ets.master.BEtsMaskVersion;
import com.nordeRio.knxnetIp.ets.master.BEtsMasterData;
import com.nordeRio.knxnetIp.ets.project.BEtsArea;
import com.nordeRio.knxnetIp.ets.project.BEtsComObjectInstanceRef;
import com.nordeRio.knxnetIp.ets.project.BEtsConnector;
import com.nordeRio.knxnetIp.ets.project.BEtsDeviceInstance;
import com.nordeRio.knxnetIp.ets.project.BEtsGroupAddress;
import com.nordeRio.knxnetIp.ets.project.BEtsGroupRange;
import com.nordeRio.knxnetIp.ets.project.BEtsInstallation;
import com.nordeRio.knxnetIp.ets.project.BEtsLine;
import com.nordeRio.knxnetIp.ets.project.BEtsProject;
import com.nordeRio.knxnetIp.ets.project.BEtsReceive;
import com.nordeRio.knxnetIp.wb.BImportedDevice;
import com.nordeRio.knxnetIp.wb.BImportedEtsProjectFile;
import com.nordeRio.knxnetIp.wb.BImportedPoint;
import com.nordeRio.knxnetIp.wb.BImportedPointGroup;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty
(
  name  = "targetNamespace",
  type  = "BEtsNameSpaceEnum",
  defaultValue = "BEtsNameSpaceEnum.DEFAULT",
  flags = 65
)
public final class BEtsProjectFile
  extends BEtsImportableComponent
{
  
/*<editor-fold defaultstate="collapsed" desc="Niagara">*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "targetNamespace"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code targetNamespace} property.
   * @see #getTargetNamespace
   * @see #setTargetNamespace
   */
  public static final Property targetNamespace = newProperty(65, BEtsNameSpaceEnum.DEFAULT, null);
  
  /**
   * Get the {@code targetNamespace} property.
   * @see #targetNamespace
   */
  public BEtsNameSpaceEnum getTargetNamespace() { return (BEtsNameSpaceEnum)get(targetNamespace); }
  
  /**
   * Set the {@code targetNamespace} property.
   * @see #targetNamespace
   */
  public void setTargetNamespace(BEtsNameSpaceEnum v) { set(targetNamespace, v, null); }

//endregion Property "targetNamespace"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsProjectFile.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/*</editor-fold>*/
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  private HashMap<String, ArrayList<BEtsImportableComponent>> referersMap;
  // Number of group addresses in the project being interpreted, summed over its installations; it
  // is the denominator in updateProgress and the initial capacity given to referersMap.
  private int m_iTotalAddresses;
  // Group addresses finished so far in the current project; it is reset to zero before the first
  // installation and raised once for each address that completes without an exception.
  private int m_iCurrentAddress;

////////////////////////////////////////////////////////////////
// Component Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Only an imported project file is accepted as a parent.
    return parent instanceof BImportedEtsProjectFile;
  }

////////////////////////////////////////////////////////////////
// Implemented Interface Methods
////////////////////////////////////////////////////////////////
   @Override
  public String getIdPropertyName()
  {
    return "";
  } 
  
  @Override
  public XmlPropertyImportSpec[] getImportSpecs() 
  {
    return null;
  }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() {
    return emptyChildImportSpecs; 
  } 

////////////////////////////////////////////////////////////
// Interpretation methods
////////////////////////////////////////////////////////////

  public void interpretEtsElementsAsImportedDevicesAndPoints(BEtsProjectFileImportJob job)
    throws Exception
  {
    // Projects are handled one at a time, and the check at the top of each pass lets a stopped job
    // return without touching the remaining projects.
    BEtsProject[] projects = (BEtsProject[]) this.getChildren(BEtsProject.class);
    int iProjects = projects.length;
    for (int i = 0; i < iProjects; i++)
    {
      // Check if the job is still running.
      if (!job.getJobState().isRunning())
      {
        return;
      }
      BEtsProject project = projects[i];
      BEtsGroupAddressStyleEnum etsGroupAddressStyle = project.getGroupAddressStyle();
      // The ETS style is converted by ordinal, so both enums must list their styles in the same
      // order; with several projects, the last one processed decides the style on the imported
      // file.
      BKnxAddressStyleEnum groupAddressStyle = BKnxAddressStyleEnum.make(etsGroupAddressStyle.getOrdinal());
      job.getImportedEtsProjectFile().setGroupAddressStyle(groupAddressStyle);
      
      // Count the number of addresses for the progress readout.
      m_iTotalAddresses = 0;
      BEtsInstallation[] installations = (BEtsInstallation[]) project.getChildren(BEtsInstallation.class);
      // A project without installations aborts the whole import with an exception rather than
      // being skipped.
      if (installations.length <= 0)
      {
        throw new Exception("No 'Installations' found in Project '" + project.getProjectName() + "'.");
      }
      int iInstallations = installations.length;
      // Every installation is counted before any is interpreted, so m_iTotalAddresses holds the
      // project total when progress is first reported; the imported file's count is refreshed with
      // the running sum after each installation.
      for (int j = 0; j < iInstallations; j++)
      {
        BEtsInstallation installation = installations[j];
        m_iTotalAddresses += countGroupAddresses(installation);
        job.getImportedEtsProjectFile().setGroupAddressCount(m_iTotalAddresses);
      }
      
      // Progress restarts for each project because the total above is per project.
      m_iCurrentAddress = 0;
      
      for (int j = 0; j < iInstallations; j++)
      {
        // Check if the job is still running.
        if (!job.getJobState().isRunning())
        {
          return;
        }
        BEtsInstallation installation = installations[j];
        if (log.isLoggable(Level.FINE)) log.fine("Processing installation " + installation.getName() + " at slotpath : " + installation.getSlotPath());
        // Order matters here: devices are imported first, then preFetchReferers rebuilds
        // referersMap for this installation, which the group walk needs through getReferers. Depth
        // 0 with the installation as container puts its top-level ranges straight under the
        // imported points root.
        interpretTopology(installation, job);
        preFetchReferers(installation);
        interpretGroupRangesAsImportedPoints(0, groupAddressStyle, installation, job.getImportedEtsProjectFile().getImportedPoints(), job);
      }
    }
  }

  // Collects the distinct, non-empty Hardware2Program reference ids of every device instance under
  // every project, installation, area and line, in first-seen order. The contains check keeps each
  // id once, and the result is an empty array when no device has one.
  public final String[] getHardware2ProgramIds()
  {
    Vector <String> vHardware2ProgramIds = new Vector <String> (1, 1);
    
    BEtsProject[] projects = (BEtsProject[]) getChildren(BEtsProject.class);
    int iProjects = projects.length;
    for (int i = 0; i < iProjects; i++)
    {
      BEtsProject project = projects[i];
      BEtsInstallation[] installations = (BEtsInstallation[]) project.getChildren(BEtsInstallation.class);
      int iProjectInstallations = installations.length;
      for (int j = 0; j < iProjectInstallations; j++)
      {
        BEtsInstallation installation = installations[j];
        BEtsArea[] areas = (BEtsArea[]) installation.getChildren(BEtsArea.class);
        int iAreas = areas.length;
        for (int k = 0; k < iAreas; k++)
        {
          BEtsArea area = areas[k];
          BEtsLine[] lines = (BEtsLine[]) area.getChildren(BEtsLine.class);
          int iLines = lines.length;
          for (int m = 0; m < iLines; m++)
          {
            BEtsLine line = lines[m];
            BEtsDeviceInstance[] deviceInstances = (BEtsDeviceInstance[]) line.getChildren(BEtsDeviceInstance.class);
            int iDeviceInstances = deviceInstances.length;
            for (int n = 0; n < iDeviceInstances; n++)
            {
              BEtsDeviceInstance deviceInstance = deviceInstances[n];
              String hardwareToProgramRefId = deviceInstance.getHardware2ProgramRefId();
              if (!hardwareToProgramRefId.equals("") && !vHardware2ProgramIds.contains(hardwareToProgramRefId))
              {
                vHardware2ProgramIds.add(hardwareToProgramRefId);
              }
            }
          }
        }
      }
    }
    
    String[] ids = new String[vHardware2ProgramIds.size()];
    return vHardware2ProgramIds.toArray(ids);
  }

  // Imports this installation's device instances as BImportedDevice entries on the job's imported
  // file. A device is skipped when its Hardware2Program reference does not resolve, when that
  // program has no ApplicationProgramRef children, when it does not count as an IP device, or when
  // the built device reports itself invalid.
  private void interpretTopology(BEtsInstallation installation, BEtsProjectFileImportJob job)
    throws Exception
  {
    BEtsArea[] areas = (BEtsArea[]) installation.getChildren(BEtsArea.class);
    int iAreas = areas.length;
    for (int k = 0; k < iAreas; k++)
    {
      BEtsArea area = areas[k];
      BEtsLine[] lines = (BEtsLine[]) area.getChildren(BEtsLine.class);
      int iLines = lines.length;
      for (int m = 0; m < iLines; m++)
      {
        BEtsLine line = lines[m];
        BEtsDeviceInstance[] deviceInstances = (BEtsDeviceInstance[]) line.getChildren(BEtsDeviceInstance.class);
        int iDeviceInstances = deviceInstances.length;
        for (int n = 0; n < iDeviceInstances; n++)
        {
          BEtsDeviceInstance deviceInstance = deviceInstances[n];
          String hardwareToProgramRefId = deviceInstance.getHardware2ProgramRefId();
          BEtsHardware2Program hardware2Program = getHardware2Program(hardwareToProgramRefId);
          if (hardware2Program == null)
          {
            continue;
          }
          // The Hardware2Program's parent is taken as the hardware; it supplies both the
          // IP-enabled flag and the product used for a fallback name.
          BEtsHardware hardware = (BEtsHardware) hardware2Program.getParent();
          BEtsApplicationProgramRef[] applicationProgramRefs = (BEtsApplicationProgramRef[]) hardware2Program.getChildren(BEtsApplicationProgramRef.class);
          int iApplicationProgramRefs = applicationProgramRefs.length;
          if (iApplicationProgramRefs > 0)
          {
            // Only the first application program reference is used, and its mask version is copied
            // onto the imported device.
            BEtsApplicationProgramRef applicationProgramRef = applicationProgramRefs[0];
            BEtsApplicationProgram applicationProgram = (BEtsApplicationProgram) getReferee(applicationProgramRef.getRefId());
            String maskVersion = applicationProgram.getMaskVersion();
            
            boolean isIpDevice = false;
            // Hardware not flagged as IP-enabled still qualifies when any parameter of its
            // application program has a lowercased name or text containing "ip" together with
            // "addr" or "adr". For example, a parameter named "IP Address" becomes "ip address"
            // and matches, and the first match ends the search.
            if (!hardware.getIsIpEnabled())
            {
              // Look for a parameter that mentions an IP address.
              BEtsParameter[] parameters = (BEtsParameter[]) applicationProgram.getChildren(BEtsParameter.class);
              int iParameters = parameters.length;
  
              for (int p = 0; p < iParameters; p++)
              {
                BEtsParameter parameter = parameters[p];

                String sName = parameter.getParameterName().toLowerCase();
                if (sName.indexOf("ip") >= 0)
                {
                  if ((sName.indexOf("addr") >= 0) || (sName.indexOf("adr") >= 0))
                  {
                    isIpDevice = true;
                    break;
                  }
                }

                String sText = parameter.getText().toLowerCase();
                if (sText.indexOf("ip") >= 0)
                {
                  if ((sText.indexOf("addr") >= 0) || (sText.indexOf("adr") >= 0))
                  {
                    isIpDevice = true;
                    break;
                  }
                }
              }
            }
            else
            {
              isIpDevice = true;
            }
            if (isIpDevice)
            {
              BImportedDevice importedDevice = new BImportedDevice();

              importedDevice.setKnxId(deviceInstance.getDeviceInstanceId());

              // The individual address is built from the area (the line's parent), the line and
              // the device's own address.
              importedDevice.setIndividualDeviceAddress(
                BIndividualDeviceAddress.make(((BEtsArea) line.getParent()).getAddress(),
                  line.getAddress(), deviceInstance.getAddress()));

              // Names fall back in this order: the instance name, then the text of the product
              // found under the hardware by its product ref id, then the friendly form of the
              // individual address.
              String deviceName = deviceInstance.getDeviceInstanceName();
              if (deviceName.equals(""))
              {
                // A product ref id that does not resolve to a BEtsProduct under the hardware
                // leaves the name empty, so the next fallback applies.
                BValue product = hardware.get(SlotPath.escape(deviceInstance.getProductRefId()));
                if (product instanceof BEtsProduct)
                {
                  deviceName = ((BEtsProduct) product).getText();
                }
              }
              if (deviceName.equals(""))
              {
                deviceName = importedDevice.getIndividualDeviceAddress().getFriendlyAddress();
              }

              importedDevice.setDeviceName(deviceName);
              importedDevice.setMaskVersion(maskVersion);

              if (importedDevice.isValid())
              {
                // Before adding, if the deviceName already exists, add the friendly address to it.
                BValue existingDeviceSlot = job.getImportedEtsProjectFile().getImportedDevices().get(SlotPath.escape(importedDevice.getDeviceName()));
                if (existingDeviceSlot != null)
                {
                  importedDevice.setDeviceName(importedDevice.getIndividualDeviceAddress().getFriendlyAddress() + " " + (importedDevice.getDeviceName()));
                }
                // On a collision, the slot name also gets " - " plus the KNX id. Traced: if a
                // device named Router already has a slot, the newcomer is displayed as its
                // friendly address, a space and Router, and its slot ends in " - " and its id. The
                // device added first keeps its plain name.
                job.getImportedEtsProjectFile().getImportedDevices()
                  .add(SlotPath.escape(importedDevice.getDeviceName() + (existingDeviceSlot == null ? "" : " - " + importedDevice.getKnxId())), importedDevice);
              }
            }
          } // if (iApplicationProgramRefs > 0)
        }
      }
    }
  }

  // Resolves a Hardware2Program through getReferee and returns null when the id does not resolve,
  // resolves to another type, or the lookup throws; in that last case the stack trace is printed
  // and the exception is not passed on. interpretTopology relies on this null to skip the device.
  public final BEtsHardware2Program getHardware2Program(String hardwareToProgramRefId)
  {
    try
    {
      BEtsImportableComponent result = getReferee(hardwareToProgramRefId);
      if (!(result instanceof BEtsHardware2Program))
      {
        return null;
      }
      else
      {
        return (BEtsHardware2Program) result;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

////////////////////////////////////////////////////////////
// Recursive helper
////////////////////////////////////////////////////////////

  /**
   * Counts the number of group addresses for the given parentGroupRange.
   */
  private int countGroupAddresses(IEtsGroupRangesContainer parentGroupRange)
  {
    int iCount = 0;
    // Only a group range holds addresses directly, so an installation passed in adds nothing
    // itself. For example, an installation with one range of 3 addresses and a nested range of 2
    // gives 0 + 3 + 2 = 5.
    if (parentGroupRange instanceof BEtsGroupRange)
    {
      iCount += ((BEtsGroupAddress[]) ((BEtsGroupRange) parentGroupRange).getChildren(BEtsGroupAddress.class)).length;
    }
    BEtsGroupRange[] ranges = parentGroupRange.getGroupRanges();
    for (int i = 0; i < ranges.length; i++)
    {
      iCount += countGroupAddresses(ranges[i]);
    }

    return iCount;
  }

////////////////////////////////////////////////////////////
// Recursive helper
////////////////////////////////////////////////////////////
  private void interpretGroupRangesAsImportedPoints(int iDepth,
    BKnxAddressStyleEnum groupAddressStyle, IEtsGroupRangesContainer parentGroupRange,
    BImportedPointGroup parentPointGroup, BEtsProjectFileImportJob job)
    throws Exception
  {
    // Creates a BImportedPointGroup at depth iDepth for each child range of the container and
    // gives it a unique slot name under parentPointGroup. It then recurses into that range's
    // subranges and fills the group with the range's group addresses, both one level deeper.
    String knxId = "";
    try
    {
      BImportedEtsProjectFile importedFile = job.getImportedEtsProjectFile();
      // maxGroupDepth records the deepest level reached plus one, so a call at depth 0 sets it to
      // at least 1.
      if ((importedFile != null) && (importedFile.getMaxGroupDepth() < (iDepth + 1)))
      {
        importedFile.setMaxGroupDepth(iDepth + 1);
      }
      BEtsGroupRange[] aGroupRanges = parentGroupRange.getGroupRanges();
      if (aGroupRanges != null)
      {
        if (log.isLoggable(Level.FINE)) log.fine("Processing group ranges, aGroupRanges.length = \"" + aGroupRanges.length + "\"");
        int iGroupRanges = aGroupRanges.length;
        for (int k = 0; k < iGroupRanges; k++)
        {
          // Check if the job is still running.
          if (!job.getJobState().isRunning())
          {
            return;
          }
          if (log.isLoggable(Level.FINE)) log.fine("Processing group range number " + k + " which is at slotpath " + aGroupRanges[k].getSlotPath());
          // knxId is cleared for each range, so an error report names the range that failed, or
          // stays empty if reading the id itself threw.
          knxId = "";
          try
          {
            BEtsGroupRange knxGroupRange = aGroupRanges[k];

            knxId = knxGroupRange.getGroupRangeId();

            BImportedPointGroup importedPointGroup = BImportedPointGroup.make(knxId, iDepth, knxGroupRange.getGroupRangeName());

            String sGroupRangeName = SlotPath.escape(importedPointGroup.getGroupName());
            if (parentPointGroup.get(sGroupRangeName) != null)   // It is possible that two groups can have the same name.
            {                                                    // If so, the Start & End range ids are appended to the group name, for a unique name.
              sGroupRangeName += SlotPath.escape(" (" + knxGroupRange.getRangeStart() + " - " + knxGroupRange.getRangeEnd() + ")");
            }
            if (parentPointGroup.get(sGroupRangeName) != null)   // If the name is still not unique,
            {                                                    // the Id of the group range is appended as well.
              sGroupRangeName += SlotPath.escape(" {Id = '" + knxGroupRange.getGroupRangeId() + "'}");
            }
            // Traced: a second range named Lights spanning 1 to 2 is added as Lights (1 - 2); a
            // third with the same name and span also gets the {Id = '...'} suffix. The unescaped
            // slot name is what gets logged.
            parentPointGroup.add(sGroupRangeName, importedPointGroup);
            job.logMessage("Group - '" + SlotPath.unescape(sGroupRangeName) + "'");
            // Subranges are built before this range's own addresses, so nested groups are added to
            // the point group ahead of its points.
            interpretGroupRangesAsImportedPoints(iDepth + 1, groupAddressStyle, knxGroupRange, importedPointGroup, job);
            interpretGroupAddressesAsImportedPoints(iDepth + 1, groupAddressStyle, knxGroupRange, importedPointGroup, job);
          }
          catch (Exception ex)
          {
            String sErr = "There was a problem in 'interpretGroupRangesAsImportedPoints',"
              + " looping through the 'GroupRanges' of an 'IEtsGroupRangesContainer'"
              + " with KnxID = '" + knxId + "',"
              + "  where iDepth = '" + iDepth
              + "' & parentGroupRange = '" + parentGroupRange.toString() + "'.";

            // A failure in one range is recorded and the loop moves on to the next range; this
            // level stops early only when adding the report returns true.
            if (job.getImportProblemReports().add(sErr + "\n\r" + ex.toString()))
            {
              return;
            }
          }
        } // for (int k = 0; k < iGroupRanges; k++)
      } // if (aGroupRanges != null)
    }
    catch (Throwable t)
    {
      // Anything that escapes the per-range handling, including throwables that are not
      // Exceptions, is printed and rethrown wrapped with the depth and container for context.
      t.printStackTrace();
      throw new Exception("There was a problem in 'interpretGroupRangesAsImportedPoints' where iDepth = '" + iDepth + "' & parentGroupRange = '"
        + parentGroupRange.toString() + "'.", t);
    }
  }

  // Creates one BImportedPoint per group address of the range. Addresses linked by some com object
  // are merged from all their referers and added under a unique slot name; the others go to
  // EtsProjectImportUtil only when the job asks for unassociated addresses.
  private void interpretGroupAddressesAsImportedPoints(int iDepth, BKnxAddressStyleEnum groupAddressStyle, BEtsGroupRange knxGroupRange,
    BImportedPointGroup importedPointGroup, BEtsProjectFileImportJob job)
    throws Exception
  {
    BEtsGroupAddress[] aGroupAddresses = (BEtsGroupAddress[]) knxGroupRange.getChildren(BEtsGroupAddress.class);
    int iGroupAddresses = aGroupAddresses.length;
    for (int i = 0; i < iGroupAddresses; i++)
    {
      // Check if the job is still running.
      if (!job.getJobState().isRunning())
      {
        return;
      }
      // exExtra gathers the loop index, id and data point type as each becomes known, so a problem
      // report shows how far processing got.
      String exExtra = "";
      try
      {
        exExtra += "\n\ri = '" + i + "'";
        BEtsGroupAddress groupAddress = aGroupAddresses[i];
        String addressKnxId = groupAddress.getGroupAddressId();
        exExtra += "\n\raddressKnxId = '" + addressKnxId + "'";
        // This needs referersMap to have been built by preFetchReferers for the current
        // installation.
        BEtsImportableComponent[] referers = getReferers(addressKnxId);
        String dataPointType = groupAddress.getDatapointType();

        BImportedPoint importedPoint = BImportedPoint.make(addressKnxId, iDepth,
          groupAddress.getGroupAddressName(), groupAddressStyle,
          groupAddress.getAddress());

        if (referers.length > 0)
        {
          // Interrogate properties of the ComObjectInstanceRef that may need setting differently
          // depending upon any one of the 'Devices' it links to, that the 'Group Address' links to.
          BKnxComObjectSizeEnum comObjectSize = BKnxComObjectSizeEnum.unknownSize;
          BEtsComObjectPriorityEnum priority = BEtsComObjectPriorityEnum.DEFAULT;
          boolean sendNotReceive = true;
          boolean isActive = false;
          boolean readFlag = false;
          boolean writeFlag = false;
          boolean communicationFlag = false;
          boolean transmitFlag = false;
          boolean updateFlag = false;
          boolean readOnInitFlag = false;

          // Merge rules across referers: the first known size is taken and any different size
          // throws, which the catch below turns into a problem report. Priority keeps the highest
          // ordinal, isActive and each flag are set if any referer sets them, and sendNotReceive
          // becomes false once any referer is a BEtsReceive.
          int iReferers = referers.length;
          for (int j = 0; j < iReferers; j++)
          {
            if (referers[j] instanceof BEtsReceive)
            {
              sendNotReceive = false;
            }

            BEtsComObjectInstanceRef instanceRef = getInstanceRef(referers[j]);
            BKnxComObjectSizeEnum connectorSize = instanceRef.getObjectSize(this);
            // unknownSize marks that no size has been taken yet, so if a referer itself reports
            // unknownSize, the next referer's size replaces it.
            if (comObjectSize.equals(BKnxComObjectSizeEnum.unknownSize))
            {
              comObjectSize = connectorSize;
            }
            else if (!connectorSize.equals(comObjectSize))
            {
              throw new IllegalStateException("Different 'ComObjectSize's found for GroupAddress " + addressKnxId);
            }

            // If the dataPointType is not already set from a previous EtsReceive or EtsSend
            if (dataPointType.equals(""))
            {
              dataPointType = instanceRef.getDatapointType(this); // The dataPointType may be on a separate ComObjectInstanceRef.  So, if it is not set already, overwrite.
            }

            BEtsComObjectPriorityEnum connectorPriority = instanceRef.getPriority(this);
            // Example: referers with priority ordinals 0 and 2 leave the point at ordinal 2,
            // whichever comes first.
            if (connectorPriority.getOrdinal() > priority.getOrdinal())
            {
              priority = connectorPriority;
            }
            isActive |= instanceRef.getIsActive();
            readFlag |= instanceRef.getReadFlag(this);
            writeFlag |= instanceRef.getWriteFlag(this);
            communicationFlag |= instanceRef.getCommunicationFlag(this);
            transmitFlag |= instanceRef.getTransmitFlag(this);
            updateFlag |= instanceRef.getUpdateFlag(this);
            readOnInitFlag |= instanceRef.getReadOnInitFlag(this);
          }
          importedPoint.setComObjectSize(comObjectSize);
          importedPoint.setPriority(priority);
          importedPoint.setSendNotReceive(sendNotReceive);
          importedPoint.setIsActive(isActive);
          importedPoint.setReadFlag(readFlag);
          importedPoint.setWriteFlag(writeFlag);
          importedPoint.setCommunicationFlag(communicationFlag);
          importedPoint.setTransmitFlag(transmitFlag);
          importedPoint.setUpdateFlag(updateFlag);
          importedPoint.setReadOnInitFlag(readOnInitFlag);

          exExtra += "\n\rdataPointType = '" + dataPointType + "'";

          // The point's value type id is the address's own data point type, or else the first
          // non-empty one found on a referer.
          importedPoint.setDataValueTypeId(dataPointType);
          String sGroupAddressName = SlotPath.escape(importedPoint.getPointName());
          if (importedPointGroup.get(sGroupAddressName) != null)   // It is possible that two group addresses can have the same name.
          {                                                        // If so, the Address is appended to the name, for a unique name.
            sGroupAddressName += SlotPath.escape(" (" + groupAddress.getAddress() + ")");
          }
          if (importedPointGroup.get(sGroupAddressName) != null)   // If the name is still not unique,
          {                                                        // the Id of the group address is appended as well.
            sGroupAddressName += SlotPath.escape(" {Id = '" + groupAddress.getGroupAddressId() + "'}");
          }
          importedPointGroup.add(sGroupAddressName, importedPoint);
          job.logMessage(String.format("Processed GroupAddress - '%s'", SlotPath.unescape(sGroupAddressName)));
        } // if (referers.length > 0)
        else
        {
          // Unlinked addresses skip the merge and are added only when the job includes them,
          // through the shared helper.
          if (job.includeUnassociatedGroupAdresses())
          {
            EtsProjectImportUtil.addUnassociatedGroupAddressToGroup(importedPointGroup, importedPoint, groupAddress, groupAddressStyle, job);
          }
        }
        // An address that throws skips this increment, so it is not counted toward progress.
        m_iCurrentAddress++;
        updateProgress(job);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        String sErr = "There was a problem in 'interpretGroupAddressesAsImportedPoints',"
          + " looping through the 'aGroupAddresses' of a 'BEtsGroupRange'"
          + " with KnxID = '" + knxGroupRange.getGroupRangeId() + "',"
          + "  where iDepth = '" + iDepth
          + "' & knxGroupRange = '" + knxGroupRange.toString() + "'.";
        sErr += " exExtra = " + exExtra;
        // As with ranges, a failed address is reported and the loop continues, unless adding the
        // report returns true.
        if (job.getImportProblemReports().add(sErr + "\n\r" + ex.toString()))
        {
          return;
        }
      }
    } // for (int i = 0; i < iGroupAddresses; i++)
  }

  // Maps a referer to its com object instance reference. A connector, the form stored by
  // preFetchReferersPre20, yields its parent; a reference, the form stored by
  // preFetchReferersPost20, yields itself; any other type throws.
  private static BEtsComObjectInstanceRef getInstanceRef(BEtsImportableComponent referer)
  {
    if (referer instanceof BEtsConnector)
    {
      return (BEtsComObjectInstanceRef) referer.as(BEtsConnector.class).getParent();
    }
    else if (referer instanceof BEtsComObjectInstanceRef)
    {
      return referer.as(BEtsComObjectInstanceRef.class);
    }
    else
    {
      throw new BajaRuntimeException("Unrecognized referer type: " + referer.getClass().getSimpleName());
    }
  }

  /**
   * Updates the progress of the job.
   */
  private void updateProgress(BEtsProjectFileImportJob job)
  {
    // The percentage is computed in integer arithmetic and truncated: 3 of 8 addresses gives 300 /
    // 8 = 37. Multiplying before dividing keeps partial counts from collapsing to 0.
    if (job != null)
    {
      job.updateProgress((m_iCurrentAddress * 100) / m_iTotalAddresses);
    }
  }

  // Resolves a reference id by walking slot names down from this component: the id is split on '_'
  // and at most three lookups follow, each on the component found by the one before. Traced for
  // A_B_C_D, it looks up slot A on this, then A_B on that child, then A_B_C_D on the grandchild.
  // An empty id or any missing slot gives null, and a slot holding something other than a
  // BEtsImportableComponent throws.
  public BEtsImportableComponent getReferee(String iD)
    throws Exception
  {
    BEtsImportableComponent result = null;
    if (!iD.equals(""))
    {
      if (log.isLoggable(Level.FINE)) log.fine("Referee iD to scan for = " + iD);
      String[] idParts = TextUtil.split(iD, '_');
      BEtsImportableComponent kic = this;
      String slotName = "";
      for (int i = 0; i < idParts.length; i++)
      {
        // slotName is cumulative: each lookup uses the whole prefix of the id so far, not just the
        // current part, and from the third part on the inner loop appends all the rest at once.
        slotName += (i == 0 ? "" : "_") + idParts[i];
        // After the first two parts, all remaining parts are joined
        // back together with '_' into a single slot name.
        while ((i > 1) && (i < idParts.length))
        {
          i++;
          if (i < idParts.length)
          {
            slotName += "_" + idParts[i];
          }
        }
        // The name is escaped before the lookup, so matching slots must be stored under the
        // escaped form of the id.
        BValue val = kic.get(SlotPath.escape(slotName));
        if (val != null)
        {
          if (val instanceof BEtsImportableComponent)
          {
            kic = (BEtsImportableComponent) val;
          }
          else
          {
            throw new Exception("An object of type other than 'BEtsImportableComponent' has been found in the 'Referee' 'Slot Path', slotName = \"" + slotName + "\".  Its TYPE is \"" + val.getType().toString() + "\".");
          }
        }
        else
        {
          kic = null;
          break;
        }
      } // for (int i = 0; i < idParts.length; i++)

      if (kic != null)
      {
        result = kic;
      }
    } // if (!iD.equals(""))
    return result;
  }

  private void preFetchReferers(BEtsInstallation installation)
  {
    // The namespace comes from the parent, which isParentLegal limits to a
    // BImportedEtsProjectFile, and not from this component's targetNamespace property.
    BEtsNameSpaceEnum etsNameSpace = ((BImportedEtsProjectFile) getParent()).getEtsNamespace();
    // Namespaces with an ordinal below 6 link group addresses through connectors.
    if (etsNameSpace.getOrdinal() < 6)
    {
      preFetchReferersPre20(installation);
    }
    else
    {
      preFetchReferersPost20(installation);
    }
  }

  private void preFetchReferersPre20(BEtsInstallation installation)
  {
    // Keys are each connector's group address ref id, and each value lists every connector naming
    // that address. The map is replaced for every installation, and the project's address total
    // serves only as its initial capacity.
    referersMap = new HashMap<String, ArrayList<BEtsImportableComponent>> (m_iTotalAddresses);
    BEtsArea[] areas = (BEtsArea[]) installation.getChildren(BEtsArea.class);
    for (int i = 0; i < areas.length; i++)
    {
      BEtsArea area = areas[i];
      BEtsLine[] lines = (BEtsLine[]) area.getChildren(BEtsLine.class);
      for (int j = 0; j < lines.length; j++)
      {
        BEtsLine line = lines[j];
        BEtsDeviceInstance[] devices = (BEtsDeviceInstance[]) line.getChildren(BEtsDeviceInstance.class);
        for (int k = 0; k < devices.length; k++)
        {
          BEtsDeviceInstance device = devices[k];

          BEtsComObjectInstanceRef[] refs = (BEtsComObjectInstanceRef[]) device.getChildren(BEtsComObjectInstanceRef.class);
          for (int m = 0; m < refs.length; m++)
          {
            BEtsComObjectInstanceRef ref = refs[m];
            BEtsConnector[] sendAndReceives = (BEtsConnector[]) ref.getChildren(BEtsConnector.class);
            for (int n = 0; n < sendAndReceives.length; n++)
            {
              BEtsConnector sendOrReceive = sendAndReceives[n];
              String key = sendOrReceive.getGroupAddressRefId();
              if (!referersMap.containsKey(key))
              {
                ArrayList <BEtsImportableComponent> al = new ArrayList <BEtsImportableComponent> ();
                referersMap.put(key, al);
              }
              referersMap.get(key).add(sendOrReceive);
            }
          }
        }
      }
    }
  }

  private void preFetchReferersPost20(BEtsInstallation installation)
  {
    referersMap = new HashMap<String, ArrayList<BEtsImportableComponent>> (m_iTotalAddresses);
    // Each key is built as projectId, "-", installationId, "_" and the link, which is the form
    // looked up with each group address id in interpretGroupAddressesAsImportedPoints.
    String groupAddressPrefix = ((BEtsProject)installation.getParent()).getProjectId() + "-" +  installation.getInstallationId() + "_";
    BEtsArea[] areas = (BEtsArea[]) installation.getChildren(BEtsArea.class);
    for (int i = 0; i < areas.length; i++)
    {
      BEtsArea area = areas[i];
      BEtsLine[] lines = (BEtsLine[]) area.getChildren(BEtsLine.class);
      for (int j = 0; j < lines.length; j++)
      {
        BEtsLine line = lines[j];
        BEtsDeviceInstance[] devices = (BEtsDeviceInstance[]) line.getChildren(BEtsDeviceInstance.class);
        for (int k = 0; k < devices.length; k++)
        {
          BEtsDeviceInstance device = devices[k];

          BEtsComObjectInstanceRef[] refs = (BEtsComObjectInstanceRef[]) device.getChildren(BEtsComObjectInstanceRef.class);
          for (int m = 0; m < refs.length; m++)
          {
            BEtsComObjectInstanceRef ref = refs[m];
            // The links attribute is a space-separated list, and the reference itself, not a
            // connector, is stored under every link it names.
            String[] groupAddressLinks = TextUtil.split(ref.getGroupAddressLinks(), ' ');
            for (int n = 0; n < groupAddressLinks.length; n++)
            {
              String groupAddressLink = groupAddressLinks[n];
              String key = groupAddressPrefix + groupAddressLink;
              if (!referersMap.containsKey(key))
              {
                ArrayList <BEtsImportableComponent> al = new ArrayList <BEtsImportableComponent> ();
                referersMap.put(key, al);
              }
              referersMap.get(key).add(ref);
            }
          }
        }
      }
    }
  }
  
  // Returns a new array of the components linking to the given group address id, or an empty array
  // for an empty or unknown id. referersMap must already be built by preFetchReferers, and any
  // exception is printed and then rethrown.
  public final BEtsImportableComponent[] getReferers(String knxId)
    throws Exception
  {
    try
    {
      if (!knxId.equals(""))
      {
        ArrayList <BEtsImportableComponent> al = referersMap.get(knxId);
        if (al != null)
        {
          BEtsImportableComponent[] referers = new BEtsImportableComponent[al.size()];
          return al.toArray(referers);
        }
      }
      return new BEtsImportableComponent[0];
    }
    catch (Exception ex)
    {   
      ex.printStackTrace();
      throw ex;
    }
  }

  // Searches linearly through the installation named by the id itself (see getEtsInstallation) for
  // a device with exactly this id, and returns null for an empty id or when no device matches.
  public final BEtsDeviceInstance getDeviceInstanceById(String deviceInstanceId)
  {
    if (!deviceInstanceId.equals(""))
    {
      BEtsInstallation installation = getEtsInstallation(deviceInstanceId);
      BEtsArea[] areas = (BEtsArea[]) installation.getChildren(BEtsArea.class);
      for (int i = 0; i < areas.length; i++)
      {
        BEtsArea area = areas[i];
        BEtsLine[] lines = (BEtsLine[]) area.getChildren(BEtsLine.class);
        for (int j = 0; j < lines.length; j++)
        {
          BEtsLine line = lines[j];
          BEtsDeviceInstance[] devices = (BEtsDeviceInstance[]) line.getChildren(BEtsDeviceInstance.class);
          for (int k = 0; k < devices.length; k++)
          {
            BEtsDeviceInstance device = devices[k];
            if (device.getDeviceInstanceId().equals(deviceInstanceId))
            {
              return device;
            }
          }
        }
      }
    }
    return null;
  }

  // Looks for the mask version with the given id under the child slot named "Ets Master Data", and
  // returns null when that slot is absent or no id matches.
  public final BEtsMaskVersion getMaskVersion(String maskVersionId)
  {
    BEtsMasterData etsMasterData = (BEtsMasterData) this.get(SlotPath.escape("Ets Master Data"));
    if (etsMasterData != null)
    {
      BEtsMaskVersion[] maskVersions = (BEtsMaskVersion[]) etsMasterData.getChildren(BEtsMaskVersion.class);
      for (int i = 0; i < maskVersions.length; i++)
      {
        if (maskVersions[i].getMaskVersionId().equals(maskVersionId))
        {
          return maskVersions[i];
        }
      }
    }
    return null;
  }

  // Derives the installation from the id's layout. The first six characters name the project slot
  // on this component, the character at index 6 is skipped, and the text from index 7 up to the
  // first '_' completes the slot name "Installation Data - ...". For ABCDEF-7_X that is slot
  // ABCDEF, then Installation Data - 7, so the id's first '_' must come at index 7 or later.
  private final BEtsInstallation getEtsInstallation(String knxId)
  {
    BEtsImportableComponent kic = (BEtsImportableComponent) this.get(SlotPath.escape(knxId.substring(0, 6)));
    kic = (BEtsImportableComponent) kic.get(SlotPath.escape("Installation Data - " + knxId.substring(7, knxId.indexOf('_'))));
    return (BEtsInstallation) kic;
  }
}
