/*
 * Holds an installation's configuration status as a bit string of four fault flags, each a power
 * of two, with a display tag for each flag registered in a BBitString.Support. Constants are
 * created by passing each bit pattern and the 16-slot lookupTable to BConfigStatus.make. The
 * static fields are ordered so that the table and DEFAULT exist before they are used: lookupTable
 * first, then the constants, then support, then the tags, then TYPE.
 */
package com.nordeRio.knxnetIp.comms.enums;

import com.nordeRio.knxnetIp.enums.BConfigStatus;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BKnxInstallationConfigStatus provides status bits for a {@link com.nordeRio.knxnetIp.comms.KnxInstallationConfig}
 *
 */
@NiagaraType
public final class BKnxInstallationConfigStatus
        extends BConfigStatus {

    ////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

    public BKnxInstallationConfigStatus() {
        // Zero bits means no fault flag is set, the same pattern as ok.
        super(0);
    }

    public BKnxInstallationConfigStatus(int bits) {
        // Takes the raw flag combination, for example 6 for an invalid multicast IP address plus a
        // non-multicast address.
        super(bits);
    }

    /**
     * Routes creation through the shared lookupTable, so every bit pattern of this class is made
     * through the same table as the constants.
     */
    @Override
    public final BConfigStatus make(int bits) {
        return (BConfigStatus.make(bits, lookupTable, BKnxInstallationConfigStatus.class));
    }

////////////////////////////////////////////////////////////////
// BBitString Overrides
////////////////////////////////////////////////////////////////

    /**
     * Return true if any fault bit is set.
     */

    @Override
    public final boolean isConfigFault() {
        // FAULT_BITS_MASK covers all four flags, so any set flag counts as a fault: bits 4 gives 4
        // & 15 = 4, which is true, and bits 0 gives false.
        return ((this.bits & FAULT_BITS_MASK) != 0);
    }

    /**
     * Returns the number of configuration status bits that are used in this class.
     */

    @Override
    protected final int getNumberOfConfigStatusBits() {
        // Four flags, matching the bits 1, 2, 4 and 8 defined below.
        return NUMBER_OF_KNX_INSTALLATION_CONFIG_STATUS_BITS;
    }

    /**
     * Get support.
     */

    @Override
    protected final BBitString.Support getSupport() {
        // Returns the shared Support that maps each flag to its tag.
        return (support);
    }

////////////////////////////////////////////////////////////////
// Definitions
////////////////////////////////////////////////////////////////

    public static final int KNX_INSTALLATION_NOT_LICENSED = 1;
    public static final int MULTICAST_IP_ADDRESS_INVALID = 2;
    public static final int MULTICAST_ADDRESS_IS_NOT_MULTICAST = 4;
    public static final int DUPLICATE_MULTICAST_IP_ADDRESS_AND_PORT = 8;
    /**
     * 1 | 2 | 4 | 8 = 15, which covers every defined flag.
     */
    private static final int FAULT_BITS_MASK
            = KNX_INSTALLATION_NOT_LICENSED |
            MULTICAST_IP_ADDRESS_INVALID |
            MULTICAST_ADDRESS_IS_NOT_MULTICAST |
            DUPLICATE_MULTICAST_IP_ADDRESS_AND_PORT;
    private static final int NUMBER_OF_KNX_INSTALLATION_CONFIG_STATUS_BITS = 4;
    /**
     * 1 << 4 = 16, one slot for each combination of the four flags, patterns 0 through 15.
     */
    private static final int MAX_KNX_INSTALLATION_CONFIG_STATUS_PERMUTATIONS = 1 << NUMBER_OF_KNX_INSTALLATION_CONFIG_STATUS_BITS;

    /**
     * Declared before the constants below because static fields initialise in text order; if it
     * were placed after them, it would still be null when make is first called.
     */
    private static final BKnxInstallationConfigStatus[] lookupTable = new BKnxInstallationConfigStatus[MAX_KNX_INSTALLATION_CONFIG_STATUS_PERMUTATIONS];

    ////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

    public static final BKnxInstallationConfigStatus ok = (BKnxInstallationConfigStatus) make(0, lookupTable, BKnxInstallationConfigStatus.class);
    public static final BKnxInstallationConfigStatus knxInstallationNotLicensed = (BKnxInstallationConfigStatus) make(KNX_INSTALLATION_NOT_LICENSED, lookupTable, BKnxInstallationConfigStatus.class);
    public static final BKnxInstallationConfigStatus multicastIpAddressInvalid = (BKnxInstallationConfigStatus) make(MULTICAST_IP_ADDRESS_INVALID, lookupTable, BKnxInstallationConfigStatus.class);
    public static final BKnxInstallationConfigStatus multicastAddressIsNotMulticast = (BKnxInstallationConfigStatus) make(MULTICAST_ADDRESS_IS_NOT_MULTICAST, lookupTable, BKnxInstallationConfigStatus.class);
    public static final BKnxInstallationConfigStatus duplicateMulticastIpAddressAndPort = (BKnxInstallationConfigStatus) make(DUPLICATE_MULTICAST_IP_ADDRESS_AND_PORT, lookupTable, BKnxInstallationConfigStatus.class);

    public static final BKnxInstallationConfigStatus DEFAULT = ok;

    /**
     * Built after DEFAULT for the same reason; if it were initialised earlier, it would receive a
     * null default.
     */
    private static final BBitString.Support support = new BBitString.Support(DEFAULT);

    public static final Type TYPE;

    static {
////////////////////////////////////////////////////////////////
// Configuration Status Bitmask Support
////////////////////////////////////////////////////////////////

        support.add(KNX_INSTALLATION_NOT_LICENSED, "knxInstallationNotLicensed");
        support.add(MULTICAST_IP_ADDRESS_INVALID, "multicastIpAddressInvalid");
        support.add(MULTICAST_ADDRESS_IS_NOT_MULTICAST, "multicastAddressIsNotMulticast");
        support.add(DUPLICATE_MULTICAST_IP_ADDRESS_AND_PORT, "duplicateMulticastIpAddressAndPort");

        // Loaded last, after every flag tag has been added to support.
        TYPE = Sys.loadType(BKnxInstallationConfigStatus.class);
    }

    public Type getType() {
        return TYPE;
    }

}
