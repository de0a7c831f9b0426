/*
 * Lets the user mark optional actions for creation or removal from a list. doLoadValue fills a
 * scrolling list with every property of the loaded BOptionalActions container, each expected to be
 * a BOptionalAction. Selecting items is relayed through propagateSelectionModified to
 * updateCommands, which enables the add and delete buttons. Those buttons only set the create and
 * remove flags on the selected actions and refresh the list, so doSaveValue just returns the same
 * container with its flags changed.
 */
package com.nordeRio.knxnetIp.ui.editors;

import com.nordeRio.knxnetIp.ui.BOptionalAction;
import com.nordeRio.knxnetIp.ui.BOptionalActions;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * The class BOptionalActionsFE is a field editor for
 * instances of the class 'com.nordeRio.knxnetIp.ui.BOptionalActions'.
 */
@NiagaraType(
  agent=@AgentOn( types= { "knxnetIp:OptionalActions" } )
)
@NiagaraAction(
  name="propagateSelectionModified",
  parameterType="BWidgetEvent",
  defaultValue="new BWidgetEvent()",
  flags=4
)
public final class BOptionalActionsFE
  extends BWbFieldEditor
{

//////////////////////////////////////////////////////////////////////////
//  Constructor
//////////////////////////////////////////////////////////////////////////

  public BOptionalActionsFE()
  {
    // Label and description are looked up in the module lexicon, with the English defaults below
    // used when a key is absent.
    Command addCmd = new Command(this,
                                 lex.get(OPTIONAL_ACTIONS_EDITOR_ADD_COMMAND_LEX_KEY,
                                         OPTIONAL_ACTIONS_EDITOR_ADD_COMMAND_DEFAULT),
                                 addIcon,
                                 (BAccelerator) null,
                                 lex.get(OPTIONAL_ACTIONS_EDITOR_ADD_DESCRIPTION_LEX_KEY,
                                         OPTIONAL_ACTIONS_EDITOR_ADD_DESCRIPTION_DEFAULT))
    {
      public CommandArtifact doInvoke() { doAddActions(); return null; }
    };

    Command delCmd = new Command(this,
                                 lex.get(OPTIONAL_ACTIONS_EDITOR_DELETE_COMMAND_LEX_KEY,
                                         OPTIONAL_ACTIONS_EDITOR_DELETE_COMMAND_DEFAULT),
                                 removeIcon,
                                 (BAccelerator) null,
                                 lex.get(OPTIONAL_ACTIONS_EDITOR_DELETE_DESCRIPTION_LEX_KEY,
                                         OPTIONAL_ACTIONS_EDITOR_DELETE_DESCRIPTION_DEFAULT))
    {
      public CommandArtifact doInvoke() { doDelActions(); return null; }
    };

    addButton = new BButton(addCmd);
    // Both buttons start disabled and are enabled only by updateCommands once a suitable selection
    // exists.
    addButton.setEnabled(false);

    delButton = new BButton(delCmd);
    delButton.setEnabled(false);

    displayList = new BList();
    // A selection change fires propagateSelectionModified, whose do method recomputes the button
    // states.
    linkTo("lk0", displayList, BList.selectionModified, propagateSelectionModified);

    scrollPane = new BScrollPane(displayList);
    scrollPane.setHpolicy(BScrollBarPolicy.asNeeded);
    scrollPane.setVpolicy(BScrollBarPolicy.asNeeded);

    // The list area is kept at least 300 wide and at most 200 high; the scroll pane adds scroll
    // bars when the items need more room.
    constrainedPane = new BConstrainedPane(new BBorderPane(scrollPane, BBorder.inset, BInsets.DEFAULT));
    constrainedPane.setMinWidth(300.0);
    constrainedPane.setMaxHeight(200);

    // Three columns: the list in column 0, which takes any extra width, then the add toolbar and
    // the delete toolbar.
    BGridPane bpArrayEditor = new BGridPane(3);
    bpArrayEditor.setStretchColumn(0);
    bpArrayEditor.add("field1", constrainedPane);

    BToolBar toolBar = new BToolBar();
    toolBar.add("b", addButton);
    bpArrayEditor.add("addButton", toolBar);

    toolBar = new BToolBar();
    toolBar.add("c", delButton);
    bpArrayEditor.add("delButton", toolBar);

    setContent(bpArrayEditor);
  }

///////////////////////////////////////////////////////////////
// Load/Save
///////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  {
    // The loaded container is kept so updateDisplayList can read it; its actions are later edited
    // in place by the add and delete commands.
    optionalActions = (BOptionalActions)value;
    updateDisplayList();

  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // The flags set by doAddActions and doDelActions live on the container's children, so
    // returning the same object carries them into the save.
    return value;
  }

//////////////////////////////////////////////////////////////////////////
//  Attributes
//////////////////////////////////////////////////////////////////////////

  public static final Action propagateSelectionModified = newAction(4,new BWidgetEvent(),null);
  public void propagateSelectionModified(BWidgetEvent parameter) { invoke(propagateSelectionModified,parameter,null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionalActionsFE.class);

  public void doPropagateSelectionModified(BWidgetEvent event)
  {
    updateCommands();
  }
  private void updateCommands()
  {
    // Add is offered for an action that is valid, not yet present and not already marked for
    // creation, or for one marked for removal so the mark can be undone. Delete is offered for a
    // present action not yet marked for removal, or for one marked for creation. A button turns on
    // if any one selected item qualifies; selecting one existing action and one valid new action
    // enables both.
    boolean bCreateEnabled = false;
    boolean bRemoveEnabled = false;
     // Get the current selection...
    Object[] selItems = displayList.getSelectedItems();
     // Determine which command button(s) should be enabled...
     // Loop through the current selection and see...
    for(int i = 0; i < selItems.length; i++)
    {
      BOptionalAction optionalAction = (BOptionalAction)selItems[i];
      if((optionalAction.getValid() && !optionalAction.getExists() && !optionalAction.getCreate()) ||
          optionalAction.getRemove())
        bCreateEnabled = true;
      if((optionalAction.getExists() && !optionalAction.getRemove()) ||
          optionalAction.getCreate())
        bRemoveEnabled = true;
    }
    addButton.setEnabled(bCreateEnabled);
    delButton.setEnabled(bRemoveEnabled);
  }
  // Marks each selected valid, absent action for creation and clears the removal mark on every
  // selected action, so add also cancels a pending delete.
  public void doAddActions()
  {
    Object[] selItems = displayList.getSelectedItems();
    for(int i = 0; i < selItems.length; i++)
    {
      BOptionalAction optionalAction = (BOptionalAction)selItems[i];
      if(optionalAction.getValid() && !optionalAction.getExists())
      {
        optionalAction.setCreate(true);
      }
      optionalAction.setRemove(false);
    }
    // setModified flags the editor as having changes to save, relayout redraws the list with the
    // new marks, and updateCommands re-evaluates the buttons against the changed flags.
    setModified();
    // Force displayList to repaint itself so its indicators
    // show the current create/remove state of the actions...
    displayList.relayout();
    updateCommands();
  }

  // Mirrors doAddActions: only actions that already exist get the removal mark, while a pending
  // creation mark is cleared on every selected action.
  public void doDelActions()
  {
    Object[] selItems = displayList.getSelectedItems();
    for(int i = 0; i < selItems.length; i++)
    {
      BOptionalAction optionalAction = (BOptionalAction)selItems[i];
      if(optionalAction.getExists())
      {
        optionalAction.setRemove(true);
      }
      optionalAction.setCreate(false);
    }
    setModified();
    // Force displayList to repaint itself so its indicators
    // show the current create/remove state of the actions...
    displayList.relayout();
    updateCommands();
  }
  // Declared after TYPE because static fields initialise in source order, and TYPE.getModule()
  // needs TYPE to be set.
  public static final UiLexicon lex = new UiLexicon(TYPE.getModule());

////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////

  private void updateDisplayList()
  {
    // The list is rebuilt from scratch on each load, so items from a previous value do not linger.
    displayList.removeAllItems();

    // Get the cursor for the optional actions' properties
    SlotCursor<Property> c = optionalActions.getProperties();

    try
    {
      while (c.next())
      {
        // Each property value is cast to BOptionalAction, so the container is expected to hold
        // only such properties; the cursor is closed in finally whatever happens in the loop.
        BOptionalAction optionalAction = (BOptionalAction)c.get();
        displayList.addItem(optionalAction);
      }
    }
    finally
    {
      c.close();
    }

    // With no actions, a BString placeholder is shown and the list is disabled; the placeholder is
    // not a BOptionalAction, unlike every item that updateCommands and the commands cast.
    if(displayList.getItemCount() == 0)
    {
      displayList.addItem(BString.make("No 'Optional Actions' available."));
      displayList.setEnabled(false);
    }
    else
    {
      displayList.setEnabled(true);
    }
    relayout();
  }

////////////////////////////////////////////////////////////////
// Components
////////////////////////////////////////////////////////////////

  BOptionalActions optionalActions;
  BList displayList;
  BButton addButton, delButton;
  BScrollPane scrollPane;
  BConstrainedPane constrainedPane;
  // Icons for the add and delete commands, loaded once and shared by all instances.
  static BImage addIcon = BImage.make("module://icons/x16/add.png");
  static BImage removeIcon = BImage.make("module://icons/x16/subtract.png");

//////////////////////////////////////////////////////////////////////////
//  Constants
//////////////////////////////////////////////////////////////////////////

  private static final String OPTIONAL_ACTIONS_EDITOR_BASE_LEX_KEY = "optionalActionsEditor.";
  // Lexicon keys are built on this prefix, so the add description, for example, is looked up as
  // optionalActionsEditor.add.desc.
  private static final String OPTIONAL_ACTIONS_EDITOR_ADD_COMMAND_LEX_KEY = OPTIONAL_ACTIONS_EDITOR_BASE_LEX_KEY + "add";
  private static final String OPTIONAL_ACTIONS_EDITOR_ADD_COMMAND_DEFAULT = "add";
  private static final String OPTIONAL_ACTIONS_EDITOR_ADD_DESCRIPTION_LEX_KEY = OPTIONAL_ACTIONS_EDITOR_BASE_LEX_KEY + "add.desc";
  private static final String OPTIONAL_ACTIONS_EDITOR_ADD_DESCRIPTION_DEFAULT = "Add a new 'Optional Action'.";
  private static final String OPTIONAL_ACTIONS_EDITOR_DELETE_COMMAND_LEX_KEY = OPTIONAL_ACTIONS_EDITOR_BASE_LEX_KEY + "delete";
  private static final String OPTIONAL_ACTIONS_EDITOR_DELETE_COMMAND_DEFAULT = "delete";
  private static final String OPTIONAL_ACTIONS_EDITOR_DELETE_DESCRIPTION_LEX_KEY = OPTIONAL_ACTIONS_EDITOR_BASE_LEX_KEY + "delete.desc";
  private static final String OPTIONAL_ACTIONS_EDITOR_DELETE_DESCRIPTION_DEFAULT = "Remove one or more 'Optional Actions'.";
}
