package com.nordeRio.knxnetIp.comms;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The local network interface that is intended to be used.
 */
@NiagaraType
public final class BLocalInterface
    extends BAbstractLocalInterface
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
  public static final Type TYPE = Sys.loadType(BLocalInterface.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
