/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui;

import javax.baja.gx.BImage;

/** Something the user can do: a label, an icon, and doInvoke run when the command is invoked. */
public class Command
{
  public Command(BWidget owner, String label, BImage icon, BAccelerator accelerator, String description)
  {
    this.owner = owner;
    this.label = label;
    this.icon = icon;
    this.description = description;
  }

  public String getLabel() { return label; }

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** Runs doInvoke if the command is enabled. */
  public CommandArtifact invoke() throws Exception { return enabled ? doInvoke() : null; }

  public CommandArtifact doInvoke() throws Exception { return null; }

  @Override public String toString() { return label; }

  private final BWidget owner;
  private final String label;
  private final BImage icon;
  private final String description;
  private boolean enabled = true;
}
