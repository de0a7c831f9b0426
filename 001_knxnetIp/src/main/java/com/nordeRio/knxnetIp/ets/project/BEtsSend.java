package com.nordeRio.knxnetIp.ets.project;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The group address a com object sends to (a Send element of Connectors).
 */
@NiagaraType
public final class BEtsSend
  extends BEtsConnector
{

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsSend.class);
}
