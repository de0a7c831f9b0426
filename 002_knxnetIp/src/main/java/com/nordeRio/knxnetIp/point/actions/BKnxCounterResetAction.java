/*
 * Sets a numeric KNX counter to 0 through the shared reset helper.
 */
package com.nordeRio.knxnetIp.point.actions;

import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * KnxCounterResetAction for KNX counters.
 */
@NiagaraType
public final class BKnxCounterResetAction
  extends BKnxCounterAction
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxCounterResetAction.class);

  public BValue invoke(BComponent target, BValue arg) throws Exception
  {
    // No parameter type is declared, so invokeCheck skips the argument check and arg plays no
    // part. The numeric point type, running and disabled checks still apply before the reset is
    // written.
    BControlPoint pt = invokeCheck(target, arg);

    doCounterReset((BKnxProxyExt)pt.getProxyExt(), null);
    
    return null;
  }
}
