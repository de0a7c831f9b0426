package com.nordeRio.knxnetIp.ui.editors;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.addresses.BKnxAddressStyle;
import com.nordeRio.knxnetIp.addresses.IKnxAddress;

import java.text.MessageFormat;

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
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/** 
 * The GroupAddressFE is a FieldEditor for the group address that validates
 * the text while typing and enables the OK button only when the text
 * holds digits and field separators forming a valid address.
 */
@NiagaraType(
   agent = @AgentOn(
         types = { "knxnetIp:GroupAddress" } 
   )
)
@NiagaraActions(
{
   @NiagaraAction(
      name = "propagateFocusEvent",
      parameterType = "BFocusEvent",
      defaultValue = "new BFocusEvent()",
      flags = 4
   ),
   @NiagaraAction(
         name = "propagateKeyEvent",
         parameterType = "BKeyEvent",
         defaultValue = "new BKeyEvent()",
         flags = 4
      ),
   @NiagaraAction(
         name = "propagateMouseEvent",
         parameterType = "BMouseEvent",
         defaultValue = "new BMouseEvent()",
         flags = 4
      )
}
)
public final class BGroupAddressFE 
   extends BWbFieldEditor
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
/*@ $com.nordeRio.knxnetIp.ui.editors.BGroupAddressFE(4264791354)1.0$ @*/

  ////////////////////////////////////////////////////////////////
  // Action "propagateFocusEvent"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code propagateFocusEvent} action.
   * @see #propagateFocusEvent(BFocusEvent parameter)
   */
  public static final Action propagateFocusEvent = newAction(4, new BFocusEvent(), null);
  
  /** Invoke the 'propagateFocusEvent' action. */
  public void propagateFocusEvent(BFocusEvent parameter) { invoke(propagateFocusEvent, parameter, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "propagateKeyEvent"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code propagateKeyEvent} action.
   * @see #propagateKeyEvent(BKeyEvent parameter)
   */
  public static final Action propagateKeyEvent = newAction(4, new BKeyEvent(), null);
  
  /** Invoke the 'propagateKeyEvent' action. */
  public void propagateKeyEvent(BKeyEvent parameter) { invoke(propagateKeyEvent, parameter, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "propagateMouseEvent"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code propagateMouseEvent} action.
   * @see #propagateMouseEvent(BMouseEvent parameter)
   */
  public static final Action propagateMouseEvent = newAction(4, new BMouseEvent(), null);
  
  /** Invoke the 'propagateMouseEvent' action. */
  public void propagateMouseEvent(BMouseEvent parameter) { invoke(propagateMouseEvent, parameter, null); }

  //------------------------------------------------------------------------
  // Type
  //------------------------------------------------------------------------
  
  @Override
  public Type getType() { return TYPE; }
  
  /** Instance of {@link javax.baja.sys.Type} for this class. */
  public static final Type TYPE = Sys.loadType(BGroupAddressFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on
   
   ////////////////////////////////////////////////////////////////
   // Association
   ////////////////////////////////////////////////////////////////
   
   private class Controller
      extends TextController
   {
      public void setAddressStyle(BKnxAddressStyle addressStyle)
      {
         this.addressStyle = addressStyle;
      }

      /** Handle a key typed event; a space is replaced by the address separator. */
      public void keyTyped(BKeyEvent event)
      {
         // A space is swapped for the style's separator. The original event is consumed and a copy
         // carrying the separator is passed on, so the separator is inserted in place of the
         // space.
         char keyChar = event.getKeyChar();

         if (keyChar == ' ')
         {
            keyChar = addressStyle.getSeparator();
            int modifiers = event.getModifiers();
            int keyCode = event.getKeyCode();
            int id = event.getId();
            BWidget source = event.getWidget();

            event.consume();
            super.keyTyped(new BKeyEvent(id, source, modifiers, keyCode, keyChar));
         } else
         {
            super.keyTyped(event);
         }

         // Runs after super.keyTyped, so it checks the text including the character just typed.
         valid(((BTextField) event.getWidget()).getText());
      }

      /**
       * Character checks allow at most 2 digits before the first separator (5 in the free style,
       * which has one field), 4 after the first and 3 after the second. For example, "12/345/678"
       * passes these checks, while "123" fails at its third digit in a style with separators. The
       * outcome only enables or disables the OK button.
       */
      protected boolean valid(String updatedText)
      {
         boolean b = true;
         
         int slashes = 0;
         int digit = 0;
         int positionOfLastSlash = -1;
         
         // Useful to create a test so we can enable or disable the OK button.
         // Verify for each character in the text field, check to be sure 
         // everything is valid.
         for (int i = 0; b && i < updatedText.length(); i++)
         {
            char c = updatedText.charAt(i);
            
            if (c == addressStyle.getSeparator())
            {
               // Disallow a separator at the beginning.
               if (i == 0)
               {
                  b = false;
               }
               // disallow two slashes being next to each other.
               if (positionOfLastSlash == i-1)
               {
                  b = false;
               }
               
               slashes++;
               
               // disallow more slashes than field positions
               if (slashes >= addressStyle.getFieldLengths().length)
               {
                  b = false;
               }
               digit = 0;
               positionOfLastSlash = i;
            } else if (Character.isDigit(c))
            {
               digit++;
               
               // Function to limit # of entered digits
               if (slashes == 0 && digit > (addressStyle.getFieldLengths().length == 1 ? 5 : 2))
               {
                  b = false;
               }
               if (slashes == 1 && digit > 4)
               {
                  b = false;
               }
               if (slashes == 2 && digit > 3)
               {
                  b = false;
               }
            } else
            {
               b = false;
            }
         }

         try
         {
            if (b)
            {
               // Text that passes the character checks must also be accepted by the style's
               // parser. An IllegalArgumentException from it disables OK.
               addressStyle.getFriendlyAddress(updatedText);
            }
         } catch (IllegalArgumentException ex)
         {
            b = false;
         }
         
         setOkButtonEnabled(b);
         return true;
      }

      //Helper method to enable/disable the OK button at the time the user is typing.
      protected void setOkButtonEnabled(boolean b)
      {
         // Only direct children of the shell named "okButton" are changed. If there is none,
         // nothing happens.
         BWidget[] aWidgets = getShell().getChildWidgets();
         for (int j = 0; j < aWidgets.length; j++)
         {
            BWidget widget = aWidgets[j];
            if (widget.getName().equals("okButton"))
            {
               widget.setEnabled(b);
            }
         }
      }

      private BKnxAddressStyle addressStyle = null;
   }

   ////////////////////////////////////////////////////////////////
   // Constructor
   ////////////////////////////////////////////////////////////////

   /** Constructs a new group address field editor. */
   public BGroupAddressFE()
   {
      // The Controller must be installed before any load, because doLoadValue casts the field's
      // controller to Controller.
      field.setController(new Controller());
      
      // Forward actions
      linkTo("lk0", field, BTextField.textModified, setModified);
      linkTo("lk1", field, BTextField.actionPerformed, actionPerformed);
      
      // Propagate Events
      linkTo("lk2", field, BTextField.focusEvent, propagateFocusEvent);
      linkTo("lk3", field, BTextField.keyEvent, propagateKeyEvent);
      linkTo("lk4", field, BTextField.mouseEvent, propagateMouseEvent);
           
      setContent(field);
   }
   
   ////////////////////////////////////////////////////////////////
   // FieldEditor Overrides
   ////////////////////////////////////////////////////////////////
   
   @Override
   protected void doLoadValue(BObject value, Context cx) throws Exception
   {
      // Assumes value is a BGroupAddress. The cast below throws for any other type.
      field.setText(value.toString(cx));
      
      TextController ctrlr = field.getController();
      BKnxAddressStyle addressStyle = ((BGroupAddress)value).getAddressStyle();
      ((Controller)ctrlr).setAddressStyle(addressStyle);
   }
   
   @Override
   protected BObject doSaveValue(BObject value, Context cx) throws Exception
   {
      BGroupAddress gp = (BGroupAddress)value;
      String s = field.getText();
      
      try
      {
         // A parse failure becomes a CannotSaveException whose message is the lexicon pattern with
         // the parser's message at {0}.
         gp.setFriendlyAddress(s);
      }catch (Exception ex)
      {
         MessageFormat mf = new MessageFormat(lex.get(GROUP_ADDRESS_DIALOG_IMPROPER_FORMAT_LEX_KEY, GROUP_ADDRESS_DIALOG_IMPROPER_FORMAT_DEFAULT)); 
         throw new CannotSaveException( mf.format(new Object[] {ex.getLocalizedMessage()}) );
      }
      return gp;
   }
   
   @Override
   protected void doSetReadonly(boolean readonly)
   {
      // Read-only only stops editing of the text. The text stays visible.
      setEnabled(!readonly);
   }
   
   @Override
   public void setEnabled(boolean value)
   {
      // Does not call super, so only the text field's editability changes.
      field.setEditable(value);
   }
   
   ////////////////////////////////////////////////////////////////
   // Implementation
   ////////////////////////////////////////////////////////////////

   /** Propagate a focus event. */
   public void doPropagateFocusEvent(BFocusEvent evt) {
      // While the editor is unmodified, a focus event marks it modified when the text does not
      // parse or parses to address 0.
      if (isModified() == false)
      {
         Controller controller = (Controller)field.getController();
         try
         {
            IKnxAddress knxAddress = controller.addressStyle.getFriendlyAddress(field.getText());
            BGroupAddress ga  = (BGroupAddress)knxAddress;
            if (ga.getAddress() == 0)
            {
               setModified();
            }
         } catch (IllegalArgumentException ex)
         {
            setModified();
         }
      }
      // Re-fired with this editor as the source, so listeners see the event as coming from the
      // field editor, not the inner text field.
      fireFocusEvent(new BFocusEvent(evt.getId(), this, evt.isTemporary()));
   }

   /** Propagate a key event. */
   public void doPropagateKeyEvent(BKeyEvent evt) {
      fireKeyEvent(new BKeyEvent(evt.getId(), this, evt.getModifiers(),
         evt.getKeyCode(), evt.getKeyChar()));
   }

   /** Propagate a mouse event. */
   public void doPropagateMouseEvent(BMouseEvent evt) {
      fireMouseEvent(new BMouseEvent(evt.getId(), this, evt.getModifiers(),
         evt.getX(), evt.getY(), evt.getClickCount(), evt.isPopupTrigger()));
   }
   
   ////////////////////////////////////////////////////////////////
   // Attribute
   ////////////////////////////////////////////////////////////////
   
   private BTextField field = new BTextField("", 8);
   
   public static final UiLexicon lex = new UiLexicon (BGroupAddressFE.TYPE.getModule());
   private static final String GROUP_ADDRESS_DIALOG_BASE_LEX_KEY = "groupAddressDialog.";
   private static final String GROUP_ADDRESS_DIALOG_IMPROPER_FORMAT_LEX_KEY = GROUP_ADDRESS_DIALOG_BASE_LEX_KEY + "improperFormat";
   // {0} receives the localized message of the parse exception.
   private static final String GROUP_ADDRESS_DIALOG_IMPROPER_FORMAT_DEFAULT = "Improper 'GroupAddress' format.\n{0}";
}
