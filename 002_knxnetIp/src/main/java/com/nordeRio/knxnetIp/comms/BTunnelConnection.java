package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.comms.cemi.CemiApdu;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessage;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.comms.cemi.CemiTpdu;
import com.nordeRio.knxnetIp.comms.cemi.GroupValueApdu;
import com.nordeRio.knxnetIp.comms.enums.BSendCemiMessageResultEnum;
import com.nordeRio.knxnetIp.comms.frames.ConnectedAckIpFrame;
import com.nordeRio.knxnetIp.comms.frames.ConnectedRequestIpFrame;
import com.nordeRio.knxnetIp.comms.frames.TunnelAck;
import com.nordeRio.knxnetIp.comms.frames.TunnelRequest;
import com.nordeRio.knxnetIp.comms.frames.parts.ConnectionResponseData;
import com.nordeRio.knxnetIp.comms.frames.parts.TunnellingCrd;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.knxSpec.BApciCodesEnum;
import com.nordeRio.knxnetIp.knxSpec.BCemiMessageCodesEnum;
import com.nordeRio.knxnetIp.knxSpec.BKnxConnectionTypeEnum;
import com.nordeRio.knxnetIp.knxSpec.BKnxErrorCodesEnum;
import com.nordeRio.knxnetIp.knxSpec.BTpciCodesEnum;
import com.nordeRio.knxnetIp.util.CatchAll;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Process communications with a KNXnet/IP TunnellingServer from a KNXnet/IP Management Client,
 * through to the respective KNX/ CemiMessage network.
 */
@NiagaraType
@NiagaraProperties(
{
	// The flags value 65540 on commsCounters is kept as it stands and must match the slot
	// definition below.
	@NiagaraProperty(
			name = "individualAddress",
			type = "BIndividualDeviceAddress",
			defaultValue = "new BIndividualDeviceAddress()",
			flags = Flags.READONLY | Flags.TRANSIENT
			),
			@NiagaraProperty(
					name = "confirmationTimeout",
					type = "BRelTime",
					defaultValue = "BRelTime.makeSeconds(KnxSpec.DATA_LINK_LAYER_CONFIRMATION_TIMEOUT_SECONDS_DEFAULT)",
					facets = {
							@Facet("BFacets.make(BFacets.MIN, BRelTime.makeSeconds(KnxSpec.DATA_LINK_LAYER_CONFIRMATION_TIMEOUT_SECONDS_MINIMUM))" ),
							@Facet("BFacets.make(BFacets.MAX, BRelTime.makeSeconds(KnxSpec.DATA_LINK_LAYER_CONFIRMATION_TIMEOUT_SECONDS_MAXIMUM))" )
					},
					flags = Flags.READONLY | Flags.HIDDEN
			),
			@NiagaraProperty(
					name = "commsCounters",
					type = "BConnectionCommsCounters",
					defaultValue = "new BTunnelConnectionCommsCounters()",
					flags = 65540
			),
			@NiagaraProperty(
					name = "requestAcknowledgements",
					type = "boolean",
					defaultValue = "true",
					flags = Flags.HIDDEN
			),
})
public final class BTunnelConnection
extends BConnection
implements ILDataConnection
{


	////////////////////////////////////////////////////////
	// individualAddress
	////////////////////////////////////////////////////////  

	/** Slot for individualAddress property. The IA of this tunnel, as returned by the server in the
	 * connect response data.  */  
	public static final Property individualAddress = newProperty(Flags.READONLY | Flags.TRANSIENT, new BIndividualDeviceAddress(), null);

	// The address is replaced from each connect response and zeroed in place on close for device
	// owners, so it should be read fresh rather than cached across reconnects.
	public BIndividualDeviceAddress getIndividualAddress() { return (BIndividualDeviceAddress)get(individualAddress); }

	public void setIndividualAddress(BIndividualDeviceAddress v) { set(individualAddress, v, null); }



	////////////////////////////////////////////////////////
	// confirmationTimeout
	////////////////////////////////////////////////////////  

	/** Slot for confirmationTimeout property. Interval for which the driver will wait for a confirmation after
	 * sending a datalink level service primitive. */  


	public static final Property confirmationTimeout = newProperty(Flags.READONLY | Flags.HIDDEN, BRelTime.makeSeconds(3), 

			BFacets.make(
					BFacets.make("min",BRelTime.makeSeconds(1)),
					BFacets.make("max",BRelTime.makeSeconds(60))
					)
			);

	// Bounds how long sendConfirmedChannelRequest blocks waiting for an L_Data.con while it holds
	// confirmMonitor.
	public BRelTime getConfirmationTimeout() { return (BRelTime)get(confirmationTimeout); }

	public void setConfirmationTimeout(BRelTime v) { set(confirmationTimeout, v, null); }

	////////////////////////////////////////////////////////
	// commsCounters
	////////////////////////////////////////////////////////  

	/** Slot for commsCounters property. Counters to tally connection to KNX net activities */  
	public static final Property commsCounters = newProperty(65540, new BTunnelConnectionCommsCounters(), null);

	public BConnectionCommsCounters getCommsCounters() { return (BConnectionCommsCounters)get(commsCounters); }

	public void setCommsCounters(BConnectionCommsCounters v) { set(commsCounters, v, null); }







	/** Slot for the requestAcknowledgements property, passed to every L_Data request message built by this connection.
	 */
	public static final Property requestAcknowledgements = newProperty(Flags.HIDDEN, true, null);

	// Read each time a read or write request is built, so a change applies to the next message
	// sent.
	public boolean getRequestAcknowledgements() {
		return getBoolean(requestAcknowledgements);
	}

	public void setRequestAcknowledgements(boolean b) {
		setBoolean(requestAcknowledgements, b, null);
	}




	
	//////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	// Static fields initialise in textual order and the logger name below reads TYPE, so TYPE must
	// stay declared above logTunnelComms.
	public static final Type TYPE = Sys.loadType(BTunnelConnection.class);



	/** Called just before this connection closes. */
	protected void connectionClosing()
	{
		super.connectionClosing();

		// Signal the connection close, to terminate any threads from this classes thread pool that may be waiting for a confirm primitive
		// that will never arrive, as this connection object is closing.
		try
		{
			// Wakes any sender blocked in sendConfirmedChannelRequest. isConfirmReceived stays
			// false, so that sender returns confirmTimedOut and counts a missing confirm.
			synchronized(confirmMonitor)
			{
				confirmMonitor.notifyAll();
			}         
		}
		catch(Throwable t) { CatchAll.throwable(t); }
	}


	///////////////////////////////////////////////////////////////////////////////
	/// Create specific connection and frame parts
	///////////////////////////////////////////////////////////////////////////////
	

	/** Called when connection has closed, resets the individual address when the owner is a KNX device. */
	protected final void connectionClosed()
	{
		// Only device-owned tunnels drop their address; other owners keep the last one assigned.
		if (device instanceof BKnxDevice) {
			getIndividualAddress().setAddress(0);
		}
	}


	public final ConnectionResponseData getConnectionResponseData()
	{ 
		// Carries the current address, which is all zero after a device-owned close.
		return new TunnellingCrd(getIndividualAddress()); 
	}


	protected final void handleConnectResponseData(ConnectionResponseData crd)
	{
		// Any other response-data type fails this cast with ClassCastException.
		TunnellingCrd tcrd = (TunnellingCrd)crd; 
		setIndividualAddress(tcrd.getIndividualAddress());
	}



	protected final ConnectedRequestIpFrame makeRequestFrame(int sequenceCounter, CemiMessage cemi) 
	{       
		return new TunnelRequest(getChannelId(), sequenceCounter, cemi); 
	}



	protected final ConnectedAckIpFrame makeAckFrame(int sequenceCounter, BKnxErrorCodesEnum status) 
	{ 
		return new TunnelAck(getChannelId(), sequenceCounter, status); 
	}

	/** @see com.nordeRio.knxnetIp.knxSpec.BKnxConnectionTypeEnum.tunnelConnection */
	public final BKnxConnectionTypeEnum getTypeCode() { return BKnxConnectionTypeEnum.tunnelConnection; }


	/** Number of channel request retries, if no ack received. */
	protected final int getChannelRequestRetries() { return 1; }


	/** The time interval in milli-seconds to wait for an acknowledge frame after sending a channel (connection) request. */
	protected final long getChannelAckTimeoutMillis() 
	{
		// Fixed at one second for tunnel connections.
		return 1000L;
	}


	///////////////////////////////////////////////////////////////////////////////
	/// L-Data Request
	///////////////////////////////////////////////////////////////////////////////


	/**
	 * Send a CEMI request frame to the servers client tunnel, <b>without</b> waiting for a confirmation from the peer KNX device.
	 * @param msg The cemi message to send to the network.
	 * @return result BSendCemiMessageResultEnum the result of the send operation.
	 *
	 */
	public BSendCemiMessageResultEnum sendRequest(CemiMessage msg) 
	{
		BSendCemiMessageResultEnum result;

		// Uses the same lock as the L_Data senders, so a plain send never interleaves with a
		// confirmed one and may wait for one to finish.
		synchronized (sendRequestLock) 
		{

			result = sendAckedChannelRequest(msg);
		}

		return result;
	} 


	/**
	 * Send a L_Data.req group value read request and wait for its confirmation.
	 * <p>
	 * The sender address is always <b>this</b> individual address of this connection, the source address.
	 *
	 * </p>
	 *
	 * @param hopCount the maximum number of hops this message may propagate
	 * through the KNX network.
	 * @param destination the group address to read
	 * @return BSendCemiMessageResultEnum the result of the send operation.
	 *
	 */
	public BSendCemiMessageResultEnum sendLDataReadRequest(
			int hopCount,
			BGroupAddress destination)
	{
		BSendCemiMessageResultEnum result;

		// Held across the whole confirmed send, including the confirmation wait, so other senders
		// on this connection queue for up to the confirmation timeout. The lock order is
		// sendRequestLock then confirmMonitor; the receive path takes only confirmMonitor.
		synchronized (sendRequestLock)
		{
			CemiApdu apdu = GroupValueApdu.make(BApciCodesEnum.A_GroupValue_Read_PDU); 

			CemiTpdu tpdu = CemiTpdu.make(BTpciCodesEnum.T_Data_Group_PDU, 0, apdu);

			// The source is this tunnel's address, which stays at its default until a connect
			// response sets it.
			CemiMessage msg = CemiMessage.make(getRequestAcknowledgements(), BCemiMessageCodesEnum.L_Data_req, hopCount,  getIndividualAddress(), destination, tpdu);

			result = sendConfirmedChannelRequest(msg);
		}

		return result;
	}


	/**
	 * Send a L_Data.req group value write request and wait for its confirmation.
	 * <p>
	 * The sender address is always <b>this</b> individual address of this connection, the source address.
	 *
	 * </p>
	 *
	 * @param hopCount the maximum number of hops this message may propagate
	 * through the KNX network.
	 * @param destination the group address to write
	 * @param msgData the data for the write request
	 * @return BSendCemiMessageResultEnum the result of the send operation.
	 *
	 */
	public BSendCemiMessageResultEnum sendLDataWriteRequest(
			int hopCount,
			BGroupAddress destination,
			CemiMessageData msgData)
	{
		BSendCemiMessageResultEnum result;

		synchronized (sendRequestLock)
		{
			CemiApdu apdu = GroupValueApdu.make(BApciCodesEnum.A_GroupValue_Write_PDU, msgData);

			CemiTpdu tpdu = CemiTpdu.make(BTpciCodesEnum.T_Data_Group_PDU, 0, apdu);

			CemiMessage msg = CemiMessage.make(getRequestAcknowledgements(), BCemiMessageCodesEnum.L_Data_req, hopCount,  getIndividualAddress(), destination, tpdu);

			result = sendConfirmedChannelRequest(msg);
		}

		return result;
	}


	/**
	 * Send a CEMI request frame to the servers client tunnel, <b>and wait</b> for the confirmation reply from the peer KNX device.
	 * @param req: the cemi message to send to the network.
	 * @return BSendCemiMessageResultEnum res: the result of the send operation.
	 */
	protected BSendCemiMessageResultEnum sendConfirmedChannelRequest(CemiMessage req)
	{
		// The monitor is held while sending, so a confirm cannot be recorded until wait() releases
		// it.
		synchronized(confirmMonitor)
		{
			BSendCemiMessageResultEnum result = null;
			// Cleared first so that a confirm left over from an earlier send does not complete
			// this one.
			isConfirmReceived = false;
			isConfirmOk = false;

			// These early returns leave every confirm counter untouched.
			if (!isConnected())
			{
				result = BSendCemiMessageResultEnum.notConnected;
				return result;
			}

			if (getMustClose())
			{
				result = BSendCemiMessageResultEnum.connectionMustClose;
				return result;                
			}

			try
			{
				result = sendAckedChannelRequest(req);

				// A send the server did not acknowledge is returned as it is, without waiting or
				// counting.
				if (!result.equals(BSendCemiMessageResultEnum.good))
					return result;

				// wait() releases confirmMonitor so processReceivedRequest can set the flags. Any
				// wake-up, including the close notification, ends the wait after a single check.
				confirmMonitor.wait(getConfirmationTimeout().getMillis());

				if (isConfirmReceived)
				{
					result = isConfirmOk ? BSendCemiMessageResultEnum.good : BSendCemiMessageResultEnum.confirmError;

					if (result.equals(BSendCemiMessageResultEnum.good))
						getCommsCounters().incCounter(BTunnelConnectionCommsCounters.goodConfirmReceived);
					else
						getCommsCounters().incCounter(BTunnelConnectionCommsCounters.errorConfirmReceived);

				}
				else
				{  
					result = BSendCemiMessageResultEnum.confirmTimedOut;
					getCommsCounters().incCounter(BTunnelConnectionCommsCounters.noConfirmReceived);                
					resetTimeOfLastHeartBeat(); // no confirm arrived, restart the heartbeat interval
				}
			}                    
			catch (InterruptedException ex) 
			{
				// An interruption is reported to the caller as exception, and no counter is
				// incremented.
				ex.printStackTrace();
				Thread.currentThread().interrupt();
				result = BSendCemiMessageResultEnum.exception;
			}
			catch (NotRunningException e)
			{
				e.printStackTrace();
				result = BSendCemiMessageResultEnum.exception;
			}

			return result;
		}
	}







	///////////////////////////////////////////////////////////////////////////////
	/// Receive requests received from the server.
	///////////////////////////////////////////////////////////////////////////////

	/** Called externally on receipt of a KNX frame/CEMI message. */
	protected void processReceivedRequest(ConnectedRequestIpFrame frame)
	{
		if (frame == null)
		{
			getLogger().log(Level.SEVERE, "attempt to process null received Tunnelling frame!");
			return;
		}

		CemiMessage msg = frame.getCemi();

		if (msg == null)
		{
			getLogger().log(Level.SEVERE, "attempt to process received 'null' Tunnelling message!");
			return;
		}

		// Invalid messages are dropped, and they are traced only at FINE with tracing enabled.
		if (!msg.isMessageValid())
		{
			if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
				getLogger().fine("invalid Tunnelling message received - "+msg);
			return;
		}

		// Any L_Data.con completes the current wait; it is not matched to a particular request.
		if (msg.getCemiMessageCode().equals(BCemiMessageCodesEnum.L_Data_con)) // we make a request, then the server returns the confirmation.
		{
			if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
				getLogger().fine("rx " + msg);

			synchronized(confirmMonitor)
			{
				{
					// Both flags are set under the monitor, so the waiting sender sees them
					// together once it reacquires it.
					isConfirmReceived = true;
					isConfirmOk = !msg.isConfirmError();
					confirmMonitor.notifyAll();
				}
			}
		}
		else // we got something else, probably a frame/CEMI message from the KNX network.
		{
			processCemiMessage(frame);
		}
	} 






	////////////////////////////////////////////////////////////////
	// Private Implementation
	////////////////////////////////////////////////////////////////

	protected static Logger getLogger() { return logTunnelComms; }


	//the lock for the send operation, only one send can be in progress at a time.
	private final Object sendRequestLock = new Object();

	// for confirmed request wait pattern
	private final Object confirmMonitor = new Object();     
	// Guarded by confirmMonitor and written by both the senders and the receive path.
	private boolean isConfirmReceived = false;    
	private boolean isConfirmOk = false;                  


	// The logger name is the module name followed by ".comms.tunnel".
	private static final Logger logTunnelComms = Logger.getLogger(BTunnelConnection.TYPE.getModule().getModuleName()+".comms.tunnel");


}
