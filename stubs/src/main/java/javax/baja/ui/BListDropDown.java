/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

/** A drop-down of a list's items, one of them chosen. */
public class BListDropDown
  extends BWidget
{
  public static final Topic valueModified = newTopic(0);
  public static final Topic actionPerformed = newTopic(0);

  public BList getList() { return list; }

  public int getSelectedIndex() { return list.getSelectedIndex(); }
  public void setSelectedIndex(int index) { list.setSelectedIndex(index); }

  public static final Type TYPE = Sys.loadType(BListDropDown.class);
  @Override public Type getType() { return TYPE; }

  private final BList list = new BList();
}
