/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui;

import javax.baja.gx.BImage;

/** A command that is on or off; invoking it switches it. */
public class ToggleCommand
  extends Command
{
  public ToggleCommand(BWidget owner, String label, BImage icon, BAccelerator accelerator, String description)
  {
    super(owner, label, icon, accelerator, description);
  }

  public boolean isSelected() { return selected; }
  public void setSelected(boolean selected) { this.selected = selected; }

  @Override
  public CommandArtifact invoke() throws Exception
  {
    if (!isEnabled()) return null;
    selected = !selected;
    return doInvoke();
  }

  private boolean selected;
}
