package com.nordeRio.knxnetIp.ui;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * One KNX action type that a point may have, as the optional actions editor lists it: whether
 * the point has it (exists), whether it fits the point (valid), and what the user chose: to
 * create it or to remove it.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "actionTypeInfo", type = "BTypeSpec", defaultValue = "BTypeSpec.DEFAULT"),
  @NiagaraProperty(name = "exists", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "valid", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "create", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "remove", type = "boolean", defaultValue = "false")
})
public final class BOptionalAction
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the {@code actionTypeInfo} property: the type spec of the BKnxAction. */
  public static final Property actionTypeInfo = newProperty(0, BTypeSpec.DEFAULT, null);
  public BTypeSpec getActionTypeInfo() { return (BTypeSpec)get(actionTypeInfo); }
  public void setActionTypeInfo(BTypeSpec v) { set(actionTypeInfo, v, null); }

  /** Slot for the {@code exists} property: the point has the action. */
  public static final Property exists = newProperty(0, false, null);
  public boolean getExists() { return getBoolean(exists); }
  public void setExists(boolean v) { setBoolean(exists, v, null); }

  /** Slot for the {@code valid} property: the action fits the point's type and size. */
  public static final Property valid = newProperty(0, false, null);
  public boolean getValid() { return getBoolean(valid); }
  public void setValid(boolean v) { setBoolean(valid, v, null); }

  /** Slot for the {@code create} property: the action is to be added to the point. */
  public static final Property create = newProperty(0, false, null);
  public boolean getCreate() { return getBoolean(create); }
  public void setCreate(boolean v) { setBoolean(create, v, null); }

  /** Slot for the {@code remove} property: the action is to be removed from the point. */
  public static final Property remove = newProperty(0, false, null);
  public boolean getRemove() { return getBoolean(remove); }
  public void setRemove(boolean v) { setBoolean(remove, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionalAction.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** The action's name (from the lexicon of its module), then what will become of it, e.g. "Switch On [add]". */
  @Override
  public String toString(Context cx)
  {
    BTypeSpec spec = getActionTypeInfo();
    String name = Lexicon.make(spec.getModuleName()).get(spec.getTypeName(), TextUtil.toFriendly(spec.getTypeName()));
    String state = getExists() ? (getRemove() ? "remove" : "exists") : getCreate() ? "add" : getValid() ? "" : "not valid";
    return state.isEmpty() ? name : name + " [" + state + "]";
  }

  @Override
  public String toString() { return toString(null); }
}
