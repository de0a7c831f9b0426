package com.nordeRio.knxnetIp.comms.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Enum BWrongSequenceNumberReactionEnum.
 */
@NiagaraType
@NiagaraEnum (range = {@Range("justIgnore"), @Range("sendNakE_Sequence_Number"), @Range("sendDisconnectRequest")})
public final class BWrongSequenceNumberReactionEnum extends BFrozenEnum 
{

	/** The Constant JUST_IGNORE. */
	// /////////////////////////////////////////////////////////////////
	// Constants
	// /////////////////////////////////////////////////////////////////

	public static final int JUST_IGNORE				= 0;
	
	/** The Constant SEND_NAK_E_SEQUENCE_NUMBER. */
	public static final int SEND_NAK_E_SEQUENCE_NUMBER	= 1;
	
	/** The Constant SEND_DISCONNECT_REQUEST. */
	public static final int SEND_DISCONNECT_REQUEST		= 2;

	/** The Constant justIgnore. */
	// /////////////////////////////////////////////////////////////////
	// Factory Methods
	// /////////////////////////////////////////////////////////////////

	public static final BWrongSequenceNumberReactionEnum justIgnore = new BWrongSequenceNumberReactionEnum(JUST_IGNORE);
	
	/** The Constant sendNakE_Sequence_Number. */
	public static final BWrongSequenceNumberReactionEnum
			sendNakE_Sequence_Number = new BWrongSequenceNumberReactionEnum(SEND_NAK_E_SEQUENCE_NUMBER);
	
	/** The Constant sendDisconnectRequest. */
	public static final BWrongSequenceNumberReactionEnum
			sendDisconnectRequest = new BWrongSequenceNumberReactionEnum(SEND_DISCONNECT_REQUEST);

	/**
	 * Make.
	 *
	 * @param ordinal the ordinal
	 * @return the b wrong sequence number reaction enum
	 */
	public static BWrongSequenceNumberReactionEnum make (int ordinal)
	{
		// Ordinals 0 to 2 follow the @Range order. justIgnore, at 0, is also DEFAULT. Every valid
		// ordinal returns a shared instance.
		return (BWrongSequenceNumberReactionEnum) justIgnore.getRange().get(ordinal, false);
	}

	/**
	 * Make.
	 *
	 * @param tag the tag
	 * @return the b wrong sequence number reaction enum
	 */
	public static BWrongSequenceNumberReactionEnum make (String tag)
	{
		// Tags keep their mixed spelling, for example "sendNakE_Sequence_Number", exactly as
		// written in @Range.
		return (BWrongSequenceNumberReactionEnum) justIgnore.getRange().get(tag);
	}

	/**
	 * Instantiates a new b wrong sequence number reaction enum.
	 *
	 * @param reaction the reaction
	 */
	private BWrongSequenceNumberReactionEnum(int reaction)
	{
		// Private, so the three constants above are the only instances.
		super(reaction);
	}

	/** The Constant DEFAULT. */
	public static final BWrongSequenceNumberReactionEnum DEFAULT = justIgnore;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.baja.sys.BValue#getType()
	 */
	@Override
	public Type getType()
	{
		// TYPE is declared last, after every constant has been created.
		return TYPE;
	}

	/** The Constant TYPE. */
	public static final Type TYPE = Sys.loadType(BWrongSequenceNumberReactionEnum.class); 
}
