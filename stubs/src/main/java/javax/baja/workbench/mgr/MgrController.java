/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench.mgr;

import java.util.Arrays;

import javax.baja.gx.BImage;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;

/**
 * The commands of a manager: new, new folder, edit, discover, add (the learn table's selection),
 * learn mode and all descendants. Each runs its do&lt;Command&gt; method when invoked.
 */
public class MgrController
{
  public MgrController(BAbstractManager manager)
  {
    this.manager = manager;
    newCommand = new MgrCommand(manager, LEX, "new") { @Override public CommandArtifact doInvoke() throws Exception { return doNew(null); } };
    newFolder = new MgrCommand(manager, LEX, "newFolder") { @Override public CommandArtifact doInvoke() throws Exception { return doNewFolder(null); } };
    edit = new MgrCommand(manager, LEX, "edit") { @Override public CommandArtifact doInvoke() throws Exception { return doEdit(null); } };
    discover = new MgrCommand(manager, LEX, "discover") { @Override public CommandArtifact doInvoke() throws Exception { return doDiscover(null); } };
    add = new MgrCommand(manager, LEX, "add") { @Override public CommandArtifact doInvoke() throws Exception { return doAdd(null); } };
    learnMode = new MgrToggle(manager, LEX, "learnMode");
    allDescendants = new MgrToggle(manager, LEX, "allDescendants")
    {
      @Override public CommandArtifact doInvoke() { if (manager.getCurrentValue() instanceof BComponent) manager.getModel().load((BComponent)manager.getCurrentValue()); return null; }
    };
  }

  public BAbstractManager getManager() { return manager; }

  protected IMgrCommand[] makeCommands()
  {
    return new IMgrCommand[] { newCommand, newFolder, edit, discover, add, learnMode, allDescendants };
  }

  public final IMgrCommand[] getCommands()
  {
    if (commands == null) commands = makeCommands();
    return commands;
  }

  public static IMgrCommand[] append(IMgrCommand[] a, IMgrCommand[] b)
  {
    IMgrCommand[] r = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  /** Enables the commands; add only in learn mode. */
  public void updateCommands()
  {
    for (IMgrCommand c : getCommands()) if (c instanceof Command) ((Command)c).setEnabled(true);
    add.setEnabled(learnMode.isSelected());
  }

  public MgrEdit makeEdit(String label) { return new MgrEdit(manager, label); }

  /** Asks which of the new types to add and how many, then makes that many rows of it and edits them. */
  public CommandArtifact doNew(Context cx) throws Exception
  {
    MgrTypeInfo[] types = manager.getModel().getNewTypes();
    if (types.length == 0) return null;
    BListDropDown type = new BListDropDown();
    for (MgrTypeInfo t : types) type.getList().addItem(t.getDisplayName(cx));
    type.setSelectedIndex(0);
    BTextField count = new BTextField("1", 5);
    BGridPane pane = new BGridPane(2);
    pane.add("Type$20to$20Add", type);
    pane.add("Number$20to$20Add", count);
    if (BDialog.open(manager, "New", pane, BDialog.OK_CANCEL) != BDialog.OK) return null;
    MgrEdit e = makeEdit("New");
    for (int i = Integer.parseInt(count.getText().trim()); i > 0; i--)
      e.addRow(manager.getModel().newInstance(types[type.getSelectedIndex()]), null, types);
    return e.open(cx);
  }

  /** Asks a name and adds a new folder of that name. */
  public CommandArtifact doNewFolder(Context cx) throws Exception
  {
    Type folderType = manager.getModel().getFolderType();
    if (folderType == null) return null;
    BTextField name = new BTextField("Folder", 20);
    if (BDialog.open(manager, "New Folder", name, BDialog.OK_CANCEL) == BDialog.OK)
      new Mark((BComponent)folderType.getInstance(), name.getText()).moveTo(manager.getCurrentValue(), cx);
    return null;
  }

  /** Edits the selected rows. */
  public CommandArtifact doEdit(Context cx) throws Exception
  {
    MgrEdit e = makeEdit("Edit");
    for (BComponent c : manager.getModel().getSelection()) e.addRow(c, null, null);
    return e.open(cx);
  }

  /** Turns learn mode on (and so add); a manager starts its discovery job here. */
  public CommandArtifact doDiscover(Context cx) throws Exception
  {
    learnMode.setSelected(true);
    updateCommands();
    return null;
  }

  /** Makes a new row for each selected discovery that has types, and edits them. */
  public CommandArtifact doAdd(Context cx) throws Exception
  {
    MgrLearn learn = manager.getLearn();
    MgrEdit e = makeEdit("Add");
    for (Object d : learn.getSelection())
    {
      MgrTypeInfo[] types = learn.toTypes(d);
      if (types == null || types.length == 0) continue;
      learn.toRow(d, e.addRow(manager.getModel().newInstance(types[0]), d, types));
    }
    return e.open(cx);
  }

  public final MgrCommand newCommand;
  public final MgrCommand newFolder;
  public final MgrCommand edit;
  public final MgrCommand discover;
  public final MgrCommand add;
  public final MgrToggle learnMode;
  public final MgrToggle allDescendants;

  private static final UiLexicon LEX = new UiLexicon(BAbstractManager.class);
  private final BAbstractManager manager;
  private IMgrCommand[] commands;

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  /** A command of a manager. */
  public interface IMgrCommand
  {
  }

  /** A command whose label, icon and description come from the lexicon: keyBase.label, .icon and .description. */
  public static class MgrCommand
    extends Command
    implements IMgrCommand
  {
    public static final int MENU_BAR = 1;
    public static final int TOOL_BAR = 2;

    public MgrCommand(BWidget owner, UiLexicon lex, String keyBase)
    {
      super(owner, lex.get(keyBase + ".label", keyBase), icon(lex, keyBase), null, lex.get(keyBase + ".description", ""));
    }

    public void setFlags(int flags) { this.flags = flags; }

    private int flags = MENU_BAR | TOOL_BAR;
  }

  /** A manager command that is on or off. */
  public static class MgrToggle
    extends ToggleCommand
    implements IMgrCommand
  {
    public MgrToggle(BWidget owner, UiLexicon lex, String keyBase)
    {
      super(owner, lex.get(keyBase + ".label", keyBase), icon(lex, keyBase), null, lex.get(keyBase + ".description", ""));
    }
  }

  static BImage icon(UiLexicon lex, String keyBase)
  {
    String ord = lex.get(keyBase + ".icon", null);
    return ord == null ? null : BImage.make(ord);
  }
}
