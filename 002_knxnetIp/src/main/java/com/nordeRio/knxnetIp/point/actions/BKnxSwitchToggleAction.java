package com.nordeRio.knxnetIp.point.actions;

import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Writes the inverse of the point's current output to its 1-bit value, reading out at the moment
 * of invocation.
 */
@NiagaraType
public final class BKnxSwitchToggleAction extends BKnxSwitchAction
{

////////////////////////////////////////////////////////////////
// BAction implementation (and extension)
////////////////////////////////////////////////////////////////

	/**
	 * The action to be invoked.
	 * @param target The object on which the action was invoked.
	 * @param value Any action argument, or it's default.
	 * @return Any action return value, or <code>null</code> if there is none.
	 */
	public BValue invoke(BComponent target, BValue value) throws Exception
	{
		BControlPoint pt = invokeCheck(target, value);

		// A null context is passed. The proxy extension must be a BKnxProxyExt, and its parent
		// point must be a BBooleanPoint.
		doSwitchToggle((BKnxProxyExt) pt.getProxyExt(), null);

		return null;
	}

////////////////////////////////////////////////////////////////
//Constants
////////////////////////////////////////////////////////////////

	public static final Type TYPE = Sys.loadType(BKnxSwitchToggleAction.class);
	@Override
	public Type getType() { return TYPE; }

}
