package com.nordeRio.knxnetIp.wb;

import com.nordeRio.knxnetIp.knxDataDefs.BKnxStationDataDefs;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Workbench's copy of the KNX data definitions, held by the BKnxWbService: the same as a
 * network's BKnxStationDataDefs (the definitions and the check of their integrity), under the
 * service instead of a network.
 */
@NiagaraType
public final class BKnxWbDataDefs
  extends BKnxStationDataDefs
{

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BKnxWbDataDefs.class);

  ////////////////////////////////////////////////////////////////
  // Containment
  ////////////////////////////////////////////////////////////////

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BKnxWbService;
  }
}
