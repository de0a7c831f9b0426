package com.nordeRio.knxnetIp.comms;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Count the received frames that were lost by a frame receiver.
 * 
 */

@NiagaraType
@NiagaraProperties(
    {    
        @NiagaraProperty(
                name = "rxFramesLostQueueFull",
                type = "long",
                defaultValue = "0",
                flags = 1,
                facets = {}
        ),
        @NiagaraProperty(
                name = "rxFramesLostNoPacketWorker",
                type = "long",
                defaultValue = "0",
                flags = 1,
                facets = {}
        ),
       
    }

)
public class BFrameReceiverCommsCounters
    extends BCommsCounters
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "rxFramesLostQueueFull"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rxFramesLostQueueFull} property.
   * @see #getRxFramesLostQueueFull
   * @see #setRxFramesLostQueueFull
   */
  public static final Property rxFramesLostQueueFull = newProperty(1, 0L,null);

  /**
   * Get the {@code rxFramesLostQueueFull} property.
   * @see #rxFramesLostQueueFull
   */
  public long getRxFramesLostQueueFull() { return getLong(rxFramesLostQueueFull); }

  /**
   * Set the {@code rxFramesLostQueueFull} property.
   * @see #rxFramesLostQueueFull
   */
  public void setRxFramesLostQueueFull(long v) { setLong(rxFramesLostQueueFull, v, null); }

////////////////////////////////////////////////////////////////
// Property "rxFramesLostNoPacketWorker"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rxFramesLostNoPacketWorker} property.
   * @see #getRxFramesLostNoPacketWorker
   * @see #setRxFramesLostNoPacketWorker
   */
  public static final Property rxFramesLostNoPacketWorker = newProperty(1, 0L,null);

  /**
   * Get the {@code rxFramesLostNoPacketWorker} property.
   * @see #rxFramesLostNoPacketWorker
   */
  public long getRxFramesLostNoPacketWorker() { return getLong(rxFramesLostNoPacketWorker); }

  /**
   * Set the {@code rxFramesLostNoPacketWorker} property.
   * @see #rxFramesLostNoPacketWorker
   */
  public void setRxFramesLostNoPacketWorker(long v) { setLong(rxFramesLostNoPacketWorker, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BFrameReceiverCommsCounters.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    
}
