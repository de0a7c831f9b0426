/*
 * Defines the configuration status of a KNX device as a set of fifteen independent bit flags, each
 * one a problem with the KNX installation, the device's IP or individual address, or a proxy
 * device. Values are combined by OR-ing the int constants and turned into shared instances through
 * make, which hands the base class a lookup table sized for every combination of the fifteen bits.
 * isConfigFault reports a fault only for the subset of flags gathered in FAULT_BITS_MASK. The
 * Support object gives each bit a tag name for BBitString's text form. The order of the static
 * fields matters, because each instance constant is built from the table and the support is built
 * from DEFAULT.
 */
package com.nordeRio.knxnetIp.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BKnxDeviceConfigStatus
        extends BConfigStatus
{
  /**
   * Each flag occupies its own bit, from bit 0 up to bit 14, so any set of problems fits in one
   * int; for example a device with no installation selected and a duplicate IP has bits 1 | 32 =
   * 33.
   */
  public static final int NO_KNX_INSTALLATION_SELECTED        = (1 << 0); // 1
  public static final int KNX_INSTALLATION_NOT_FOUND          = (1 << 1); // 2
  public static final int KNX_INSTALLATION_DISABLED           = (1 << 2); // 4
  public static final int KNX_INSTALLATION_FAULT              = (1 << 3); // 8
  public static final int INVALID_DEVICE_IP_ADDRESS           = (1 << 4); // 16
  public static final int DUPLICATE_DEVICE_IP_ADDRESS         = (1 << 5); // 32
  public static final int DEVICE_INACCESSIBLE                 = (1 << 6); // 64
  public static final int PROXY_DEVICE_ID_NOT_FOUND           = (1 << 7); // 128
  public static final int NO_PROXY_DEVICE_SELECTED            = (1 << 8); // 256
  public static final int PROXY_DEVICE_NOT_FOUND              = (1 << 9); // 512
  public static final int PROXY_DEVICE_DISABLED               = (1 << 10); // 1024
  public static final int PROXY_DEVICE_FAULT                  = (1 << 11); // 2048
  public static final int PROXY_DEVICE_DOWN                   = (1 << 12); // 4096
  public static final int INVALID_INDIVIDUAL_DEVICE_ADDRESS   = (1 << 13); // 8192
  public static final int NEITHER_DEVICE_ADDRESS_CONFIGURED   = (1 << 14); // 16384

  public BKnxDeviceConfigStatus()
  {
    super(0);
  }
  public BKnxDeviceConfigStatus(int bits)
  {
    super(bits);
  }

  /**
   * Builds values through the inherited make with this class's own table, so callers get instances
   * of this type rather than of the base class.
   */
  @Override
  public final BConfigStatus make(int bits) {
    return (BConfigStatus) make(bits, lookupTable, BKnxDeviceConfigStatus.class);
  }

  ///////////////////////////////
  // Utility methods
  ///////////////////////////////
  @Override
  public final boolean isConfigFault() {
    return (this.bits & FAULT_BITS_MASK) != 0;
  }

  /**
   * Must stay equal to the number of flags above; the highest flag is bit 14, so fifteen bits.
   */
  @Override
  protected final int getNumberOfConfigStatusBits() {
    return NUMBER_OF_DEVICE_CONFIG_STATUS_BITS;
  }

  @Override
  protected final BBitString.Support getSupport()
  {
    return support;
  }

  /**
   * Declared before the instance constants below because each of them passes this array to make
   * during static initialisation; moved below them it would still be null at that point.
   */
  private static final BKnxDeviceConfigStatus[] lookupTable = new BKnxDeviceConfigStatus[BKnxDeviceConfigStatus.MAX_DEVICE_CONFIG_STATUS_PERMUTATIONS];

  ///////////////////////////////
  // Constants
  ///////////////////////////////
  public static final BKnxDeviceConfigStatus ok   = (BKnxDeviceConfigStatus) make(0, lookupTable, BKnxDeviceConfigStatus.class);

  public static final BKnxDeviceConfigStatus noKnxInstallationSelected
          = (BKnxDeviceConfigStatus) make(NO_KNX_INSTALLATION_SELECTED, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus knxInstallationNotFound
          = (BKnxDeviceConfigStatus) make(KNX_INSTALLATION_NOT_FOUND, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus knxInstallationDisabled
          = (BKnxDeviceConfigStatus) make(KNX_INSTALLATION_DISABLED, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus knxInstallationFault
          = (BKnxDeviceConfigStatus) make(KNX_INSTALLATION_FAULT, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus invalidDeviceIpAddress
          = (BKnxDeviceConfigStatus) make(INVALID_DEVICE_IP_ADDRESS, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus duplicateDeviceIpAddress
          = (BKnxDeviceConfigStatus) make(DUPLICATE_DEVICE_IP_ADDRESS, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus deviceInaccessible
          = (BKnxDeviceConfigStatus) make(DEVICE_INACCESSIBLE, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus proxyDeviceIdNotFound
          = (BKnxDeviceConfigStatus) make(PROXY_DEVICE_ID_NOT_FOUND, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus noProxyDeviceSelected
          = (BKnxDeviceConfigStatus) make(NO_PROXY_DEVICE_SELECTED, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus proxyDeviceNotFound
          = (BKnxDeviceConfigStatus) make(PROXY_DEVICE_NOT_FOUND, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus proxyDeviceDisabled
          = (BKnxDeviceConfigStatus) make(PROXY_DEVICE_DISABLED, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus proxyDeviceFault
          = (BKnxDeviceConfigStatus) make(PROXY_DEVICE_FAULT, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus proxyDeviceDown
          = (BKnxDeviceConfigStatus) make(PROXY_DEVICE_DOWN, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus invalidIndividualDeviceAddress
          = (BKnxDeviceConfigStatus) make(INVALID_INDIVIDUAL_DEVICE_ADDRESS, lookupTable, BKnxDeviceConfigStatus.class);
  public static final BKnxDeviceConfigStatus neitherDeviceAddressConfigured
          = (BKnxDeviceConfigStatus) make(NEITHER_DEVICE_ADDRESS_CONFIGURED, lookupTable, BKnxDeviceConfigStatus.class);

  /**
   * DEFAULT is the value with no bits set, i.e. no configuration problems.
   */
  public static final BKnxDeviceConfigStatus DEFAULT = ok;

  private static final int NUMBER_OF_DEVICE_CONFIG_STATUS_BITS    = 15;
  /**
   * 1 << 15 = 32768 slots, indices 0 to 32767, one for every combination of the fifteen flags.
   */
  private static final int MAX_DEVICE_CONFIG_STATUS_PERMUTATIONS = (1 << NUMBER_OF_DEVICE_CONFIG_STATUS_BITS);

  /**
   * OR of bits 0, 1, 5, 6, 7, 8, 9 and 14, which is 17379; installation disabled or faulted,
   * invalid IP, proxy disabled, faulted or down, and invalid individual address are left out and
   * do not make isConfigFault true.
   */
  private static final int FAULT_BITS_MASK = NO_KNX_INSTALLATION_SELECTED |
          KNX_INSTALLATION_NOT_FOUND |
          DUPLICATE_DEVICE_IP_ADDRESS |
          DEVICE_INACCESSIBLE |
          PROXY_DEVICE_ID_NOT_FOUND |
          NO_PROXY_DEVICE_SELECTED |
          PROXY_DEVICE_NOT_FOUND |
          NEITHER_DEVICE_ADDRESS_CONFIGURED;

  ///////////////////////////////
  // Overrides
  ///////////////////////////////
  @Override
  public Type getType() { return TYPE; }

  /**
   * Created after DEFAULT so the default passed in is already set; placing it above DEFAULT would
   * hand it null.
   */
  private static final BBitString.Support support  = new BBitString.Support(DEFAULT);
  /**
   * Registers one tag per flag; a new flag needs its own line here as well as a constant, a
   * Support entry and, if it is a fault, a place in FAULT_BITS_MASK.
   */
  static
  {
    support.add(NO_KNX_INSTALLATION_SELECTED, "noKnxInstallationSelected");
    support.add(KNX_INSTALLATION_NOT_FOUND, "knxInstallationNotFound");
    support.add(KNX_INSTALLATION_DISABLED, "knxInstallationDisabled");
    support.add(KNX_INSTALLATION_FAULT, "knxInstallationFault");
    support.add(INVALID_DEVICE_IP_ADDRESS, "invalidDeviceIpAddress");
    support.add(DUPLICATE_DEVICE_IP_ADDRESS, "duplicateDeviceIpAddress");
    support.add(DEVICE_INACCESSIBLE, "deviceInaccessible");
    support.add(PROXY_DEVICE_ID_NOT_FOUND, "proxyDeviceIdNotFound");
    support.add(NO_PROXY_DEVICE_SELECTED, "noProxyDeviceSelected");
    support.add(PROXY_DEVICE_NOT_FOUND, "proxyDeviceNotFound");
    support.add(PROXY_DEVICE_DISABLED, "proxyDeviceDisabled");
    support.add(PROXY_DEVICE_FAULT, "proxyDeviceFault");
    support.add(PROXY_DEVICE_DOWN, "proxyDeviceDown");
    support.add(INVALID_INDIVIDUAL_DEVICE_ADDRESS, "invalidIndividualDeviceAddress");
    support.add(NEITHER_DEVICE_ADDRESS_CONFIGURED, "neitherDeviceAddressConfigured");
  }

  public static final Type TYPE = Sys.loadType(BKnxDeviceConfigStatus.class);

}
