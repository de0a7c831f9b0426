package com.nordeRio.knxnetIp.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The optional actions of a point, for the point manager's optional actions column: one
 * BOptionalAction child per KNX action type, named by the type's name. BOptionalActionsFE edits
 * it.
 */
@NiagaraType
public final class BOptionalActions
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionalActions.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** The actions the point has, or will have once saved, separated by commas. */
  @Override
  public String toString(Context cx)
  {
    StringBuilder sb = new StringBuilder();
    for (BOptionalAction a : getChildren(BOptionalAction.class))
      if (a.getExists() ? !a.getRemove() : a.getCreate()) sb.append(sb.length() == 0 ? "" : ", ").append(a.toString(cx));
    return sb.toString();
  }

  @Override
  public String toString() { return toString(null); }
}
