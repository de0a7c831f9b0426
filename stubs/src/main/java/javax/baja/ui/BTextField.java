/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.text.TextController;

/** A line of text; typed keys go through its controller. */
public class BTextField
  extends BWidget
{
  public static final Topic textModified = newTopic(0);
  public static final Topic actionPerformed = newTopic(0);

  public BTextField(String text, int columns) { this(text, columns, true); }

  public BTextField(String text, int columns, boolean editable)
  {
    this.text = text == null ? "" : text;
    this.columns = columns;
    this.editable = editable;
    setController(new TextController());
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text == null ? "" : text; }

  public boolean isEditable() { return editable; }
  public void setEditable(boolean editable) { this.editable = editable; }

  public TextController getController() { return controller; }
  public void setController(TextController controller)
  {
    this.controller = controller;
    controller.setTextField(this);
  }

  public static final Type TYPE = Sys.loadType(BTextField.class);
  @Override public Type getType() { return TYPE; }

  private String text;
  private final int columns;
  private boolean editable;
  private TextController controller;
}
