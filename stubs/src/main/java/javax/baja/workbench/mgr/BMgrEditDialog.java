/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench.mgr;

import javax.baja.naming.SlotPath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BDialog;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbEditor;

/**
 * The dialog of an edit: it lists the rows, then asks each editable column in turn through the
 * editor its column makes (an editor the user modifies goes back to the rows through the
 * column's fromEditor), then OK or Cancel.
 */
public class BMgrEditDialog
  extends BDialog
{
  public BMgrEditDialog(MgrEdit edit)
  {
    super(edit.getManager(), edit.getLabel(), new BGridPane(2), OK_CANCEL);
    this.edit = edit;
    syncInputPane();
  }

  /** Makes the columns' editors again from the rows' cells, so the input pane shows what the rows now hold. */
  public void syncInputPane()
  {
    MgrColumn[] cols = edit.getColumns();
    MgrEditRow[] rows = edit.getRows();
    BWidget pane = getContent();
    for (int i = 0; i < cols.length; i++)
    {
      String slot = SlotPath.escape(cols[i].getDisplayName(null));
      BWbEditor old = (BWbEditor)pane.get(slot);
      boolean offered = cols[i].isEditable() && !((cols[i].getFlags() & MgrColumn.SINGLE_ROW) != 0 && rows.length > 1);
      BWbEditor editor = offered ? cols[i].toEditor(rows, i, old) : null;
      if (editor == old) continue;
      if (old != null) pane.remove(slot);
      if (editor != null)
      {
        if (editor.getParent() != null) ((javax.baja.sys.BComponent)editor.getParent()).remove(editor.getPropertyInParent());
        pane.add(slot, editor);
      }
    }
  }

  @Override
  public int open()
  {
    System.out.println();
    System.out.println("== " + getTitle() + " ==");
    for (MgrEditRow row : edit.getRows()) System.out.println("  row: " + row);
    MgrColumn[] cols = edit.getColumns();
    for (int i = 0; i < cols.length; i++)
    {
      BWbEditor editor = (BWbEditor)getContent().get(SlotPath.escape(cols[i].getDisplayName(null)));
      if (editor == null || !editor.isEnabled()) continue;
      askFields(editor);
      if (!editor.isModified()) continue;
      try { cols[i].fromEditor(edit.getRows(), i, editor); }
      catch (Exception e) { System.out.println("  " + cols[i] + ": " + e.getMessage()); }
    }
    return askButton();
  }

  public static final Type TYPE = Sys.loadType(BMgrEditDialog.class);
  @Override public Type getType() { return TYPE; }

  private final MgrEdit edit;
}
