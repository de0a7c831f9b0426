/*
 * Shared base for the counter actions. It fixes the target point type to numeric points and
 * supplies static helpers that build a BStatusNumeric and pass it to the numeric proxy extension's
 * setWriteValueAndWrite. Subclasses call invokeCheck first and then one of these helpers. The
 * helpers therefore assume the point type, running state, disabled flag and parameter type were
 * already checked.
 */
package com.nordeRio.knxnetIp.point.actions;

import com.nordeRio.knxnetIp.point.BKnxNumericProxyExt;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BKnxCounterAction is the base class for all actions that
 * may be invoked on KNX counters.
 */
@NiagaraType
abstract class BKnxCounterAction
  extends BKnxAction
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxCounterAction.class);
  
  /**
   * invokeCheck compares each target against this type, so every counter action rejects anything
   * that is not a numeric point.
   */
  public final Type getControlPointType() { return BNumericPoint.TYPE; }

  ////////////////////////////////////////////////////////////////
  // Helper methods for writing counter values
  ////////////////////////////////////////////////////////////////

  // counterReset to 0
  protected static final void doCounterReset(BKnxProxyExt kpe, Context cx)
  {
    BKnxProxyExt.log.fine("resetCount");
    
    // The new value carries only the number 0, and no status is taken from the point's current out
    // value.
    BStatusNumeric proxyValue = new BStatusNumeric(0);
    ((BKnxNumericProxyExt)kpe).setWriteValueAndWrite(proxyValue, true);
  }

  // counterPreset to the given amount
  protected static final void doCounterPreset(BKnxProxyExt kpe, BValue arg, Context cx)
  {
    BKnxProxyExt.log.fine("presetCount");
    
    // The cast relies on invokeCheck having matched arg against BDouble.TYPE, which the subclasses
    // declare as their parameter type.
    BDouble amount = (BDouble)arg;
    BStatusNumeric proxyValue = new BStatusNumeric(amount.getNumeric());
    ((BKnxNumericProxyExt)kpe).setWriteValueAndWrite(proxyValue, true);
  }

  // counterIncrement: adds the amount to the point's current out value
  protected static final void doCounterIncrement(BKnxProxyExt kpe, BValue arg, Context cx)
  {
    BKnxProxyExt.log.fine("incrementCount");
    
    BDouble amount = (BDouble)arg;
    // The sum starts from the point's current out value and keeps its status. For example, out 7
    // with amount 3 writes 10.
    BStatusNumeric proxyValue = (BStatusNumeric)kpe.getParentPoint().getOutStatusValue();
    proxyValue = new BStatusNumeric(proxyValue.getNumeric()+amount.getNumeric(), proxyValue.getStatus());
    ((BKnxNumericProxyExt)kpe).setWriteValueAndWrite(proxyValue, true);
  }

  // counterDecrement: subtracts the amount from the point's current out value
  protected static final void doCounterDecrement(BKnxProxyExt kpe, BValue arg, Context cx)
  {
    BKnxProxyExt.log.fine("decrementCount");
    
    BDouble amount = (BDouble)arg;
    BStatusNumeric proxyValue = (BStatusNumeric)kpe.getParentPoint().getOutStatusValue();
    proxyValue = new BStatusNumeric(proxyValue.getNumeric()-amount.getNumeric(), proxyValue.getStatus());
    ((BKnxNumericProxyExt)kpe).setWriteValueAndWrite(proxyValue, true);
  }
}
