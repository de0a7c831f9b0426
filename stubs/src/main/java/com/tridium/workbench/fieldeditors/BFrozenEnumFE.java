/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/** Edits an enum (frozen or dynamic) by choosing one of its range's tags in a drop-down. */
public class BFrozenEnumFE
  extends BWbFieldEditor
{
  public BFrozenEnumFE()
  {
    linkTo("lk0", list, BListDropDown.valueModified, setModified);
    linkTo("lk1", list, BListDropDown.actionPerformed, actionPerformed);
    setContent(list);
  }

  @Override
  protected void doSetReadonly(boolean readonly) { list.setEnabled(!readonly); }

  @Override
  protected void doLoadValue(BObject value, Context cx)
  {
    loaded = (BEnum)value;
    range = loaded.getRange();
    list.getList().removeAllItems();
    int[] ordinals = range.getOrdinals();
    int sel = -1;
    for (int i = 0; i < ordinals.length; i++)
    {
      list.getList().addItem(range.getDisplayTag(ordinals[i], cx));
      if (ordinals[i] == loaded.getOrdinal()) sel = i;
    }
    list.setSelectedIndex(sel);
  }

  /** The enum of the tag chosen, or the one loaded if none is chosen. */
  @Override
  protected BObject doSaveValue(BObject value, Context cx)
  {
    int i = list.getSelectedIndex();
    return i < 0 ? loaded : range.get(range.getOrdinals()[i]);
  }

  public static final Type TYPE = Sys.loadType(BFrozenEnumFE.class);
  @Override public Type getType() { return TYPE; }

  private final BListDropDown list = new BListDropDown();
  private BEnum loaded;
  private BEnumRange range;
}
