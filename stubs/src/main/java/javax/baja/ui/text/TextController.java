/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui.text;

import javax.baja.ui.BTextField;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BWidgetEvent;

/** Turns the keys typed into a text field into changes of its text. */
public class TextController
{
  /** Adds the typed character to the end of the text, unless the event was consumed, and fires textModified. */
  public void keyTyped(BKeyEvent event)
  {
    BTextField f = textField;
    if (event.isConsumed() || f == null || !f.isEditable()) return;
    f.setText(f.getText() + event.getKeyChar());
    f.fire(BTextField.textModified, new BWidgetEvent(0, f), null);
  }

  /** The field this controller belongs to; BTextField.setController sets it. */
  public void setTextField(BTextField textField) { this.textField = textField; }

  private BTextField textField;
}
