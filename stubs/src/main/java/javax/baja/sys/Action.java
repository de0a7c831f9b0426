/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A slot that runs a command on its component. */
public interface Action
  extends Slot
{
}
