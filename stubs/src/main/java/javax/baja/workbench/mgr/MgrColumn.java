/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import com.tridium.workbench.fieldeditors.BFrozenEnumFE;

/**
 * A column of a manager's table: get answers a row's value; in an edit, load makes a row's cell
 * from its target, toEditor and fromEditor edit the cells of the rows, save puts a cell into the
 * row's target.
 */
public class MgrColumn
{
  /** The user may edit the column. */
  public static final int EDITABLE = 1;
  /** The column is edited one row at a time only. */
  public static final int SINGLE_ROW = 4;

  public MgrColumn(String displayName) { this(displayName, 0); }
  public MgrColumn(String displayName, int flags)
  {
    this.displayName = displayName;
    this.flags = flags;
  }

  public String getDisplayName(Context cx) { return displayName; }
  public int getFlags() { return flags; }
  public boolean isEditable() { return (flags & EDITABLE) != 0; }

  /** Makes the column read-only: it is shown, never edited. */
  public void setReadOnly() { flags &= ~EDITABLE; }

  /** The row's value in this column; the row is a component, or a discovery in the learn table. */
  public Object get(Object row) { return null; }

  /** The cell of an edit row, from its target. */
  public BValue load(MgrEditRow row) throws Exception
  {
    Object v = get(row.getTarget());
    return v instanceof BValue ? ((BValue)v).newCopy() : null;
  }

  /** Puts the cell into the row's target. */
  public void save(MgrEditRow row, BValue value, Context cx) throws Exception {}

  /** An editor of the rows' cells, loaded with the first row's: the current one, or a field editor made for the value. */
  public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
  {
    BValue v = rows[0].getCell(colIndex);
    if (v == null) return null;
    BWbEditor editor = currentEditor != null ? currentEditor : BWbFieldEditor.makeFor(v);
    editor.loadValue(v.newCopy());
    return editor;
  }

  /** Sets each row's cell to the value the editor saves. */
  public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor) throws Exception
  {
    BValue v = (BValue)editor.saveValue();
    for (MgrEditRow row : rows) row.setCell(colIndex, v.newCopy());
  }

  @Override public String toString() { return getDisplayName(null); }

  private final String displayName;
  private int flags;

////////////////////////////////////////////////////////////////
// Columns
////////////////////////////////////////////////////////////////

  /** The value at a path of properties from the row: proxyExt/enabled for example. */
  public static class PropPath
    extends MgrColumn
  {
    public PropPath(String name, Property[] props, int flags)
    {
      super(name, flags);
      this.props = props;
    }
    public PropPath(Property[] props, int flags) { this(props[props.length - 1].getDefaultDisplayName(null), props, flags); }
    public PropPath(Property[] props) { this(props, 0); }

    /** The value at the path, or null if the row has none there. */
    @Override
    public Object get(Object row)
    {
      Object v = row;
      try
      {
        for (Property p : props)
        {
          if (!(v instanceof BComplex)) return null;
          v = ((BComplex)v).get(p);
        }
        return v;
      }
      catch (RuntimeException e) { return null; }
    }

    @Override
    public void save(MgrEditRow row, BValue value, Context cx) throws Exception
    {
      BComplex c = row.getTarget();
      for (int i = 0; i < props.length - 1; i++) c = (BComplex)c.get(props[i]);
      if (value instanceof BComplex && ((BComplex)value).getParent() != null) value = value.newCopy();
      c.set(props[props.length - 1], value, cx);
    }

    private final Property[] props;
  }

  /** One property of the row. */
  public static class Prop
    extends PropPath
  {
    public Prop(Property prop) { this(prop, 0); }
    public Prop(Property prop, int flags) { super(new Property[] { prop }, flags); }
  }

  /** The row's name; a new row takes it, an existing one is renamed. */
  public static class Name
    extends MgrColumn
  {
    public Name() { super("Name", EDITABLE | SINGLE_ROW); }

    @Override public Object get(Object row) { return row instanceof BComplex ? BString.make(((BComplex)row).getName()) : null; }
    @Override public BValue load(MgrEditRow row) { return BString.make(row.getName()); }

    @Override
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      String name = value.toString();
      BComponent target = row.getTarget();
      if (target.getParent() instanceof BComponent && !name.equals(target.getName()))
        ((BComponent)target.getParent()).rename(target.getPropertyInParent(), name, cx);
      row.setName(name);
    }
  }

  /** The row's type; a new row's type is chosen among its available types. */
  public static class Type
    extends MgrColumn
  {
    public Type() { super("Type", EDITABLE); }

    @Override public Object get(Object row) { return row instanceof BComponent ? BString.make(((BComponent)row).getType().toString()) : null; }
    @Override public BValue load(MgrEditRow row) { return BString.make(row.getType().toString()); }

    /** A choice among the available types, if every row is new and has the same available types. */
    @Override
    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
    {
      MgrTypeInfo[] types = rows[0].getAvailableTypes();
      for (MgrEditRow row : rows)
        if (row.getTarget().getParent() != null || !java.util.Arrays.equals(types, row.getAvailableTypes())) return null;
      String[] tags = new String[types.length];
      int sel = 0;
      for (int i = 0; i < types.length; i++)
      {
        tags[i] = types[i].toSlotName();
        if (types[i].equals(rows[0].getType())) sel = i;
      }
      BWbEditor editor = currentEditor != null ? currentEditor : new BFrozenEnumFE();
      editor.loadValue(BDynamicEnum.make(sel, BEnumRange.make(tags)));
      return editor;
    }

    /** Gives each row the type chosen. */
    @Override
    public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor) throws Exception
    {
      int i = ((BEnum)editor.saveValue()).getOrdinal();
      for (MgrEditRow row : rows)
      {
        row.setType(row.getAvailableTypes()[i]);
        row.setCell(colIndex, BString.make(row.getType().toString()));
      }
    }
  }
}
