package com.nordeRio.knxnetIp.comms;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Count the number of events on a KnxNetIp EndPoint.
 * 
 *     
 */

@NiagaraType
@NiagaraProperties(
    {
        @NiagaraProperty(
                name = "invalidFrameHeaders",
                type = "long",
                defaultValue = "0",
                flags = 1,
                facets = {}
        ),
        @NiagaraProperty(
                name = "rxOwnPacketsIgnored",
                type = "long",
                defaultValue = "0",
                flags = 1,
                facets = {}
        ),
       @NiagaraProperty(
                name = "packetsSent",
                type = "long",
                defaultValue = "0",
                flags = 1,
                facets = {}
        ),
         @NiagaraProperty(
                name = "packetsSentWithInterMessageDelay",
                type = "long",
                defaultValue = "0",
                flags = 1,
                facets = {}
        ),
        @NiagaraProperty(
                name = "packetsReceived",
                type = "long",
                defaultValue = "0",
                flags = 1,
                facets = {}
        ),
        @NiagaraProperty(
                name = "framesLostBecauseListenerIsNull",
                type = "long",
                defaultValue = "0",
                flags = 1,
                facets = {}
        ),
        @NiagaraProperty(
                name = "framesReceivedWithUnsupportedProtocolVersion",
                type = "long",
                defaultValue = "0",
                flags = 1,
                facets = {}
        ),
    }
)

public final class BEndPointCommsCounters
    extends BCommsCounters
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "invalidFrameHeaders"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code invalidFrameHeaders} property.
   * @see #getInvalidFrameHeaders
   * @see #setInvalidFrameHeaders
   */
  public static final Property invalidFrameHeaders = newProperty(1, 0L,null);

  /**
   * Get the {@code invalidFrameHeaders} property.
   * @see #invalidFrameHeaders
   */
  public long getInvalidFrameHeaders() { return getLong(invalidFrameHeaders); }

  /**
   * Set the {@code invalidFrameHeaders} property.
   * @see #invalidFrameHeaders
   */
  public void setInvalidFrameHeaders(long v) { setLong(invalidFrameHeaders, v, null); }

////////////////////////////////////////////////////////////////
// Property "rxOwnPacketsIgnored"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rxOwnPacketsIgnored} property.
   * @see #getRxOwnPacketsIgnored
   * @see #setRxOwnPacketsIgnored
   */
  public static final Property rxOwnPacketsIgnored = newProperty(1, 0L,null);

  /**
   * Get the {@code rxOwnPacketsIgnored} property.
   * @see #rxOwnPacketsIgnored
   */
  public long getRxOwnPacketsIgnored() { return getLong(rxOwnPacketsIgnored); }

  /**
   * Set the {@code rxOwnPacketsIgnored} property.
   * @see #rxOwnPacketsIgnored
   */
  public void setRxOwnPacketsIgnored(long v) { setLong(rxOwnPacketsIgnored, v, null); }

////////////////////////////////////////////////////////////////
// Property "packetsSent"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code packetsSent} property.
   * @see #getPacketsSent
   * @see #setPacketsSent
   */
  public static final Property packetsSent = newProperty(1, 0L,null);

  /**
   * Get the {@code packetsSent} property.
   * @see #packetsSent
   */
  public long getPacketsSent() { return getLong(packetsSent); }

  /**
   * Set the {@code packetsSent} property.
   * @see #packetsSent
   */
  public void setPacketsSent(long v) { setLong(packetsSent, v, null); }

////////////////////////////////////////////////////////////////
// Property "packetsSentWithInterMessageDelay"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code packetsSentWithInterMessageDelay} property.
   * @see #getPacketsSentWithInterMessageDelay
   * @see #setPacketsSentWithInterMessageDelay
   */
  public static final Property packetsSentWithInterMessageDelay = newProperty(1, 0L,null);

  /**
   * Get the {@code packetsSentWithInterMessageDelay} property.
   * @see #packetsSentWithInterMessageDelay
   */
  public long getPacketsSentWithInterMessageDelay() { return getLong(packetsSentWithInterMessageDelay); }

  /**
   * Set the {@code packetsSentWithInterMessageDelay} property.
   * @see #packetsSentWithInterMessageDelay
   */
  public void setPacketsSentWithInterMessageDelay(long v) { setLong(packetsSentWithInterMessageDelay, v, null); }

////////////////////////////////////////////////////////////////
// Property "packetsReceived"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code packetsReceived} property.
   * @see #getPacketsReceived
   * @see #setPacketsReceived
   */
  public static final Property packetsReceived = newProperty(1, 0L,null);

  /**
   * Get the {@code packetsReceived} property.
   * @see #packetsReceived
   */
  public long getPacketsReceived() { return getLong(packetsReceived); }

  /**
   * Set the {@code packetsReceived} property.
   * @see #packetsReceived
   */
  public void setPacketsReceived(long v) { setLong(packetsReceived, v, null); }

////////////////////////////////////////////////////////////////
// Property "framesLostBecauseListenerIsNull"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code framesLostBecauseListenerIsNull} property.
   * @see #getFramesLostBecauseListenerIsNull
   * @see #setFramesLostBecauseListenerIsNull
   */
  public static final Property framesLostBecauseListenerIsNull = newProperty(1, 0L,null);

  /**
   * Get the {@code framesLostBecauseListenerIsNull} property.
   * @see #framesLostBecauseListenerIsNull
   */
  public long getFramesLostBecauseListenerIsNull() { return getLong(framesLostBecauseListenerIsNull); }

  /**
   * Set the {@code framesLostBecauseListenerIsNull} property.
   * @see #framesLostBecauseListenerIsNull
   */
  public void setFramesLostBecauseListenerIsNull(long v) { setLong(framesLostBecauseListenerIsNull, v, null); }

////////////////////////////////////////////////////////////////
// Property "framesReceivedWithUnsupportedProtocolVersion"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code framesReceivedWithUnsupportedProtocolVersion} property.
   * @see #getFramesReceivedWithUnsupportedProtocolVersion
   * @see #setFramesReceivedWithUnsupportedProtocolVersion
   */
  public static final Property framesReceivedWithUnsupportedProtocolVersion = newProperty(1, 0L,null);

  /**
   * Get the {@code framesReceivedWithUnsupportedProtocolVersion} property.
   * @see #framesReceivedWithUnsupportedProtocolVersion
   */
  public long getFramesReceivedWithUnsupportedProtocolVersion() { return getLong(framesReceivedWithUnsupportedProtocolVersion); }

  /**
   * Set the {@code framesReceivedWithUnsupportedProtocolVersion} property.
   * @see #framesReceivedWithUnsupportedProtocolVersion
   */
  public void setFramesReceivedWithUnsupportedProtocolVersion(long v) { setLong(framesReceivedWithUnsupportedProtocolVersion, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BEndPointCommsCounters.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    
    
}
