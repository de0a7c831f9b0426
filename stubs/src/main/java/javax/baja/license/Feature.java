/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.license;

import java.util.Map;

/** A licensed feature and its attributes. */
public final class Feature
{
  Feature(String vendor, String name, Map<String, String> attributes)
  {
    this.vendor = vendor;
    this.name = name;
    this.attributes = attributes;
  }

  public String get(String key) { return attributes.get(key); }

  private final String vendor;
  private final String name;
  private final Map<String, String> attributes;
}
