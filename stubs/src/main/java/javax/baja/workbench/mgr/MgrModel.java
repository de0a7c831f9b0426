/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;

/** The rows of a manager (the components it accepts under the one it shows), its columns and how new rows are made and added. */
public class MgrModel
{
  public MgrModel(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Type() }; }

  public final MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  /** Whether the component is a row. */
  public boolean accept(BComponent component) { return true; }

  /** How deep below the component shown the manager listens to changes. */
  public int getSubscribeDepth() { return 1; }

  /** The types a new row may have. */
  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  /** The type of a new folder, or null if the manager makes none. */
  public Type getFolderType() { return null; }

  public BComponent newInstance(MgrTypeInfo type) throws Exception { return type.newInstance(); }

  /** Adds the new rows' targets under their target parent, or under the component shown. */
  public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception
  {
    for (MgrEditRow row : rows)
    {
      BComponent parent = row.getTargetParent() != null ? row.getTargetParent() : (BComponent)manager.getCurrentValue();
      new Mark(row.getTarget(), row.getName()).moveTo(parent, cx);
    }
    return null;
  }

  /** Makes the rows again: the accepted children of the component (and their descendants when allDescendants is on). */
  public void load(BComponent component)
  {
    List<BComponent> list = new ArrayList<>();
    collect(component, list, manager.getController().allDescendants.isSelected());
    rows = list.toArray(new BComponent[0]);
    selection = new BComponent[0];
  }

  private void collect(BComponent parent, List<BComponent> list, boolean deep)
  {
    for (BComponent c : parent.getChildComponents())
    {
      if (accept(c)) list.add(c);
      if (deep) collect(c, list, true);
    }
  }

  /** The rows the user selected, which the edit command edits. */
  public BComponent[] getSelection() { return selection.clone(); }
  public void setSelection(BComponent[] selection) { this.selection = selection.clone(); }

  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BComponent[] rows = new BComponent[0];
  private BComponent[] selection = new BComponent[0];
}
