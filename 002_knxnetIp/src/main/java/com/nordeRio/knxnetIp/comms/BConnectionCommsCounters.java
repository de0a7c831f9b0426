package com.nordeRio.knxnetIp.comms;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Count the number of events on KNX.IP Connection Level.
 * 
 *     
 */

@NiagaraType
@NiagaraProperties(
    {
    
    @NiagaraProperty(
            name = "framesReceived",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
    
    @NiagaraProperty(
            name = "framesReceivedWrongSourceIpAddress",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
    
    @NiagaraProperty(
            name = "invalidFramesReceived",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
    
    @NiagaraProperty(
            name = "closedBecauseAllClientsUnregistered",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
    
    @NiagaraProperty(
            name = "closedBecauseRxPacketQueueSizeChanged",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
    
    @NiagaraProperty(
            name = "closedBecauseConnectionStateResponseTimeout",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 
 @NiagaraProperty(
            name = "closedBecauseConnectionsProcessorStopping",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "goodAckReceived",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "rxWrongServiceTypeFrames",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "closedBecauseAckErrorReceived",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "closedBecauseNoAckReceived",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "ackFramesSent",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "requestFramesSent",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "rxFramesWithWrongChannelId",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "rxFramesCorrectSequenceNumber",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "rxFramesRepeatedSequenceNumber",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "rxFramesWrongSequenceNumber",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "closedBecauseDebugRxWrongSequenceNumber",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "rxAckFrames",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
 @NiagaraProperty(
            name = "rxUnknownChannelSubService",
            type = "long",
            defaultValue = "0",
            flags = 1,
            facets = {}
    ),
    }
)
public abstract class BConnectionCommsCounters
    extends BFrameReceiverCommsCounters
{

    
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "framesReceived"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code framesReceived} property.
   * @see #getFramesReceived
   * @see #setFramesReceived
   */
  public static final Property framesReceived = newProperty(1, 0L,null);

  /**
   * Get the {@code framesReceived} property.
   * @see #framesReceived
   */
  public long getFramesReceived() { return getLong(framesReceived); }

  /**
   * Set the {@code framesReceived} property.
   * @see #framesReceived
   */
  public void setFramesReceived(long v) { setLong(framesReceived, v, null); }

////////////////////////////////////////////////////////////////
// Property "framesReceivedWrongSourceIpAddress"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code framesReceivedWrongSourceIpAddress} property.
   * @see #getFramesReceivedWrongSourceIpAddress
   * @see #setFramesReceivedWrongSourceIpAddress
   */
  public static final Property framesReceivedWrongSourceIpAddress = newProperty(1, 0L,null);

  /**
   * Get the {@code framesReceivedWrongSourceIpAddress} property.
   * @see #framesReceivedWrongSourceIpAddress
   */
  public long getFramesReceivedWrongSourceIpAddress() { return getLong(framesReceivedWrongSourceIpAddress); }

  /**
   * Set the {@code framesReceivedWrongSourceIpAddress} property.
   * @see #framesReceivedWrongSourceIpAddress
   */
  public void setFramesReceivedWrongSourceIpAddress(long v) { setLong(framesReceivedWrongSourceIpAddress, v, null); }

////////////////////////////////////////////////////////////////
// Property "invalidFramesReceived"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code invalidFramesReceived} property.
   * @see #getInvalidFramesReceived
   * @see #setInvalidFramesReceived
   */
  public static final Property invalidFramesReceived = newProperty(1, 0L,null);

  /**
   * Get the {@code invalidFramesReceived} property.
   * @see #invalidFramesReceived
   */
  public long getInvalidFramesReceived() { return getLong(invalidFramesReceived); }

  /**
   * Set the {@code invalidFramesReceived} property.
   * @see #invalidFramesReceived
   */
  public void setInvalidFramesReceived(long v) { setLong(invalidFramesReceived, v, null); }

////////////////////////////////////////////////////////////////
// Property "closedBecauseAllClientsUnregistered"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code closedBecauseAllClientsUnregistered} property.
   * @see #getClosedBecauseAllClientsUnregistered
   * @see #setClosedBecauseAllClientsUnregistered
   */
  public static final Property closedBecauseAllClientsUnregistered = newProperty(1, 0L,null);

  /**
   * Get the {@code closedBecauseAllClientsUnregistered} property.
   * @see #closedBecauseAllClientsUnregistered
   */
  public long getClosedBecauseAllClientsUnregistered() { return getLong(closedBecauseAllClientsUnregistered); }

  /**
   * Set the {@code closedBecauseAllClientsUnregistered} property.
   * @see #closedBecauseAllClientsUnregistered
   */
  public void setClosedBecauseAllClientsUnregistered(long v) { setLong(closedBecauseAllClientsUnregistered, v, null); }

////////////////////////////////////////////////////////////////
// Property "closedBecauseRxPacketQueueSizeChanged"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code closedBecauseRxPacketQueueSizeChanged} property.
   * @see #getClosedBecauseRxPacketQueueSizeChanged
   * @see #setClosedBecauseRxPacketQueueSizeChanged
   */
  public static final Property closedBecauseRxPacketQueueSizeChanged = newProperty(1, 0L,null);

  /**
   * Get the {@code closedBecauseRxPacketQueueSizeChanged} property.
   * @see #closedBecauseRxPacketQueueSizeChanged
   */
  public long getClosedBecauseRxPacketQueueSizeChanged() { return getLong(closedBecauseRxPacketQueueSizeChanged); }

  /**
   * Set the {@code closedBecauseRxPacketQueueSizeChanged} property.
   * @see #closedBecauseRxPacketQueueSizeChanged
   */
  public void setClosedBecauseRxPacketQueueSizeChanged(long v) { setLong(closedBecauseRxPacketQueueSizeChanged, v, null); }

////////////////////////////////////////////////////////////////
// Property "closedBecauseConnectionStateResponseTimeout"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code closedBecauseConnectionStateResponseTimeout} property.
   * @see #getClosedBecauseConnectionStateResponseTimeout
   * @see #setClosedBecauseConnectionStateResponseTimeout
   */
  public static final Property closedBecauseConnectionStateResponseTimeout = newProperty(1, 0L,null);

  /**
   * Get the {@code closedBecauseConnectionStateResponseTimeout} property.
   * @see #closedBecauseConnectionStateResponseTimeout
   */
  public long getClosedBecauseConnectionStateResponseTimeout() { return getLong(closedBecauseConnectionStateResponseTimeout); }

  /**
   * Set the {@code closedBecauseConnectionStateResponseTimeout} property.
   * @see #closedBecauseConnectionStateResponseTimeout
   */
  public void setClosedBecauseConnectionStateResponseTimeout(long v) { setLong(closedBecauseConnectionStateResponseTimeout, v, null); }

////////////////////////////////////////////////////////////////
// Property "closedBecauseConnectionsProcessorStopping"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code closedBecauseConnectionsProcessorStopping} property.
   * @see #getClosedBecauseConnectionsProcessorStopping
   * @see #setClosedBecauseConnectionsProcessorStopping
   */
  public static final Property closedBecauseConnectionsProcessorStopping = newProperty(1, 0L,null);

  /**
   * Get the {@code closedBecauseConnectionsProcessorStopping} property.
   * @see #closedBecauseConnectionsProcessorStopping
   */
  public long getClosedBecauseConnectionsProcessorStopping() { return getLong(closedBecauseConnectionsProcessorStopping); }

  /**
   * Set the {@code closedBecauseConnectionsProcessorStopping} property.
   * @see #closedBecauseConnectionsProcessorStopping
   */
  public void setClosedBecauseConnectionsProcessorStopping(long v) { setLong(closedBecauseConnectionsProcessorStopping, v, null); }

////////////////////////////////////////////////////////////////
// Property "goodAckReceived"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code goodAckReceived} property.
   * @see #getGoodAckReceived
   * @see #setGoodAckReceived
   */
  public static final Property goodAckReceived = newProperty(1, 0L,null);

  /**
   * Get the {@code goodAckReceived} property.
   * @see #goodAckReceived
   */
  public long getGoodAckReceived() { return getLong(goodAckReceived); }

  /**
   * Set the {@code goodAckReceived} property.
   * @see #goodAckReceived
   */
  public void setGoodAckReceived(long v) { setLong(goodAckReceived, v, null); }

////////////////////////////////////////////////////////////////
// Property "rxWrongServiceTypeFrames"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rxWrongServiceTypeFrames} property.
   * @see #getRxWrongServiceTypeFrames
   * @see #setRxWrongServiceTypeFrames
   */
  public static final Property rxWrongServiceTypeFrames = newProperty(1, 0L,null);

  /**
   * Get the {@code rxWrongServiceTypeFrames} property.
   * @see #rxWrongServiceTypeFrames
   */
  public long getRxWrongServiceTypeFrames() { return getLong(rxWrongServiceTypeFrames); }

  /**
   * Set the {@code rxWrongServiceTypeFrames} property.
   * @see #rxWrongServiceTypeFrames
   */
  public void setRxWrongServiceTypeFrames(long v) { setLong(rxWrongServiceTypeFrames, v, null); }

////////////////////////////////////////////////////////////////
// Property "closedBecauseAckErrorReceived"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code closedBecauseAckErrorReceived} property.
   * @see #getClosedBecauseAckErrorReceived
   * @see #setClosedBecauseAckErrorReceived
   */
  public static final Property closedBecauseAckErrorReceived = newProperty(1, 0L,null);

  /**
   * Get the {@code closedBecauseAckErrorReceived} property.
   * @see #closedBecauseAckErrorReceived
   */
  public long getClosedBecauseAckErrorReceived() { return getLong(closedBecauseAckErrorReceived); }

  /**
   * Set the {@code closedBecauseAckErrorReceived} property.
   * @see #closedBecauseAckErrorReceived
   */
  public void setClosedBecauseAckErrorReceived(long v) { setLong(closedBecauseAckErrorReceived, v, null); }

////////////////////////////////////////////////////////////////
// Property "closedBecauseNoAckReceived"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code closedBecauseNoAckReceived} property.
   * @see #getClosedBecauseNoAckReceived
   * @see #setClosedBecauseNoAckReceived
   */
  public static final Property closedBecauseNoAckReceived = newProperty(1, 0L,null);

  /**
   * Get the {@code closedBecauseNoAckReceived} property.
   * @see #closedBecauseNoAckReceived
   */
  public long getClosedBecauseNoAckReceived() { return getLong(closedBecauseNoAckReceived); }

  /**
   * Set the {@code closedBecauseNoAckReceived} property.
   * @see #closedBecauseNoAckReceived
   */
  public void setClosedBecauseNoAckReceived(long v) { setLong(closedBecauseNoAckReceived, v, null); }

////////////////////////////////////////////////////////////////
// Property "ackFramesSent"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code ackFramesSent} property.
   * @see #getAckFramesSent
   * @see #setAckFramesSent
   */
  public static final Property ackFramesSent = newProperty(1, 0L,null);

  /**
   * Get the {@code ackFramesSent} property.
   * @see #ackFramesSent
   */
  public long getAckFramesSent() { return getLong(ackFramesSent); }

  /**
   * Set the {@code ackFramesSent} property.
   * @see #ackFramesSent
   */
  public void setAckFramesSent(long v) { setLong(ackFramesSent, v, null); }

////////////////////////////////////////////////////////////////
// Property "requestFramesSent"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code requestFramesSent} property.
   * @see #getRequestFramesSent
   * @see #setRequestFramesSent
   */
  public static final Property requestFramesSent = newProperty(1, 0L,null);

  /**
   * Get the {@code requestFramesSent} property.
   * @see #requestFramesSent
   */
  public long getRequestFramesSent() { return getLong(requestFramesSent); }

  /**
   * Set the {@code requestFramesSent} property.
   * @see #requestFramesSent
   */
  public void setRequestFramesSent(long v) { setLong(requestFramesSent, v, null); }

////////////////////////////////////////////////////////////////
// Property "rxFramesWithWrongChannelId"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rxFramesWithWrongChannelId} property.
   * @see #getRxFramesWithWrongChannelId
   * @see #setRxFramesWithWrongChannelId
   */
  public static final Property rxFramesWithWrongChannelId = newProperty(1, 0L,null);

  /**
   * Get the {@code rxFramesWithWrongChannelId} property.
   * @see #rxFramesWithWrongChannelId
   */
  public long getRxFramesWithWrongChannelId() { return getLong(rxFramesWithWrongChannelId); }

  /**
   * Set the {@code rxFramesWithWrongChannelId} property.
   * @see #rxFramesWithWrongChannelId
   */
  public void setRxFramesWithWrongChannelId(long v) { setLong(rxFramesWithWrongChannelId, v, null); }

////////////////////////////////////////////////////////////////
// Property "rxFramesCorrectSequenceNumber"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rxFramesCorrectSequenceNumber} property.
   * @see #getRxFramesCorrectSequenceNumber
   * @see #setRxFramesCorrectSequenceNumber
   */
  public static final Property rxFramesCorrectSequenceNumber = newProperty(1, 0L,null);

  /**
   * Get the {@code rxFramesCorrectSequenceNumber} property.
   * @see #rxFramesCorrectSequenceNumber
   */
  public long getRxFramesCorrectSequenceNumber() { return getLong(rxFramesCorrectSequenceNumber); }

  /**
   * Set the {@code rxFramesCorrectSequenceNumber} property.
   * @see #rxFramesCorrectSequenceNumber
   */
  public void setRxFramesCorrectSequenceNumber(long v) { setLong(rxFramesCorrectSequenceNumber, v, null); }

////////////////////////////////////////////////////////////////
// Property "rxFramesRepeatedSequenceNumber"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rxFramesRepeatedSequenceNumber} property.
   * @see #getRxFramesRepeatedSequenceNumber
   * @see #setRxFramesRepeatedSequenceNumber
   */
  public static final Property rxFramesRepeatedSequenceNumber = newProperty(1, 0L,null);

  /**
   * Get the {@code rxFramesRepeatedSequenceNumber} property.
   * @see #rxFramesRepeatedSequenceNumber
   */
  public long getRxFramesRepeatedSequenceNumber() { return getLong(rxFramesRepeatedSequenceNumber); }

  /**
   * Set the {@code rxFramesRepeatedSequenceNumber} property.
   * @see #rxFramesRepeatedSequenceNumber
   */
  public void setRxFramesRepeatedSequenceNumber(long v) { setLong(rxFramesRepeatedSequenceNumber, v, null); }

////////////////////////////////////////////////////////////////
// Property "rxFramesWrongSequenceNumber"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rxFramesWrongSequenceNumber} property.
   * @see #getRxFramesWrongSequenceNumber
   * @see #setRxFramesWrongSequenceNumber
   */
  public static final Property rxFramesWrongSequenceNumber = newProperty(1, 0L,null);

  /**
   * Get the {@code rxFramesWrongSequenceNumber} property.
   * @see #rxFramesWrongSequenceNumber
   */
  public long getRxFramesWrongSequenceNumber() { return getLong(rxFramesWrongSequenceNumber); }

  /**
   * Set the {@code rxFramesWrongSequenceNumber} property.
   * @see #rxFramesWrongSequenceNumber
   */
  public void setRxFramesWrongSequenceNumber(long v) { setLong(rxFramesWrongSequenceNumber, v, null); }

////////////////////////////////////////////////////////////////
// Property "closedBecauseDebugRxWrongSequenceNumber"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code closedBecauseDebugRxWrongSequenceNumber} property.
   * @see #getClosedBecauseDebugRxWrongSequenceNumber
   * @see #setClosedBecauseDebugRxWrongSequenceNumber
   */
  public static final Property closedBecauseDebugRxWrongSequenceNumber = newProperty(1, 0L,null);

  /**
   * Get the {@code closedBecauseDebugRxWrongSequenceNumber} property.
   * @see #closedBecauseDebugRxWrongSequenceNumber
   */
  public long getClosedBecauseDebugRxWrongSequenceNumber() { return getLong(closedBecauseDebugRxWrongSequenceNumber); }

  /**
   * Set the {@code closedBecauseDebugRxWrongSequenceNumber} property.
   * @see #closedBecauseDebugRxWrongSequenceNumber
   */
  public void setClosedBecauseDebugRxWrongSequenceNumber(long v) { setLong(closedBecauseDebugRxWrongSequenceNumber, v, null); }

////////////////////////////////////////////////////////////////
// Property "rxAckFrames"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rxAckFrames} property.
   * @see #getRxAckFrames
   * @see #setRxAckFrames
   */
  public static final Property rxAckFrames = newProperty(1, 0L,null);

  /**
   * Get the {@code rxAckFrames} property.
   * @see #rxAckFrames
   */
  public long getRxAckFrames() { return getLong(rxAckFrames); }

  /**
   * Set the {@code rxAckFrames} property.
   * @see #rxAckFrames
   */
  public void setRxAckFrames(long v) { setLong(rxAckFrames, v, null); }

////////////////////////////////////////////////////////////////
// Property "rxUnknownChannelSubService"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rxUnknownChannelSubService} property.
   * @see #getRxUnknownChannelSubService
   * @see #setRxUnknownChannelSubService
   */
  public static final Property rxUnknownChannelSubService = newProperty(1, 0L,null);

  /**
   * Get the {@code rxUnknownChannelSubService} property.
   * @see #rxUnknownChannelSubService
   */
  public long getRxUnknownChannelSubService() { return getLong(rxUnknownChannelSubService); }

  /**
   * Set the {@code rxUnknownChannelSubService} property.
   * @see #rxUnknownChannelSubService
   */
  public void setRxUnknownChannelSubService(long v) { setLong(rxUnknownChannelSubService, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BConnectionCommsCounters.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    

}
