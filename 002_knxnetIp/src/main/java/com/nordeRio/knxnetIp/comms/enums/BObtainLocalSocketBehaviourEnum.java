package com.nordeRio.knxnetIp.comms.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Enum BObtainLocalSocketBehaviourEnum.
 */
@NiagaraType
@NiagaraEnum (range = {@Range("recyclePortsImmediately"), @Range("cycleThroughAllPorts")})
public final class BObtainLocalSocketBehaviourEnum extends BFrozenEnum
{

	/** The Constant RECYCLE_PORTS_IMMEDIATELY. */
	// /////////////////////////////////////////////////////////////////
	// Constants
	// /////////////////////////////////////////////////////////////////
	
	public static final int RECYCLE_PORTS_IMMEDIATELY = 0;
	
	/** The Constant CYCLE_THROUGH_ALL_PORTS. */
	public static final int CYCLE_THROUGH_ALL_PORTS = 1;

	/** The Constant recyclePortsImmediately. */
	// /////////////////////////////////////////////////////////////////
	// Factory Methods
	// /////////////////////////////////////////////////////////////////
	
	public static final BObtainLocalSocketBehaviourEnum recyclePortsImmediately = new BObtainLocalSocketBehaviourEnum(RECYCLE_PORTS_IMMEDIATELY);
	
	/** The Constant cycleThroughAllPorts. */
	public static final BObtainLocalSocketBehaviourEnum cycleThroughAllPorts = new BObtainLocalSocketBehaviourEnum(CYCLE_THROUGH_ALL_PORTS);

	/**
	 * Make.
	 *
	 * @param ordinal the ordinal
	 * @return the b obtain local socket behaviour enum
	 */
	public static BObtainLocalSocketBehaviourEnum make (int ordinal)
	{
		// Returns one of the two shared instances. The lookup goes through the range of any
		// constant because all instances share it. Only ordinals 0 and 1 are declared.
		return (BObtainLocalSocketBehaviourEnum) recyclePortsImmediately.getRange().get(ordinal, false);
	}

	/**
	 * Make.
	 *
	 * @param tag the tag
	 * @return the b obtain local socket behaviour enum
	 */
	public static BObtainLocalSocketBehaviourEnum make (String tag)
	{
		// The tag must be one of the names in @NiagaraEnum, such as "cycleThroughAllPorts".
		return (BObtainLocalSocketBehaviourEnum) recyclePortsImmediately.getRange().get(tag);
	}

	/**
	 * Instantiates a new b obtain local socket behaviour enum.
	 *
	 * @param behaviour the behaviour
	 */
	private BObtainLocalSocketBehaviourEnum(int behaviour)
	{
		// Private, so the constants above are the only instances and callers must use make.
		super(behaviour);
	}

	/** The Constant DEFAULT. */
	public static final BObtainLocalSocketBehaviourEnum DEFAULT = recyclePortsImmediately;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.baja.sys.BValue#getType()
	 */
	@Override
	public Type getType()
	{
		// TYPE is declared last so that it loads after every constant exists.
		return TYPE;
	}

	/** The Constant TYPE. */
	public static final Type TYPE = Sys.loadType(BObtainLocalSocketBehaviourEnum.class); 
}
