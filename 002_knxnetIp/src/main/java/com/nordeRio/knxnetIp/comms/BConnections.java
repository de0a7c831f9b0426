/*
 * Supervises the KNXnet/IP control link to one KNX device and the BConnection children that are
 * opened over it, as a device extension that may only sit under a BKnxDevice. checkConnections
 * starts, keeps or stops a single ConnectionsProcessorThread based on the device's and
 * installation's running, disabled and fault status, and on whether the settings that thread
 * captured have since changed. The thread runs a state machine while holding connectionsStateLock.
 * If needed it finds the device by multicast search, then opens the control end point, fetches the
 * device description, and one step at a time opens, heartbeats and closes each connection. Frames
 * that arrive on the control end point are queued to a worker thread, whose handlers take the same
 * lock, move the state on and notify the waiting loop. When the thread stops, it disconnects every
 * connection and closes the worker and the end point.
 */
package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.comms.enums.BConnectionErrorsEnum;
import com.nordeRio.knxnetIp.comms.enums.BConnectionsStateEnum;
import com.nordeRio.knxnetIp.comms.enums.BKnxIpFrameValidationResultEnum;
import com.nordeRio.knxnetIp.comms.frames.BKnxIpFrameTypeEnum;
import com.nordeRio.knxnetIp.comms.frames.CoreConnectRequest;
import com.nordeRio.knxnetIp.comms.frames.CoreConnectResponse;
import com.nordeRio.knxnetIp.comms.frames.CoreConnectionStateRequest;
import com.nordeRio.knxnetIp.comms.frames.CoreConnectionStateResponse;
import com.nordeRio.knxnetIp.comms.frames.CoreDescriptionRequest;
import com.nordeRio.knxnetIp.comms.frames.CoreDescriptionResponse;
import com.nordeRio.knxnetIp.comms.frames.CoreDisconnectRequest;
import com.nordeRio.knxnetIp.comms.frames.CoreDisconnectResponse;
import com.nordeRio.knxnetIp.comms.frames.CoreSearchResponse;
import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;
import com.nordeRio.knxnetIp.comms.frames.parts.TunnellingCri;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.knxSpec.BTunnellingLayerEnum;
import com.nordeRio.knxnetIp.util.BIIncludeInTrace;
import com.nordeRio.knxnetIp.util.BKnxWorker;
import com.nordeRio.knxnetIp.util.CatchAll;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDeviceExt;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.QueueFullException;

/**
 * Handles management and ownership of the Connections (dynamically tunnel & configuration) for
 * the device
 * 
 *  NOTE:  All Connection Management is serialised via synchronizing on the connectionsStateLock
 *         therefore all connections are serially processed for opening/closing
 */
@NiagaraType
// ------------------------  Properties  --------------------------
@NiagaraProperties(
{
	// The receive queue size has a lower bound set by a facet. Changing it while running calls
	// checkConnections, and hasConfigChanged compares this value with the live worker's queue
	// size. So the running processor is asked to close, and a later check starts one with the new
	// size.
	@NiagaraProperty(name = "maximumReceivedPacketsQueSize", type = "int", defaultValue =
		"Constants.CONTROL_END_POINT_RECEIVE_QUEUE_SIZE_DEFAULT",
		facets = @Facet(value = "BFacets.make(BFacets.MIN, Constants.CONTROL_END_POINT_RECEIVE_QUEUE_SIZE_MINIMUM)")
	),
	@NiagaraProperty(name = "controlEndPoint", type = "BEndPoint", defaultValue = "new BEndPoint()", flags = 1),
	@NiagaraProperty(name = "commsCounters", type = "BCommsCounters", defaultValue = "new BConnectionsCommsCounters()", flags = 65540),
	@NiagaraProperty(name = "includeInTrace", type = "boolean", defaultValue = "true", flags = 65540),
	@NiagaraProperty(name = "tunnelConn", type = "BTunnelConnection", defaultValue = "new BTunnelConnection()"),
})
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
public final class BConnections
	extends	BDeviceExt
	implements BIIncludeInTrace
{

//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "maximumReceivedPacketsQueSize"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code maximumReceivedPacketsQueSize} property.
	 * @see #getMaximumReceivedPacketsQueSize
	 * @see #setMaximumReceivedPacketsQueSize
	 */
	public static final Property maximumReceivedPacketsQueSize = newProperty(0, 5, BFacets.make("min", 2));

	/**
	 * Get the {@code maximumReceivedPacketsQueSize} property.
	 * @see #maximumReceivedPacketsQueSize
	 */
	public int getMaximumReceivedPacketsQueSize() { return getInt(maximumReceivedPacketsQueSize); }

	/**
	 * Set the {@code maximumReceivedPacketsQueSize} property.
	 * @see #maximumReceivedPacketsQueSize
	 */
	public void setMaximumReceivedPacketsQueSize(int v) { setInt(maximumReceivedPacketsQueSize, v, null); }

	////////////////////////////////////////////////////////////////
	// Property "controlEndPoint"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code controlEndPoint} property.
	 * @see #getControlEndPoint
	 * @see #setControlEndPoint
	 */
	public static final Property controlEndPoint = newProperty(1, new BEndPoint(), null);

	/**
	 * Get the {@code controlEndPoint} property.
	 * @see #controlEndPoint
	 */
	public BEndPoint getControlEndPoint() { return (BEndPoint)get(controlEndPoint); }

	/**
	 * Set the {@code controlEndPoint} property.
	 * @see #controlEndPoint
	 */
	public void setControlEndPoint(BEndPoint v) { set(controlEndPoint, v, null); }

	////////////////////////////////////////////////////////////////
	// Property "commsCounters"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code commsCounters} property.
	 * @see #getCommsCounters
	 * @see #setCommsCounters
	 */
	public static final Property commsCounters = newProperty(65540, new BConnectionsCommsCounters(), null);

	/**
	 * Get the {@code commsCounters} property.
	 * @see #commsCounters
	 */
	public BCommsCounters getCommsCounters() { return (BCommsCounters)get(commsCounters); }

	/**
	 * Set the {@code commsCounters} property.
	 * @see #commsCounters
	 */
	public void setCommsCounters(BCommsCounters v) { set(commsCounters, v, null); }

	////////////////////////////////////////////////////////////////
	// Property "includeInTrace"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code includeInTrace} property.
	 * @see #getIncludeInTrace
	 * @see #setIncludeInTrace
	 */
	public static final Property includeInTrace = newProperty(65540, true, null);

	/**
	 * Get the {@code includeInTrace} property.
	 * @see #includeInTrace
	 */
	@Override
	public boolean getIncludeInTrace() { return getBoolean(includeInTrace); }

	/**
	 * Set the {@code includeInTrace} property.
	 * @see #includeInTrace
	 */
	@Override
	public void setIncludeInTrace(boolean v) { setBoolean(includeInTrace, v, null); }

	////////////////////////////////////////////////////////////////
	// Property "tunnelConn"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code tunnelConn} property.
	 * @see #getTunnelConn
	 * @see #setTunnelConn
	 */
	public static final Property tunnelConn = newProperty(0, new BTunnelConnection(), null);

	/**
	 * Get the {@code tunnelConn} property.
	 * @see #tunnelConn
	 */
	public BTunnelConnection getTunnelConn() { return (BTunnelConnection)get(tunnelConn); }

	/**
	 * Set the {@code tunnelConn} property.
	 * @see #tunnelConn
	 */
	public void setTunnelConn(BTunnelConnection v) { set(tunnelConn, v, null); }

	//endregion Property "tunnelConn"

	//region Type

	@Override
	public Type getType() { return TYPE; }
	// TYPE also names the connections logger and tags every commsTrace message from this class.
	public static final Type TYPE = Sys.loadType(BConnections.class);

	//endregion Type

//	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	////////////////////////////////////////////////////////////////
	// Constraints
	////////////////////////////////////////////////////////////////

	@Override
	public boolean isParentLegal(BComponent parent)
	{
		// updateStatus and checkConnections cast getDevice() to BKnxDevice without checking, so
		// this parent rule is what makes those casts hold.
		return parent instanceof BKnxDevice;
	}

	@Override
	public boolean isChildLegal(BComponent child)
	{
		// getConnections collects children by type BConnection, so this rule also fixes which
		// children the processor opens, heartbeats and closes.
		return child instanceof BConnection;
	}

	@Override
	public void changed(Property property, Context context)
	{
		super.changed(property, context);

		// While the component is not running, property edits have no effect on the processor
		// thread.
		if (!isRunning())
		{
			return;
		}

		// A queue-size change goes through checkConnections, which closes the running processor
		// because hasConfigChanged now sees a different size.
		if (property.equals(maximumReceivedPacketsQueSize))
		{
			checkConnections();
		}
	}

	public void updateStatus()
	{
		// Until the station has started, no processor thread is started or checked from status
		// updates.
		if (!Sys.isStationStarted())
		{
			return;
		}

		BKnxDevice	knxDevice = (BKnxDevice)getDevice();

		// Status updates drive the processor only for the connection method with ordinal 0. Other
		// methods leave any existing thread as it is.
		if (knxDevice.getConnectionMethod().getOrdinal() == 0)
		{
			checkConnections();
		}
	}

	/**
	 * @return non-null array of the current Connections children
	 */
	private BConnection[] getConnections()
	{
		// The result includes the tunnelConn property, since getConnectionByChannelId returns it
		// as a BConnection. It is also ordered, which the round-robin index in the
		// descriptionFetched state relies on.
		return (BConnection[])getChildren(BConnection.class);
	}

	/**
	 * Return the Tunnel connection matching the suppied channelId
	 * @param channelId
	 * @return null if no connection matches; throws IllegalArgumentException if channelId is out of range
	 */
	private BConnection getConnectionByChannelId(int channelId)
	{
		// Channel ids outside 0..255 throw rather than return null. Callers inside the frame
		// handlers let that exception fall to their outer catch, which prints it and drops the
		// frame.
		if ((channelId < 0) || (channelId > 255))
		{
			throw new IllegalArgumentException("channelId '" + channelId
				+ "' is Out of Range (" + 0 + " to " + 255 + ")");
		}

		// Only tunnelConn is compared, so any channel id that differs from its channel returns
		// null, even when other BConnection children exist.
		if (channelId == getTunnelConn().getChannelId())
		{
			return getTunnelConn();
		}

		return null;
	}

	public void checkConnections()
	{
		// A null device gives a null installation. The private overload may still close a live
		// thread, because hasConfigChanged reports a change for null arguments, before it reaches
		// the null check.
		BKnxDevice				device = (BKnxDevice)getDevice();
		BKnxInstallation	knxInstallation = (device == null)
															? null
															: device.getKnxInstallationInstance();

		checkConnections(device, knxInstallation);
	}

	private void checkConnections(BKnxDevice device, BKnxInstallation knxInstallation)
	{
		// Before station start, nothing is started, stopped or released.
		if (!Sys.isStationStarted())
		{
			return;
		}

		// First pass over an existing thread. A dead thread is released and the call returns
		// without starting a new one, so a restart needs a later call. A thread whose captured
		// settings are stale is asked to close and left in the field until it dies.
		synchronized (connectionsProcessorThreadMonitor)
		{
			if (connectionsProcessorThread != null)
			{
				if (!connectionsProcessorThread.isAlive())
				{
					connectionsProcessorThread = null;

					return;
				}
				else
				{
					if (connectionsProcessorThread.hasConfigChanged(device, knxInstallation))
					{
						connectionsProcessorThread.requestClose();	// the thread shuts itself down; a later check releases it so a new one can be started

						return;
					}
				}
			}
		}

		// This is reached only when there was no thread, or the live thread's settings are
		// unchanged.
		if (device == null)
		{
			throw new NullPointerException("device");
		}

		// Without an installation there is no local interface to bind to, so no thread is started.
		if (knxInstallation == null)
		{
			return;
		}

		// Second pass: start a thread only when the device and installation are all running,
		// enabled and fault-free. Ask a live thread to close as soon as any one of those
		// conditions fails.
		synchronized (connectionsProcessorThreadMonitor)
		{
			if (connectionsProcessorThread == null)
			{
				if ((device.isRunning())
						&& (!device.isDisabled())
						&& (!device.isFault())
						&& (!knxInstallation.getStatus().isDisabled())
						&& (!knxInstallation.getStatus().isFault()))
				{
					// The constructor captures the device's address, port, installation and
					// interface. Those captured values drive hasConfigChanged on every later
					// check.
					connectionsProcessorThread = new ConnectionsProcessorThread(device, knxInstallation);

					connectionsProcessorThread.start();
				}
			}
			else
			{
				if (		(!device.isRunning())
						|| 	(device.isDisabled())
						||	(device.isFault())
						|| 	(knxInstallation.getStatus().isDisabled())
						||	(knxInstallation.getStatus().isFault()))
				{
					connectionsProcessorThread.requestClose();
				}
			}
		}
	}

	public void closeConnections()
	{
		// The monitor is held for the whole wait, so concurrent checkConnections calls block until
		// the thread has exited. That keeps a new thread from starting beside the old one.
		synchronized (connectionsProcessorThreadMonitor)
		{
			if (connectionsProcessorThread != null)
			{
				try
				{
					connectionsProcessorThread.requestClose();

					// join(500) is a polling step. The loop keeps going until the thread has
					// really finished its shutdown in run's finally block.
					while (connectionsProcessorThread.isAlive())
					{
						try
						{
							connectionsProcessorThread.join(500);
						}
						catch (InterruptedException ex)
						{
							// Interrupting the caller does not end the wait. The loop continues
							// polling the thread.
							ex.printStackTrace();
						}
						catch (Throwable t)
						{
							CatchAll.throwable(t);
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					// The field is cleared even if waiting failed, so the next checkConnections
					// can start a fresh thread.
					connectionsProcessorThread = null;
				}
			}
		}
	}

	/**
	 * Manages the dynamic creation and handling of connections
	 */
	private class ConnectionsProcessorThread
		extends Thread
		implements IDiscoveryListener, IEndPointListener
	{

		/**
		 * This runs on the caller's thread. The values read here are the snapshot that
		 * hasConfigChanged compares against and that run uses for the whole life of this thread.
		 */
		private ConnectionsProcessorThread(BKnxDevice device, BKnxInstallation knxInstallation)
		{
			this.device = device;

			this.individualDeviceAddress = (BIndividualDeviceAddress)device.getIndividualDeviceAddress().newCopy(true);

			this.deviceInetAddress = device.getDeviceInetAddress();
			this.deviceControlPortNumber = device.getControlPortNumber();
			// The installation id is kept as an enum ordinal, so a change of installation is
			// detected by comparing ints.
			this.deviceKnxInstallationId = device.getKnxInstallation().getKnxInstallationIdEnum().getOrdinal();

			this.knxInstallation = knxInstallation;

			// This may be null if the interface has no address yet. run tries to re-read it after
			// a failed end-point open, and the thread name falls back to the interface name.
			this.interfaceInetAddress = knxInstallation.getLocalInterface().getLocalAddress();
		}

		boolean hasConfigChanged(BKnxDevice device, BKnxInstallation knxInstallation)
		{
			// Once a close has been requested, no change is reported. This keeps checkConnections
			// from repeating requestClose while the thread winds down.
			if (mustClose)
			{
				return false;
			}

			if (device == null)
			{
				return true;
			}

			if (knxInstallation == null)
			{
				return true;
			}

			{
				BIndividualDeviceAddress	deviceIndividualAddress = device.getIndividualDeviceAddress();

				// Addresses are compared as raw ints. For example, a captured 0 against a device
				// value that is now non-zero counts as a change.
				if (deviceIndividualAddress.getAddress() != individualDeviceAddress.getAddress())
				{
					return true;
				}
			}

			{
				InetAddress	inetAddress = device.getDeviceInetAddress();

				// The two null cases differ. The device now having no IP while one was captured is
				// a change. A non-null device IP is compared with equals, so a captured null
				// against a new IP is also a change.
				if ((inetAddress == null) && (deviceInetAddress != null))
				{
					return true;
				}

				if ((inetAddress != null) && (!inetAddress.equals(deviceInetAddress)))
				{
					return true;
				}
			}

			// rcvSearchFrame writes a discovered port into both the captured field and the device.
			// So filling in a port this way does not count as a change.
			if (device.getControlPortNumber() != deviceControlPortNumber)
			{
				return true;
			}

			if (device.getKnxInstallation().getKnxInstallationIdEnum().getOrdinal() != deviceKnxInstallationId)
			{
				return true;
			}

			{
				InetAddress installationInetAddress = knxInstallation.getLocalInterface().getLocalAddress();

				// A missing local interface address always counts as a change, even when the
				// captured one was null too.
				if (installationInetAddress == null)
				{
					return true;
				}

				if (!installationInetAddress.equals(interfaceInetAddress))
				{
					return true;
				}
			}

			// The worker exists only after the control port is open, so before that point the
			// queue size is not compared at all.
			synchronized (rxPacketWorkerLock)
			{
				if (rxPacketWorker != null)
				{
					if (rxPacketWorker.getMaxQueueSize() != getMaximumReceivedPacketsQueSize())
					{
						return true;
					}
				}
			}

			return false;
		}

		public final void run()
		{
			// The thread name combines the device IP, or its individual address when there is no
			// IP, with the interface IP or name. This makes several device threads distinguishable
			// in thread dumps.
			setName("DevCon"
							+ ((deviceInetAddress != null)
									? deviceInetAddress.getHostAddress()
									: individualDeviceAddress.getFriendlyAddress())
							+ "Intrfc"
							+ ((interfaceInetAddress != null)
									?	interfaceInetAddress.getHostAddress()
									:	knxInstallation.getLocalInterface().getName()
								)
				);
			connectionsProcessorAlive = true;

			// The lock is held for the whole loop. Every wait() below releases it, which is the
			// only window in which rcvSearchFrame and the frame handlers can change
			// connectionsState and notify this thread.
			synchronized (connectionsStateLock)
			{
				try
				{
					try
					{
						connectionsState = BConnectionsStateEnum.connectionsClosed;

						// mustClose is set by requestClose and by the description and
						// connect-response handlers, and any of them ends the loop at the next
						// check.
						while ((connectionsProcessorAlive) && (!mustClose))
						{
							// Branches that have already waited, or want the next state processed
							// at once, clear doWait. Otherwise the loop pauses 1 s at the bottom,
							// which acts as the retry period after failures.
							boolean	doWait = true;

							switch (connectionsState.getOrdinal())
							{
								case 0:		// connectionsClosed
								{
									// With both the IP and the control port known, the loop goes
									// straight to opening. Otherwise the device is located by
									// multicast search.
									if ((deviceInetAddress != null)
											&& (deviceControlPortNumber != -1))
									{
										connectionsState = BConnectionsStateEnum.openingControlPort;
										doWait = false;
									}
									else
									{
										commsTrace("Control End Point Remote Port Number = NO_IP_PORT_NUMBER (-1)");

										try
										{
											// The state is set before the search is sent, because
											// rcvSearchFrame ignores responses in every other
											// state.
											connectionsState = BConnectionsStateEnum.fetchingControlPortNumber;

											//we are trying to get the port number so register to listen for responses
											knxInstallation.registerMulticastListener(this);

											try
											{
												knxInstallation.sendSearchRequest();

												try
												{
													doWait = false;
													// On a matching response, rcvSearchFrame moves the
													// state to connectionsClosed or openingControlPort
													// and notifies. On a timeout the state stays
													// fetchingControlPortNumber, so the next pass
													// reports the failure in case 1.
													connectionsStateLock.wait(10000);		// give device 10 seconds to respond with devices port
												}
												catch (InterruptedException ex)
												{
												}
												catch (Throwable t)
												{
													CatchAll.throwable(t);
												}
											}
											catch (IOException ex)
											{
												ex.printStackTrace();
											}
											catch (Throwable t)
											{
												CatchAll.throwable(t);
											}
										}
										finally
										{
											//now we have our end point don't listen any more
											try
											{
												// Unregistering sits in finally, so the listener is
												// removed even when sending the search fails.
												knxInstallation.unregisterMulticastListener(this);
											}
											catch (Throwable t)
											{
												CatchAll.throwable(t);			// discarded
											}
										}
									}

									break;
								}

								case 1:		// fetchingControlPortNumber
								{
									// This is reached when the 10 s search wait ended without a
									// matching response, or when the search could not be sent.
									// Going back to closed restarts the search after the 1 s
									// pause.
									device.pingFail("No 'Search Response' received from device.");
									connectionsState = BConnectionsStateEnum.connectionsClosed;

									break;
								}

								case 2:		// openingControlPort
								{
									// This guard repeats the case 0 check. The port can only be -1
									// here if the state was set some other way.
									if (deviceControlPortNumber == -1)
									{
										getLogger().log(Level.SEVERE, deviceInetAddress.getHostAddress() + ":"
											+ "openConnections cannot process because device control port number is invalid.");
										connectionsState = BConnectionsStateEnum.connectionsClosed;
									}
									else
									{
										//now open the "Control" End Point
										try
										{
											// This thread is passed as the end-point listener, so
											// every frame received on the control port reaches
											// receiveFrame.
											getControlEndPoint().openEndPoint(
												this, knxInstallation.getLocalInterface(),
												interfaceInetAddress, deviceInetAddress, -1,
												deviceControlPortNumber);
										}
										catch (SocketException ex)
										{
											ex.printStackTrace();
										}

										// A failed open returns to connectionsClosed, so the whole
										// sequence is retried after the 1 s pause.
										if (!getControlEndPoint().isEndPointOpen())
										{
											device.pingFail("Unable to open 'Control End Point' - cable may be unplugged.");
											connectionsState = BConnectionsStateEnum.connectionsClosed;	// will retry after a period

											if (interfaceInetAddress == null)
											{
												try
												{
													// The interface address is re-read only when it was
													// null at construction, so that the next open
													// attempt can bind to it.
													interfaceInetAddress = knxInstallation.getLocalInterface().getLocalAddress();
												}
												catch (Exception ex)
												{
													ex.printStackTrace();
												}
											}

											break;
										}

										synchronized (rxPacketWorkerLock)
										{
											// The worker is created only after the end point is
											// open. Frames arriving earlier are counted as lost in
											// receiveFrame. Its queue bound is the property value
											// that hasConfigChanged later compares.
											rxPacketWorker = BKnxWorker.make(
												"CtrlRxPktWrkr"
													+ deviceInetAddress.getHostAddress()
													+ "Port"
													+ deviceControlPortNumber,
												getMaximumReceivedPacketsQueSize()
											);
											rxPacketWorker.start();
										}

										//start processing connections
										connectionsState = BConnectionsStateEnum.fetchingDescription;
										// Four attempts are shared by the description, connect and
										// connection-state steps, and each resets the counter when
										// entered.
										attemptsRemaining = 4;
										doWait = false;		// processes immediately to fetch description
									}

									break;
								}

								case 3:		// fetchingDescription
								{
									// The first pass sees 4 and logs nothing. Any later pass means
									// the previous 10 s wait ended without the state being changed
									// by a response.
									if	(attemptsRemaining < 4)
									{
										if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
										{
											getLogger().fine(deviceInetAddress.getHostAddress() + ":" + "fetching description timeout - remaining attempts " + attemptsRemaining);
										}
									}

									// Trace: 4→3 send, 3→2 send, 2→1 send, 1→0 send, then the pass
									// that sees 0 gives up. That is four requests and roughly 40 s
									// before the failure.
									if	(attemptsRemaining > 0)
									{
										--attemptsRemaining;

										try
										{
											// An IOException leaves the switch with doWait still
											// true, so the next attempt follows after 1 s. Only
											// when the last attempt fails is the control port
											// closed at once.
											sendDescriptionRequest();
										}
										catch (IOException ex)
										{
											if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
											{
												getLogger().log(Level.FINE, "Failed to send 'CORE_DESCRIPTION_REQUEST'", ex);
											}

											if (attemptsRemaining == 0)
											{
												doWait = false;
												device.pingFail("Failed to send 'CORE_DESCRIPTION_REQUEST'. " + ex.getLocalizedMessage());
												connectionsState = BConnectionsStateEnum.closingControlPort;
											}

											break;
										}
										catch (Throwable t)
										{
											CatchAll.throwable(t);			// discarded
										}

										try
										{
											doWait = false;
											// The DESCRIPTION_RESPONSE handler notifies after
											// setting descriptionFetched or mustClose. If neither
											// happened, the next pass is the retry.
											connectionsStateLock.wait(10000);		// give device 10 seconds to respond with description
										}
										catch (InterruptedException ex)
										{
										}
										catch (Throwable t)
										{
											CatchAll.throwable(t);			// discarded
										}
									}
									else
									{
										// All attempts are used up, so the worker and end point
										// are torn down and the sequence restarts from
										// connectionsClosed.
										device.pingFail("No 'Description Response' received from device.");
										connectionsState = BConnectionsStateEnum.closingControlPort;
									}

									break;
								}

								case 4:		// descriptionFetched
								{
									// At most one connection action is taken per pass. A close,
									// heartbeat or open claims the pass by breaking out of the
									// scan.
									BConnection[]	connections = getConnections();

									// Round robin starts where the last pass stopped. With 3
									// connections and lastUsedConnectionIdx = 2, the visit order
									// is 2, 0, 1. The wrap also covers an index left past the end
									// after children were removed.
									for (int iConnection = lastUsedConnectionIdx, i = 0; i < connections.length; ++i, ++iConnection)
									{
										if (iConnection >= connections.length)
										{
											iConnection = 0;
										}

										// The index is advanced before the connection is
										// inspected, so a connection that takes an action this
										// pass is visited last on the next pass.
										lastUsedConnectionIdx = iConnection + 1;

										BConnection connection = connections[iConnection];

										if (connection.isConnected())
										{
											if (connection.getMustClose())
											{
												doWait = false;
												// closeConnection sends DISCONNECT_REQUEST and waits
												// up to 5 s itself, so no extra wait is needed this
												// pass.
												closeConnection(connection);
												break;
											}

											// The heartbeat is sent by case 6 on the next pass.
											// The response handler is matched against
											// connectionBeingChanged.
											if	(connection.isHeartBeatNeeded())
											{
												connectionBeingChanged = connection;
												connectionsState = BConnectionsStateEnum.fetchingConnectionState;
												attemptsRemaining = 4;
												doWait = false;		// process immediately

												break;
											}
										}
										else
										{
											if	(	(connection.isReadyToOpen())
												)
											{
												// The service families come from the DIBs stored by
												// the DESCRIPTION_RESPONSE handler. A connection
												// whose type code is not listed only records an
												// error and ends this pass's scan.
												if	(!
														(
															device
																.getDIBs()
																.getSupportedServiceFamilies()
																.isServiceTypeSupported(
																		connection.getTypeCode()
																	)
														)
													)
												{
													connection.setLastConnectError(BConnectionErrorsEnum.eConnectionTypeNotSupported);
													break;
												}
												else
												{
													connectionBeingChanged = connection;
													getLogger().info(
														"starting connection from "
															+ ((interfaceInetAddress == null)
																	? "null"
																	: interfaceInetAddress.getHostAddress())
															+ " to " + deviceInetAddress.getHostAddress()
													);
													try
													{
														// The data end point is opened before
														// CONNECT_REQUEST, because the request carries its
														// local port.
														connection.openDataEndPoint(knxInstallation.getLocalInterface(), deviceInetAddress);
													}
													catch (SocketException ex)
													{
														ex.printStackTrace();
														connection.setLastConnectError(BConnectionErrorsEnum.eCantOpenDataEndPoint);
														break;
													}

													// connectionBeingChanged is what the
													// CONNECT_RESPONSE handler completes. It ignores
													// responses arriving in any other state.
													connectionsState = BConnectionsStateEnum.openingConnection;
													attemptsRemaining = 4;
													doWait = false;		// process immediately

													break;
												}
											}
										}
									}

									break;
								}

								case 5:		// openingConnection
								{
									if	(attemptsRemaining < 4)
									{
										if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
										{
											getLogger().fine(deviceInetAddress.getHostAddress() + ":" + "CONNECT_RESPONSE timeout - remaining attempts " + attemptsRemaining);
										}
									}

									// sendConnectRequest swallows its own send failures, so a
									// failed send uses up an attempt exactly like a missing
									// response.
									if	(attemptsRemaining > 0)
									{
										--attemptsRemaining;

										try
										{
											sendConnectRequest(connectionBeingChanged);

											doWait = false;
											connectionsStateLock.wait(10000);
										}
										catch (InterruptedException ex)
										{
										}
										catch (Throwable t)
										{
											CatchAll.throwable(t);			// discarded
										}
									}
									else
									{
										// After four unanswered requests, the connection's data
										// end point is closed and scanning resumes. The connection
										// stays unconnected and may be tried again when it is next
										// ready to open.
										connectionBeingChanged.setLastConnectError(BConnectionErrorsEnum.eConnectResponseTimeout);
										connectionBeingChanged.closeDataEndPoint();
										connectionBeingChanged = null;
										connectionsState = BConnectionsStateEnum.descriptionFetched;
									}

									break;
								}

								case 6:		// fetchingConnectionState
								{
									if	(attemptsRemaining < 4)
									{
										if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
										{
											getLogger().fine(deviceInetAddress.getHostAddress() + ":" + "CONNECTIONSTATE_RESPONSE timeout - remaining attempts " + attemptsRemaining);
										}
									}

									if	(attemptsRemaining > 0)
									{
										--attemptsRemaining;

										try
										{
											// A send failure skips the 10 s wait, and doWait stays
											// true, so the retry follows after 1 s.
											sendConnectionStateRequest(connectionBeingChanged);

											doWait = false;
											connectionsStateLock.wait(10000);
										}
										catch (InterruptedException ex)
										{
										}
										catch (IOException ex)
										{
											ex.printStackTrace();
										}
										catch (Throwable t)
										{
											CatchAll.throwable(t);			// discarded
										}
									}
									else
									{
										// The counter is captured and cleared and the state reset
										// before closing. closeConnection then takes over
										// connectionBeingChanged for its own DISCONNECT_REQUEST.
										connectionBeingChanged.setLastConnectError(BConnectionErrorsEnum.eConnectionStateResponseTimeout);

										BConnection	connection = connectionBeingChanged;

										connectionBeingChanged = null;
										connectionsState = BConnectionsStateEnum.descriptionFetched;


										connection.getCommsCounters().incCounter(BConnectionCommsCounters.closedBecauseConnectionStateResponseTimeout);

										closeConnection(connection);
									}

									break;
								}

								case 7:
								{
									// This state only returns to scanning while no close is
									// pending. Otherwise the loop condition ends the thread.
									if(!mustClose){
									connectionsState = BConnectionsStateEnum.descriptionFetched;
									}

									break;
								}

								case 8:		// no DISCONNECT_RESPONSE arrived in time
								{
									// connectionBeingChanged is null when the DISCONNECT_RESPONSE
									// handler already completed the close. In that case only the
									// state is moved on.
									if (connectionBeingChanged != null)
									{
										connectionBeingChanged.setLastConnectError(BConnectionErrorsEnum.eDisconnectResponseTimeout);

										connectionBeingChanged.setConnected(false);
										connectionClosed(connectionBeingChanged);

										connectionBeingChanged = null;
									}
									connectionsState = BConnectionsStateEnum.closingConnections;

									break;
								}

								case 9:		// closingControlPort
								{
									// The worker is stopped under its lock so receiveFrame cannot
									// post into a stopped worker. The end point is then closed,
									// and the sequence restarts from connectionsClosed.
									synchronized (rxPacketWorkerLock)
									{
										if (rxPacketWorker != null)
										{
											rxPacketWorker.stop();
										}

										rxPacketWorker = null;
									}

									getControlEndPoint().closeEndPoint();

									connectionsState = BConnectionsStateEnum.connectionsClosed;
									break;
								}
							}

							if (doWait)
							{
								try
								{
									// The 1 s wait also releases the lock, so late responses and
									// search results can still be handled between passes.
									connectionsStateLock.wait(1000);
								}
								catch (InterruptedException ex)
								{
								}
								catch (Throwable t)
								{
									CatchAll.throwable(t);			// discarded
								}
							}
						}
					}
					catch (Throwable t)
					{
						CatchAll.throwable(t);			// discarded
					}
				}
				finally
				{
					// close everything down however the processing loop ended
					try
					{
						// This clears the interrupt set by requestClose. Without it, the waits
						// inside closeConnection below would throw at once instead of waiting for
						// DISCONNECT_RESPONSE.
						Thread.interrupted();
					}
					catch (Throwable t)
					{
						CatchAll.throwable(t);			// discarded
					}

					// The lock is still held. Each closeConnection waits up to 5 s and releases
					// the lock while waiting, so the worker can still deliver disconnect responses
					// during shutdown.
					for (BConnection connection : getConnections())
					{
						try
						{
							connection.getCommsCounters().incCounter(BConnectionCommsCounters.closedBecauseConnectionsProcessorStopping);
							closeConnection(connection);
						}
						catch (Throwable t)
						{
							CatchAll.throwable(t);			// discarded
						}
					}

					try
					{
						synchronized (rxPacketWorkerLock)
						{
							if (rxPacketWorker != null)
							{
								rxPacketWorker.stop();
							}

							rxPacketWorker = null;
						}
					}
					catch (Throwable t)
					{
						CatchAll.throwable(t);		// discarded
					}

					try
					{
						// The end point is closed only after all disconnect requests have been
						// sent on it.
						getControlEndPoint().closeEndPoint();
					}
					catch (Throwable t)
					{
						CatchAll.throwable(t);		// discarded
					}

					try
					{
						// The listener is removed again in case the thread was stopped during a
						// search wait.
						knxInstallation.unregisterMulticastListener(this);
					}
					catch (Throwable t)
					{
						CatchAll.throwable(t);		// discarded
					}
				}
			}

			if (device != null)
			{
				// Clearing the DIBs means service support is read from a fresh description the
				// next time a thread connects.
				device.setHardwareAndServicesDIBs(null);
			}

			// Nulling device makes late search responses and description frames find no device and
			// do nothing.
			this.device = null;
			this.knxInstallation = null;
		}

		void requestClose()
		{
			// This is one-shot: the first call sets the flag and interrupts, which wakes any wait
			// in run. Later calls do nothing.
			if (!mustClose)
			{
				mustClose = true;
				interrupt();
			}
		}

		/**
		 * This is called only from the run loop, which holds connectionsStateLock as the wait()
		 * below requires.
		 */
		private void closeConnection(BConnection connection)
		{
			if (connection == null)
			{
				throw new NullPointerException("connection");
			}

			// An unconnected connection only has its data end point closed, with no
			// DISCONNECT_REQUEST sent.
			if (!connection.isConnected())
			{
				connectionClosed(connection);
				return;
			}

			// Without an open control end point, no disconnect can be sent, so the connection
			// keeps its connected flag and data end point.
			if	(!getControlEndPoint().isEndPointOpen())
			{
				return;
			}

			connection.setMustClose();

			if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
			{
				getLogger().fine("Closing Connection - " + connection);
			}

			try
			{
				connection.doConnectionClosing();

				connectionBeingChanged = connection;
				// The state is set before sending, because the DISCONNECT_RESPONSE handler accepts
				// responses only in closingConnection.
				connectionsState = BConnectionsStateEnum.closingConnection;

				try
				{
					sendDisconnectRequest(connection);

					// The wait ends on the handler's notifyAll or after 5 s. Either way the
					// connection is marked disconnected below.
					connectionsStateLock.wait(5000);
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				catch (Throwable t)
				{
					CatchAll.throwable(t);		// discarded
				}

				// The connection is marked down whether or not the device answered, so a silent
				// device cannot leave it stuck connected.
				connection.setConnected(false);

				connectionClosed(connection);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		// =========================================================================================
		// IDiscoveryListener
		// =========================================================================================

		@Override
		public void rcvSearchFrame(BKnxInstallation knxInstallation, KnxIpFrame frame)
			throws IOException
		{
			// The installation calls this on its multicast path. It acts only on search responses
			// and only while this thread is fetching the control port.
			if (frame instanceof CoreSearchResponse)
			{
				CoreSearchResponse searchResponse = (CoreSearchResponse)frame;

				synchronized (connectionsStateLock)
				{
					if	(connectionsState.equals(BConnectionsStateEnum.fetchingControlPortNumber))
					{
						if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
						{
							getLogger().fine("searchResponse = " + searchResponse);
						}

						// A stopped or disabled device is left alone, and the 10 s wait in case 0
						// then times out.
						if ((device == null) || (!device.isRunning()) || (device.isDisabled()))
						{
							return;
						}

						if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
						{
							getLogger().fine("searchResponse.getDeviceInfoDIB().getIndividualAddress() = " + searchResponse.getDeviceInfoDIB().getIndividualAddress().getFriendlyAddress());
							getLogger().fine("device.getIndividualDeviceAddress() = " + device.getIndividualDeviceAddress().getFriendlyAddress());
							getLogger().fine("searchResponse.hpai.getInetAddress() = " + searchResponse.getHpai().getAddress());
							getLogger().fine("deviceInetAddress = " + ((deviceInetAddress == null)
								? "null"
								: deviceInetAddress.getHostAddress()));
						}

						// With no IP configured, the device is recognised only by a non-zero
						// individual address that equals the one in the response. A zero address
						// never matches.
						if	(deviceInetAddress == null)
						{
							if	((individualDeviceAddress.getAddress() != 0)
								&& (searchResponse.getDeviceInfoDIB().getIndividualAddress().getAddress() == individualDeviceAddress.getAddress())
							)
							{
								// The IP is written to the device, but this thread's
								// deviceInetAddress stays null. hasConfigChanged then sees the
								// device's new IP differ from the captured null.
								device.setIpAddress(searchResponse.getHpai().getAddress().getHostAddress());

								connectionsState = BConnectionsStateEnum.connectionsClosed;	// now that we have an IP address try to open control EP
								if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
								{
									getLogger().fine("connectionsStateLock.notify();");
								}
								connectionsStateLock.notify();
							}
						}
						else
						{
							// With an IP configured, the response is matched by the HPAI address.
							// Missing individual address and port values are filled in from it.
							if (searchResponse.getHpai().getAddress().equals(deviceInetAddress))
							{
								if (individualDeviceAddress.getAddress() == 0)
								{
									device.getIndividualDeviceAddress().setAddress(searchResponse.getDeviceInfoDIB().getIndividualAddress().getAddress());
								}

								if (deviceControlPortNumber == -1)
								{
									// The captured port and the device port are both set to the
									// discovered value, so hasConfigChanged does not treat the
									// discovery as a change.
									deviceControlPortNumber = searchResponse.getHpai().getPort();

									if (device.getControlPortNumber() == -1)
									{
										device.setControlPortNumber(deviceControlPortNumber);
									}
								}

								// This goes straight to openingControlPort, skipping case 0, since
								// the port is now known.
								connectionsState = BConnectionsStateEnum.openingControlPort;
								if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
								{
									getLogger().fine("connectionsStateLock.notify();");
								}
								connectionsStateLock.notify();
							}
						}
					}
				}
			}
		}

		// =========================================================================================
		// IEndPointListener
		// =========================================================================================

		@Override
		public void receiveFrame(KnxIpFrame frame)
		{
			// This is called by the control end point for every frame. Processing is handed off to
			// the worker so the receive path never waits on connectionsStateLock, which run holds
			// most of the time.
			synchronized (rxPacketWorkerLock)
			{
				if (rxPacketWorker == null)
				{
					// Frames that arrive before the worker exists or after it is stopped are
					// counted as lost, not processed.
					getCommsCounters().incCounter(BFrameReceiverCommsCounters.rxFramesLostNoPacketWorker);
				}
				else
				{
					try
					{
						rxPacketWorker.post(new ReceivedFrame(frame));
					}
					catch (QueueFullException ex)
					{
						// The bounded queue overflowed. The frame is dropped, counted and logged
						// with its hex content and source.
						getCommsCounters().incCounter(BFrameReceiverCommsCounters.rxFramesLostQueueFull);
						BConnections.getLogger().log(
							Level.SEVERE,
							getControlEndPoint().getEndPointName() + " Received Packet Lost - Queue Full - packet [ "
								+ frame.getHexString() + " ] from " + frame.packet.getAddress().getHostAddress()
								+ " srcPort = " + frame.packet.getPort(),
							ex
						);
					}
					catch (Throwable t)
					{
						CatchAll.throwable(t);			// discarded

						// ThreadDeath is rethrown after being recorded, so a thread stop still
						// ends the thread.
						if (t instanceof ThreadDeath)
						{
							throw ((ThreadDeath)t);
						}
					}
				}
			}
		}

		/**
		 * This wraps one frame so it can run on the worker thread, in arrival order as posted.
		 */
		class ReceivedFrame
			implements Runnable
		{
			ReceivedFrame(KnxIpFrame frame)
			{
				this.frame = frame;
			}

			public void run()
			{
				if (frame != null)
				{
					try
					{
						// Exceptions are logged here so that one bad frame does not affect the
						// worker's later frames.
						processRxFrame(frame);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						BConnections.getLogger().log(Level.SEVERE,
							"An exception occurred while processing a received frame.", ex);
					}
				}
				else
				{
					BConnections.getLogger().info(
						"frame == NULL in ReceivedFrame, rxPacketWorker.getName() = "
							+ rxPacketWorker.getName());
				}
			}

			private KnxIpFrame frame = null;
		}

		private void processRxFrame(KnxIpFrame frame)
		{
			if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
			{
				getLogger().fine("rx frame " + frame.getLogString());
			}

			// ignore frames that don't come from this device's control end point
			final InetAddress srcIp = frame.packet.getAddress();
			// Frames from any source other than the device this end point was opened to are
			// dropped before validation.
			if	(!srcIp.equals(getControlEndPoint().getRemoteInetAddress()))
			{
				if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
				{
					getLogger().fine(srcIp.getHostAddress() + " does not map to this device "
						+ getControlEndPoint().getRemoteInetAddress().getHostAddress());
				}

				return;
			}

			// Invalid frames are logged and dropped. Ordinal 3 additionally logs the header's
			// protocol version.
			if	(!frame.validationResult.equals(BKnxIpFrameValidationResultEnum.packetIsValid))
			{
				switch (frame.validationResult.getOrdinal())
				{
					case 3:
					{
						getLogger().log(Level.SEVERE,
							"Invalid Frame Header Received - " + frame.validationResult.getTag()
							+ " - " + frame.frameHeader.protocolVersion);

						break;
					}

					default:
					{
						getLogger().log(Level.SEVERE,
							"Invalid Frame Header Received - " + frame.validationResult.getTag());
					}
				}

				return;
			}

			// Only service type 2 is dispatched. Everything else arriving on the control end point
			// is logged as unsupported.
			switch (frame.frameHeader.getServiceType())
			{
				case 2:		// KNXnet/IP Core services
				{
					processKnxnetIpCore(frame);

					break;
				}

				default:
				{
					if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
					{
						getLogger().fine("rx " + frame.toLogString() + " - Not Supported on a Device's 'Control' EndPoint");
					}
				}
			}
		}

		private void processKnxnetIpCore(KnxIpFrame frame)
		{
			// ok we have recieved a valid frame let's see what we have
			switch (frame.frameHeader.frameType.getOrdinal())
			{
				case 513:	// SEARCH_REQUEST
				{
					if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
					{
						getLogger().fine("rx CORE SEARCH_REQUEST, processing not implemented");
					}

					break;
				}

				case 514:	// SEARCH_RESPONSE
				{
					if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
					{
						getLogger().fine("rx CORE SEARCH_RESPONSE from " + getControlEndPoint().getRemoteInetAddress()
							+ " on the WRONG EndPoint i.e. Device Control EndPoint");
					}

					break;
				}

				case 515:	// DESCRIPTION_REQUEST
				{
					if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
					{
						getLogger().fine("rx CORE DESCRIPTION_REQUEST from "
							+ getControlEndPoint().getRemoteInetAddress() + ", processing not implemented");
					}

					break;
				}

				case 516:	// DESCRIPTION_RESPONSE
				{
					// The response counts only while a description request is pending. Otherwise
					// it is logged as unexpected.
					CoreDescriptionResponse descriptionResponse = null;

					try
					{
						descriptionResponse = (CoreDescriptionResponse)BKnxIpFrameTypeEnum.makeTypedFrame(frame);

						synchronized (connectionsStateLock)
						{
							if	(connectionsState.equals(BConnectionsStateEnum.fetchingDescription))
							{
								if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
								{
									getLogger().fine("rx " + descriptionResponse.toLogString());
								}

								// If the device is stopped or disabled, nothing is stored and the
								// state is unchanged. The notify still wakes the loop, which then
								// retries.
								if ((device != null) && (device.isRunning()) &&	(!device.isDisabled()))
								{
									device.setHardwareAndServicesDIBs(descriptionResponse);

									// A device configured with address 0 adopts the address
									// reported in the description.
									if (individualDeviceAddress.getAddress() == 0)
									{
										device.getIndividualDeviceAddress().setAddress(descriptionResponse.getDeviceInfoDIB().getIndividualAddress().getAddress());

										connectionsState = BConnectionsStateEnum.descriptionFetched;
									}
									else
									{
										if (individualDeviceAddress.getAddress()
											!= descriptionResponse.getDeviceInfoDIB().getIndividualAddress().getAddress())
										{
											device.pingFail("Mismatched 'Individual Device Address'"
												+ " - Description Response = '"
												+ descriptionResponse.getDeviceInfoDIB().getIndividualAddress().getFriendlyAddress()
												+ "' expecting '"
												+ individualDeviceAddress.getFriendlyAddress() + "'."
											);

											// An address mismatch stops the whole processor. The
											// notifyAll below wakes run, which then leaves its
											// loop.
											mustClose = true;
										}
										else
										{
											connectionsState = BConnectionsStateEnum.descriptionFetched;
										}
									}
								}

								connectionsStateLock.notifyAll();
							}
							else
							{
								getLogger().log(Level.SEVERE, "rx " + descriptionResponse.toLogString() + " - NO DESCRIPTION_REQUEST Pending");
							}
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						break;
					}

					break;
				}

				case 517:	// CONNECT_REQUEST
				{
					getLogger().info("rx CORE CONNECT_REQUEST from " + getControlEndPoint().getRemoteInetAddress() + ", processing not implemented");

					break;
				}

				case 518:	// CONNECT_RESPONSE
				{
					CoreConnectResponse connectResponse = null;

					try
					{
						connectResponse = (CoreConnectResponse)BKnxIpFrameTypeEnum.makeTypedFrame(frame);

						synchronized (connectionsStateLock)
						{
							if	(connectionsState.equals(BConnectionsStateEnum.openingConnection))
							{
								if (connectionBeingChanged != null)
								{
									// A refused connect records the status as the connection's
									// error, and scanning resumes in either case.
									if (connectionBeingChanged.handleConnectResponse(connectResponse))
									{
										if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
										{
											getLogger().fine("rx " + connectResponse.toLogString());
										}
										connectionBeingChanged.setConnected(true);
									}
									else
									{
										connectionBeingChanged.setLastConnectError(BConnectionErrorsEnum.make(connectResponse.getStatus()));
										getLogger().log(Level.SEVERE, "rx " + connectResponse.toLogString());

										// This single status also sets mustClose, which ends the
										// processor. Every other failure status only records the
										// error.
										if (connectResponse.getStatus() == 36)
										{
											mustClose = true;
										}
									}

									// The connect step is over, so run's wait is ended at once
									// instead of running the full 10 s.
									connectionBeingChanged = null;
									connectionsState = BConnectionsStateEnum.descriptionFetched;
									connectionsStateLock.notifyAll();
								}
								else
								{
									getLogger().log(Level.SEVERE, "rx " + connectResponse.toLogString()
										+ " - connectionBeingChanged == null!");
								}
							}
							else
							{
								getLogger().info("rx " + connectResponse.toLogString()
									+ " - UNEXPECTED - No CONNECT_REQUEST pending.");
							}
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						break;
					}

					break;
				}

				case 519:	// CONNECTIONSTATE_REQUEST
				{
					if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
					{
						getLogger().fine("rx CORE CONNECTIONSTATE_REQUEST from " + getControlEndPoint().getRemoteInetAddress() + ":, processing not implemented");
					}

					break;
				}

				case 520:	// CONNECTIONSTATE_RESPONSE
				{
					CoreConnectionStateResponse connectionStateResponse = null;

					try
					{
						connectionStateResponse = (CoreConnectionStateResponse)BKnxIpFrameTypeEnum.makeTypedFrame(frame);

						synchronized (connectionsStateLock)
						{
							if	(connectionsState.equals(BConnectionsStateEnum.fetchingConnectionState))
							{
								if (connectionBeingChanged != null)
								{
									// Responses are matched by channel id and must also be the
									// connection whose heartbeat is pending. Other responses are
									// logged and leave the state unchanged, so run's wait
									// continues to its timeout.
									BConnection connection = getConnectionByChannelId(connectionStateResponse.getChannelId());

									if (connection == null)
									{
										getLogger()
											.info(
												"rx "
													+ connectionStateResponse.toLogString()
													+ " - UNKNOWN Channel ID."
											);
									}
									else
									{
										if (!connection.equals(connectionBeingChanged))
										{
											getLogger().info(
												"rx " + connectionStateResponse.toLogString()
													+ " - UNEXPECTED - Wrong Channel.");
										}
										else
										{
											connection.handleConnectionStateResponse(connectionStateResponse);

											if (connectionStateResponse.getStatus() == 0)
											{
												if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
												{
													getLogger().fine("rx " + connectionStateResponse.toLogString());
												}
											}
											else
											{
												getLogger().log(Level.SEVERE, "rx " + connectionStateResponse.toLogString());
											}

											// The response status is stored as the connection's
											// error whether or not it was zero.
											connection.setLastConnectError(BConnectionErrorsEnum.make(connectionStateResponse.getStatus()));

											connectionBeingChanged = null;

											connectionsState = BConnectionsStateEnum.descriptionFetched;

											connectionsStateLock.notifyAll();
										}
									}
								}
								else
								{
									getLogger().log(Level.SEVERE, "rx " + connectionStateResponse.toLogString()
										+ " - connectionBeingChanged == null!");
								}
							}
							else
							{
								getLogger().info("rx " + connectionStateResponse.toLogString()
									+ " - UNEXPECTED - No HeartBeat request pending.");
							}
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						break;
					}

					break;
				}

				case 521:	// DISCONNECT_REQUEST
				{
					CoreDisconnectRequest disconnectRequest = null;

					try
					{
						disconnectRequest = (CoreDisconnectRequest)BKnxIpFrameTypeEnum.makeTypedFrame(frame);

						// A DISCONNECT_REQUEST from the device is honoured only if its HPAI
						// address and port match the control end point's remote address and port.
						if (!disconnectRequest.getHpai().getAddress().equals(getControlEndPoint().getRemoteInetAddress()))
						{
							commsTrace("received HPAI Address "
								+ disconnectRequest.getHpai().getAddress()
								+ " dosen't match the expected Address "
								+ getControlEndPoint().getRemoteIPAddress());
							break;
						}

						if (disconnectRequest.getHpai().getPort() != getControlEndPoint().getRemotePort())
						{
							commsTrace("received HPAI Port "
								+ disconnectRequest.getHpai().getPort()
								+ " dosen't match the expected Port "
								+ getControlEndPoint().getRemotePort());
							break;
						}

						CoreDisconnectResponse response = null;
						// If no connection has this channel id, or the connection does not accept
						// the request, the reply uses status 33.
						BConnection connection = getConnectionByChannelId(disconnectRequest.getChannelId());

						if (connection != null)
						{
							if (connection.handleDisconnectRequest(disconnectRequest))
							{
								response = new CoreDisconnectResponse(disconnectRequest.getChannelId(), 0);
							}
						}

						if (response == null)
						{
							// reply with an error frame
							response = new CoreDisconnectResponse(disconnectRequest.getChannelId(), 33);
						}

						if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
						{
							getLogger().fine("tx " + response.toLogString() + KnxIpFrame.getToDeviceLogString(getControlEndPoint()));
						}

						try
						{
							// The reply goes out on the control end point without taking
							// connectionsStateLock, and connectionsState is not changed here.
							getControlEndPoint().send(response);
						}
						catch (UnknownHostException ex)
						{
							ex.printStackTrace();
						}
						catch (IOException ex)
						{
							ex.printStackTrace();
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						break;
					}

					break;
				}

				case 522:	// DISCONNECT_RESPONSE
				{
					CoreDisconnectResponse disconnectResponse = null;

					try
					{
						disconnectResponse = (CoreDisconnectResponse)BKnxIpFrameTypeEnum.makeTypedFrame(frame);

						synchronized (connectionsStateLock)
						{
							// A response counts only while closeConnection is waiting. Its
							// notifyAll ends that 5 s wait early.
							if	(connectionsState.equals(BConnectionsStateEnum.closingConnection))
							{
								if (connectionBeingChanged != null)
								{
									BConnection connection = getConnectionByChannelId(disconnectResponse.getChannelId());

									if (connection == null)
									{
										getLogger()
											.info(
												"rx "
													+ disconnectResponse.toLogString()
													+ " - UNKNOWN Channel ID"
											);
									}
									else
									{
										if (!connection.equals(connectionBeingChanged))
										{
											getLogger().info(
												"rx " + disconnectResponse.toLogString()
													+ " - UNEXPECTED - Wrong Channel.");
										}
										else
										{
											connection.handleDisconnectResponse(disconnectResponse);

											if (disconnectResponse.getStatus() == 0)
											{
												if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
												{
													getLogger().fine("rx " + disconnectResponse.toLogString());
												}
											}
											else
											{
												getLogger().log(Level.SEVERE, "rx " + disconnectResponse.toLogString());
											}

											connection.setLastConnectError(BConnectionErrorsEnum.make(disconnectResponse.getStatus()));

											connectionBeingChanged = null;

											connectionsState = BConnectionsStateEnum.closingConnections;

											connectionsStateLock.notifyAll();
										}
									}
								}
								else
								{
									getLogger().log(Level.SEVERE, "rx " + disconnectResponse.toLogString()
										+ " - connectionBeingChanged == null!");
								}
							}
							else
							{
								getLogger().info("rx " + disconnectResponse.toLogString()
									+ " - UNEXPECTED - No Disconnect request pending.");
							}
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						break;
					}

					break;
				}

				default:
				{
					// Frame types with no case here are logged together with the remote address.
					getLogger().log(Level.SEVERE, getControlEndPoint().getRemoteInetAddress()
						+ ": received invalid/unknown CORE service subtype - " + frame.frameHeader.frameType);
				}
			}
		}

		public void spy(SpyWriter out)
			throws Exception
		{
			// Nothing is written while the extension is not running.
			if (!BConnections.this.isRunning())
			{
				return;
			}

			out.startProps();
			
			out.trTitle(getClass().getName(), 2);
			
			// These fields are read without taking either lock, so they show whatever values are
			// visible at that moment.
			out.prop("device", device);
			out.prop("deviceInetAddress", ((deviceInetAddress == null) ? "null" : deviceInetAddress.getHostAddress()));
			out.prop("deviceControlPortNumber", deviceControlPortNumber);
			out.prop("knxInstallation", knxInstallation);
			out.prop("interfaceInetAddress", ((interfaceInetAddress == null) ? "null" : interfaceInetAddress.getHostAddress()));
			out.prop("connectionsState", connectionsState);
			out.prop("connectionsProcessorAlive", connectionsProcessorAlive);
			out.prop("mustClose", mustClose);
			out.prop("connectionBeingChanged", connectionBeingChanged);
			out.prop("attemptsRemaining", attemptsRemaining);
			out.prop("lastUsedConnectionIdx", lastUsedConnectionIdx);
			out.prop("rxPacketWorker", rxPacketWorker);
			
			out.endProps();
		}

		/**
		 * Set in the constructor and nulled at the end of run. The handlers check it for null
		 * before acting on the device.
		 */
		private BKnxDevice								device = null;
		private BIndividualDeviceAddress individualDeviceAddress = null;
		private InetAddress								deviceInetAddress = null;
		/**
		 * -1 means the control port is unknown. In that case case 0 runs a search and
		 * rcvSearchFrame fills in the port.
		 */
		private int												deviceControlPortNumber = -1;
		private int												deviceKnxInstallationId = 0;
		/**
		 * This holds the installation passed to the constructor. It is used for multicast
		 * registration, search requests and the local interface.
		 */
		private IMulticastProvider										knxInstallation = null;
		private InetAddress								interfaceInetAddress = null;
		/**
		 * This is the thread's monitor. run holds it except while waiting, and wait() and notify()
		 * on it carry each request/response handshake.
		 */
		private final Object							connectionsStateLock = new Object();
		private BConnectionsStateEnum			connectionsState = BConnectionsStateEnum.connectionsClosed;
		private boolean										connectionsProcessorAlive = false;
		private boolean										mustClose = false;
		/**
		 * This is the connection whose connect, heartbeat or disconnect response is pending. The
		 * handlers compare responses against it and clear it when done.
		 */
		private BConnection								connectionBeingChanged = null;
		/**
		 * This is the countdown of remaining requests for the current step, reset to 4 on entering
		 * each step.
		 */
		private int												attemptsRemaining = 0;
		/**
		 * This is the round-robin start index for the descriptionFetched scan. It may exceed the
		 * child count after removals and is wrapped on use.
		 */
		private int												lastUsedConnectionIdx = 0;
		/**
		 * Guards replacement, stopping and use of rxPacketWorker between run, receiveFrame and
		 * hasConfigChanged.
		 */
		private final Object							rxPacketWorkerLock = new Object();
		private BKnxWorker								rxPacketWorker = null;
	};

	public static void connectionClosed(BConnection connection)
	{
		// Closing a connection here means closing its data end point. The connected flag is set
		// separately by the callers.
		connection.closeDataEndPoint();
	}

	/*** ---------------------- Send messages of various types ---------------------- ***/

	public void sendDescriptionRequest()
		throws IOException
	{
		try
		{
			// The control end point's local address and port are sent as the HPAI so the
			// description response returns to the control end point.
			KnxIpFrame req =
				new CoreDescriptionRequest(
					getControlEndPoint().getLocalInetAddress(),
					getControlEndPoint().getLocalPort()
				);

			if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
			{
				getLogger().fine("tx " + req.toLogString() + KnxIpFrame.getToDeviceLogString(getControlEndPoint()));
			}

			getControlEndPoint().send(req);
		}
		catch (UnknownHostException ex)
		{
			ex.printStackTrace();
			// UnknownHostException is rethrown as IOException so that the caller's IOException
			// retry path in fetchingDescription handles it.
			throw new IOException("unknown host " + ex.toString());
		}
	}

	public void sendConnectRequest(BConnection connection)
	{
		// The request is silently skipped if the control end point is closed or has no remote
		// port. The caller's attempt counter still runs down.
		if	(!getControlEndPoint().isEndPointOpen())
		{
			return;
		}

		if (getControlEndPoint().getRemotePort() == -1)
		{
			return;
		}

		try
		{
			TunnellingCri cri = new TunnellingCri();

			// Every connect request asks for a link-layer tunnel, whatever the connection's own
			// type code.
			cri.setLayer(BTunnellingLayerEnum.linkLayer);

			// The control HPAI uses the control end point's local address and port. The data HPAI
			// uses the connection's data end point port, opened just before in case 4.
			KnxIpFrame req = new CoreConnectRequest(
				getControlEndPoint().getLocalInetAddress(),
				getControlEndPoint().getLocalPort(),
				connection.getDataEndPoint().getLocalPort(),
				cri
			);

			if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
			{
				getLogger().fine("tx " + req.toLogString() + KnxIpFrame.getToDeviceLogString(getControlEndPoint()));
			}

			getControlEndPoint().send(req);
		}
		catch (UnknownHostException ex)
		{
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		catch (NullPointerException ex)
		{
			ex.printStackTrace();
		}
	}

	public void sendConnectionStateRequest(BConnection connection)
		throws IOException
	{
		try
		{
			KnxIpFrame req =
				new CoreConnectionStateRequest(
					connection.getChannelId(),
					getControlEndPoint().getLocalInetAddress(),
					getControlEndPoint().getLocalPort()
				);

			if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
			{
				getLogger().fine("tx " + req.toLogString() + KnxIpFrame.getToDeviceLogString(getControlEndPoint()));
			}

			getControlEndPoint().send(req);
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			// The cause is not carried into the new IOException. The caller in case 6 only prints
			// it.
			throw new IOException("unknown host");
		}
	}

	public void sendDisconnectRequest(BConnection connection)
		throws IOException
	{
		try
		{
			KnxIpFrame req =
				new CoreDisconnectRequest(
					connection.getChannelId(),
					getControlEndPoint().getLocalInetAddress(),
					getControlEndPoint().getLocalPort()
				);

			if ((getIncludeInTrace()) && (getLogger().isLoggable(Level.FINE)))
			{
				getLogger().fine("tx " + req.toLogString() + KnxIpFrame.getToDeviceLogString(getControlEndPoint()));
			}

			getControlEndPoint().send(req);
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			throw new IOException("unknown host");
		}
	}

	@Override
	public void spy(SpyWriter out)
		throws Exception
	{
		super.spy(out);
		
		if (!isRunning())
		{
			return;
		}

		out.startProps();
		
		out.trTitle(TYPE.getTypeName(), 2);
		
		// The thread's own spy output follows in its own property table. So the outer table is
		// closed first and reopened afterwards, keeping the tables from nesting.
		out.prop("connectionsProcessorThread", connectionsProcessorThread);
		if (connectionsProcessorThread != null)
		{
			out.endProps();
			connectionsProcessorThread.spy(out);
			out.startProps();
		}
		
		out.endProps();
	}
	
	private static Logger getLogger()
	{
		return logConnections;
	}

	public static void commsTrace(String traceMessage)
	{
		// Trace messages are tagged with this class's TYPE.
		BKnxNetwork.commsTrace(TYPE, traceMessage);
	}

	// Guards connectionsProcessorThread. checkConnections and closeConnections take it so that
	// only one thread is created, replaced or released at a time.
	private final Object connectionsProcessorThreadMonitor = new Object();
	private ConnectionsProcessorThread connectionsProcessorThread = null;

	// _________________________________________________ Static Fields _________________________________________________
	
	protected static final Logger logConnections = Logger.getLogger(TYPE.getModule().getModuleName() + ".comms.connections");
	// This matches the prefix used for the worker name built in openingControlPort.
	protected static final String RX_PACKET_WORKER_BASE_NAME = "CtrlRxPktWrkr";
}
