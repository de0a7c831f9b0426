/*
 * Edits a KNX point's data value type with two linked controls: an editor for the com object size
 * enum and a drop-down of datapoint subtypes. Loading takes either a BDataValueType or a BString
 * holding a data value type id, sets the size editor, then fills the drop-down from the workbench
 * service's KNX definitions, filtered by pointType and by the current size. Changing the size
 * rebuilds the list and then writes the chosen subtype into the working value val. The list,
 * datapointSubtypeMap and val must stay in step, because each list position is also the map key of
 * the definition shown there.
 */
package com.nordeRio.knxnetIp.ui.editors;

import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.enums.BKnxPointTypeEnum;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;
import com.nordeRio.knxnetIp.point.BDataValueType;
import com.nordeRio.knxnetIp.wb.BKnxWbService;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IntHashMap;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BDataValueTypeFE is the base field editor for editing point data value type. This
 * is the field editor with the Com Object Size drop down list and data point subtype
 * list drop down.
 */
@NiagaraType
@NiagaraActions(
{
   // Each action is the target of a link made in the constructor, and the framework runs it by
   // calling the matching do method.
   @NiagaraAction(name = "comObjectSizeModified"),
   @NiagaraAction(name = "datapointSubtypeModified"),
})

public abstract class BDataValueTypeFE
   extends BWbFieldEditor
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
/*@ $com.nordeRio.knxnetIp.ui.editors.BDataValueTypeFE(2228040959)1.0$ @*/

  //-- com.nordeRio.knxnetIp.ui.editors.BDataValueTypeFE(2228040959)1.0: BEGIN
  //-- com.nordeRio.knxnetIp.ui.editors.BDataValueTypeFE(2228040959)1.0: END

  ////////////////////////////////////////////////////////////////
  // Action "comObjectSizeModified"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code comObjectSizeModified} action.
   * @see #comObjectSizeModified()
   */
  public static final Action comObjectSizeModified = newAction(0, null);
  
  /** Invoke the 'comObjectSizeModified' action. */
  public void comObjectSizeModified() { invoke(comObjectSizeModified, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "datapointSubtypeModified"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code datapointSubtypeModified} action.
   * @see #datapointSubtypeModified()
   */
  public static final Action datapointSubtypeModified = newAction(0, null);
  
  /** Invoke the 'datapointSubtypeModified' action. */
  public void datapointSubtypeModified() { invoke(datapointSubtypeModified, null, null); }

  //------------------------------------------------------------------------
  // Type
  //------------------------------------------------------------------------
  
  @Override
  public Type getType() { return TYPE; }
  
  /** Instance of {@link javax.baja.sys.Type} for this class. */
  public static final Type TYPE = Sys.loadType(BDataValueTypeFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on



   //////////////////////////////////////////////////////////////////
   // Public
   //////////////////////////////////////////////////////////////////

   public BDataValueTypeFE()
   {
      // The pane has two columns, so the size editor and the subtype drop-down sit side by side
      // under the names held in the constants.
      pane.add(COM_OBJECT_SIZE_CONTROL_NAME, comObjectSizeFE);
      pane.add(DATAPOINT_SUBTYPE_CONTROL_NAME, datapointSubtype);

      // A size change rebuilds the subtype list through comObjectSizeModified and marks the editor
      // modified, and Enter is forwarded as actionPerformed; the three drop-down links below do
      // the same for a subtype change.
      linkTo("d0", comObjectSizeFE, BFrozenEnumFE.pluginModified, comObjectSizeModified);
      linkTo("d1", comObjectSizeFE, BFrozenEnumFE.pluginModified, setModified);
      linkTo("d2", comObjectSizeFE, BFrozenEnumFE.actionPerformed, actionPerformed);
      linkTo("lk0", datapointSubtype, BListDropDown.valueModified, datapointSubtypeModified);
      linkTo("lk1", datapointSubtype, BListDropDown.valueModified, setModified);
      linkTo("lk2", datapointSubtype, BListDropDown.actionPerformed, actionPerformed);
      setContent(pane);
   }

   // Keeps val in line with the chosen size: an unknown size clears val, and a known size creates
   // val if it is missing or updates the one already held. Example: with val null and a known size
   // picked, a new BDataValueType is made; choosing unknownSize afterwards sets val back to null,
   // which leaves the list empty.
   public void doComObjectSizeModified()
   {
      try
      {
         BKnxComObjectSizeEnum comObjectSizeEnum = (BKnxComObjectSizeEnum) comObjectSizeFE.saveValue();
         if (val == null)
         {
            if (!comObjectSizeEnum.equals(BKnxComObjectSizeEnum.unknownSize))
            {
               val = new BDataValueType();
               val.setComObjectSize(comObjectSizeEnum);
            }
         } else
         {
            if (comObjectSizeEnum.equals(BKnxComObjectSizeEnum.unknownSize))
            {
               val = null;
            } else
            {
               val.setComObjectSize(comObjectSizeEnum);
            }
         }
      } catch (Exception ex)
      {
         // On a failed read the method returns before rebuilding, so the list keeps its old
         // entries.
         ex.printStackTrace();
         return;
      }

      // The list is rebuilt for the new size, and the returned index is the entry matching val's
      // current id, or 0, or -1 when nothing fits.
      int sel = populateDPSTList();
      datapointSubtype.setSelectedIndex(sel);

      // Pushes the new selection into val, so val holds a definition that is valid for the new
      // size.
      datapointSubtypeModified();
   }

   public void doDatapointSubtypeModified()
   {
      int sel = -1;

      sel = datapointSubtype.getSelectedIndex();
      // When val is null the rebuild has emptied the map, so this bound check fails and val is
      // never dereferenced.
      if (sel >= 0 && sel < datapointSubtypeMap.size())
      {
         BDataValueTypeDef def = (BDataValueTypeDef) datapointSubtypeMap.get(sel);
         try
         {
            val.setDataValueTypeDef(def);
         } catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   //////////////////////////////////////////////////////////////////
   // BWidget
   //////////////////////////////////////////////////////////////////

   @Override
   protected void doSetReadonly(boolean readonly)
   {
      super.doSetReadonly(readonly);
      // The drop-down is usable only when the editor is writable and the list has at least one
      // entry.
      datapointSubtype.setEnabled( !readonly && datapointSubtype.getList().getItemCount() > 0 );
      comObjectSizeFE.setReadonly(readonly);
   }


   //////////////////////////////////////////////////////////////////
   // BWbFieldEditor
   //////////////////////////////////////////////////////////////////

   @Override
   protected void doLoadValue(BObject value, Context cx) throws Exception
   {
      super.doLoadValue(value, cx);
      
      Throwable t;
      String dataValueTypeId;
      int sel;

      // A null value returns early, so the controls keep whatever they showed before.
      if (value == null)
      {
         return;
      } else if (value instanceof BDataValueType)
      {
         // val refers to the loaded object itself, so size and subtype edits are made on that
         // object.
         val = (BDataValueType) value;

         comObjectSizeFE.loadValue(val.getComObjectSize(), cx);
         t = comObjectSizeFE.getLoadError();
         if (t == null)
         {
            // Populate possible datapoint sub types using the comobject size
            sel = populateDPSTList();

            // if selected value is valid
            if ((sel >= 0) && (sel < datapointSubtype.getList().getItemCount()))
            {
               datapointSubtype.setSelectedIndex(sel);
               datapointSubtype.setEnabled(!comObjectSizeFE.isReadonly());
            }
         } else
         {
            t.printStackTrace();
         }
      } else if (value instanceof BString)
      {
         dataValueTypeId = ((BString) value).getString();
         // The string is a data value type id, and it is looked up in the service's definitions to
         // rebuild a working BDataValueType.
         BDataValueTypeDef dvtDef = BKnxWbService.getService().getKnxDataDefs().getKnxDefs().getDataValueTypeDef(dataValueTypeId);
         val = BDataValueType.make(dvtDef);
         // When no type could be made, the size shows unknownSize and the rebuilt list stays
         // empty.
         comObjectSizeFE.loadValue(val == null ? BKnxComObjectSizeEnum.unknownSize : val.getComObjectSize(), cx);
         t = comObjectSizeFE.getLoadError();
         if (t == null)
         {
            // Populate possible datapoint sub types using the comobject size
            sel = populateDPSTList();

            // if selected value is valid
            if ((sel >= 0) && (sel < datapointSubtype.getList().getItemCount()))
            {
               datapointSubtype.setSelectedIndex(sel);
               datapointSubtype.setEnabled(!comObjectSizeFE.isReadonly());
            }
         } else
         {
            t.printStackTrace();
         }
      } else
      {
         // Any other value type is refused, so the editor fails to load instead of showing stale
         // controls.
         throw new Exception("The given 'value' TYPE is '" + (value.getType().getTypeInfo()) + "', expecting 'BDataValueType'.");
      }

   }

   // Save works in two modes that follow the type of the value being saved: a BDataValueType
   // receives the selected definition, and a BString is replaced by val's id.
   @Override
   protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
   {
      int sel;
      BDataValueTypeDef def = null;

      // The given 'value' TYPE is BDataValueType
      if (value instanceof BDataValueType)
      {
         sel = datapointSubtype.getSelectedIndex();
         // With no selection the index is -1, and the null check below then leaves the value's
         // existing definition in place.
         def = (BDataValueTypeDef) datapointSubtypeMap.get(sel);
         if (def != null)
         {
            ((BDataValueType) value).setDataValueTypeDef(def);
         }
         return value;

      } else if (value instanceof BString)
      {
         // The string form comes from val, which doComObjectSizeModified and
         // doDatapointSubtypeModified keep current, not from the drop-down.
         return val == null ? BString.DEFAULT : BString.make(val.getDataValueTypeId());
      } else
      {
         throw new CannotSaveException("The given 'value' TYPE is '" + (value.getTypeDisplayName(cx)) + "', expecting 'BDataValueType'.");
      }
   }

   //////////////////////////////////////////////////////////////////
   // Private Methods
   //////////////////////////////////////////////////////////////////

   /**
    * Fills the datapoint subtype list with the defs matching the point type
    * and com object size; returns the index to select.
    * The NPTA_ID holds point type ordinals as digit characters ('0' + ordinal).
    */
   private int populateDPSTList()
   {
      BDataValueTypeDef def, fieldSpec;
      BDataValueTypeDef[] dataValueTypeDefs;
      BDataValueTypeDef[] knxFieldDataValueTypes;

      int sel = -1;

      int count = 0;

      // The list, the map and the enabled state are reset first, so an empty result leaves a
      // disabled, empty drop-down.
      datapointSubtype.setEnabled(false);
      datapointSubtype.getList().removeAllItems();
      datapointSubtypeMap.clear();

      if (val != null)
      {
         // Every known definition is scanned; loadSlots runs before any getter reads it.
         dataValueTypeDefs = BKnxWbService.getService().getKnxDataDefs().getKnxDefs().getDataValueTypeDefs();
         String sTag;

         for (int i = 0; i < dataValueTypeDefs.length; i++)
         {
            def = dataValueTypeDefs[i];
            def.loadSlots();

            if (def.isCompositeDataValueType())
            {
               // An empty NPTA_ID never matches, and the unknown point type matches any non-empty
               // one. Example: a point type ordinal of 3 searches for the character '3', so an
               // NPTA_ID of "13" matches.
               if (!def.getNPTA_ID().equals("")
                  && ( pointType.equals(BKnxPointTypeEnum.unknown) 
                     || ( def.getNPTA_ID().indexOf(( pointType.getOrdinal() 
                     + 48 )) != -1 )))
               {
                  // The composite itself is offered only if the current com object size accepts
                  // its spec.
                  if (val.getComObjectSize().isDataValueTypeSpecValid(def))
                  {
                     // add composite def to point form drop down list
                     datapointSubtypeMap.put(count, def);
                     // Entries are labelled with the KNX id followed by the DPT name.
                     sTag = (def.getKNX_ID() + " ");
                     sTag += def.getDPT_Name();
                     datapointSubtype.getList().addItem(sTag);

                     // The entry whose id equals val's current id becomes the selection.
                     if (val.getDataValueTypeId().equals(def.getKNX_ID()))
                     {
                        sel = count;
                     }
                     count++;
                  }
               }

               // add composite field defs to point form drop down list
               knxFieldDataValueTypes = def.getDataValueTypeFieldDefs();
               // Field definitions are checked even when the composite itself was not added, and
               // each is filtered and checked for size on its own.
               for (int j = 0; j < knxFieldDataValueTypes.length; j++)
               {
                  fieldSpec = knxFieldDataValueTypes[j];
                  fieldSpec.loadSlots();

                  if (!fieldSpec.getNPTA_ID().equals("") 
                     && (pointType.equals(BKnxPointTypeEnum.unknown) 
                        || (fieldSpec.getNPTA_ID().indexOf((pointType.getOrdinal()
                           + 48)) != -1)))
                  {

                     if (val.getComObjectSize().isDataValueTypeSpecValid(fieldSpec))
                     {
                        datapointSubtypeMap.put(count, fieldSpec);
                        sTag = (fieldSpec.getKNX_ID() + " ");
                        // A field entry is labelled with the parent's DPT name, then a dot, then
                        // the field's name.
                        sTag = sTag + def.getDPT_Name() + ".";
                        sTag += fieldSpec.getDPT_Name();
                        datapointSubtype.getList().addItem(sTag);

                        if (val.getDataValueTypeId().equals(fieldSpec.getKNX_ID()))
                        {
                           sel = count;
                        }
                        count++;
                     }
                  }
               }
            } else
            {
               // add def to point form drop down list for each matching field def
               knxFieldDataValueTypes = def.getDataValueTypeFieldDefs();
               // For a plain definition the field definitions only decide a match, but the
               // definition itself is added and checked for size; one with two matching fields
               // therefore shows twice, under two consecutive indices.
               for (int j = 0; j < knxFieldDataValueTypes.length; j++)
               {
                  fieldSpec = knxFieldDataValueTypes[j];
                  fieldSpec.loadSlots();

                  if (!fieldSpec.getNPTA_ID().equals("") 
                     && (pointType.equals(BKnxPointTypeEnum.unknown)
                        || (fieldSpec.getNPTA_ID().indexOf((pointType.getOrdinal() 
                           + 48)) != -1)))
                  {

                     if (val.getComObjectSize().isDataValueTypeSpecValid(def))
                     {
                        datapointSubtypeMap.put(count, def);
                        sTag = (def.getKNX_ID() + " ");
                        sTag += def.getDPT_Name();
                        datapointSubtype.getList().addItem(sTag);

                        if (val.getDataValueTypeId().equals(def.getKNX_ID()))
                        {
                           sel = count;
                        }
                        count++;
                     }
                  }
               }
            }
         }
      }

      // When entries exist and none matched val, the first entry is chosen, so -1 comes back only
      // for an empty list.
      if (count > 0)
      {
         // A read-only size editor also keeps the drop-down disabled.
         if (!comObjectSizeFE.isReadonly())
         {
            datapointSubtype.setEnabled(true);
         }
         if (sel == -1)
         {
            sel = 0;
         }
      }
      return sel;
   }

   //////////////////////////////////////////////////////////////////
   // Attributes
   //////////////////////////////////////////////////////////////////

   protected BKnxPointTypeEnum pointType = BKnxPointTypeEnum.DEFAULT;

   private BGridPane pane = new BGridPane(2);
   private BFrozenEnumFE comObjectSizeFE = new BFrozenEnumFE();
   private BListDropDown datapointSubtype = new BListDropDown();
   // Maps each drop-down index to the definition shown there; keys run from 0 in the order the
   // entries were added.
   private IntHashMap datapointSubtypeMap = new IntHashMap();
   // The working value that both handlers edit; it is null whenever the size is unknown or no type
   // could be made from a string id.
   private BDataValueType val = null;

   //////////////////////////////////////////////////////////////////
   // Constants
   //////////////////////////////////////////////////////////////////

   protected static UiLexicon lexicon = new UiLexicon(BDataValueTypeFE.class);
   // The names under which the two child controls are added to the pane.
   public static final String COM_OBJECT_SIZE_CONTROL_NAME = "comObjectSize";
   public static final String DATAPOINT_SUBTYPE_CONTROL_NAME = "datapointSubtype";
}
