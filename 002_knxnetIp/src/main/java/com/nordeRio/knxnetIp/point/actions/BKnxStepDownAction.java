package com.nordeRio.knxnetIp.point.actions;

import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Steps the point's KNX numeric value down. A repeated down is sent as a break, so alternate calls
 * step and stop.
 */
@NiagaraType
public final class BKnxStepDownAction extends BKnxStepAction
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

		// A null context is passed. The proxy extension must be a BKnxProxyExt; the helper further
		// casts it to BKnxNumericProxyExt.
		doStepDown((BKnxProxyExt) pt.getProxyExt(), null);

		return null;
	}

////////////////////////////////////////////////////////////////
//Constants
////////////////////////////////////////////////////////////////

	public static final Type TYPE = Sys.loadType(BKnxStepDownAction.class);
	@Override
	public Type getType() { return TYPE; }

}
