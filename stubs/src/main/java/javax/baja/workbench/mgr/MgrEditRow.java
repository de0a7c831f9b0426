/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench.mgr;

import java.util.Objects;

import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;

/**
 * A row of an edit: its target (a component of the station, or a new one not yet added), the
 * discovery it was made from, its type, its name, and one cell per column, which the edit saves
 * into the target.
 */
public class MgrEditRow
{
  public MgrEditRow(MgrEdit edit, BComponent target, Object discovery, MgrTypeInfo[] types)
  {
    this.edit = edit;
    this.target = target;
    this.discovery = discovery;
    this.type = MgrTypeInfo.make(target.getType());
    this.availableTypes = types == null || types.length == 0 ? new MgrTypeInfo[] { type } : types;
    this.defaultName = target.getName() != null ? target.getName() : type.toSlotName();
    MgrColumn[] cols = edit.getColumns();
    cells = new BValue[cols.length];
    loaded = new BValue[cols.length];
  }

  /** Loads the cells from the target, column by column. */
  void loadCells() throws Exception
  {
    MgrColumn[] cols = edit.getColumns();
    for (int i = 0; i < cols.length; i++) cells[i] = loaded[i] = cols[i].load(this);
  }

  public BComponent getTarget() { return target; }
  public Object getDiscovery() { return discovery; }

  public MgrTypeInfo getType() { return type; }

  /** Gives a new row another type: its target becomes a new instance of it. */
  public void setType(MgrTypeInfo type) throws Exception
  {
    if (type.equals(this.type)) return;
    if (target.getParent() != null) throw new IllegalStateException("The type of " + target.getSlotPath() + " cannot change");
    target = edit.getManager().getModel().newInstance(type);
    this.type = type;
  }

  public MgrTypeInfo[] getAvailableTypes() { return availableTypes.clone(); }

  public String getName() { return name != null ? name : defaultName; }
  public void setName(String name) { this.name = name; }

  /** The name the row has until one is given; the name column shows it. */
  public void setDefaultName(String name)
  {
    defaultName = name;
    MgrColumn[] cols = edit.getColumns();
    for (int i = 0; i < cols.length; i++) if (cols[i] instanceof MgrColumn.Name) cells[i] = loaded[i] = BString.make(name);
  }

  /** Where a new row's target is added; null for the component the manager shows. */
  public BComponent getTargetParent() { return targetParent; }

  public BValue getCell(int index) { return cells[index]; }
  public BValue getCell(MgrColumn column) { return cells[indexOf(column)]; }
  public void setCell(int index, BValue value) { cells[index] = value; }
  public void setCell(MgrColumn column, BValue value) { cells[indexOf(column)] = value; }

  /** Whether the cell differs from the one loaded from the target. */
  public boolean isCellChanged(int index) { return !Objects.equals(cells[index], loaded[index]); }

  private int indexOf(MgrColumn column)
  {
    MgrColumn[] cols = edit.getColumns();
    for (int i = 0; i < cols.length; i++) if (cols[i] == column) return i;
    throw new IllegalArgumentException("Not a column of this edit: " + column);
  }

  @Override public String toString() { return getName() + " (" + type.toSlotName() + ")"; }

  protected MgrTypeInfo[] availableTypes;
  private final MgrEdit edit;
  private final Object discovery;
  private BComponent target;
  private MgrTypeInfo type;
  private String name;
  private String defaultName;
  private BComponent targetParent;
  private final BValue[] cells;
  private final BValue[] loaded;
}
