/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench;

/** An editor cannot save what the user entered; the message says why. */
public class CannotSaveException
  extends Exception
{
  public CannotSaveException(String message) { super(message); }
}
