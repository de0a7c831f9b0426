/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A slot holding a value. */
public interface Property
  extends Slot
{
  BValue getDefaultValue();

  /** The type of the property's value. */
  Type getType();
}
