/*
 * Shared logic for boolean-point actions on 2-bit com objects, used by the auto, off and on
 * subclasses. Each method writes a BStatusBoolean through BKnxBooleanProxyExt, and the mode is
 * carried by value and status together. On is true with overridden status, off is false with
 * overridden status, and auto is false with the status that the one-argument constructor gives.
 */
package com.nordeRio.knxnetIp.point.actions;

import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.point.BKnxBooleanProxyExt;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.control.BBooleanPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
abstract class BKnxSwitchControlAction extends BKnxAction
{
	/**
	 * Fixed to boolean points because each method casts the proxy extension to
	 * BKnxBooleanProxyExt.
	 */
	@Override
	public final Type getControlPointType() { return BBooleanPoint.TYPE; }

////////////////////////////////////////////////////////////////
// BKnxAction implementation (and extension)
////////////////////////////////////////////////////////////////

	@Override
	public final BKnxComObjectSizeEnum getComObjectSize() { return BKnxComObjectSizeEnum._2_Bit; }

////////////////////////////////////////////////////////////////
// Impl
////////////////////////////////////////////////////////////////

	protected static final void doSwitchControlAuto(BKnxProxyExt proxyExt, Context cx)
	{
		BKnxProxyExt.log.fine("BKnxBoolean:doSwitchControlAutoAction " + proxyExt.getGroupAddresses().getPrimaryGroupAddress());

		// Auto and off share the value false and differ only in status, so changing either status
		// changes what the proxy extension receives for that mode.
		BStatusBoolean proxyValue = new BStatusBoolean(false);
		((BKnxBooleanProxyExt) proxyExt).setWriteValueAndWrite(proxyValue);
	}

	protected static final void doSwitchControlOff(BKnxProxyExt proxyExt, Context cx)
	{
		BKnxProxyExt.log.fine("BKnxBoolean:doSwitchControlOffAction " + proxyExt.getGroupAddresses().getPrimaryGroupAddress());

		BStatusBoolean proxyValue = new BStatusBoolean(false, BStatus.overridden);
		((BKnxBooleanProxyExt) proxyExt).setWriteValueAndWrite(proxyValue);
	}

	protected static final void doSwitchControlOn(BKnxProxyExt proxyExt, Context cx)
	{
		BKnxProxyExt.log.fine("BKnxBoolean:doSwitchControlOnAction " + proxyExt.getGroupAddresses().getPrimaryGroupAddress());

		// Same as off except that the value is true; the overridden status is what separates both
		// on and off from auto.
		BStatusBoolean proxyValue = new BStatusBoolean(true, BStatus.overridden);
		((BKnxBooleanProxyExt) proxyExt).setWriteValueAndWrite(proxyValue);
	}

////////////////////////////////////////////////////////////////
//Constants
////////////////////////////////////////////////////////////////

	public static final Type TYPE = Sys.loadType(BKnxSwitchControlAction.class);
	@Override
	public Type getType() { return TYPE; }

}
