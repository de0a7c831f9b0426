/*
 * Shared logic for numeric-point actions that send 4-bit step codes: the low three bits carry a
 * step size, and bit 0x08 carries direction (set for up). The step-up, step-down and step-break
 * subclasses each call one static do method with the point's proxy extension. That method writes
 * the code through BKnxNumericProxyExt, then records it in a prevCmd slot on the extension. The
 * stored code decides the next one, so repeated presses in one direction alternate between a step
 * and a break, which is a code whose step bits are zero.
 */
package com.nordeRio.knxnetIp.point.actions;

import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.point.BKnxNumericProxyExt;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
abstract class BKnxStepAction extends BKnxAction
{
	/**
	 * Final, so every step action binds only to numeric points, matching the BKnxNumericProxyExt
	 * cast in each do method.
	 */
	@Override
	public final Type getControlPointType() { return BNumericPoint.TYPE; }
	
////////////////////////////////////////////////////////////////
// BKnxAction implementation (and extension)
////////////////////////////////////////////////////////////////

	@Override
	public BKnxComObjectSizeEnum getComObjectSize() { return BKnxComObjectSizeEnum._4_Bit; }

	/**
	 * Gives each step action a stepSize integer slot with default 1, limited by its facets to
	 * 1..7, the range of the three step bits.
	 */
	@Override 
	public SlotDefinition[] getSlotDefinitions()
	{
		return new SlotDefinition[] {
			SlotDefinition.make(STEP_SIZE, BInteger.make(DEFAULT_STEP_SIZE), 0, BFacets.makeInt(STEP_SIZE_MINIMUM, STEP_SIZE_MAXIMUM))
		};
	}

////////////////////////////////////////////////////////////////
// Impl
////////////////////////////////////////////////////////////////

	protected static final void doStepBreak(BKnxProxyExt proxyExt, Context cx)
	{
		BKnxProxyExt.log.fine("BKnxNumericProxyExt:doStepBreakAction");
		
		BStatusNumeric deviceValue = new BStatusNumeric(0);
		((BKnxNumericProxyExt) proxyExt).setWriteValueAndWrite(deviceValue, false);

		// Keeping only the direction bit clears the step bits, so after a break the next step in
		// the same direction sends a real step instead of another break; for example, a stored 11
		// becomes 8.
		setPreviousCommand(proxyExt, getPreviousCommand(proxyExt) & UP_DOWN_MASK); // restore only up/down bit from previous command
	}
	
	protected static final void doStepDown(BKnxProxyExt proxyExt, Context cx)
	{
		BKnxProxyExt.log.info("BKnxNumericProxyExt:doStepDownAction");
		
		int stepCode;

		// Example: a stored 3 (down, step 3) gives break code 0, while a stored 11 (up) or 0 gives
		// the step size with bit 0x08 clear.
		if (previouslyDecreasing(proxyExt))
		{
			stepCode = 0; // A repeated step-down is sent as a break
		}
		else // !previouslyDecreasing
		{
			stepCode = getStepSize(proxyExt);
	
			// Clamping handles a stepSize value outside 1..7, so 9 becomes 7 and 0 becomes 1, and
			// a down code never reaches the direction bit.
			if (stepCode > STEP_SIZE_MAXIMUM) stepCode = STEP_SIZE_MAXIMUM;
			if (stepCode < STEP_SIZE_MINIMUM) stepCode = STEP_SIZE_MINIMUM;
		}
		
		BStatusNumeric deviceValue = new BStatusNumeric(stepCode);
		((BKnxNumericProxyExt) proxyExt).setWriteValueAndWrite(deviceValue, false);

		// Stores the code actually sent; a stored break of 0 lets the next step-down send a step
		// again.
		setPreviousCommand(proxyExt, stepCode);
	}
	
	protected static final void doStepUp(BKnxProxyExt proxyExt, Context cx)
	{
		BKnxProxyExt.log.fine("BKnxNumericProxyExt:doStepUpAction");

		int stepCode;

		if (previouslyIncreasing(proxyExt))
		{
			stepCode = 0; // A repeated step-up is sent as a break
		}
		else // !previouslyIncreasing
		{
			stepCode = getStepSize(proxyExt);

			if (stepCode > STEP_SIZE_MAXIMUM) stepCode = STEP_SIZE_MAXIMUM;
			if (stepCode < STEP_SIZE_MINIMUM) stepCode = STEP_SIZE_MINIMUM;
		}

		// The direction bit is added after the choice between step and break, so an upward break
		// is sent as 8 and an upward step of 3 as 11.
		stepCode |= UP_DOWN_MASK;
		BStatusNumeric deviceValue = new BStatusNumeric(stepCode);
		((BKnxNumericProxyExt) proxyExt).setWriteValueAndWrite(deviceValue, false);

		setPreviousCommand(proxyExt, stepCode);
	}

	private static boolean previouslyDecreasing(BKnxProxyExt proxyExt) 
	{
		int previousDimmingCommand = getPreviousCommand(proxyExt);
		
		// True only when the direction bit is clear and at least one step bit is set, so a stored
		// 0 does not count as decreasing.
		if ( ((previousDimmingCommand & UP_DOWN_MASK) == DIRECTION_DOWN) &&
			 ((previousDimmingCommand & STEP_SIZE_MASK) > 0) ) return true;
		else return false;
	}

	private static final boolean previouslyIncreasing(BKnxProxyExt proxyExt) 
	{
		int previousDimmingCommand = getPreviousCommand(proxyExt);
		
		if ( ((previousDimmingCommand & UP_DOWN_MASK) == DIRECTION_UP) &&
			 ((previousDimmingCommand & STEP_SIZE_MASK) > 0) ) return true;
		else return false;
	}

	private static int getStepSize(BKnxProxyExt proxyExt) 
	{
		BInteger stepSize = (BInteger) proxyExt.get(STEP_SIZE);
		
		if (null == stepSize) return DEFAULT_STEP_SIZE;
		
		return stepSize.getInt();
	}

	private static int getPreviousCommand(BKnxProxyExt proxyExt) 
	{
		BInteger previousCommand = (BInteger) proxyExt.get(PREVIOUS_COMMAND);
		
		if (null == previousCommand) return DEFAULT_PREVIOUS_COMMAND;
		
		return previousCommand.getInt();
	}

	private static void setPreviousCommand(BKnxProxyExt proxyExt, int newCommand) 
	{
		BInteger previousCommand = (BInteger) proxyExt.get(PREVIOUS_COMMAND);

		// On first use the slot is created with facets 0..15, enough for any 4-bit code; the set
		// below runs in every case.
		if (null == previousCommand)
		{
			proxyExt.add(PREVIOUS_COMMAND,BInteger.make(newCommand),5, BFacets.makeInt(PREVIOUS_COMMAND_MINIMUM, PREVIOUS_COMMAND_MAXIMUM), null);
		}
		
		proxyExt.set(PREVIOUS_COMMAND, BInteger.make(newCommand));
	}
  
//////////////////////////////////////////////////////////////
//Constants
////////////////////////////////////////////////////////////////
  
	public static final Type TYPE = Sys.loadType(BKnxStepAction.class);
	@Override
	public Type getType() { return TYPE; }

	////////////////////////////////////////////////////////////////
	// constants
	////////////////////////////////////////////////////////////////

	private static final int UP_DOWN_MASK = 0x08;
	private static final int DIRECTION_UP = 0x08;
	private static final int DIRECTION_DOWN = 0x00;

	private static final int PREVIOUS_COMMAND_MINIMUM = 0;
	private static final int PREVIOUS_COMMAND_MAXIMUM = 15;
	private static final int DEFAULT_PREVIOUS_COMMAND = 0;

	private static final int STEP_SIZE_MASK = 0x07;
	private static final int STEP_SIZE_MINIMUM = 1;
	private static final int STEP_SIZE_MAXIMUM = 7;
	private static final int DEFAULT_STEP_SIZE = 1;

	private static final String STEP_SIZE = "stepSize";
	private static final String PREVIOUS_COMMAND = "prevCmd";
}
