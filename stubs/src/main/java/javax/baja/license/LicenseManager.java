/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.license;

/**
 * The licence manager. This stand-in holds no licence and can be given none: every feature is
 * refused.
 */
public final class LicenseManager
{
  public static LicenseManager get() { return INSTANCE; }

  private LicenseManager() {}

  /** Always refuses: no feature is licensed here. */
  public Feature checkFeature(String vendor, String feature)
  {
    throw new FeatureNotLicensedException(vendor + ":" + feature + " is not licensed");
  }

  /** No feature is licensed here. */
  public Feature getFeature(String vendor, String feature) { return null; }

  private static final LicenseManager INSTANCE = new LicenseManager();
}
