/*
 * Turns an imported ETS project tree into imported devices and imported points on the import job's
 * project file. For each project, interpretEtsElementsAsImportedDevicesAndPoints first counts the
 * group addresses of all its installations for progress. Then, for each installation, it runs
 * interpretTopology, preFetchReferers and the recursive group range walk, in that order.
 * interpretTopology adds a device for every IP-capable device instance. preFetchReferers maps
 * group address ids to connectors. The group range walk builds nested point groups and points,
 * merging the com object settings of every connector that refers to an address. hmReferers,
 * m_iTotalAddresses and m_iCurrentAddress are instance state shared by these steps, so getReferers
 * only answers correctly after preFetchReferers has run for the current installation.
 */
package com.nordeRio.knxnetIp.ets;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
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
import com.nordeRio.knxnetIp.ets.project.BEtsSend;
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
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The <code>BEtsProjectFile</code> represents an ETS project file.
 */
@NiagaraType
@NiagaraProperty(
	name = "targetNamespace",
	type = "BEtsNameSpaceEnum",
	defaultValue = "BEtsNameSpaceEnum.DEFAULT",
	flags = 65
)
public final class BEtsProjectFile
	extends BEtsImportableComponent
{

	/**
	 * Slot for the {@code targetNamespace} property.
	 * @see #getTargetNamespace
	 * @see #setTargetNamespace
	 */
	public static final Property targetNamespace = newProperty(65, BEtsNameSpaceEnum.DEFAULT, null);

	/**
	 * Get the {@code targetNamespace} property.
	 */
	public BEtsNameSpaceEnum getTargetNamespace() { return (BEtsNameSpaceEnum)get(targetNamespace); }

	/**
	 * Set the {@code targetNamespace} property.
	 * @see #targetNamespace
	 */
	public void setTargetNamespace(BEtsNameSpaceEnum v) { set(targetNamespace, v, null); }

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////

	@Override
	public Type getType() { return TYPE; }

	public static final Type TYPE = Sys.loadType(BEtsProjectFile.class);

	/**
	 * Interpretation method.  
	 *
	 * @param job a {@link com.nordeRio.knxnetIp.ets.job.BEtsProjectFileImportJob EtsProjectFileImportJob}, used for progress, log info and importing.
	 * @throws Exception               if there is no '<code>Installation</code>' element
	 */
	public void interpretEtsElementsAsImportedDevicesAndPoints(BEtsProjectFileImportJob job)
		throws Exception
	{

		// getChildren with a type returns only the children of that type, in slot order, so each
		// project is handled in the order it sits under this component.
		final BEtsProject[] anEtsProjects = (BEtsProject[])getChildren(BEtsProject.class);

		BEtsProject etsProject;
		for(int x = 0; x < anEtsProjects.length; x++)
		// EtsProjects
		{

			// A stopped or cancelled job ends the whole interpretation here, and any remaining
			// projects are left unprocessed.
			if(!job.getJobState().isRunning())
			{
				return;
			}

			etsProject = (BEtsProject)anEtsProjects[x];

			BEtsGroupAddressStyleEnum etsGroupAddressStyle = etsProject.getGroupAddressStyle();

			// The ETS style is mapped to the KNX style by ordinal alone, so both enums must list
			// their styles in the same order.
			BKnxAddressStyleEnum socaGroupAddressStyle = BKnxAddressStyleEnum.make(etsGroupAddressStyle.getOrdinal());

			// This is set once per project, so with several projects the imported file keeps the
			// style of the last one interpreted.
			job.getImportedEtsProjectFile().setGroupAddressStyle(socaGroupAddressStyle);

			// COUNT : PROGRESS
			m_iTotalAddresses = 0;

			// The installations array is fetched once and used for both the counting pass and the
			// interpreting pass below.
			BEtsInstallation[] anEtsInstallations = (BEtsInstallation[])etsProject.getChildren(BEtsInstallation.class);

			// A project with no installation throws and aborts the import of every later project
			// too.
			if( anEtsInstallations.length > 0)
			{
				for(int i = 0; i < anEtsInstallations.length; i++)
				// EtsInstallations
				{

					BEtsInstallation etsInstallation = anEtsInstallations[i];

					// COUNT : PROGRESS
					m_iTotalAddresses += countGroupAddresses((IEtsGroupRangesContainer)(BEtsInstallation) etsInstallation);

					// Written after each installation, so the stored count is a running sum that
					// ends at the project's total.
					job.getImportedEtsProjectFile().setGroupAddressCount(m_iTotalAddresses);

				}
			}
			else
			{
				throw new Exception("No \'Installations\' found in Project \'" + etsProject.getProjectName() + "\'.");
			}

			// The progress counter restarts for each project, matching m_iTotalAddresses, which
			// was also reset for this project.
			m_iCurrentAddress = 0;

			for(int j = 0; j < anEtsInstallations.length; j++)
			// EtsInstallations
			{

				if(!job.getJobState().isRunning())
				{
					return;
				}

				BEtsInstallation etsInstallation = anEtsInstallations[j];

				if(log.isLoggable(Level.FINE))
				// LOG
				{
					log.fine("Processing installation " + etsInstallation.getName() + " at slotpath : " + etsInstallation.getSlotPath());
				}

				// Order matters: preFetchReferers must run before the group range walk, because
				// getReferers reads the map it builds. The map is rebuilt per installation, so
				// connectors of other installations are never seen.
				interpretTopology(etsInstallation, job);

				preFetchReferers(etsInstallation);

				// Depth 0 with the job's root imported points component as the parent group starts
				// the recursive walk over this installation's group ranges.
				interpretGroupRangesAsImportedPoints(0, socaGroupAddressStyle, etsInstallation, job.getImportedEtsProjectFile().getImportedPoints(), job);

			}

		}

	}

	/**
	 * @return unique '<code>HardwareToProgramRef.RefId</code>'s used in the '<code>Installation</code>'s of all projects.
	 */
	public final String[] getHardware2ProgramIds()
	{

		// Vector.contains is a linear scan, so collecting ids costs time proportional to devices
		// times distinct ids.
		Vector<String>                         vHardware2ProgramIds                   = new Vector<String>(1, 1);

		BEtsProject[] anEtsProjects = (BEtsProject[])getChildren(BEtsProject.class);

		BEtsProject etsProject;
		for(int x = 0; x < anEtsProjects.length; x++)
		// EtsProjects
		{

			etsProject = (BEtsProject)anEtsProjects[x];

			BEtsInstallation[] anEtsInstallations = (BEtsInstallation[])etsProject.getChildren(BEtsInstallation.class);

			for(int j = 0; j < anEtsInstallations.length; j++)
			// EtsInstallations
			{

				BEtsInstallation etsInstallation = anEtsInstallations[j];

				BEtsArea[] anEtsAreas = (BEtsArea[])etsInstallation.getChildren(BEtsArea.class);

				for(int k = 0; k < anEtsAreas.length; k++)
				// EtsAreas
				{

					BEtsArea etsArea = anEtsAreas[k];

					BEtsLine[] anEtsLines = (BEtsLine[])etsArea.getChildren(BEtsLine.class);

					for(int m = 0; m < anEtsLines.length; m++)
					// EtsLines
					{

						BEtsLine etsLine = anEtsLines[m];

						BEtsDeviceInstance[] anEtsDeviceInstances = (BEtsDeviceInstance[])etsLine.getChildren(BEtsDeviceInstance.class);

						BEtsDeviceInstance etsDeviceInstance;
						for(int n = 0; n < anEtsDeviceInstances.length; n++)
						// EtsDeviceInstances
						{

							etsDeviceInstance = (BEtsDeviceInstance)anEtsDeviceInstances[n];

							String strHardwareToProgramRefId = etsDeviceInstance.getHardware2ProgramRefId();

							// Blank ids are skipped and each id is kept once, in the order it is
							// first met while walking projects, installations, areas, lines and
							// devices.
							if( (strHardwareToProgramRefId.equals("") == false) && ! vHardware2ProgramIds.contains(strHardwareToProgramRefId))
							{
								vHardware2ProgramIds.add(strHardwareToProgramRefId);
							}

						}

					}

				}

			}

		}

		String[] astrHardware2ProgramIds = new String[vHardware2ProgramIds.size()];

		// Passing a correctly sized array lets toArray fill it and return it, giving an empty
		// array when no id was found.
		return vHardware2ProgramIds.toArray(astrHardware2ProgramIds);

	}

	/**
	 * Adds an imported device for every IP device instance found in the topology of the installation.
	 *
	 * @param  etsInstallation  the installation whose topology is interpreted.
	 * @param  job              the import job receiving the imported devices.
	 * @throws Exception        if an application program reference can't be resolved.
	 */
	private void interpretTopology(BEtsInstallation etsInstallation, BEtsProjectFileImportJob job)
	throws Exception
	{

		// Walks areas, then lines, then device instances; the area and line addresses are read
		// again below to build the individual address.
		BEtsArea[] anEtsAreas = (BEtsArea[])etsInstallation.getChildren(BEtsArea.class);

		BEtsArea etsArea;
		for(int k = 0; k < anEtsAreas.length; k++)
		// EtsAreas
		{

			etsArea = anEtsAreas[k];

			BEtsLine[] anEtsLines = (BEtsLine[])etsArea.getChildren(BEtsLine.class);

			BEtsLine etsLine;
			for(int m = 0; m < anEtsLines.length; m++)
			// EtsLines
			{

				etsLine = anEtsLines[m];

				BEtsDeviceInstance[] anEtsDeviceInstances = (BEtsDeviceInstance[])etsLine.getChildren(BEtsDeviceInstance.class);

				BEtsDeviceInstance etsDeviceInstance;
				for(int n = 0; n < anEtsDeviceInstances.length; n++)
				// EtsDeviceInstances
				{

					etsDeviceInstance = (BEtsDeviceInstance)anEtsDeviceInstances[n];

					String          hardware2ProgramRefId                  = etsDeviceInstance.getHardware2ProgramRefId();

					BEtsHardware2Program hardware2Program                  = getHardware2Program(hardware2ProgramRefId);

					// The Hardware2ProgramRefId does not resolve to a Hardware2Program (none is given for
					// a device with no application program, e.g. a power supply): the device is passed over.
					if(hardware2Program == null)
					{

						continue;

					}

					// The Hardware2Program is expected to sit directly under its BEtsHardware,
					// whose IP flag and products are read below.
					BEtsHardware    etsHardware                            = (BEtsHardware)hardware2Program.getParent();

					BEtsApplicationProgramRef[] etsApplicationProgramRefs = (BEtsApplicationProgramRef[])hardware2Program.getChildren(BEtsApplicationProgramRef.class);

					// A device whose Hardware2Program has no ApplicationProgramRef is skipped;
					// when there are several, only the first is used.
					if(etsApplicationProgramRefs.length > 0)
					// ApplicationProgramRefs
					{

						BEtsApplicationProgramRef etsApplicationProgramRef = etsApplicationProgramRefs[0];

						// getReferee resolves the ref id by walking the '_' separated slot path
						// from this project file.
						BEtsApplicationProgram    etsApplicationProgram    = (BEtsApplicationProgram)getReferee(etsApplicationProgramRef.getRefId());

						String   appMaskVersion      = etsApplicationProgram.getMaskVersion();

						boolean  hasIpAddr           = false;

						// When the hardware is not flagged as IP enabled, a case-insensitive text
						// match on the parameters decides instead. For example, the name "Device
						// IP Adr" lowercases to "device ip adr", which contains "ip" and "adr", so
						// the device counts as having an IP address.
						if(etsHardware.getIsIpEnabled() == false)
						{

							// Hardware not flagged as IP enabled: look for a parameter about an IP address
							BEtsParameter[] parameters = (BEtsParameter[])etsApplicationProgram.getChildren(BEtsParameter.class);

							BEtsParameter   parameter;
							for(int p = 0; p < parameters.length; p++)
							// Parameters
							{

								parameter = parameters[p];

								String sName = parameter.getParameterName().toLowerCase();

								// The name is tested before the text of the same parameter, and
								// the first match ends the scan.
								if( (sName.indexOf("ip") >= 0) && ( (sName.indexOf("addr") >= 0) || (sName.indexOf("adr") >= 0)))
								{

									hasIpAddr = true;

									break;

								}

								String sText = parameter.getText().toLowerCase();

								if((sText.indexOf("ip") >= 0) && ((sText.indexOf("addr") >= 0) || (sText.indexOf("adr") >= 0)))
								{

									hasIpAddr = true;

									break;

								}

							}

						}
						else
						{

							hasIpAddr = true;

						}

						if(hasIpAddr)
						{

							BImportedDevice etsIpDevice = new BImportedDevice();

							etsIpDevice.setKnxId(etsDeviceInstance.getDeviceInstanceId());
							// The individual address is built from the area address (the line's
							// parent), the line address and the device's own address.
							etsIpDevice.setIndividualDeviceAddress(BIndividualDeviceAddress.make(((BEtsArea)etsLine.getParent()).getAddress(), etsLine.getAddress(), etsDeviceInstance.getAddress()));

							String strDeviceName = etsDeviceInstance.getDeviceInstanceName();

							if(strDeviceName.equals(""))
							{

								// With no instance name, the product is looked up on the hardware
								// by the escaped ProductRefId. Its text is used only when that
								// slot really holds a BEtsProduct.
								BValue        valProduct                             = etsHardware.get(SlotPath.escape(etsDeviceInstance.getProductRefId()));

								if(valProduct instanceof BEtsProduct)
								{

									BEtsProduct etsProduct = (BEtsProduct)valProduct;

									strDeviceName = etsProduct.getText();

								}

							}

							// if Product text is blank too, use the friendly individual address
							if(strDeviceName.equals(""))
							{

								strDeviceName = etsIpDevice.getIndividualDeviceAddress().getFriendlyAddress();

							}

							etsIpDevice.setDeviceName(strDeviceName);

							etsIpDevice.setMaskVersion(appMaskVersion);

							// Devices failing isValid are dropped silently.
							if(etsIpDevice.isValid())
							{

								BValue achDeviceSlot = job.getImportedEtsProjectFile().getImportedDevices().get(SlotPath.escape(etsIpDevice.getDeviceName()));

								// When the display name already names a slot, the device's own
								// name becomes "<friendly address> <name>". Its slot name also
								// gets " - <KNX id>" appended, so a second device called "Switch"
								// at 1.1.5 is stored under "1.1.5 Switch - <KNX id>".
								if(achDeviceSlot != null)
								{

									// Name already taken: prefix it with the individual address
									etsIpDevice.setDeviceName(etsIpDevice.getIndividualDeviceAddress().getFriendlyAddress() + " " + etsIpDevice.getDeviceName());

								}

								job.getImportedEtsProjectFile().getImportedDevices().add(SlotPath.escape(etsIpDevice.getDeviceName() + ((achDeviceSlot == null) ? "" : " - " + etsIpDevice.getKnxId())), etsIpDevice);

							}

						}

					}

				}

			}

		}

	}

	/**
	 * @param  strHardware2ProgramRefId  the '<code>Hardware2Program</code>' id to resolve.
	 * @return the referenced <code>BEtsHardware2Program</code>, or <code>null</code> if not found.
	 */
	public final BEtsHardware2Program getHardware2Program(String strHardware2ProgramRefId)
	{

		// Every failure collapses to null: a blank or unresolved id, a referee of another type, or
		// an exception from getReferee, which is printed and swallowed.
		try
		{

			BEtsImportableComponent etsReferedObject = getReferee(strHardware2ProgramRefId);

			if(etsReferedObject instanceof BEtsHardware2Program)
			{

				return (BEtsHardware2Program)etsReferedObject;

			}

		}
		catch(Exception ex)
		{

			ex.printStackTrace();

		}

		return null;

	}

	/**
	 * @param  parentGroupRanges  =  the <i>'parent'</i> of the <code>GroupRanges</code> being interpreted.
	 * @return                    total number of <code>GroupAddresses</code> found within this <i>'parent'</i> <code>IEtsGroupRangesContainer</code>.
	 */
	private int countGroupAddresses(final IEtsGroupRangesContainer parentGroupRanges)
	{

		// Only BEtsGroupRange containers count their direct group address children, so an
		// installation contributes nothing itself. A range with 3 addresses plus a nested range
		// with 2 yields 5.
		int iCount = 0;

		if(parentGroupRanges instanceof BEtsGroupRange)
		{

			iCount += ((BEtsGroupAddress[])((BEtsGroupRange)parentGroupRanges).getChildren(BEtsGroupAddress.class)).length;

		}

		// Recursion goes through every nested range, and the depth is bounded only by the
		// project's nesting.
		BEtsGroupRange[] aGroupRanges =  parentGroupRanges.getGroupRanges();

		for(int i = 0; i < aGroupRanges.length; i++)
		// GroupRanges
		{

			iCount += countGroupAddresses(aGroupRanges[i]);

		}

		return iCount;

	}

	/**
	 * Adds an imported point group for every group range of the container, recursing into nested ranges.
	 *
	 * @param   iDepth                   the depth of the group ranges being interpreted.
	 * @param   socaGroupAddressStyle    the group address style of the project.
	 * @param   knxGroupRangesContainer  the <i>'parent'</i> of the <code>GroupRanges</code> being interpreted.
	 * @param   socImportedGroupRange    the imported point group receiving the new groups.
	 * @param   job                      the import job.
	 */
	private void interpretGroupRangesAsImportedPoints(int iDepth,
										BKnxAddressStyleEnum socaGroupAddressStyle,
										IEtsGroupRangesContainer knxGroupRangesContainer,
										BImportedPointGroup socImportedGroupRange,
										BEtsProjectFileImportJob job)
		throws Exception
	{

		try
		{

			BImportedEtsProjectFile importedFile = job.getImportedEtsProjectFile();

			// maxGroupDepth tracks the deepest level reached plus one, so the depth 0 call already
			// raises it to at least 1.
			if( (importedFile != null) && (importedFile.getMaxGroupDepth() < iDepth + 1))
			{

				importedFile.setMaxGroupDepth(iDepth + 1);

			}

			BEtsGroupRange[] aGroupRanges = knxGroupRangesContainer.getGroupRanges();

			if(aGroupRanges != null)
			{

				if(log.isLoggable(Level.FINE))
				{

					log.fine("Processing group ranges, aGroupRanges.length = \"" + aGroupRanges.length + "\"");

				}

				for(int k = 0; k < aGroupRanges.length; k++)
				// GroupRanges
				{

					// Checked before every range, so cancelling stops the recursion promptly at
					// any depth.
					if(!job.getJobState().isRunning())
					{
						return;
					}

					if(log.isLoggable(Level.FINE))
					{

						log.fine("Processing group range number " + k + " which is at slotpath " + aGroupRanges[k].getSlotPath());

					}

					String strId = "";

					try
					{

						BEtsGroupRange knxGroupRange;

						// strId is assigned before the risky calls so the error report below can
						// name the failing range.
						strId = (knxGroupRange = aGroupRanges[k]).getGroupRangeId();

						BImportedPointGroup socImportedPointGroup = BImportedPointGroup.make(strId, iDepth, knxGroupRange.getGroupRangeName());

						// GroupName
						String sGroupRangeName = SlotPath.escape(socImportedPointGroup.getGroupName());

						// Name clashes within the parent group are resolved in two steps. The
						// escaped range bounds are appended first, for example "Lights (0 - 255)",
						// and the id is appended only if that name is also taken.
						if(socImportedGroupRange.get(sGroupRangeName) != null)
						{

							sGroupRangeName += SlotPath.escape(" (" + knxGroupRange.getRangeStart() + " - " + knxGroupRange.getRangeEnd() + ")");

						}

						if(socImportedGroupRange.get(sGroupRangeName) != null)
						{

							sGroupRangeName += SlotPath.escape(" {Id = '" + knxGroupRange.getGroupRangeId() + "'}");

						}

						socImportedGroupRange.add(sGroupRangeName, socImportedPointGroup);

						job.logMessage("Group - '" + SlotPath.unescape(sGroupRangeName) + "'");

						// Nested ranges are added before this range's own addresses, so sub-groups
						// precede points inside each point group. Both use depth + 1.
						interpretGroupRangesAsImportedPoints(iDepth + 1, socaGroupAddressStyle, knxGroupRange, socImportedPointGroup, job);

						interpretGroupAddressesAsImportedPoints(iDepth + 1, socaGroupAddressStyle, knxGroupRange, socImportedPointGroup, job);

					}
					catch(Exception ex)
					{

						String sErr = "There was a problem in 'interpretGroupRangesAsImportedPoints', looping through the 'GroupRanges' of an 'IEtsGroupRangesContainer' with KnxID = '" + strId + "',  where iDepth = '" + iDepth + "' & parentGroupRange = '" + knxGroupRangesContainer.toString() + "'.";
						// A failing range is reported. When the report list's add returns true,
						// the remaining ranges of this container are abandoned; otherwise the loop
						// goes on with the next range.
						if(job.getImportProblemReports().add(sErr + "\n\r" + ex.toString()))
						{

							return;

						}

					}

				}

			}

		}
		catch(Throwable t)
		{

			t.printStackTrace();

			// Any Throwable escaping the loop, Errors included, is rethrown as an Exception that
			// names the depth and container, and this propagates up through every recursive
			// caller.
			throw new Exception("There was a problem in 'interpretGroupRangesAsImportedPoints' where iDepth = '" + iDepth + "' & parentGroupRange = '" + knxGroupRangesContainer.toString() + "'.", t);

		}

	}

	/**
	 * Adds an imported point for every group address of the range that has connectors referring to it.
	 *
	 * @param iDepth                 the depth of the group addresses being interpreted.
	 * @param socaGroupAddressStyle  the group address style of the project.
	 * @param knxGroupRange          the group range whose addresses are interpreted.
	 * @param socImportedPointGroup  the imported point group receiving the new points.
	 * @param job                    the import job.
	 */
	private void interpretGroupAddressesAsImportedPoints(int iDepth,
										BKnxAddressStyleEnum socaGroupAddressStyle,
										BEtsGroupRange knxGroupRange,
										BImportedPointGroup socImportedPointGroup,
										BEtsProjectFileImportJob job)
		throws Exception
	{

		// Each direct group address child of the range becomes, at most, one point of
		// socImportedPointGroup.
		BEtsGroupAddress[] groupAddresses = (BEtsGroupAddress[])knxGroupRange.getChildren(BEtsGroupAddress.class);

		for(int i = 0; i < groupAddresses.length; i++)
		// Addresses
		{

			if(!job.getJobState().isRunning())
			{
				return;
			}

			// exExtra collects context step by step, so the error report shows how far processing
			// of this address got before it failed.
			String exExtra = "";

			try
			{

				exExtra += "\n\ri = '" + i + "'";

				BEtsGroupAddress etsGroupAddress = groupAddresses[i];

				// KNX-ID
				String strGroupAddressKnxId = etsGroupAddress.getGroupAddressId();

				exExtra += "\n\raddressKnxId = '" + strGroupAddressKnxId + "'";

				// Relies on hmReferers having been filled by preFetchReferers for this
				// installation.
				BEtsConnector[] anEtsConnectors = getReferers(strGroupAddressKnxId);

				// Only addresses with at least one connector become points; unreferenced addresses
				// are just logged with their friendly address.
				if(anEtsConnectors.length > 0)
				{

					BImportedPoint socImportedPoint = BImportedPoint.make(strGroupAddressKnxId, iDepth, etsGroupAddress.getGroupAddressName(), socaGroupAddressStyle, etsGroupAddress.getAddress());

					// unknownSize means "not yet set": the first connector's size is adopted. A
					// later, different size throws, and the catch below turns that into a problem
					// report for this address.
					BKnxComObjectSizeEnum comObjectSize = BKnxComObjectSizeEnum.unknownSize;
					BEtsComObjectPriorityEnum priority = BEtsComObjectPriorityEnum.DEFAULT;
					boolean sendNotReceive = false;

					boolean isActive = false;
					boolean readFlag = false;
					boolean writeFlag = false;
					boolean communicationFlag = false;
					boolean transmitFlag = false;
					boolean updateFlag = false;
					boolean readOnInitFlag = false;

					String strDataPointTypeId = etsGroupAddress.getDatapointType();

					// Combine the settings of all connected ComObjects
					for(int j = 0; j < anEtsConnectors.length; j++)
					{

						BEtsConnector etsConnector = anEtsConnectors[j];

						BEtsComObjectInstanceRef etsComObjectInstanceRef = (BEtsComObjectInstanceRef)etsConnector.getParent();

						// Any single send connector is enough to mark the point as sending.
						if(etsConnector instanceof BEtsSend)
						{

							sendNotReceive = true;

						}

						BKnxComObjectSizeEnum nextObjectSize = etsComObjectInstanceRef.getObjectSize(this);

						if(comObjectSize.equals(BKnxComObjectSizeEnum.unknownSize))
						{

							comObjectSize = nextObjectSize;

						}
						else if(!nextObjectSize.equals(comObjectSize))
						{

							throw new IllegalStateException("Different 'ComObjectSize's found for GroupAddress " + strGroupAddressKnxId);

						}

						// The group address's own datapoint type wins. Otherwise the first
						// non-blank type found among the com objects is kept.
						if(strDataPointTypeId.equals(""))
						{

							strDataPointTypeId = etsComObjectInstanceRef.getDatapointType(this);

						}

						BEtsComObjectPriorityEnum nextPriority = etsComObjectInstanceRef.getPriority(this);

						// The priority with the highest ordinal among all connected com objects is
						// kept.
						if(nextPriority.getOrdinal() > priority.getOrdinal())
						{

							priority = nextPriority;

						}

						// The flags are OR-ed across com objects. For example, if only one of two
						// connected objects has the read flag, the point still gets readFlag true.
						isActive |= etsComObjectInstanceRef.getIsActive();
						readFlag |= etsComObjectInstanceRef.getReadFlag(this);
						writeFlag |= etsComObjectInstanceRef.getWriteFlag(this);
						communicationFlag |= etsComObjectInstanceRef.getCommunicationFlag(this);
						transmitFlag |= etsComObjectInstanceRef.getTransmitFlag(this);
						updateFlag |= etsComObjectInstanceRef.getUpdateFlag(this);
						readOnInitFlag |= etsComObjectInstanceRef.getReadOnInitFlag(this);

					}

					socImportedPoint.setComObjectSize(comObjectSize);
					socImportedPoint.setPriority(priority);
					socImportedPoint.setSendNotReceive(sendNotReceive);
					socImportedPoint.setIsActive(isActive);
					socImportedPoint.setReadFlag(readFlag);
					socImportedPoint.setWriteFlag(writeFlag);
					socImportedPoint.setCommunicationFlag(communicationFlag);
					socImportedPoint.setTransmitFlag(transmitFlag);
					socImportedPoint.setUpdateFlag(updateFlag);
					socImportedPoint.setReadOnInitFlag(readOnInitFlag);

					exExtra += "\n\rdataPointType = '" + strDataPointTypeId + "'";

					socImportedPoint.setDataValueTypeId(strDataPointTypeId);

					// GroupName
					String sGroupAddressName = SlotPath.escape(socImportedPoint.getPointName());

					// Same two-step clash resolution as for group names: the address is appended
					// first, then the id if the name is still taken.
					if(socImportedPointGroup.get(sGroupAddressName) != null)
					{

						sGroupAddressName += SlotPath.escape(" (" + etsGroupAddress.getAddress() + ")");

					}

					if(socImportedPointGroup.get(sGroupAddressName) != null)
					{

						sGroupAddressName += SlotPath.escape(" {Id = '" + etsGroupAddress.getGroupAddressId() + "'}");

					}

					socImportedPointGroup.add(sGroupAddressName, socImportedPoint);

					job.logMessage("Processed GroupAddress - '" + SlotPath.unescape(sGroupAddressName) + "'");

				}
				else
				// No connectors refer to this GroupAddress
				{

					job.logMessage("Processed GroupAddress - '" + etsGroupAddress.getGroupAddressName() + "' (" + etsGroupAddress.getGroupAddressId() + ") (" + BGroupAddress.make(etsGroupAddress.getAddress(), socaGroupAddressStyle).getFriendlyAddress() + ")");

				}

				// Counted for both referenced and unreferenced addresses, but not when an
				// exception skipped this line.
				m_iCurrentAddress++;

				updateProgress(job);

			}
			catch(Exception ex)
			{

				ex.printStackTrace();

				String sErr = "There was a problem in 'interpretGroupAddressesAsImportedPoints', looping through the 'aGroupAddresses' of a 'BEtsGroupRange' with KnxID = '" + knxGroupRange.getGroupRangeId() + "',  where iDepth = '" + iDepth + "' & knxGroupRange = '" + knxGroupRange.toString() + "'.";

				sErr += " exExtra = " + exExtra;

				// As with ranges, a true result from add stops the rest of this range's addresses.
				if(job.getImportProblemReports().add(sErr + "\n\r" + ex.toString()))
				{

					return;

				}

			}

		}

	}

	/**
	 * Reports an integer percentage to the job; nothing is reported when no job is given.
	 */
	private void updateProgress(BEtsProjectFileImportJob job)
	{

		if(job != null)
		{

			// Integer division truncates: 37 of 150 addresses gives 3700 / 150 = 24 percent. Only
			// addresses of the current project count, because both counters are per project.
			job.updateProgress((m_iCurrentAddress * 100) / m_iTotalAddresses);

		}

	}

	/**
	 * Resolves an ETS id to the component found by following its '_' separated parts as slot names.
	 */
	public BEtsImportableComponent getReferee(String iD)
		throws Exception
	{

		// A blank id returns null without any lookup.
		BEtsImportableComponent       itemToReturn                           = null;

		if(iD.equals("") == false)
		{

			if(log.isLoggable(Level.FINE))
			{

				log.fine("Referee iD to scan for = " + iD);

			}

			// The id parts are walked as nested slot names, each being the escaped prefix of the
			// id so far. For "A_B_C_D", slot "A" is found on this, then "A_B" under it, then the
			// whole "A_B_C_D" under that.
			String[] astrParts = TextUtil.split(iD, '_');

			BEtsImportableComponent searchItem  = this;

			String slotName = "";

			int                  partPointer       = 0;

			while(partPointer < astrParts.length)
			// ParseSearchName
			{

				slotName += ((partPointer == 0) ? "" : "_") + astrParts[partPointer];

				// From the third part on, the inner loop joins every remaining part into one slot
				// name and leaves partPointer at the array length. The outer loop then ends after
				// this lookup.
				while((partPointer > 1) && (partPointer < astrParts.length))
				// From the third part on, the remaining parts may themselves contain '_', so join them all
				{

					partPointer++;

					if(partPointer < astrParts.length)
					{

						slotName += "_" + astrParts[partPointer];

					}

				}

				BValue val = searchItem.get(SlotPath.escape(slotName));

				if(val != null)
				// Found
				{

					if(val instanceof BEtsImportableComponent)
					{

						searchItem = (BEtsImportableComponent)val;

						partPointer++;

					}
					else
					{

						// Hitting a value that is not a BEtsImportableComponent anywhere on the
						// path is an error rather than a miss.
						throw new Exception("An object of type other than 'BEtsImportableComponent' has been found in the 'Referee' 'Slot Path', slotName = \"" + slotName + "\".  Its TYPE is \"" + val.getType().toString() + "\".");

					}

				}
				else
				// NotFound
				{

					// Any missing slot along the path makes the whole lookup return null.
					searchItem = null;

					break;

				}

			}

			if(searchItem != null)
			{

				itemToReturn = searchItem;

			}

		}

		return itemToReturn;

	}

	/**
	 * Maps each group address id to the connectors of the installation that refer to it.
	 *
	 * @param etsInstallation  the installation to scan.
	 */
	private void preFetchReferers(BEtsInstallation etsInstallation)
	{

		// Replaces the map from any earlier installation and sizes it using the project's total
		// address count as a hint.
		hmReferers = new HashMap<String, ArrayList<BEtsConnector>>(m_iTotalAddresses);

		BEtsArea[] anEtsAreas = (BEtsArea[])etsInstallation.getChildren(BEtsArea.class);
		for(int x = 0; x < anEtsAreas.length; x++)
		{

			BEtsArea etsArea = anEtsAreas[x];

			BEtsLine[] anEtsLines = (BEtsLine[])etsArea.getChildren(BEtsLine.class);

			for(int xx = 0; xx < anEtsLines.length; xx++)
			{

				BEtsLine etsLine = anEtsLines[xx];

				BEtsDeviceInstance[] anEtsDeviceInstances = (BEtsDeviceInstance[])etsLine.getChildren(BEtsDeviceInstance.class);

				for(int xxx = 0; xxx < anEtsDeviceInstances.length; xxx++)
				{

					BEtsDeviceInstance etsDeviceInstance = anEtsDeviceInstances[xxx];

					BEtsComObjectInstanceRef[] anEtsComObjectInstanceRefs = (BEtsComObjectInstanceRef[])etsDeviceInstance.getChildren(BEtsComObjectInstanceRef.class);

					for(int xxxx = 0; xxxx < anEtsComObjectInstanceRefs.length; xxxx++)
					{

						BEtsComObjectInstanceRef etsComObjectInstanceRef = anEtsComObjectInstanceRefs[xxxx];

						BEtsConnector[] anEtsConnectors = (BEtsConnector[])etsComObjectInstanceRef.getChildren(BEtsConnector.class);

						for(int xxxxx = 0; xxxxx < anEtsConnectors.length; xxxxx++)
						{

							BEtsConnector etsConnector = anEtsConnectors[xxxxx];

							// Keys are the connectors' GroupAddressRefIds, and each list keeps
							// connectors in area, line, device and com object order.
							String strGroupAddressRefId = etsConnector.getGroupAddressRefId();

							if(hmReferers.containsKey(strGroupAddressRefId) == false)
							{

								ArrayList<BEtsConnector> al = new ArrayList<BEtsConnector>();

								hmReferers.put(strGroupAddressRefId, al);

							}

							hmReferers.get(strGroupAddressRefId).add(etsConnector);

						}

					}

				}

			}

		}

	}
	/**
	 * @param  knxId         KNX-ID of the ETS element, of which the referers should be returned.
	 * @return               an array of the referers <code>BEtsConnector[]</code>, empty if <code>knxId</code> is blank or has no referers.
	 * @throws Exception     if the referers can't be looked up.
	 */
	public final BEtsConnector[] getReferers(String knxId)
	throws Exception
	{

		try
		{

			if(knxId.equals("") == false)
			{

				// The returned array is a fresh copy of the stored list. A blank id or an id no
				// connector refers to yields an empty array.
				ArrayList<BEtsConnector> al = hmReferers.get(knxId);

				if(al != null)
				{

					BEtsConnector[] aEtsConnectors = new BEtsConnector[al.size()];

					return al.toArray(aEtsConnectors);

				}

			}

		} catch(Exception ex)
		{

			ex.printStackTrace();

			// The exception is printed and then passed on unchanged to the caller.
			throw ex;

		}

		return new BEtsConnector[0];

	}

	/**
	 * @param deviceInstanceId  the instance ID to find the DeviceInstance by.
	 *
	 * @return the first matching device instance, or <code>null</code> if none is found.
	 */
	public final BEtsDeviceInstance getDeviceInstanceById(String deviceInstanceId)
	{

		if(deviceInstanceId.equals("") == false)
		{

			// The installation is derived from the id's text, not found by search, so the id must
			// follow the format getEtsInstallation expects.
			BEtsInstallation dik = getEtsInstallation(deviceInstanceId);

			BEtsArea[] anEtsAreas = (BEtsArea[])dik.getChildren(BEtsArea.class);

			for(int i = 0; i < anEtsAreas.length; i++)
			{

				BEtsArea etsArea = anEtsAreas[i];

				BEtsLine[] anEtsLines = (BEtsLine[])etsArea.getChildren(BEtsLine.class);

				for(int j = 0; j < anEtsLines.length; j++)
				{

					BEtsLine etsLine = anEtsLines[j];

					BEtsDeviceInstance[] anEtsDeviceInstances = (BEtsDeviceInstance[])etsLine.getChildren(BEtsDeviceInstance.class);

					for(int k = 0; k < anEtsDeviceInstances.length; k++)
					{

						BEtsDeviceInstance etsDeviceInstance = anEtsDeviceInstances[k];

						// Linear scan of every device in the installation; the first exact id
						// match wins.
						if(etsDeviceInstance.getDeviceInstanceId().equals(deviceInstanceId))
						{

							return etsDeviceInstance;

						}

					}

				}

			}

		}

		return null;

	}

	/**
	 * @param maskVersionId  the id of the mask version to find.
	 * @return the matching mask version, or <code>null</code> if none is found.
	 */
	public final BEtsMaskVersion getMaskVersion(String maskVersionId)
	{

		// The master data is found by its fixed escaped slot name directly under this project
		// file. Mask versions are then matched by exact id, and null is returned when either is
		// absent.
		BEtsMasterData etsMasterData = (BEtsMasterData)get(SlotPath.escape("Ets Master Data"));

		if(etsMasterData != null)
		{

			BEtsMaskVersion[] anEtsMaskVersions = (BEtsMaskVersion[])etsMasterData.getChildren(BEtsMaskVersion.class);

			for(int i = 0; i < anEtsMaskVersions.length; i++)
			{

				BEtsMaskVersion etsMaskVersion = anEtsMaskVersions[i];

				if(etsMaskVersion.getMaskVersionId().equals(maskVersionId))
				{

					return etsMaskVersion;

				}

			}

		}

		return null;

	}

	/**
	 * Derives the installation from the device instance id's text. The first six characters name
	 * the project slot, and the characters from index 7 up to the first '_' complete the name
	 * "Installation Data - ...". For "abcdef-g_h" that gives project "abcdef" and installation
	 * "Installation Data - g". Shorter ids, or ids without a '_' after index 7, throw a
	 * StringIndexOutOfBoundsException.
	 */
	private final BEtsInstallation getEtsInstallation(String knxId)
	{

		BEtsImportableComponent kic = (BEtsImportableComponent)this.get(SlotPath.escape(knxId.substring(0, 6)) ); // Project

		kic = (BEtsImportableComponent)kic.get(SlotPath.escape("Installation Data - " + knxId.substring(7, knxId.indexOf('_'))) );

		return (BEtsInstallation)kic;

	}

	/**
	 * @return {@code null}
	 */
	@Override
	public XmlPropertyImportSpec[] getImportSpecs()
	{

		// No XML properties are imported onto this component itself.
		return null;

	}

	/**
	 * @return {@code true} for an imported project file, {@code false} for any other parent
	 */
	public boolean isParentLegal(final BComponent parent)
	{

		// Only an imported project file is accepted as a parent.
		return parent instanceof BImportedEtsProjectFile;

	}

	/**
	 * @return empty-string (&quot;&quot;)
	 * @see    com.nordeRio.knxnetIp.ets.BEtsImportableComponent#getIdPropertyName()
	 */
	@Override
	public String getIdPropertyName()
	{

		// An empty name means this component has no id property.
		return "";

	}

	/**
	 * @return {@code emptyChildImportSpecs}
	 */
	@Override
	public XmlChildImportSpec[] getImportChildSpecs()
	{

		// No XML child import specs are declared here.
		return emptyChildImportSpecs;

	}

	////////////////////////////////////////////////////////////////
	// Fields
	////////////////////////////////////////////////////////////////

	// Group address id -> referring connectors
	private HashMap<String, ArrayList<BEtsConnector>> hmReferers;

	/**
	 * Sum of the group addresses in every installation of the project being interpreted; the
	 * divisor for progress and the capacity hint for the referer map.
	 */
	private int m_iTotalAddresses = 0;
	/**
	 * Group addresses processed so far in the current project, reset before each project's
	 * installations are walked.
	 */
	private int m_iCurrentAddress = 0;
}
