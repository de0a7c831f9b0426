package com.nordeRio.knxnetIp.point.actions;

import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Writes the boolean given as the action argument to the point's 1-bit value.
 */
@NiagaraType
public final class BKnxSwitchSetAction extends BKnxSwitchAction
{

////////////////////////////////////////////////////////////////
// BAction implementation (and extension)
////////////////////////////////////////////////////////////////

	@Override
	public Type getParameterType() { return BBoolean.TYPE; }

	/**
	 * The action to be invoked.
	 * @param target The object on which the action was invoked.
	 * @param value Any action argument, or it's default.
	 * @return Any action return value, or <code>null</code> if there is none.
	 */
	public BValue invoke(BComponent target, BValue value) throws Exception
	{
		BControlPoint pt = invokeCheck(target, value);

		// The raw argument is passed on unchanged. A null context is passed, and nothing is
		// returned.
		doSwitchSet((BKnxProxyExt) pt.getProxyExt(), value , null);

		return null;
	}

////////////////////////////////////////////////////////////////
//Constants
////////////////////////////////////////////////////////////////

	public static final Type TYPE = Sys.loadType(BKnxSwitchSetAction.class);
	@Override
	public Type getType() { return TYPE; }

}
