package com.nordeRio.knxnetIp.comms;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Count the number of events on KNX.IP Socket Level.
 * 
 *     
 */

@NiagaraType
public final class BConnectionsCommsCounters
    extends BFrameReceiverCommsCounters
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BConnectionsCommsCounters.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    

}
