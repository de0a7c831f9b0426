/*
 * Shared logic for boolean-point actions on 1-bit com objects. The on, off, set and toggle
 * subclasses each call one static method here with the point's proxy extension. That method builds
 * a BStatusBoolean and passes it to BKnxBooleanProxyExt.setWriteValueAndWrite. No state is kept
 * between calls, and toggle takes its value from the parent point's current output.
 */
package com.nordeRio.knxnetIp.point.actions;

import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.point.BKnxBooleanProxyExt;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.control.BBooleanPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
abstract class BKnxSwitchAction extends BKnxAction
{
	/**
	 * Final, so every switch action binds only to boolean points, matching the BKnxBooleanProxyExt
	 * cast in each method.
	 */
	@Override
	public final Type getControlPointType() { return BBooleanPoint.TYPE; }

////////////////////////////////////////////////////////////////
// BKnxAction implementation (and extension)
////////////////////////////////////////////////////////////////

	@Override
	public final BKnxComObjectSizeEnum getComObjectSize() { return BKnxComObjectSizeEnum._1_Bit; }

////////////////////////////////////////////////////////////////
// Impl
////////////////////////////////////////////////////////////////

	protected static final void doSwitchSet(BKnxProxyExt proxyExt, BValue arg, Context cx)
	{
		BKnxProxyExt.log.fine("BKnxBoolean:doSet " + proxyExt.getGroupAddresses().getPrimaryGroupAddress());

		// The argument must be a BBoolean, the parameter type that BKnxSwitchSetAction declares;
		// any other value type throws ClassCastException here.
		BStatusBoolean proxyValue = new BStatusBoolean(((BBoolean) arg).getBoolean());
		((BKnxBooleanProxyExt) proxyExt).setWriteValueAndWrite(proxyValue);
	}

	protected static final void doSwitchToggle(BKnxProxyExt proxyExt, Context cx)
	{
		BKnxProxyExt.log.fine("BKnxBoolean:doTriggerOnAction " + proxyExt.getGroupAddresses().getPrimaryGroupAddress());

		// The proxy extension's parent must be a BBooleanPoint, and the written value is the
		// inverse of its out value, so an out of true sends false.
		BBooleanPoint point = (BBooleanPoint) proxyExt.getParentPoint();

		boolean val = !point.getOut().getBoolean(); // toggle it

		BStatusBoolean proxyValue = new BStatusBoolean(val);
		((BKnxBooleanProxyExt) proxyExt).setWriteValueAndWrite(proxyValue);
	}

	protected static final void doSwitchOff(BKnxProxyExt proxyExt, Context cx)
	{
		BKnxProxyExt.log.fine("BKnxBoolean:doTriggerOnAction " + proxyExt.getGroupAddresses().getPrimaryGroupAddress());

		BStatusBoolean proxyValue = new BStatusBoolean(false);
		((BKnxBooleanProxyExt) proxyExt).setWriteValueAndWrite(proxyValue);
	}

	protected static final void doSwitchOn(BKnxProxyExt proxyExt, Context cx)
	{
		BKnxProxyExt.log.fine("BKnxBoolean:doTriggerOnAction " + proxyExt.getGroupAddresses().getPrimaryGroupAddress());

		BStatusBoolean proxyValue = new BStatusBoolean(true);
		((BKnxBooleanProxyExt) proxyExt).setWriteValueAndWrite(proxyValue);
	}

////////////////////////////////////////////////////////////////
//Constants
////////////////////////////////////////////////////////////////

	public static final Type TYPE = Sys.loadType(BKnxSwitchAction.class);
	@Override
	public Type getType() { return TYPE; }

}
