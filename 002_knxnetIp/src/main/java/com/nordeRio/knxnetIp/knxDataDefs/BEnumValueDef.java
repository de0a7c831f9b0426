/*
 * One value of an enumeration: an ordinal, a tag and a bus value string. It is legal only under
 * BEnumDef or BDataValueTypeDef and accepts no children, so it is always a leaf.
 * BEnumDef.getEnumRange reads the ordinal and the escaped tag from each of these children.
 */
package com.nordeRio.knxnetIp.knxDataDefs;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType 
/**
 * Is importable/exportable
 *
 * Has parents classes of BEnumDef and BDataValueTypeDef and has no valid child class and hence is not part of a tree
 */
@NiagaraProperties({@NiagaraProperty(name = "ordinal", type = "int", defaultValue = "BInteger.DEFAULT", flags = 1), @NiagaraProperty(name = "tag", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 1), @NiagaraProperty(name = "busValue", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 1)})
public final class BEnumValueDef
  extends BKnxImportableComponent
  implements IDataIntegrity
{
  // Paired with the tag at the same index when BEnumDef builds its range.
  public static final Property ordinal = newProperty(1, BInteger.DEFAULT, null);
  
  public int getOrdinal() { return getInt(ordinal); }
  public void setOrdinal(int v) { setInt(ordinal, v, null); }

  public static final Property tag = newProperty(1, "", null);
  
  // Returned unescaped; BEnumDef escapes it when building the range.
  public String getTag() { return getString(tag); }
  public void setTag(String v) { setString(tag, v, null); }

  public static final Property busValue = newProperty(1, "", null);
  
  public String getBusValue() { return getString(busValue); }
  public void setBusValue(String v) { setString(busValue, v, null); }

  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BEnumValueDef.class);
  
  public boolean isParentLegal(BComponent parent)
  {
    return ((parent instanceof BEnumDef)) || ((parent instanceof BDataValueTypeDef));
  }
  
  public boolean isChildLegal(BComponent child)
  {
    // Always false, so nothing can be added beneath a value.
    return false;
  }
  
  public void calcDataIntegrity(DataIntegrityCalculator calc)
  {
    // The ordinal is fed as decimal text, so 12 becomes "12". The order is ordinal, tag, bus
    // value, then the component, and changing any value or that order changes the digest.
    calc.update(Integer.toString(getOrdinal()));
    calc.update(getTag());
    calc.update(getBusValue());
    calc.update(this);
  }
}
