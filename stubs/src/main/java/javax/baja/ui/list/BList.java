/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A list of items (any objects, shown by their toString), of which some are selected. */
public class BList
  extends BWidget
{
  public static final Topic selectionModified = newTopic(0);

  public void addItem(Object item) { items.add(item); }

  public void removeAllItems()
  {
    items.clear();
    selection.clear();
  }

  public int getItemCount() { return items.size(); }
  public Object getItem(int index) { return items.get(index); }

  public Object[] getSelectedItems()
  {
    Object[] a = new Object[selection.size()];
    for (int i = 0; i < a.length; i++) a[i] = items.get(selection.get(i));
    return a;
  }

  /** The first selected index, or -1. */
  public int getSelectedIndex() { return selection.isEmpty() ? -1 : selection.get(0); }

  /** Selects the item alone; -1 clears the selection. */
  public void setSelectedIndex(int index) { setSelectedIndices(index < 0 ? new int[0] : new int[] { index }); }

  public void setSelectedIndices(int[] indices)
  {
    selection.clear();
    for (int i : indices) if (i >= 0 && i < items.size() && !selection.contains(i)) selection.add(i);
  }

  public static final Type TYPE = Sys.loadType(BList.class);
  @Override public Type getType() { return TYPE; }

  private final List<Object> items = new ArrayList<>();
  private final List<Integer> selection = new ArrayList<>();
}
