package com.nordeRio.knxnetIp.comms.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Enum BSendCemiMessageResultEnum.
 */
@NiagaraType
@NiagaraEnum (range = {@Range("notConnected"), @Range("connectionMustClose"), @Range("ackTimedOut"), @Range("ackError"), @Range("confirmTimedOut"), @Range("confirmError"), @Range("exception"), @Range("pending"), @Range("good")}, defaultValue="notConnected")
public final class BSendCemiMessageResultEnum extends BFrozenEnum 
{

	/** The Constant NOT_CONNECTED. */
	// /////////////////////////////////////////////////////////////////
	// Constants
	// /////////////////////////////////////////////////////////////////

 	public static final int NOT_CONNECTED		= 0;
 	
	/** The Constant CONNECTION_MUST_CLOSE. */
	public static final int CONNECTION_MUST_CLOSE	= 1; 
	
	/** The Constant ACK_TIMED_OUT. */
	public static final int ACK_TIMED_OUT		= 2; 
	
	/** The Constant ACK_ERROR. */
	public static final int ACK_ERROR			= 3; 
	
	/** The Constant CONFIRM_TIMED_OUT. */
	public static final int CONFIRM_TIMED_OUT	= 4;	 
	
	/** The Constant CONFIRM_ERROR. */
	public static final int CONFIRM_ERROR		= 5;	 
	
	/** The Constant EXCEPTION. */
	public static final int EXCEPTION			= 6;	 
	
	/** The Constant PENDING. */
	public static final int PENDING				= 7;	 
	
	/** The Constant GOOD. */
	public static final int GOOD				= 8;	 

	/** The Constant notConnected. */
	// /////////////////////////////////////////////////////////////////
	// Factory Methods
	// /////////////////////////////////////////////////////////////////

    public static final BSendCemiMessageResultEnum notConnected = new BSendCemiMessageResultEnum(NOT_CONNECTED);
    
	/** The Constant connectionMustClose. */
	public static final BSendCemiMessageResultEnum connectionMustClose = new BSendCemiMessageResultEnum(CONNECTION_MUST_CLOSE);
	
	/** The Constant ackTimedOut. */
	public static final BSendCemiMessageResultEnum ackTimedOut = new BSendCemiMessageResultEnum(ACK_TIMED_OUT);
	
	/** The Constant ackError. */
	public static final BSendCemiMessageResultEnum ackError = new BSendCemiMessageResultEnum(ACK_ERROR);
	
	/** The Constant confirmTimedOut. */
	public static final BSendCemiMessageResultEnum confirmTimedOut = new BSendCemiMessageResultEnum(CONFIRM_TIMED_OUT);
	
	/** The Constant confirmError. */
	public static final BSendCemiMessageResultEnum confirmError = new BSendCemiMessageResultEnum(CONFIRM_ERROR);
	
	/** The Constant exception. */
	public static final BSendCemiMessageResultEnum exception = new BSendCemiMessageResultEnum(EXCEPTION);
	
	/** The Constant pending. */
	public static final BSendCemiMessageResultEnum pending = new BSendCemiMessageResultEnum(PENDING);
	
	/** The Constant good. */
	public static final BSendCemiMessageResultEnum good = new BSendCemiMessageResultEnum(GOOD);

	/**
	 * Make.
	 *
	 * @param ordinal the ordinal
	 * @return the b send cemi message result enum
	 */
	public static BSendCemiMessageResultEnum make (int ordinal)
	{
		// Ordinals follow the order of the @Range list, from 0 to 8. Success (good) is the last
		// one, 8, not 0, and notConnected at 0 is the default. Because of this, code must compare
		// against the constants rather than test for a zero ordinal.
		return (BSendCemiMessageResultEnum) notConnected.getRange().get(ordinal, false);
	}

	/**
	 * Make.
	 *
	 * @param tag the tag
	 * @return the b send cemi message result enum
	 */
	public static BSendCemiMessageResultEnum make (String tag)
	{
		// The tag must match a @Range name exactly, such as "confirmTimedOut". Every valid tag
		// maps to one of the nine shared instances.
		return (BSendCemiMessageResultEnum) notConnected.getRange().get(tag);
	}

	/**
	 * Instantiates a new b send cemi message result enum.
	 *
	 * @param result the result
	 */
	private BSendCemiMessageResultEnum(int result)
	{
		// Private, so the nine constants are the only instances. Reordering the constants or the
		// @Range list changes the ordinals.
		super(result);
	}

	/** The Constant DEFAULT. */
	public static final BSendCemiMessageResultEnum DEFAULT = notConnected;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.baja.sys.BValue#getType()
	 */
	@Override
	public Type getType()
	{
		// TYPE is declared after all constants so that loading the type sees the full set.
		return TYPE;
	}

	/** The Constant TYPE. */
	public static final Type TYPE = Sys.loadType(BSendCemiMessageResultEnum.class); 

}
