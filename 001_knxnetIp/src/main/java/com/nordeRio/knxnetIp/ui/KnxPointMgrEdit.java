/*
 * Has the point manager's edit build its rows as KnxPointMgrEditRow objects instead of plain
 * MgrEditRow ones.
 */
package com.nordeRio.knxnetIp.ui;

import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;

/** The point manager's edit: its rows are KnxPointMgrEditRows. */
public class KnxPointMgrEdit
  extends MgrEdit
{
  public KnxPointMgrEdit(BAbstractManager manager, String label)
  {
    super(manager, label);
  }

  @Override
  protected MgrEditRow makeRow(BComponent target, Object discovery, MgrTypeInfo[] types)
  {
    // A row made here can take setAvailableTypes, which moves it to the first given type when its
    // own type is not among them.
    return new KnxPointMgrEditRow(this, target, discovery, types);
  }
}
