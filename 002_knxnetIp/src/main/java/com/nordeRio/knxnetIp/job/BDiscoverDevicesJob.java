package com.nordeRio.knxnetIp.job;

import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.comms.BKnxHpai;
import com.nordeRio.knxnetIp.comms.BKnxInstallation;
import com.nordeRio.knxnetIp.comms.IDiscoveryListener;
import com.nordeRio.knxnetIp.comms.enums.BConnectionMethods;
import com.nordeRio.knxnetIp.comms.frames.CoreSearchResponse;
import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;
import com.nordeRio.knxnetIp.comms.frames.parts.BDeviceInfoDIB;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.enums.BConnectionMethodEnum;
import com.nordeRio.knxnetIp.util.CatchAll;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.DuplicateSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Job that sends a KNX Search Request on one or all KNX Installations and collects every Search
 * Response as a BDiscoveredDevice. Each response is added to learnedDevices and announced on the
 * deviceLearned topic.
 */
@NiagaraType
@NiagaraProperty(name="learnedDevices",type="BVector", defaultValue="new BVector()")
@NiagaraTopic(name="deviceLearned")
/**
 * Description: <br>
 * A utility job for searching KNX Installations for KNX Devices and associated services.  <br>
 */
public final class BDiscoverDevicesJob extends BSimpleJob implements IDiscoveryListener, IDevicesJob
{

	@Override
	public BVector getLearnedDevices() { return (BVector)get(learnedDevices); }
	public void setLearnedDevices(BVector v) { set(learnedDevices, v, null); }
	/**
	 * Holds one BDiscoveredDevice slot per Search Response, named by friendly name, IP address and
	 * installation id.
	 */
	public static final Property learnedDevices = newProperty(0, new BVector(), null);

	public void fireDeviceLearned(BValue event) {  fire(deviceLearned, event, null); }
	public static final Topic deviceLearned = newTopic(0, null);

	/**
	 * A job built this way has no installations, so run() always throws IllegalStateException.
	 */
	public BDiscoverDevicesJob()
	{
	}

    /**
     * Index 0 of knxInstallations is skipped when searching all of them. A null
     * knxInstallationToSearch means search every installation.
     */
    public BDiscoverDevicesJob(BKnxInstallation[] knxInstallations, BKnxInstallation knxInstallationToSearch)
    {
		this.knxInstallations = knxInstallations;
		this.knxInstallationToSearch = knxInstallationToSearch;
    }

	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BDiscoverDevicesJob.class);

	////////////////////////////////////////////////////////
	// Job
	////////////////////////////////////////////////////////

	public void run(Context cx) throws Exception
	{
		/////////////////////////////////////////////////////
		//
		// Make sure the job was created with our permission
		//
		/////////////////////////////////////////////////////
		if (knxInstallations == null)
			throw new IllegalStateException("Must submit via 'Device Manager'.");

		/////////////////////////////////////////////////////
		//
		// The KNX Installations need to be local to this
		// station
		//
		/////////////////////////////////////////////////////

		// Make sure there is at least one KNX Installation
		// located in the local station's network
		if (knxInstallations.length == 0)
			throw new IllegalStateException("No 'KNX Installations' found to discover devices on.");

		// See if we have been shutdown yet
		if (!isAlive())
			return;

		/////////////////////////////////////////////////////
		//
		// Are there any valid KNX Installations to search?
		//
		/////////////////////////////////////////////////////
		if ((knxInstallationToSearch != null) && (knxInstallationToSearch.getStatus().isOk() == false))
		{
			logMessage("Cannot search on 'KNX Installation' '" + knxInstallationToSearch.getDisplayName(cx) + "' its status = '" + knxInstallationToSearch.getStatus() + "'.");
			return;
		}

		/////////////////////////////////////////////////////
		//
		// Either a single or all of the KNX Installations
		// can be searched
		//
		/////////////////////////////////////////////////////
		Vector<BKnxInstallation> v = new Vector<>(1, 1);

		// If the discover devices caller only wants to search one
		// KNX Installation - add it to the vector
		if ((knxInstallationToSearch != null) && knxInstallationToSearch.getStatus().isOk())
		{
			v.add(knxInstallationToSearch);
		}

		// If the discover devices caller wants to search all
		// KNX Installations - add the good ones to the vector
		// Note to always skip the first entry in the array
		// because it is really bogus data
		else
		{
			// Entries from index 1 on are dereferenced without a null check, so they must be
			// non-null.
			for (int i = 1; i < knxInstallations.length; i++)
			{
				if (knxInstallations[i].getStatus().isOk())
					v.add(knxInstallations[i]);
			}
		}

		BKnxInstallation[] knxInstallationsToSearch = v.toArray(new BKnxInstallation[v.size()]);

		// Make sure we found at least one KNX Installation
		if (knxInstallationsToSearch.length == 0)
			throw new IllegalStateException("No 'KNX Installations' found to discover devices on.");

		/////////////////////////////////////////////////////
		//
		// Discover the KNX Devices on each KNX Installation
		//
		/////////////////////////////////////////////////////
		try
		{
			// When searching all installations, a failure on one is logged and the loop moves on.
			// When one installation was selected, or the job is canceling, the exception ends the
			// job.
			for (int i = 0; i < knxInstallationsToSearch.length; i++)
			{
				// Progress runs in equal slices, one per installation. For example, with 4
				// installations and i = 2 this reports 2*100/4 + 5/4 = 51. With more than 5
				// installations, 5/n is 0 in integer division.
				try {
					// Register with the KNX Installation for
					// Search Response frames
					knxInstallationsToSearch[i].registerMulticastListener(this);

					// progress the job by indicating that we have
					// initialized our search
					this.progress(i * 100 / knxInstallationsToSearch.length + 5 / knxInstallationsToSearch.length);

					// have the KNX Installation transmit the Search Request
					// and indicate to the user what percent complete we are
					// with this KNX Installation
					discoverKnxDevices(knxInstallationsToSearch, i);
				}
				catch (Exception ex) {
					// Only notify the user of the error if a KNX Installation
					// was not selected to be searched
					if ((getJobState().equals(BJobState.canceling) == false) && (knxInstallationToSearch == null))
						log().failed("Failed to discover devices on 'KNX Installation' with Id = " + knxInstallationsToSearch[i].getKnxInstallationId(), ex);
					// If the user canceled us or a KNX Installation
					// was selected to be searched, just let the
					// exception continue
					else
						throw new Exception(ex);
				}
				finally {
					// Always unregister from the KNX Installation
					knxInstallationsToSearch[i].unregisterMulticastListener(this);
				}
			}
		}
		catch (Exception ex)
		{
			// If we get here one of the following happened:
			//
			// 1. A KNX Installation was selected to be searched and failed
			// 2. The user canceled the job
			//
			// In either case the exception is passed on
			throw new Exception(ex);
		}
		finally
		{
			// Make sure that the job is not listening for
			// Search Response frames!
			for (int i = 0; i < knxInstallationsToSearch.length; i++)
				knxInstallationsToSearch[i].unregisterMulticastListener(this);
		}
	}

	/**
	 * Takes about 10 seconds per installation, even when its status has turned non-OK and no
	 * request is sent. The status is checked again here because it can change after run() built
	 * its list.
	 */
	private void discoverKnxDevices(BKnxInstallation[] knxInstallationsToSearch, int i) throws IOException, InterruptedException
	{
		BKnxInstallation knxInstallation = knxInstallationsToSearch[i];

		// If the KNX Installation is not currently in an OK status - then
		// we simply will not search it and just let the method complete
		if (knxInstallation.getStatus().isOk())
		{
			// send the Search Request
			logMessage("sending 'Search Request' on 'KNX Installation' with Id = " + knxInstallation.getKnxInstallationId());
			knxInstallation.sendSearchRequest();
		}

		// refresh the progress of the job to indicate that we sent the
		// Search Request
		this.progress(i * 100 / knxInstallationsToSearch.length + 10 / knxInstallationsToSearch.length);

		// A cancel interrupts the sleep. Rethrowing makes run() wrap the exception and end the
		// job.
		try
		{
			// now, progress the job by 90% over a period of a 10 seconds
			for (int j = 1; j <= 10; j++)
			{
				// Search Responses arrive on another thread through rcvSearchFrame during this
				// wait. Once run() unregisters the listener, later responses are not seen.
				Thread.sleep(1000);
				// At j = 10 this reaches i*100/n + 100/n, the start of the next slice. For
				// example, with n = 2 and i = 1 progress goes from 55 to 100.
				this.progress(i * 100 / knxInstallationsToSearch.length + (10 + j * 9) / knxInstallationsToSearch.length);
			}
		}
		catch (InterruptedException ex)
		{
			// This exception will occur when the user cancels the job this
			// is an expected result so we shouldn't log anything.
			if (getJobState().equals(BJobState.canceling) == false)
				logMessage("ERROR - InterruptedException\n" + ex.toString());

			// Re-throw the exception
			throw ex;
		}
	}

	/**
	 * Frames that are not a CoreSearchResponse are ignored.
	 */
	@Override
	public void rcvSearchFrame(BKnxInstallation knxInstallation, KnxIpFrame frame) throws IOException  {
		// If the frame is a Search Response frame from KNX then let's process it
		if (frame instanceof CoreSearchResponse)
		{
			CoreSearchResponse searchResponse = (CoreSearchResponse) frame;

			// Use this object to lock the addition of devices
			// to the SlotSheet in case multiple devices
			// respond in a rapid fashion.
			synchronized (searchResponseLock) {
				logMessage("received 'Search Response' on 'KNX Installation' - " + knxInstallation);

				// Create the new KNX Device
				BDiscoveredDevice disc = new BDiscoveredDevice();

				// Set the KNX Installation id for this discovered device
				{
					// The id is stored as a dynamic enum whose range lists every installation the
					// job was given, including index 0.
					disc.getKnxInstallation().setKnxInstallationIdEnum(BDynamicEnum.make(knxInstallation.getKnxInstallationId(), getEnumRange()));
				}

				// If the IP address of the KNX NET/IP device is not on the same
				// IP sub-net as the KNX Installation's Local Interface - inform
				// the user that the individual KNX Device is not accessible
				// locally
				if (knxInstallation.getLocalInterface().isDeviceAccessible(searchResponse.getHpai().getAddress()) == false)
				{
					// Without this, connectionMethod keeps its default.
					disc.setConnectionMethod(BConnectionMethods.make(BConnectionMethodEnum.proxyRouting));
					disc.setComment("This Device is not directly accessible because its IP subnet differs from the 'KNX Installation's' 'Local Interface'.");
				}

				// retrieve the KNX Device's individual device address - this value is
				// used to configure the entire KNX network configuration
				disc.setIndividualDeviceAddress((BIndividualDeviceAddress)searchResponse.getDeviceInfoDIB().getIndividualAddress().newCopy(true));

				logMessage("reading 'Host Protocol Address Information' on 'KNX Installation' - " + knxInstallation);
				// retrieve the KNX Device's NET/IP Ip Address
				disc.setControlHPAI(BKnxHpai.make(searchResponse.getHpai()));
				// ipAddress is taken from the stored HPAI so the two always agree.
				disc.setIpAddress(disc.getControlHPAI().getIpAddress());

				logMessage("reading 'Hardware Description Information Blocks' on 'KNX Installation' - " + knxInstallation);
				BDeviceInfoDIB knxHardwareDib = searchResponse.getDeviceInfoDIB();
				disc.setMacAddress(knxHardwareDib.getMacAddress());
				disc.setFriendlyName(knxHardwareDib.getFriendlyName());

				// Add the KNX Device to the SlotSheet
				String slotName = disc.getFriendlyName() + " " + disc.getIpAddress() + " on 'KNX Installation' with Id = " + disc.getKnxInstallation().getKnxInstallationIdEnum().getOrdinal();
				// For a second response with the same name, " - Duplicate ?" is appended. A third
				// one fails again and is only passed to CatchAll.
				try
				{
					// try to add the KNX Device to the Slot Sheet
					getLearnedDevices().add(SlotPath.escape(slotName), disc);
				}
				catch (DuplicateSlotException e)
				{
					// A device with the same slot name was already learned
					try
					{
						// Change the name of the slot
						slotName += " - Duplicate ?";

						// try to add the KNX Device to the Slot Sheet
						getLearnedDevices().add(SlotPath.escape(slotName), disc);
					}
					catch (Throwable t)
					{
						CatchAll.throwable(t);
					}
				}
				catch (Throwable t)
				{
					// catch exceptions thrown
					CatchAll.throwable(t);
				}

				logMessage("firing 'DeviceLearned' topic on 'KNX Installation' - " + knxInstallation + " IpAddress=" + disc.getIpAddress() + " IndividualDeviceAddress=" + disc.getIndividualDeviceAddress() + " MacAddress=" + disc.getMacAddress() + " FriendlyName=" + disc.getFriendlyName());
				// This fires even when the device could not be added to learnedDevices.
				fireDeviceLearned(disc);
			}
		}
	}

	/**
	 * Rebuilt for every response. One ordinal and tag per installation; a null entry gets ordinal
	 * 0 and a fixed tag.
	 */
	private BEnumRange getEnumRange()
	{
        int[] ordinals = new int[knxInstallations.length];
        String[] tags = new String[knxInstallations.length];
        for(int i = 0; i < knxInstallations.length; i++)
        {
            BKnxInstallation knxInstallation = knxInstallations[i];

            if (knxInstallation == null)
            {
                ordinals[i] = 0;
                tags[i] = SlotPath.escape("No 'KNX Installation' selected");
            }
            else
            {
                ordinals[i] = knxInstallation.getKnxInstallationId();

                // Describe the KNX Installation by its Local Interface and adapter id
                String name = SlotPath.escape(knxInstallation.getDisplayName(null) + " (" + knxInstallation.getLocalInterface().getDisplayName(null) + " ("+ knxInstallation.getLocalInterface().getAdapterId().getAdapterId() + "))");

                tags[i] = name;
            }
        }
        return BEnumRange.make(ordinals, tags);
    }

	/**
	 * Log a message
	 */
	private void logMessage(String message)
	{
		// log to the Job Queue
		this.log().message(message);

		// log to the KNX Network log
		Logger log = BKnxNetwork.getNetworkLog();

		// The level is forced to INFO so the message is written whatever the configured level is,
		// then put back.
		if (log != null)
		{
			synchronized (log)
			{
				// save the original log level
				Level severity = log.getLevel();

				// set the log level to INFO but store the original
				log.setLevel(Level.INFO);

				// log the message
				log.info("Discover Devices Job:" + message);

				// restore the original log level
				log.setLevel(severity);
			}
		}
	}

    /**
     * Null only when built with the no-arg constructor.
     */
    private BKnxInstallation[] knxInstallations = null;
    private BKnxInstallation knxInstallationToSearch = null;

    /////////////////////////////////////////////////////////
    // Use this object to help lock additional
    // devices from being concurrently added to
    // the SlotSlot (See method rcvSearchFrame above).
    // This prevents the SlotSheet from getting in a state
    // where not all learned devices are displayed.
    /////////////////////////////////////////////////////////
    private final Object searchResponseLock = new Object();
}
