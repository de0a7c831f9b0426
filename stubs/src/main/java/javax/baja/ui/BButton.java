/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A button that invokes its command when pressed. */
public class BButton
  extends BWidget
{
  public BButton(Command command) { this.command = command; }

  public Command getCommand() { return command; }

  /** Invokes the command, if this button and the command are enabled. */
  public CommandArtifact press() throws Exception
  {
    return isEnabled() ? command.invoke() : null;
  }

  public static final Type TYPE = Sys.loadType(BButton.class);
  @Override public Type getType() { return TYPE; }

  private final Command command;
}
