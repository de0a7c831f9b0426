package com.nordeRio.knxnetIp.ets.project;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The group address a com object listens to (a Receive element of Connectors).
 */
@NiagaraType
public final class BEtsReceive
  extends BEtsConnector
{

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsReceive.class);
}
