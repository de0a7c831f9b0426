/*
 * Edits a KNX individual device address as text in a single nine-column text field. doLoadValue
 * shows the value's text and passes the value's address style to the inner Controller. The
 * Controller turns a typed space into the style's separator, checks the text after every
 * keystroke, and enables or disables the shell's okButton to match. doSaveValue writes the text
 * back into the same address object through setFriendlyAddress. Focus, key and mouse events from
 * the text field are relayed through three actions and re-fired with this editor as their source.
 */
package com.nordeRio.knxnetIp.ui.editors;

import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.addresses.BKnxAddressStyle;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.text.TextController;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * The Class BIndividualDeviceAddressFE provides support for editing BIndividualDeviceAddress instances.
 */
@NiagaraType(
  agent=@AgentOn( types= { "knxnetIp:IndividualDeviceAddress" } )
)
@NiagaraActions(
{
  @NiagaraAction(
    name="propagateFocusEvent",
    parameterType="BFocusEvent",
    defaultValue="new BFocusEvent()",
    flags=4
  ),
  @NiagaraAction(
    name="propagateKeyEvent",
    parameterType="BKeyEvent",
    defaultValue="new BKeyEvent()",
    flags=4
  ),
  @NiagaraAction(
    name="propagateMouseEvent",
    parameterType="BMouseEvent",
    defaultValue="new BMouseEvent()",
    flags=4
  )
})
public class BIndividualDeviceAddressFE extends BWbFieldEditor
{

//////////////////////////////////////////////////////////////////////////
//  Constructor
//////////////////////////////////////////////////////////////////////////

  public BIndividualDeviceAddressFE()
  {
    field = new BTextField("",9);
    field.setController(new Controller());

    // Each text change marks the editor modified, and an action in the field fires the editor's
    // own actionPerformed, so the surrounding editor sees edits made in the field.
    linkTo("lk0",field,field.textModified,setModified);
    linkTo("lk1",field,field.actionPerformed,actionPerformed);
    // Focus, key and mouse events go through actions rather than straight to listeners, so the
    // doPropagate methods can re-fire them with this editor as the source.
    linkTo("lk2",field,field.focusEvent,propagateFocusEvent);
    linkTo("lk3",field,field.keyEvent,propagateKeyEvent);
    linkTo("lk4",field,field.mouseEvent,propagateMouseEvent);

    setContent(field);
  }

///////////////////////////////////////////////////////////////
// Load/Save
///////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    field.setText(value.toString(cx));
    // The style must reach the controller here, before any key is typed, because keyTyped and
    // valid both read it and it starts out null.
    TextController ctrlr = (TextController) field.getController();
    BKnxAddressStyle addressStyle = ((BIndividualDeviceAddress)value).getAddressStyle();
    ((Controller)ctrlr).setAddressStyle(addressStyle);
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    // The loaded address is updated in place and returned. Any exception from setFriendlyAddress,
    // such as one for badly formed text, becomes a CannotSaveException that carries its message.
    BIndividualDeviceAddress address = (BIndividualDeviceAddress)value;
    String text = field.getText();
    try
    {
      address.setFriendlyAddress(text);

      return address;
    }
    catch (Exception iae)
    {
      throw new CannotSaveException("Improper 'IndividualDeviceAddress' format.\n" + iae.getLocalizedMessage());
    }
  }

///////////////////////////////////////////////////////////////
// Access
///////////////////////////////////////////////////////////////

  public void setEnabled(boolean value)
  {
    field.setEditable(value);
  }

  // Read-only is shown by making the text field non-editable rather than by removing it.
  protected void doSetReadonly(boolean readonly)
  {
    setEnabled(!readonly);
  }

///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

  public static final Action propagateFocusEvent = newAction(4,new BFocusEvent(),null);
  public void propagateFocusEvent(BFocusEvent parameter) { invoke(propagateFocusEvent,parameter,null); }

  public static final Action propagateKeyEvent = newAction(4,new BKeyEvent(),null);
  public void propagateKeyEvent(BKeyEvent parameter) { invoke(propagateKeyEvent,parameter,null); }

  public static final Action propagateMouseEvent = newAction(4,new BMouseEvent(),null);
  public void propagateMouseEvent(BMouseEvent parameter) { invoke(propagateMouseEvent,parameter,null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIndividualDeviceAddressFE.class);

  private BTextField field ;

  public void doPropagateFocusEvent(BFocusEvent evt)
  {
    // A new event is built with this editor as the source, keeping the id and temporary flag, so
    // listeners see the editor as the event's origin rather than the inner field.
    fireFocusEvent(new BFocusEvent(evt.getId(), this, evt.isTemporary()));
  }

  public void doPropagateKeyEvent(BKeyEvent evt)
  {
    fireKeyEvent(new BKeyEvent(evt.getId(), this, evt.getModifiers(),
    evt.getKeyCode(), evt.getKeyChar()));
  }

  public void doPropagateMouseEvent(BMouseEvent evt)
  {
    // Position, modifiers, click count and popup flag are copied unchanged; only the source widget
    // differs from the field's event.
    fireMouseEvent(new BMouseEvent(evt.getId(), this, evt.getModifiers(),
    evt.getX(), evt.getY(), evt.getClickCount(),
    evt.isPopupTrigger()));
  }

////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////

  private class Controller extends TextController
  {
    public void setAddressStyle(BKnxAddressStyle addressStyle)
    {
      this.addressStyle = addressStyle;
    }

    public void keyTyped(BKeyEvent event)
    {
      char keyChar = event.getKeyChar();

      // A typed space is replaced by the address separator
      if (keyChar == ' ')
      {
        // The original event is consumed, and a copy carrying the separator as its character is
        // passed on, so the field inserts the separator instead of the space.
        keyChar = addressStyle.getSeparator();

        int modifiers = event.getModifiers();
        int keyCode = event.getKeyCode();
        int id = event.getId();
        BWidget source =  event.getWidget();

        event.consume();

        super.keyTyped(new BKeyEvent(id, source, modifiers, keyCode, keyChar));
      }
      else
      {
        super.keyTyped(event);
      }

      // Validation runs on the field's text after the key has been handled, so the button state
      // follows every keystroke; the boolean result is not used here.
      valid(((BTextField)event.getWidget()).getText());
    }

    /**
     * Checks the text segment by segment. A separator may neither lead the text nor follow another
     * separator, and the separator count must stay below the style's field count. Each segment may
     * hold only digits: at most two in the first, four in the second and three in the third. For
     * example, with '/' as the separator and three fields, 1/1/12 passes, 1//2 fails at the second
     * slash, and 123/1 fails at its third digit. Text that passes must also be accepted by the
     * style's getFriendlyAddress.
     */
    protected boolean valid(String updatedText)
    {
      boolean ok = true;

      int slashes = 0;
      int digit = 0;
      int positionOfLastSlash = -1;

      for (int i = 0; ok && i < updatedText.length(); i++)
      {
        char c = updatedText.charAt(i);
        if (c == addressStyle.getSeparator())
        {
          if (i == 0)
          {
            ok = false;
          }

          if (positionOfLastSlash == i - 1)
          {
            ok = false;
          }

          slashes++;

          // With a style of three field lengths, a third separator raises slashes to 3 and fails.
          if (slashes >= addressStyle.getFieldLengths().length)
          {
            ok = false;
          }

          digit = 0;
          positionOfLastSlash = i;
        }
        else
        {
          if (Character.isDigit(c))
          {
            digit++;

            if ((slashes == 0) && (digit > 2))
            {
              ok = false;
            }
            if ((slashes == 1) && (digit > 4))
            {
              ok = false;
            }
            if ((slashes == 2) && (digit > 3))
            {
              ok = false;
            }
          }
          else
          {
            ok = false;
          }
        }
      }

      try
      {
        if (ok)
        {
          // Only an IllegalArgumentException counts as invalid here; any other exception from the
          // style leaves this method.
          addressStyle.getFriendlyAddress(updatedText);
        }
      }
      catch (IllegalArgumentException ex)
      {
        ok = false;
      }

      // The 'ok' button is enabled only for a valid address
      setOkButtonEnabled(ok);

      // The outcome reaches the user only through the button state; true is returned for every
      // text.
      return true;
    }

    protected void setOkButtonEnabled(boolean enabled)
    {
      // Only the shell's direct children are searched, and every one named okButton is switched.
      BWidget[] aWidgets = getShell().getChildWidgets();
      for (int j = 0; j < aWidgets.length; j++)
      {
        BWidget widget = aWidgets[j];
        if (widget.getName().equals("okButton"))
        {
          // The 'ok' button is located by its name in the shell
          widget.setEnabled(enabled);
        }
      }
    }

    private BKnxAddressStyle addressStyle = null;
  }  // End of class Controller...
}
