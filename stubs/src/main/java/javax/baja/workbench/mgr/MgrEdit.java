/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;

/**
 * An edit of some rows in the manager's columns: opened, it shows them in a BMgrEditDialog; on
 * OK it saves the cells into the rows' targets and then adds the new targets.
 */
public class MgrEdit
{
  public MgrEdit(BAbstractManager manager, String label)
  {
    this.manager = manager;
    this.label = label;
  }

  public BAbstractManager getManager() { return manager; }
  public String getLabel() { return label; }
  public MgrColumn[] getColumns() { return manager.getModel().getColumns(); }
  public MgrEditRow[] getRows() { return rows.toArray(new MgrEditRow[0]); }

  /** Adds a row for the target: an existing component, or a new one made from a discovery, with the types it may have. */
  public MgrEditRow addRow(BComponent target, Object discovery, MgrTypeInfo[] types) throws Exception
  {
    MgrEditRow row = makeRow(target, discovery, types);
    row.loadCells();
    rows.add(row);
    return row;
  }

  /** Makes a row; a subclass makes its own kind. */
  protected MgrEditRow makeRow(BComponent target, Object discovery, MgrTypeInfo[] types)
  {
    return new MgrEditRow(this, target, discovery, types);
  }

  /** Shows the rows in the edit dialog and saves them if the user answers OK. */
  public CommandArtifact open(Context cx) throws Exception
  {
    if (!rows.isEmpty() && new BMgrEditDialog(this).open() == BDialog.OK) commit(cx);
    return null;
  }

  /**
   * Saves the cells into their rows' targets (those of editable columns, whose editors may change
   * a cell in place, and any other cell changed), then adds the rows whose targets are new.
   */
  public void commit(Context cx) throws Exception
  {
    MgrColumn[] cols = getColumns();
    List<MgrEditRow> added = new ArrayList<>();
    for (MgrEditRow row : rows)
    {
      for (int i = 0; i < cols.length; i++)
        if (row.getCell(i) != null && (cols[i].isEditable() || row.isCellChanged(i))) cols[i].save(row, row.getCell(i), cx);
      if (row.getTarget().getParent() == null) added.add(row);
    }
    if (!added.isEmpty()) manager.getModel().addInstances(added.toArray(new MgrEditRow[0]), cx);
  }

  private final BAbstractManager manager;
  private final String label;
  private final List<MgrEditRow> rows = new ArrayList<>();
}
