/*
 * Sets a numeric KNX counter directly to a BDouble value passed as the action parameter.
 */
package com.nordeRio.knxnetIp.point.actions;

import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * KnxCounterPresetAction for KNX counters.
 */
@NiagaraType
public final class BKnxCounterPresetAction
  extends BKnxCounterAction
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxCounterPresetAction.class);
  
  public Type getParameterType()
  {
    return BDouble.TYPE;
  }

  public BValue invoke(BComponent target, BValue arg)
    throws Exception
  {
    BNumericPoint pt = (BNumericPoint)invokeCheck(target, arg);

    // Unlike increment and decrement, the value is written as given, with no check against the min
    // or max facets of the out slot.
    doCounterPreset((BKnxProxyExt)pt.getProxyExt(), arg, null);
    
    return null;
  }
}
