/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** Call context: who changes a value and why. */
public interface Context
{
  Context NULL = new Basic("null");
  Context decoding = new Basic("decoding");
  Context copying = new Basic("copying");

  default BFacets getFacets() { return BFacets.NULL; }

  final class Basic implements Context
  {
    public Basic(String name) { this.name = name; }
    @Override public String toString() { return name; }
    private final String name;
  }
}
