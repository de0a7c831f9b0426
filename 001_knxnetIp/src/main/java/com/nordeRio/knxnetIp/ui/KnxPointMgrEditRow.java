package com.nordeRio.knxnetIp.ui;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;

/** A row of the point manager's edit, whose available types follow its data value type. */
public class KnxPointMgrEditRow
  extends MgrEditRow
{
  public KnxPointMgrEditRow(MgrEdit edit, BComponent target, Object discovery, MgrTypeInfo[] types)
  {
    super(edit, target, discovery, types);
  }

  /**
   * Sets the types the row may have; a row whose type is not one of them takes the first. Null
   * or no types leave them as they are.
   */
  public void setAvailableTypes(MgrTypeInfo[] types)
  {
    if (types == null || types.length == 0) return;
    availableTypes = types.clone();
    if (Arrays.asList(types).contains(getType())) return;
    try
    {
      setType(types[0]);
    }
    catch (Exception e)
    {
      log.log(Level.WARNING, "Cannot give row '" + getName() + "' the type " + types[0] + ": " + e, e);
    }
  }

  private static final Logger log = Logger.getLogger("knxnetIp.pointManager");
}
