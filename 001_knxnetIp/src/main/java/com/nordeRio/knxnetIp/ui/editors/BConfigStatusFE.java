package com.nordeRio.knxnetIp.ui.editors;

import com.nordeRio.knxnetIp.enums.BConfigStatus;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/** 
 * Field editor that shows a configuration status as text when read only.
 */
@NiagaraType(
   agent = @AgentOn(
         types = { "knxnetIp:ConfigStatus" } 
   )
)
public final class BConfigStatusFE 
   extends BWbFieldEditor
 
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
/*@ $com.nordeRio.knxnetIp.ui.editors.BConfigStatusFE(2535891560)1.0$ @*/

  //-- com.nordeRio.knxnetIp.ui.editors.BConfigStatusFE(2535891560)1.0: BEGIN
  //-- com.nordeRio.knxnetIp.ui.editors.BConfigStatusFE(2535891560)1.0: END

  @Override
  public Type getType() { return TYPE; }

  /** Instance of {@link javax.baja.sys.Type} for this class. */
  public static final Type TYPE = Sys.loadType(BConfigStatusFE.class);

  @Override
  protected void doSetReadonly(boolean readonly) {}

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on



   @Override
   protected void doLoadValue(BObject value, Context cx) {
      // The cast relies on this editor being bound only to ConfigStatus values. Any other value
      // type throws ClassCastException here.
      this.configStatus = (BConfigStatus) value;
      rebuild();
   }


   /** Create the control when the widget is readonly. */
   private void rebuild() {
      if (isReadonly()) {
         String statusText = configStatus.toString(null);
         // The existing text field is reused, so repeated loads only replace its text and keep the
         // same widget.
         if (getContent() instanceof BTextField) {
            BTextField text = (BTextField) getContent();
            text.setText(statusText);
         } else {
            // The width is the status text length, but never less than 20 columns. For example, a
            // 25-character status gets 25 columns and a 6-character one gets 20.
            int len = Math.max(statusText.length(), 20);
            BTextField text = new BTextField(statusText, len, false);
            setContent(text);
         }
         return;
      }
   }


   // Null until doLoadValue runs. rebuild dereferences it, so it must only run after a load.
   private BConfigStatus configStatus = null;

}
