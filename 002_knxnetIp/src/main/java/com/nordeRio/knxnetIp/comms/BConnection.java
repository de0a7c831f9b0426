/*
 * Abstract Niagara component for one KNXnet/IP connection channel under a device extension,
 * tracking its channel id, status, heartbeat time and sequence counters. Received datagrams arrive
 * through receiveFrame and are queued on a worker that openDataEndPoint creates. processRxFrame
 * and processRxChannelFrame then filter them by source address, validity, service type and channel
 * id; requests are acked and handed to the subclass, and acks wake the sender.
 * sendAckedChannelRequest holds sendMonitor while it sends a request and waits for the matching
 * ack, retrying up to the subclass's count, and asks for a close when no good ack comes.
 * setConnected opens or tears down the channel and notifies the registered clients; unregistering
 * the last client, bad acks, bad state responses and some sequence errors request a close through
 * the shared mustClose flag.
 */
package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.comms.cemi.CemiMessage;
import com.nordeRio.knxnetIp.comms.enums.BConnectionErrorsEnum;
import com.nordeRio.knxnetIp.comms.enums.BKnxIpFrameValidationResultEnum;
import com.nordeRio.knxnetIp.comms.enums.BSendCemiMessageResultEnum;
import com.nordeRio.knxnetIp.comms.enums.BWrongSequenceNumberReactionEnum;
import com.nordeRio.knxnetIp.comms.frames.BKnxIpFrameTypeEnum;
import com.nordeRio.knxnetIp.comms.frames.ConnectedAckIpFrame;
import com.nordeRio.knxnetIp.comms.frames.ConnectedIpFrame;
import com.nordeRio.knxnetIp.comms.frames.ConnectedRequestIpFrame;
import com.nordeRio.knxnetIp.comms.frames.CoreConnectResponse;
import com.nordeRio.knxnetIp.comms.frames.CoreConnectionStateRequest;
import com.nordeRio.knxnetIp.comms.frames.CoreConnectionStateResponse;
import com.nordeRio.knxnetIp.comms.frames.CoreDisconnectRequest;
import com.nordeRio.knxnetIp.comms.frames.CoreDisconnectResponse;
import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;
import com.nordeRio.knxnetIp.comms.frames.parts.ConnectionHeader;
import com.nordeRio.knxnetIp.comms.frames.parts.ConnectionResponseData;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.knxSpec.BKnxConnectionTypeEnum;
import com.nordeRio.knxnetIp.knxSpec.BKnxErrorCodesEnum;
import com.nordeRio.knxnetIp.util.BIIncludeInTrace;
import com.nordeRio.knxnetIp.util.BKnxWorker;
import com.nordeRio.knxnetIp.util.CatchAll;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.QueueFullException;

/**
 * The generated slots below mirror these declarations: the receive queue holds at least 2 packets
 * and interMessageDelay is bounded to 15..5000 ms. channelId defaults to -1, outside its 0..255
 * facet range, which is also the value setConnected(false) restores when no channel is open.
 */
@NiagaraProperties({
  @NiagaraProperty(
    name = "maximumReceivedPacketsQueSize",
    type = "int",
    defaultValue = "Constants.DATA_END_POINT_RECEIVE_QUEUE_SIZE_DEFAULT",
    facets = {@Facet("BFacets.make(BFacets.MIN, Constants.DATA_END_POINT_RECEIVE_QUEUE_SIZE_MINIMUM)")}
  ),
  @NiagaraProperty(
    name = "interMessageDelay",
    type = "int",
    defaultValue = "KnxSpec.INTER_MESSAGE_DELAY_MILLIS_DEFAULT",
    facets = {@Facet("BFacets.makeInt(BUnit.getUnit(\"millisecond\"), KnxSpec.INTER_MESSAGE_DELAY_MILLIS_MINIMUM, KnxSpec.INTER_MESSAGE_DELAY_MILLIS_MAXIMUM)")}
  ),
  @NiagaraProperty(
    name = "remoteControlHpai",
    type = "BKnxHpai",
    defaultValue = "new BKnxHpai()",
    flags = 3
  ),
  @NiagaraProperty(
    name = "dataEndPoint",
    type = "BEndPoint",
    defaultValue = "new BEndPoint()",
    flags = 1
  ),
  @NiagaraProperty(
    name = "lastConnectError",
    type = "BConnectionErrorsEnum",
    defaultValue = "BConnectionErrorsEnum.DEFAULT",
    flags = 3
  ),
  @NiagaraProperty(
    name = "channelId",
    type = "int",
    defaultValue = "KnxSpec.NO_CHANNEL_ID",
    flags = 3,
    facets = {@Facet("BFacets.makeInt(null, KnxSpec.MIN_CHANNEL_ID, KnxSpec.MAX_CHANNEL_ID, 10)")}
  ),
  @NiagaraProperty(
    name = "channelStatus",
    type = "String",
    defaultValue = "no connection",
    flags = 3
  ),
	@NiagaraProperty(
    name = "allwaysSendHeartBeats",
    type = "boolean",
    defaultValue = "true"
  ),
	@NiagaraProperty(
    name = "wrongSeqNumberReaction",
    type = "BWrongSequenceNumberReactionEnum",
    defaultValue = "BWrongSequenceNumberReactionEnum.sendDisconnectRequest",
    flags = 4
  ),
  @NiagaraProperty(
    name = "includeInTrace",
    type = "boolean",
    defaultValue = "true",
    flags = 65540
  )
})

@NiagaraType
public abstract class BConnection extends BComponent
    implements BIIncludeInTrace, ICommsConnection, IEndPointListener { 
	
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "maximumReceivedPacketsQueSize"

  /**
   * Slot for the {@code maximumReceivedPacketsQueSize} property.
   * maximum number of received data packets queued by this connection.
   * @see #getMaximumReceivedPacketsQueSize
   * @see #setMaximumReceivedPacketsQueSize
   */
  public static final Property maximumReceivedPacketsQueSize = newProperty(0, 1000, BFacets.make("min",2));

  /**
   * Get the {@code maximumReceivedPacketsQueSize} property.
   * maximum number of received data packets queued by this connection.
   * @see #maximumReceivedPacketsQueSize
   */
  public int getMaximumReceivedPacketsQueSize() { return getInt(maximumReceivedPacketsQueSize); }

  /**
   * Set the {@code maximumReceivedPacketsQueSize} property.
   * maximum number of received data packets queued by this connection.
   * @see #maximumReceivedPacketsQueSize
   */
  public void setMaximumReceivedPacketsQueSize(int v) { setInt(maximumReceivedPacketsQueSize, v, null); }

  //endregion Property "maximumReceivedPacketsQueSize"

  //region Property "interMessageDelay"

  /**
   * Slot for the {@code interMessageDelay} property.
   * Miminum time between successive messages.
   * @see #getInterMessageDelay
   * @see #setInterMessageDelay
   */
  public static final Property interMessageDelay = newProperty(0, 15, BFacets.makeInt(BUnit.getUnit("millisecond"), 15, 5000));

  /**
   * Get the {@code interMessageDelay} property.
   * Miminum time between successive messages.
   * @see #interMessageDelay
   */
  public int getInterMessageDelay() { return getInt(interMessageDelay); }

  /**
   * Set the {@code interMessageDelay} property.
   * Miminum time between successive messages.
   * @see #interMessageDelay
   */
  public void setInterMessageDelay(int v) { setInt(interMessageDelay, v, null); }

  //endregion Property "interMessageDelay"

  //region Property "remoteControlHpai"

  /**
   * Slot for the {@code remoteControlHpai} property.
   * @see #getRemoteControlHpai
   * @see #setRemoteControlHpai
   */
  public static final Property remoteControlHpai = newProperty(3, new BKnxHpai(), null);

  /**
   * Get the {@code remoteControlHpai} property.
   * @see #remoteControlHpai
   */
  public BKnxHpai getRemoteControlHpai() { return (BKnxHpai)get(remoteControlHpai); }

  /**
   * Set the {@code remoteControlHpai} property.
   * @see #remoteControlHpai
   */
  public void setRemoteControlHpai(BKnxHpai v) { set(remoteControlHpai, v, null); }

  //endregion Property "remoteControlHpai"

  //region Property "dataEndPoint"

  /**
   * Slot for the {@code dataEndPoint} property.
   * Data connection information accessed via the EndPoint.
   * @see #getDataEndPoint
   * @see #setDataEndPoint
   */
  public static final Property dataEndPoint = newProperty(1, new BEndPoint(), null);

  /**
   * Get the {@code dataEndPoint} property.
   * Data connection information accessed via the EndPoint.
   * @see #dataEndPoint
   */
  public BEndPoint getDataEndPoint() { return (BEndPoint)get(dataEndPoint); }

  /**
   * Set the {@code dataEndPoint} property.
   * Data connection information accessed via the EndPoint.
   * @see #dataEndPoint
   */
  public void setDataEndPoint(BEndPoint v) { set(dataEndPoint, v, null); }

  //endregion Property "dataEndPoint"

  //region Property "lastConnectError"

  /**
   * Slot for the {@code lastConnectError} property.
   * Status value of last connect request.
   * @see #getLastConnectError
   * @see #setLastConnectError
   */
  public static final Property lastConnectError = newProperty(3, BConnectionErrorsEnum.DEFAULT, null);

  /**
   * Get the {@code lastConnectError} property.
   * Status value of last connect request.
   * @see #lastConnectError
   */
  public BConnectionErrorsEnum getLastConnectError() { return (BConnectionErrorsEnum)get(lastConnectError); }

  /**
   * Set the {@code lastConnectError} property.
   * Status value of last connect request.
   * @see #lastConnectError
   */
  public void setLastConnectError(BConnectionErrorsEnum v) { set(lastConnectError, v, null); }

  //endregion Property "lastConnectError"

  //region Property "channelId"

  /**
   * Slot for the {@code channelId} property.
   * unique identifier for the connection between a client and the KnxNetIp Server
   * @see #getChannelId
   * @see #setChannelId
   */
  public static final Property channelId = newProperty(3, -1, BFacets.makeInt(null, 0, 255, 10));

  /**
   * Get the {@code channelId} property.
   * unique identifier for the connection between a client and the KnxNetIp Server
   * @see #channelId
   */
  public int getChannelId() { return getInt(channelId); }

  /**
   * Set the {@code channelId} property.
   * unique identifier for the connection between a client and the KnxNetIp Server
   * @see #channelId
   */
  public void setChannelId(int v) { setInt(channelId, v, null); }

  //endregion Property "channelId"

  //region Property "channelStatus"

  /**
   * Slot for the {@code channelStatus} property.
   * @see #getChannelStatus
   * @see #setChannelStatus
   */
  public static final Property channelStatus = newProperty(3, "no connection", null);

  /**
   * Get the {@code channelStatus} property.
   * @see #channelStatus
   */
  public String getChannelStatus() { return getString(channelStatus); }

  /**
   * Set the {@code channelStatus} property.
   * @see #channelStatus
   */
  public void setChannelStatus(String v) { setString(channelStatus, v, null); }

  //endregion Property "channelStatus"

  //region Property "allwaysSendHeartBeats"

  /**
   * Slot for the {@code allwaysSendHeartBeats} property.
   * @see #getAllwaysSendHeartBeats
   * @see #setAllwaysSendHeartBeats
   */
  public static final Property allwaysSendHeartBeats = newProperty(0, true, null);

  /**
   * Get the {@code allwaysSendHeartBeats} property.
   * @see #allwaysSendHeartBeats
   */
  public boolean getAllwaysSendHeartBeats() { return getBoolean(allwaysSendHeartBeats); }

  /**
   * Set the {@code allwaysSendHeartBeats} property.
   * @see #allwaysSendHeartBeats
   */
  public void setAllwaysSendHeartBeats(boolean v) { setBoolean(allwaysSendHeartBeats, v, null); }

  //endregion Property "allwaysSendHeartBeats"

  //region Property "wrongSeqNumberReaction"

  /**
   * Slot for the {@code wrongSeqNumberReaction} property.
   * Reaction to a received request with an unexpected sequence number.
   * @see #getWrongSeqNumberReaction
   * @see #setWrongSeqNumberReaction
   */
  public static final Property wrongSeqNumberReaction = newProperty(4, BWrongSequenceNumberReactionEnum.sendDisconnectRequest, null);

  /**
   * Get the {@code wrongSeqNumberReaction} property.
   * Reaction to a received request with an unexpected sequence number.
   * @see #wrongSeqNumberReaction
   */
  public BWrongSequenceNumberReactionEnum getWrongSeqNumberReaction() { return (BWrongSequenceNumberReactionEnum)get(wrongSeqNumberReaction); }

  /**
   * Set the {@code wrongSeqNumberReaction} property.
   * Reaction to a received request with an unexpected sequence number.
   * @see #wrongSeqNumberReaction
   */
  public void setWrongSeqNumberReaction(BWrongSequenceNumberReactionEnum v) { set(wrongSeqNumberReaction, v, null); }

  //endregion Property "wrongSeqNumberReaction"

  //region Property "includeInTrace"

  /**
   * Slot for the {@code includeInTrace} property.
   * If true, the this component's frames will be included in trace info.
   * @see #getIncludeInTrace
   * @see #setIncludeInTrace
   */
  public static final Property includeInTrace = newProperty(65540, true, null);

  /**
   * Get the {@code includeInTrace} property.
   * If true, the this component's frames will be included in trace info.
   * @see #includeInTrace
   */
  public boolean getIncludeInTrace() { return getBoolean(includeInTrace); }

  /**
   * Set the {@code includeInTrace} property.
   * If true, the this component's frames will be included in trace info.
   * @see #includeInTrace
   */
  public void setIncludeInTrace(boolean v) { setBoolean(includeInTrace, v, null); }

  //endregion Property "includeInTrace"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConnection.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Only legal under a device extension.
   */
  @Override
  public final boolean isParentLegal(BComponent parent) 
  {
    return (parent instanceof BDeviceExt);
  }

  /**
   * No children are allowed.
   */
  @Override
  public final boolean isChildLegal(BComponent child)
  {
    return false;
  }

  // Only the receive queue size is acted on. The worker that holds that queue is created with the
  // size read in openDataEndPoint, so a new size can only take effect once the connection is
  // closed and reopened.
  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);

    if (!isRunning()) return;

    if (property.equals(maximumReceivedPacketsQueSize))
    {
      getCommsCounters().incCounter(BConnectionCommsCounters.closedBecauseRxPacketQueueSizeChanged);
      // setMustClose has no effect unless the connection is connected, so a size changed while
      // disconnected is simply used at the next open.
      setMustClose();
    }
  }

  ////////////////////////////////////////////////////////////////
  // HeartBeater 
  ////////////////////////////////////////////////////////////////

  private long timeOfLastHeartBeat = 0;

  // True once more than 60000 ticks have passed since the last stamp. For example, with a stamp at
  // 100000 a check at 160000 gives false and one at 160001 gives true. Stamps come from
  // setConnected(true), a matching state request, a good state response, and good acks when
  // allwaysSendHeartBeats is false.
  public final boolean isHeartBeatNeeded()
  {
    if ((timeOfLastHeartBeat + 60000L) < Clock.ticks())
    {
      return true;
    }
    return false;
  }

  // Zeroing the stamp makes isHeartBeatNeeded true as soon as the tick count exceeds 60000, so the
  // next check asks for a heartbeat.
  protected final void resetTimeOfLastHeartBeat()
  {
    timeOfLastHeartBeat = 0;
  }

  protected final void setTimeOfLastHeartBeat()
  {
    timeOfLastHeartBeat = Clock.ticks();
  }

  ////////////////////////////////////////////////////////////////
  // Connection Handler 
  ////////////////////////////////////////////////////////////////

  private int lastRxConnectStatus = 0;
  // Status bytes of the latest connection state and disconnect responses for this channel. Each
  // handler treats 0 as success and maps any other value through BKnxErrorCodesEnum for the
  // channel status text.
  private int lastRxConnectionStateStatus = 0;
  private int lastRxDisconnectStatus = 0;


  /**
   * method to handle received connect response messages
   * @throws IOException
   */
  public final boolean handleConnectResponse(CoreConnectResponse response)
  throws IllegalArgumentException, IOException
  {
    // Accepts a connect response only when its status is 0, its connection type ordinal equals
    // getTypeCode's, and its HPAI address equals the data end point's remote address. A nonzero
    // status only updates the status text and returns false; a type or address mismatch throws
    // IOException and leaves the channel id and status unchanged.
    if (response == null) throw new IllegalArgumentException("handleConnectResponse() called with - response == null");

    lastRxConnectStatus = response.getStatus();

    if (lastRxConnectStatus == 0)
    {
      if (response.getCrd().getConnectionType().getOrdinal() == this.getTypeCode().getOrdinal())
        {
	            if (response.getHpai().getAddress().equals(getDataEndPoint().getRemoteInetAddress()) )
	            {
                // The end point's remote port becomes the one named in the response HPAI, and
                // incoming frames are matched against this channel id in processRxChannelFrame.
                setChannelId(response.getChannelId());
	              getDataEndPoint().setRemotePort(response.getHpai().getPort());
	              handleConnectResponseData(response.getCrd());
	              // Both counters restart for the new channel, so the first request sent and the
	              // first request expected use the counters' reset value.
	              resetSequenceCounters();
	              setChannelStatus(BKnxErrorCodesEnum.make(lastRxConnectStatus).getDisplayTag(null));
	              return true;
	            }
	            else
	            {
	              throw new IOException("received Ip Address  '" + response.getHpai().getAddress()+ "' does not match the expected '"+ getDataEndPoint().getRemoteInetAddress() + "'");
	            }
      }
      else
      {
        throw new IOException("received Connection Type '" + response.getCrd().getConnectionType() + "' does not match the expected '"+ this.getTypeCode() + "'");
      }
    }
    
    setChannelStatus(BKnxErrorCodesEnum.make(lastRxConnectStatus).getDisplayTag(null));
    return false; // Something went wrong.
  }

	// A state request from the peer only refreshes the heartbeat stamp, and only when connected
	// and addressed to this channel id. Any other request returns false and changes nothing.
	public final boolean handleConnectionStateRequest(CoreConnectionStateRequest request)
	throws IllegalArgumentException
	{
	  if (request == null) throw new IllegalArgumentException("handleDisconnectRequest() called with a NULL request");

	  if (!isConnected()) return false;
	  
	  int channelId = request.getChannelId();
	  
	  if (channelId != getChannelId())
	  {
      return false;
	  }
	  
	  setTimeOfLastHeartBeat();
	  return true;
	}

  
	// A peer disconnect on this channel tears the connection down locally. setConnected(false)
	// clears the channel id, status and device and calls connectionClosed, and the status text
	// then records the request. Requests for another channel, or received while disconnected,
	// return false.
	public final boolean handleDisconnectRequest(CoreDisconnectRequest request)
	throws IllegalArgumentException
	{
	  if (request == null) throw new IllegalArgumentException("handleDisconnectRequest() called with a NULL request");
	  
	  if (!isConnected()) return false;
	  
	  int channelId = request.getChannelId();
	  
	  if (channelId != getChannelId())
    {
      return false;
	  }
	  
		mustClose = true;		
		setConnected(false);
		// The data end point is released as on a close from this side, so the next open starts afresh.
		closeDataEndPoint();
		setChannelStatus("DISCONNECT_REQUEST Received");

    // try waiting to delay reconnect after this is received
    delayReconnectUntilTicks = Clock.ticks() + 2000L;
	  
	  return true;
	}

	// No isConnected check here, only that the response carries the current channel id. It returns
	// true only for status 0; a response for another channel leaves the status text alone.
	public final boolean handleDisconnectResponse(CoreDisconnectResponse response)
	throws IllegalArgumentException
	{
	  if (response == null) throw new IllegalArgumentException("handleDisconnectResponse() called with a NULL reponse");
	  
	  if (response.getChannelId() == getChannelId())
	  {
	    lastRxDisconnectStatus = response.getStatus();
	    
	    if (lastRxDisconnectStatus == 0)
	    {
	      setChannelStatus("Disconnected - NO_ERROR");
	      return true;
	    }
	    else
	    {
	      setChannelStatus(BKnxErrorCodesEnum.make(lastRxDisconnectStatus).getDisplayTag(null));
	    }
	  }
    return false;
	}

  // A status-0 response for this channel refreshes the heartbeat stamp. Any other status shows its
  // error text and sets mustClose directly; the connected test that setMustClose would apply has
  // already passed above.
  public final boolean handleConnectionStateResponse(CoreConnectionStateResponse response)
  throws IllegalArgumentException
  {
    if (response == null) throw new IllegalArgumentException("handleConnectionStateResponse() called with a NULL reponse");
    
    if (!isConnected()) return false;

    int channelId = getChannelId();
    
    if (response.getChannelId() != channelId)
    {
      return false;
    }

    lastRxConnectionStateStatus = response.getStatus();
    
    if (lastRxConnectionStateStatus == 0)
    {
      setTimeOfLastHeartBeat();
      return true;
    }
    else
    {
      setChannelStatus(BKnxErrorCodesEnum.make(lastRxConnectionStateStatus).getDisplayTag(null));
      mustClose = true;
    }
    return false;
  }

  public abstract ConnectionResponseData getConnectionResponseData();
  
  // Called by handleConnectResponse with the response's connection data, after the channel id and
  // remote port are stored and before the sequence counters are reset.
  protected abstract void handleConnectResponseData(ConnectionResponseData crd);
  
  ////////////////////////////////////////////////////////////////
  // Data Open and Close 
  ////////////////////////////////////////////////////////////////

  public void openDataEndPoint(BLocalInterface ipInterface, InetAddress remoteIp)
  throws SocketException
  {
    // Passes -1 for both ports and leaves their handling to the end point.
    openDataEndPoint(ipInterface, remoteIp, -1, -1);
  }

  public void openDataEndPoint(BLocalInterface ipInterface, InetAddress remoteIp, int localPort, int remotePort)
  throws SocketException
  {
    // Without a local interface nothing is opened and a SocketException is thrown. A receive
    // worker is started only if the end point actually opened. Its name joins
    // RX_PACKET_WORKER_BASE_NAME, the remote host address, a dot and the type code, and its queue
    // is bounded by maximumReceivedPacketsQueSize.
    if (ipInterface != null)
    {
      getDataEndPoint().openEndPoint(this, ipInterface, ipInterface.getLocalAddress(), remoteIp, localPort, remotePort);

      if (getDataEndPoint().isEndPointOpen())
      {
        // Creating and starting the worker under rxPacketWorkerLock means receiveFrame sees either
        // no worker, and counts the frame lost, or the new worker already started.
        synchronized (rxPacketWorkerLock)
        {
          rxPacketWorker = BKnxWorker.make(RX_PACKET_WORKER_BASE_NAME + remoteIp.getHostAddress() + "." + this.getTypeCode(), getMaximumReceivedPacketsQueSize());
          rxPacketWorker.start();
        }
      }
    }
    else
    {
      throw new SocketException("No 'Local IP Interface' found for Device in openDataEndPoint().");
    }
  
  }

  // Stops and drops the worker before closing the end point; from then on receiveFrame counts
  // incoming frames as lost for lack of a worker. With no worker present it only closes the end
  // point.
  public void closeDataEndPoint()
  {
    synchronized (rxPacketWorkerLock)
    {
      if (rxPacketWorker != null)
      {
        rxPacketWorker.stop();
      }
      rxPacketWorker = null;
    }
    getDataEndPoint().closeEndPoint();
  }

  // Returns the device owning the parent device extension, or null when the parent is anything
  // else or absent. setConnected(true) caches the result in device for log messages.
  private BDevice getDevice()
  {
    BComplex parent = getParent();
    if (parent instanceof BDeviceExt)
    {
      return ((BDeviceExt)parent).getDevice();
    }
    return null;
  }

  ////////////////////////////////////////////////////////////////
  // IEndPointListener implementation
  ////////////////////////////////////////////////////////////////

  private static final String RX_PACKET_WORKER_BASE_NAME = "DataRxPktWrkr";

  // Guards rxPacketWorker, which openDataEndPoint replaces, closeDataEndPoint clears and
  // receiveFrame reads.
  private final Object rxPacketWorkerLock = new Object();
  private BKnxWorker rxPacketWorker = null;

  // Does no parsing itself: it posts the frame to the worker queue so processRxFrame runs on the
  // worker thread. A full queue drops the frame with a counter and a SEVERE log. Other throwables
  // go to CatchAll, with ThreadDeath rethrown so thread stops still take effect.
  public void receiveFrame(KnxIpFrame frame)
  {
    synchronized (rxPacketWorkerLock)
    {
      if (rxPacketWorker != null)
      {
        try 
        {
          rxPacketWorker.post(new ReceivedFrame(frame));
        }
        catch (QueueFullException ex) 
        {
          getCommsCounters().incCounter(BFrameReceiverCommsCounters.rxFramesLostQueueFull);
          getLogger().log(Level.SEVERE, getDataEndPoint().getEndPointName() + " Received Packet Lost - Queue Full - packet [ " + frame.getHexString() + " ] from " + frame.packet.getAddress().getHostAddress() +" srcPort = " + frame.packet.getPort(), ex);
        }
        catch (Throwable t)
        {
          CatchAll.throwable(t);
          if (t instanceof ThreadDeath) throw (ThreadDeath)t;
        }
      }
      else
      {
        getCommsCounters().incCounter(BFrameReceiverCommsCounters.rxFramesLostNoPacketWorker);
      }
    }
  }

  // Work item that carries one received frame to processRxFrame. Exceptions from processing are
  // logged here, so they never leave run().
  private final class ReceivedFrame implements Runnable
  {
    private final KnxIpFrame frame;
  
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
          processRxFrame(frame);
        }
        catch (Exception ex) 
        {
          ex.printStackTrace();
          getLogger().log(Level.SEVERE, "An exception occurred while processing a received frame.", ex);
        }
      }
      else
      {
        getLogger().info("frame == NULL in ReceivedFrame, rxPacketWorker.getName() = " + rxPacketWorker.getName());
      }
    }
  }
  
  /**
   * Checks the source address and validity of a received frame and passes
   * frames of this connection's service type on to the channel receiver.
   */
  private void processRxFrame(KnxIpFrame frame)
  {
    // Every frame the worker runs is counted here, before any filtering.
    getCommsCounters().incCounter(BConnectionCommsCounters.framesReceived);

    if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
    {
      getLogger().fine("rx frame " + frame.getLogString());
    }

		// make sure the source IP is the same one related to this device.
	  InetAddress srcIp = frame.packet.getAddress();
	  // Frames from any address other than the data end point's remote address are counted and
	  // dropped before validation.
	  if (srcIp.equals(getDataEndPoint().getRemoteInetAddress()) != true)
	  {
      getCommsCounters().incCounter(BConnectionCommsCounters.framesReceivedWrongSourceIpAddress);
      if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
      {
        getLogger().fine(srcIp.getHostAddress() + " does not map to this device " + getDataEndPoint().getRemoteInetAddress().getHostAddress());
      }
	    return;
	  }

	  if (frame.validationResult.equals(BKnxIpFrameValidationResultEnum.packetIsValid))
		{
  	  // The header's service type is compared with the ordinal of this connection's type code, so
  	  // each subclass only takes frames of its own service type.
  	  if (frame.frameHeader.getServiceType() == getTypeCode().getOrdinal())
  	  {
  	    processRxChannelFrame(frame);
  	  }
  	  else
  	  {
        getCommsCounters().incCounter(BConnectionCommsCounters.rxWrongServiceTypeFrames);
        if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
        {
          getLogger().fine("rx " + frame.toLogString() + " - Not Supported on a '" + getTypeCode() + "' channel 'Data' EndPoint");
        }
  	  }
		}
		else
		{
      getCommsCounters().incCounter(BConnectionCommsCounters.invalidFramesReceived);
      // Only the validation result with ordinal 3 also logs the header's protocol version, and it
      // returns early. All other invalid results fall through to the generic log line.
      switch (frame.validationResult.getOrdinal())
      {
        case 3 :
          getLogger().log(Level.SEVERE, "Invalid Frame Header Received - " + frame.validationResult.getTag() + " - " + frame.frameHeader.protocolVersion);
          return;
        default :
      }
      getLogger().log(Level.SEVERE, "Invalid Frame Header Received - " + frame.validationResult.getTag());
		}
	}


  ////////////////////////////////////////////////////////////////
  // Channel Filter 
  ////////////////////////////////////////////////////////////////

  protected abstract void processReceivedRequest(ConnectedRequestIpFrame frame);

  // Subclasses build the outgoing request and ack frames from the sequence count and payload or
  // status that sendChannelRequest and sendChannelAck pass in.
  protected abstract ConnectedRequestIpFrame makeRequestFrame(int seqCnt, CemiMessage cemi);
  protected abstract ConnectedAckIpFrame makeAckFrame(int seqCnt, BKnxErrorCodesEnum status);

  // Its ordinal serves both as the connection type expected in a connect response and as the
  // service type accepted by processRxFrame. It also appears in worker names and log text.
  public abstract BKnxConnectionTypeEnum getTypeCode();

  
  ////////////////////////////////////////////////////////////////
  // Channel Sender 
  ////////////////////////////////////////////////////////////////

	private final Object sendMonitor = new Object();

  // These bound sendAckedChannelRequest: it makes retries + 1 attempts, each waiting up to the ack
  // timeout. For example, 2 retries and 1000 ms give at most 3 sends and about 3000 ms of waiting.
  protected abstract int getChannelRequestRetries();
  protected abstract long getChannelAckTimeoutMillis();

  
  // Handshake between the receive worker and a waiting sender, both guarded by sendMonitor.
  // processReceivedAck sets them and notifies; sendAckedChannelRequest clears them before each
  // attempt and then checks the recorded header's sequence counter and status.
  private boolean isAckReceived = false;
  private ConnectionHeader receivedAckHeader = null;

  // Called by setConnected(false) after the channel id and status text are reset, so subclasses
  // can react to the teardown.
  protected abstract void connectionClosed();
  
  /**
   * Sends the request and waits for a matching ack, retrying on timeout.
   * @param  req
   * @return the result of the send
   */
  public final BSendCemiMessageResultEnum sendAckedChannelRequest(CemiMessage req)
  {
    // Holding sendMonitor serializes callers, so only one request is outstanding at a time. wait()
    // releases the monitor so processReceivedAck can record the ack and notify.
    synchronized (sendMonitor)
    {
      if (!isConnected()) return BSendCemiMessageResultEnum.notConnected;
      if (getMustClose()) return BSendCemiMessageResultEnum.connectionMustClose;

      try
      {
        // The same sequence count is reused for every retry. The tx counter advances only after a
        // good ack, so a failed send leaves it unchanged.
        int count = getTxSequenceCounter().get();
        
        for (int i = 0; i <= getChannelRequestRetries(); i++) 
        {
          isAckReceived = false;
          receivedAckHeader = null;
          sendChannelRequest(req, count);
          // A wake-up may come from an ack, from the notifyAll in connectionClosing, or from the
          // timeout, so the flags are tested rather than assumed.
          sendMonitor.wait(getChannelAckTimeoutMillis());
          // An ack counts only if it carries this attempt's sequence count and eNoError. An error
          // ack, or one for another count, leads to a resend until the attempts run out.
          if ( (isAckReceived == true) &&
               (receivedAckHeader.getSequenceCounter() == count) &&
               (receivedAckHeader.getStatus().equals(BKnxErrorCodesEnum.eNoError))
          )
          {
            getTxSequenceCounter().increment();
            break;
          }
        }

        // After the loop the last recorded ack decides: a good one returns good, a wrong one
        // returns ackError, and none returns ackTimedOut. Both failures mark the connection to
        // close.
        if ( (isAckReceived == true) &&
             (receivedAckHeader.getSequenceCounter() == count) &&
             (receivedAckHeader.getStatus().equals(BKnxErrorCodesEnum.eNoError))
        )
        {
          getCommsCounters().incCounter(BConnectionCommsCounters.goodAckReceived);
          if (getAllwaysSendHeartBeats())
          {
            // Then let normal heartbeat rules decide when to resend.
          }
          else
          {
            // Reset heartbeat because normal traffic is all that is necessary.
            setTimeOfLastHeartBeat();
          }
          return BSendCemiMessageResultEnum.good;
        }
        else
        {
          setMustClose();
          if (isAckReceived == true)
          {
            getCommsCounters().incCounter(BConnectionCommsCounters.closedBecauseAckErrorReceived);
            return BSendCemiMessageResultEnum.ackError;
          }
          else
          {
            getCommsCounters().incCounter(BConnectionCommsCounters.closedBecauseNoAckReceived);
            return BSendCemiMessageResultEnum.ackTimedOut;
          }
        }
      }
      catch (IOException e)
      {
        // sendChannelRequest throws IOException once the connection is no longer connected or must
        // close, so a teardown during the retries ends here with the exception result.
        e.printStackTrace();
        return BSendCemiMessageResultEnum.exception;
      }
      catch (InterruptedException ex)
      {
        ex.printStackTrace();
        // Restoring the interrupt flag lets the calling thread still see the interrupt after this
        // method returns.
        Thread.currentThread().interrupt();
        return BSendCemiMessageResultEnum.exception;
      }
      catch (NotRunningException e)
      {
        e.printStackTrace();
        return BSendCemiMessageResultEnum.exception;
      }
    }
  }

  protected final void sendChannelAck(int sequenceCounter)
  throws IOException
  {
    sendChannelAck(sequenceCounter, BKnxErrorCodesEnum.eNoError);
  }

  
  // Acks go out through the end point's send(), while requests use transmit() with the
  // inter-message delay. Both refuse to send while disconnected or while a close is pending,
  // throwing IOException.
  protected final void sendChannelAck(int sequenceCounter, BKnxErrorCodesEnum status)
  throws IOException
  {
    if (!isConnected()) throw new IOException(getTypeCode() + " Channel not connected");
    if (getMustClose()) throw new IOException(getTypeCode() + " Channel connection must close");

    try
    {
      ConnectedAckIpFrame request = makeAckFrame(sequenceCounter, status);
      getCommsCounters().incCounter(BConnectionCommsCounters.ackFramesSent);
      if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
        getLogger().fine("tx " + request.toLogString() + KnxIpFrame.getToDeviceLogString(getDataEndPoint()));
      getDataEndPoint().send(request);
    }
    catch (UnknownHostException e)
    {
      e.printStackTrace();
      // An unknown host from the end point is rethrown as a plain IOException, so callers only
      // handle one exception type.
      throw new IOException("unknown host");
    }
  }
	
	// Private, and only sendAckedChannelRequest calls it, so every outgoing request goes through
	// the ack and retry handling.
	private final void sendChannelRequest(CemiMessage cemi, int sequenceCounter)
	throws IOException
	{
	  if (!isConnected()) throw new IOException(getTypeCode() + " Channel not connected");
	  if (getMustClose()) throw new IOException(getTypeCode() + " Channel connection must close");
	  
	  try
	  {
	    ConnectedRequestIpFrame request = makeRequestFrame(sequenceCounter, cemi);
      getCommsCounters().incCounter(BConnectionCommsCounters.requestFramesSent);
	    if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
	      getLogger().fine("tx " + request.toLogString() + KnxIpFrame.getToDeviceLogString(getDataEndPoint()));
	    // transmit is given interMessageDelay, the minimum gap between successive messages,
	    // 15..5000 ms by its facets.
	    getDataEndPoint().transmit(request, getInterMessageDelay());
	  }
	  catch (UnknownHostException e)
	  {
	    e.printStackTrace();
	    throw new IOException("unknown host");
	  }
	}

	////////////////////////////////////////////////////////////////
  // Channel Receiver 
  ////////////////////////////////////////////////////////////////

	protected final void processRxChannelFrame(KnxIpFrame frame)
	{
		try
    {
      // The cast gives access to the connection header, which carries the channel id, sequence
      // counter and status used below.
      ConnectedIpFrame typedFrame = (ConnectedIpFrame)BKnxIpFrameTypeEnum.makeTypedFrame(frame);
      ConnectionHeader connectionHeader = typedFrame.getConnectionHeader();
      
      // Frames for another channel id are counted, logged at SEVERE and dropped without an ack,
      // whatever their kind.
      if (connectionHeader.getChannelId() != getChannelId())
      {
        if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
        {
  				if (typedFrame instanceof ConnectedRequestIpFrame)
  				{
            if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
    	        getLogger().fine("rx " + typedFrame.getLogString() + " with WRONG CHANNEL ID '" + connectionHeader.getChannelId() + "' was expecting '" + getChannelId() + "'");
  				}
  				else
  				if (typedFrame instanceof ConnectedAckIpFrame)
  				{
            if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
    	        getLogger().fine("rx " + typedFrame.getLogString() + " with WRONG CHANNEL ID '" + connectionHeader.getChannelId() + "' was expecting '" + getChannelId() + "'");
  				}
  				else
  				{
            if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
    	        getLogger().fine("rx UNSUPPORTED " + typedFrame.getLogString() + " with WRONG CHANNEL ID '" + connectionHeader.getChannelId() + "' was expecting '" + getChannelId() + "'");
  				}
        }  

        getCommsCounters().incCounter(BConnectionCommsCounters.rxFramesWithWrongChannelId);
        getLogger().log(Level.SEVERE, "rx " + typedFrame.getLogString() + " with WRONG CHANNEL ID '" + connectionHeader.getChannelId() + "' was expecting '" + getChannelId() + "'");
        
        return;
      }
        /////////////////////////////
        // if it matches the device..
        /////////////////////////////
        else
        {
          //////////////////////
          // handle Service types
          //////////////////////

          if (typedFrame instanceof ConnectedRequestIpFrame)
          {
          	try
            {
          	  ConnectedRequestIpFrame request = (ConnectedRequestIpFrame)typedFrame;
              if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
                getLogger().fine("rx " + request.toLogString());
          		
              //   If the incoming sequence count is the expected one:
              //      respond with an ACK frame with E_NO_ERROR
              //      increase the sequence count
              //      process the frame
              //
              if (connectionHeader.getSequenceCounter() == getRxSequenceCounter().get())
              {
            	  try
                {
                  // The ack goes out before the rx counter advances and before processing. If
                  // sending the ack throws, the counter stays and the request is not processed, so
                  // the peer's repeat is handled as a fresh in-order request.
                  getCommsCounters().incCounter(BConnectionCommsCounters.rxFramesCorrectSequenceNumber);
                  sendChannelAck(connectionHeader.getSequenceCounter());
                  getRxSequenceCounter().increment();
                  processReceivedRequest(request);
                }
                catch (IOException e)
                {
                  e.printStackTrace();
                }
              }
              //
              // A sequence count one less than expected (255 when 0 is expected) is a repeated
              // request: it is acknowledged again but not processed again.
              //
              else if (connectionHeader.getSequenceCounter() == ((getRxSequenceCounter().get() - 1) & 0xff))
              {
                // The duplicate gets the same ack as before, but it neither advances the rx
                // counter nor reaches processReceivedRequest, so its content is not handled twice.
                getCommsCounters().incCounter(BConnectionCommsCounters.rxFramesRepeatedSequenceNumber);
                getLogger().info("incoming seq of " + connectionHeader.getSequenceCounter() + " channel=" + connectionHeader.getChannelId() + " from " + frame.packet.getAddress().getHostAddress() + " is one less than expected");
          	    try
                {
            	    sendChannelAck(connectionHeader.getSequenceCounter());
                }
                catch (IOException e)
                {
                  e.printStackTrace();
                }
              }
              //
              // Otherwise the sequence count is unexpected; react as configured
              // by getWrongSeqNumberReaction().
              //
              else
              {
                getCommsCounters().incCounter(BConnectionCommsCounters.rxFramesWrongSequenceNumber);
                getLogger().info("incoming seq count of " + connectionHeader.getSequenceCounter() + " channel=" + connectionHeader.getChannelId() + " from " + frame.packet.getAddress().getHostAddress() + " does not equal expected value of " + getRxSequenceCounter().get());
                // Ordinal 0 ignores the request, 1 acks it with eSequenceNumber without advancing
                // the counter, and 2 counts the event and marks the connection to close. In none
                // of these cases is the request processed.
                switch (getWrongSeqNumberReaction().getOrdinal())
                {
                  case 0 :
                    if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
                      getLogger().fine("Ignoring 'Wrong Incoming Sequence Number.");
                    // Then nothing else to do.
                    break;
                  case 1 :
                    if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
                      getLogger().fine("Sending ???_ACK response with E_SEQUENCE_NUMBER.");

                    try
                    {
                      sendChannelAck(connectionHeader.getSequenceCounter(), BKnxErrorCodesEnum.eSequenceNumber);
                    }
                    catch (IOException e)
                    {
                      e.printStackTrace();
                    }
                    break;
                  case 2 :
                    if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
                      getLogger().fine("Closing the connection.");
                    getCommsCounters().incCounter(BConnectionCommsCounters.closedBecauseDebugRxWrongSequenceNumber);
                    setMustClose();
                    break;
                  default :
                    getLogger().log(Level.SEVERE, "Unknown 'BWrongSequenceNumberReactionEnum' value - \"" + getWrongSeqNumberReaction().getOrdinal() + "\"");
                    break;
                }
              }
            }
          	catch (Exception ex) {ex.printStackTrace();}
          }
          else
          if (typedFrame instanceof ConnectedAckIpFrame)
          {
            getCommsCounters().incCounter(BConnectionCommsCounters.rxAckFrames);
          	try
            {
          		ConnectedAckIpFrame ack = (ConnectedAckIpFrame)typedFrame;
              if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
                getLogger().fine("rx " + ack.toLogString());
              // Only the header is passed on; the waiting sender matches it against its
              // outstanding sequence count and status.
              processReceivedAck(connectionHeader);
            }
          	catch (Exception ex) {ex.printStackTrace();}
          }
          else
          {
            getCommsCounters().incCounter(BConnectionCommsCounters.rxUnknownChannelSubService);
            getLogger().log(Level.SEVERE, "rx UNSUPPORTED " + typedFrame.getLogString());
          }
        }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
	}
	
	/**
	 * Records the received ack and wakes up a sender waiting for it.
	 */
	protected final void processReceivedAck(ConnectionHeader header)
	{
		// Each ack overwrites the recorded header, so if several arrive during one wait the sender
		// sees only the last.
		synchronized (sendMonitor)
      {
			isAckReceived = true;
			receivedAckHeader = header;
	      sendMonitor.notifyAll();
      }
  }

	
  ////////////////////////////////////////////////////////////////
  // Client Communications 
  ////////////////////////////////////////////////////////////////

	private final Object connectionClientsLock = new Object();
	// Created lazily by registerClient and set back to null when the last client leaves. A null
	// list means no clients, which isReadyToOpen treats as not ready.
	private Vector<IConnectionClient> connectionClients = null;

  public final void registerClient(IConnectionClient client)
  {
    synchronized (connectionClientsLock)
    {
      // The list never holds a client twice, so registering the same client again changes nothing.
      if (connectionClients == null) connectionClients = new Vector<IConnectionClient>(1, 1);
      if (connectionClients == null) throw new IllegalStateException("connectionClients == null");

      if (connectionClients.contains(client) == false) connectionClients.add(client);
    }
  }

  public final void unregisterClient(IConnectionClient client)
  {
    synchronized (connectionClientsLock)
    {
      // Every copy of the client is removed. Emptying the list counts the event and requests a
      // close, which setMustClose records only while connected.
      if (connectionClients != null)
      {
        while (connectionClients.contains(client) == true) connectionClients.remove(client);
  
        if (connectionClients.size() == 0)
        {
          connectionClients = null;
          getCommsCounters().incCounter(BConnectionCommsCounters.closedBecauseAllClientsUnregistered);
          setMustClose();
        }
      }
    }
  }

  public final boolean isConnected() { return connected; }
  public final boolean getMustClose() { return mustClose; }

  // The request is recorded only while connected, so a pending close cannot outlive the
  // connection; setConnected(false) clears it again.
  public final void setMustClose()
	{
	  if (connected == true) mustClose = true;
	}
  
  public final boolean isReadyToOpen()
  {
    // Ready only when the reconnect delay has passed and at least one client is registered. After
    // a disconnect request handled at tick T, any check up to T + 2000 returns false.
    if (delayReconnectUntilTicks < Clock.ticks())
    {
      synchronized (connectionClientsLock)
      {
        if (connectionClients != null)
        {
          if (connectionClients.size() > 0)
          {
            return true;
          }
        }
      }
    }
    return false;
  }

	public final void setConnected(boolean con)
	{
		connected = con;
		// Teardown order: log using the current channel id, reset the id to -1 and the status
		// text, let the subclass react in connectionClosed, forget the device, then clear
		// mustClose.
		if (!connected)
		{
	    if (device instanceof BKnxDevice)
	      getLogger().info("device '" + SlotPath.unescape(device.getName()) + "' (" + getDataEndPoint().getRemoteIPAddress() + ") disconnected from channel " + getChannelId());
			setChannelId(-1);
			setChannelStatus("no connection");
			connectionClosed();
			device = null;
			mustClose = false;
		}
		else
		{
      // Opening caches the owning device and stamps the heartbeat so none is due for 60000 ticks,
      // then tells each client. A client that throws goes to CatchAll and the rest are still
      // notified, with ThreadDeath rethrown.
      device = getDevice();      
      if (device instanceof BKnxDevice)
				getLogger().info("device '" + SlotPath.unescape(device.getName()) + "' (" + this.getDataEndPoint().getRemoteIPAddress() + ") is connected on channel " + getChannelId());
      setTimeOfLastHeartBeat();
      IConnectionClient[] clients = getConnectionClients();
      for (int i = 0; i < clients.length; i++)
      {
        IConnectionClient client = clients[i];
        try
        {
          client.connectionOpened();
        }
        catch (Throwable t)
        {
          CatchAll.throwable(t);
          if (t instanceof ThreadDeath) throw (ThreadDeath)t;
        }
      }
		}
	}
	
	// Copies the list under the lock, so callbacks run without holding connectionClientsLock and
	// clients may register or unregister from inside them. With no list it returns an empty array.
	private IConnectionClient[] getConnectionClients()
	{
		synchronized (connectionClientsLock)
		{
  	  if (connectionClients != null)
			{
 				IConnectionClient[] clients = new IConnectionClient[connectionClients.size()];
        return connectionClients.toArray(clients);
			}
		}
		return new IConnectionClient[0]; 
  }

	// Runs this connection's own closing hook first, which wakes any sender waiting for an ack,
	// then notifies each client in registration order. Client failures are isolated as in
	// setConnected.
	public final void doConnectionClosing()
	{
		connectionClosing();
		IConnectionClient[] clients = getConnectionClients();
		for (int i = 0; i < clients.length; i++)
		{
			IConnectionClient client = clients[i];
			try
			{
				client.connectionClosing();
			}
			catch (Throwable t)
			{
			  CatchAll.throwable(t);
			  if (t instanceof ThreadDeath) throw (ThreadDeath)t;
			}
		}
	}
	
	// The notifyAll wakes a sender blocked in sendAckedChannelRequest. It then finds no ack
	// recorded and goes on to its next attempt or failure result instead of waiting out the full
	// timeout.
	protected void connectionClosing()
	{
    try
    {
      synchronized (sendMonitor)
      {
        sendMonitor.notifyAll(); // prenotify any sends waiting on responses to unblock
      }
    }
    catch (Throwable t)
    {
      CatchAll.throwable(t);
    }
	}

	// Gives the received request to each client in turn, isolating failures as in setConnected;
	// the return value is always null.
	protected final CemiMessage processCemiMessage(ConnectedRequestIpFrame frame)
	{
		IConnectionClient[] clients = getConnectionClients();
		for (int i = 0; i < clients.length; i++)
		{
			IConnectionClient client = clients[i];
			try
			{
				client.processCemiMessage(this, frame);
			}
			catch (Throwable t)
			{
			  CatchAll.throwable(t);
			  if (t instanceof ThreadDeath) throw (ThreadDeath)t;
			}
		}
		return null;
	}

  ////////////////////////////////////////////////////////////////
  // SeqCounter
  ////////////////////////////////////////////////////////////////

  private final SequenceCounter rxSequenceCounter = new SequenceCounter();
  // The rx counter holds the count expected on the next incoming request and the tx counter the
  // count for the next outgoing one. A successful connect response resets both together.
  private final SequenceCounter txSequenceCounter = new SequenceCounter();

  public final SequenceCounter getRxSequenceCounter() { return rxSequenceCounter; }
  public final SequenceCounter getTxSequenceCounter() { return txSequenceCounter; }

  public final void resetSequenceCounters()
  {
    rxSequenceCounter.reset();
    txSequenceCounter.reset();
  }

  ////////////////////////////////////////////////////////////////
  // Statistics
  ////////////////////////////////////////////////////////////////

  public abstract BConnectionCommsCounters getCommsCounters();
  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private long delayReconnectUntilTicks = 0;
  
  private boolean connected = false;
  // mustClose asks for the connection to be closed: sends and acks refuse to run while it is set,
  // and setConnected(false) clears it.
  private boolean mustClose = false;

  // Set by setConnected(true) from getDevice and cleared on disconnect; within this class it only
  // names the device in connect and disconnect log lines.
  protected BDevice device = null;

  ////////////////////////////////////////////////////////////////
  // Communications Logging 
  ////////////////////////////////////////////////////////////////

  static final Logger log = Logger.getLogger(BConnection.TYPE.getModule().getModuleName() + ".comms.connection" );
  // One logger shared by all connections, named after the module with a .comms.connection suffix.
  // The FINE trace checks combine it with includeInTrace.
  private static Logger getLogger() { return log; }

  // Forwards trace text to BKnxNetwork.commsTrace, tagged with this class's TYPE, either with a
  // device or without one.
  protected final static void commsTrace(BKnxDevice device, String traceMessage) { BKnxNetwork.commsTrace(TYPE, device, traceMessage); }
  protected final static void commsTrace(String traceMessage) { BKnxNetwork.commsTrace(TYPE, traceMessage); }
    
}
