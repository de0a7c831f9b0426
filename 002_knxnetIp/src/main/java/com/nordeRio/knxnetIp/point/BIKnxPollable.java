package com.nordeRio.knxnetIp.point;

import javax.baja.driver.util.BIPollable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface for driver points that should respond to regular poll requests from the device network.
 *
 */
@NiagaraType
public interface BIKnxPollable extends BIPollable
{
  public Type TYPE = Sys.loadType(BIKnxPollable.class);

  /**
   * Implementations refresh the point's value each time the network polls it.
   */
  public void poll();  
}
