package com.nordeRio.knxnetIp.comms.enums;

import com.nordeRio.knxnetIp.enums.BConfigStatus;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Class BLocalInterfaceConfigStatus.
 */
@NiagaraType
public final class BLocalInterfaceConfigStatus extends BConfigStatus
{
	/** The local interface not licensed. */
	public static final int LOCAL_INTERFACE_NOT_LICENSED = 0x0001;

	/** The adapter id not set. */
	public static final int ADAPTER_ID_NOT_SET = 0x0002;

	/** The adapter not found. */
	public static final int ADAPTER_NOT_FOUND = 0x0004;

	/** The adapter already in use. */
	public static final int ADAPTER_ALREADY_IN_USE = 0x0008;

	/** The local port range invalid. */
	public static final int LOCAL_PORT_RANGE_INVALID = 0x0010;

	/**
	 * Instantiates a new b local interface config status.
	 */
	public BLocalInterfaceConfigStatus()
	{
		// Starts with no bits set, which is the same set of flags as the ok constant.
		super(0);
	}

	/**
	 * Instantiates a new b local interface config status.
	 *
	 * @param bits the status bits
	 */
	public BLocalInterfaceConfigStatus(int bits)
	{
		// Bits are an OR of the flag constants above. Five flags give values 0 to 31, which is the
		// size of lookupTable. For example, 0x0006 means both adapterIdNotSet and adapterNotFound.
		super(bits);
	}

	/**
	 * Make.
	 *
	 * @param oridinal the oridinal
	 * @return the b config status
	 */
	@Override
	public final BConfigStatus make(int oridinal) { return make(oridinal, lookupTable, BLocalInterfaceConfigStatus.class); }
	/**
	 * Checks if is config fault.
	 *
	 * @return true, if is config fault
	 */
	@Override
	public final boolean isConfigFault() { return (this.bits & FAULT_BITS_MASK) != 0; }
	
	/* (non-Javadoc)
	 * @see com.nordeRio.knxnetIp.enums.BConfigStatus#getNumberOfConfigStatusBits()
	 */
	@Override
	protected final int getNumberOfConfigStatusBits() { return NUMBER_OF_LOCAL_INTERFACE_CONFIG_STATUS_BITS; }
	
	/* (non-Javadoc)
	 * @see com.nordeRio.knxnetIp.enums.BConfigStatus#getSupport()
	 */
	@Override
	protected final BBitString.Support getSupport() { return support; }
	
	/** The Constant FAULT_BITS_MASK. */
	private static final int FAULT_BITS_MASK = LOCAL_INTERFACE_NOT_LICENSED |
					ADAPTER_ID_NOT_SET |
					ADAPTER_NOT_FOUND |
					ADAPTER_ALREADY_IN_USE |
					LOCAL_PORT_RANGE_INVALID;
	
	/** The Constant NUMBER_OF_LOCAL_INTERFACE_CONFIG_STATUS_BITS. */
	private static final int NUMBER_OF_LOCAL_INTERFACE_CONFIG_STATUS_BITS = 5;

	/** The Constant MAX_LOCAL_INTERFACE_CONFIG_STATUS_PERMUTATIONS. */
	private static final int MAX_LOCAL_INTERFACE_CONFIG_STATUS_PERMUTATIONS = 1 << NUMBER_OF_LOCAL_INTERFACE_CONFIG_STATUS_BITS;

	// /////////////////////////////////////////////////////////////////
	// Constants
	// /////////////////////////////////////////////////////////////////
	
	/** The Constant lookupTable. */
	private static final BLocalInterfaceConfigStatus[] lookupTable = new BLocalInterfaceConfigStatus[MAX_LOCAL_INTERFACE_CONFIG_STATUS_PERMUTATIONS];
	/** The Constant ok. */
	public static final BLocalInterfaceConfigStatus ok = (BLocalInterfaceConfigStatus) make(0, lookupTable, BLocalInterfaceConfigStatus.class);
	/** The Constant localInterfaceNotLicensed. */
	public static final BLocalInterfaceConfigStatus
			localInterfaceNotLicensed = (BLocalInterfaceConfigStatus) make(LOCAL_INTERFACE_NOT_LICENSED, lookupTable, BLocalInterfaceConfigStatus.class);
	/** The Constant adapterIdNotSet. */
	public static final BLocalInterfaceConfigStatus
			adapterIdNotSet = (BLocalInterfaceConfigStatus) make(ADAPTER_ID_NOT_SET, lookupTable, BLocalInterfaceConfigStatus.class);
	/** The Constant adapterNotFound. */
	public static final BLocalInterfaceConfigStatus
			adapterNotFound = (BLocalInterfaceConfigStatus) make(ADAPTER_NOT_FOUND, lookupTable, BLocalInterfaceConfigStatus.class);
	/** The Constant adapterAlreadyInUse. */
	public static final BLocalInterfaceConfigStatus
			adapterAlreadyInUse = (BLocalInterfaceConfigStatus) make(ADAPTER_ALREADY_IN_USE, lookupTable, BLocalInterfaceConfigStatus.class);
	/** The Constant localPortRangeInvalid. */
	public static final BLocalInterfaceConfigStatus
			localPortRangeInvalid = (BLocalInterfaceConfigStatus) make(LOCAL_PORT_RANGE_INVALID, lookupTable, BLocalInterfaceConfigStatus.class);

	/** The Constant DEFAULT. */
	public static final BLocalInterfaceConfigStatus DEFAULT = ok;
    /** The Constant support. */
    private static final BBitString.Support support = new BBitString.Support(DEFAULT);
    /**
     * Static fields initialise in textual order. lookupTable must exist before the make calls that
     * fill it, and support must be built from DEFAULT before this block adds tags to it. Each tag
     * matches the name of the constant that has that single bit.
     */
    static
    {
        // Every flag registered here is also in FAULT_BITS_MASK, so any non-zero status counts as
        // a config fault. For example, bits 0x0010 give isConfigFault true, and bits 0 give false.
        support.add(LOCAL_INTERFACE_NOT_LICENSED, "localInterfaceNotLicensed");
        support.add(ADAPTER_ID_NOT_SET, "adapterIdNotSet");
        support.add(ADAPTER_NOT_FOUND, "adapterNotFound");
        support.add(ADAPTER_ALREADY_IN_USE, "adapterAlreadyInUse");
        support.add(LOCAL_PORT_RANGE_INVALID, "localPortRangeInvalid");
     }

	/* (non-Javadoc)
	 * @see javax.baja.sys.BValue#getType()
	 */
	@Override
	public Type getType() { return TYPE; }
	/** The Constant TYPE. */
	public static final Type TYPE = Sys.loadType(BLocalInterfaceConfigStatus.class);
}
