/*
 * Describes one enumeration by id and name, with BEnumValueDef children holding its ordinal and
 * tag pairs. It is legal only under BKnxDataDefs, which finds it by enumId in getEnumDef.
 * getEnumRange turns the children into a BEnumRange, and calcDataIntegrity feeds id, name and then
 * the component itself to the checksum calculator.
 */
package com.nordeRio.knxnetIp.knxDataDefs;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType 
  // is a reference to the dataEncodingEnum element in the stationDataDefs file
  // is importable/exportable
  // is managed by the BKnxDataDefs class
@NiagaraProperties({@NiagaraProperty(name = "enumId", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 1), @NiagaraProperty(name = "enumName", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 1)})
public final class BEnumDef
  extends BKnxImportableComponent
  implements IDataIntegrity
{
  // BKnxDataDefs.getEnumDef builds the id it matches as this prefix plus a number, so enum number
  // 7 is looked up as "DEE.7".
  public static final String DATA_ENCODING_ENUM_ID_PREFIX = "DEE.";
  
  public static final Property enumId = newProperty(1, "", null);
  
  public String getEnumId() { return getString(enumId); }
  public void setEnumId(String v) { setString(enumId, v, null); }

  public static final Property enumName = newProperty(1, "", null);
  
  public String getEnumName() { return getString(enumName); }
  public void setEnumName(String v) { setString(enumName, v, null); }

  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BEnumDef.class);
  
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BKnxDataDefs;
  }
  
  public boolean isChildLegal(BComponent child)
  {
    return child instanceof BEnumValueDef;
  }
  
  public void calcDataIntegrity(DataIntegrityCalculator calc)
  {
    calc.update(getEnumId());
    calc.update(getEnumName());
    // The component goes in after its own fields; changing this order changes the digest.
    calc.update(this);
  }
  
  // Builds parallel ordinal and tag arrays in child order, so child i supplies both ordinals[i]
  // and tags[i]; with no children both arrays are empty.
  public final BEnumRange getEnumRange()
  {
    BEnumValueDef[] enumValues = (BEnumValueDef[])getChildren(BEnumValueDef.class);
    int[] ordinals = new int[enumValues.length];
    String[] tags = new String[enumValues.length];
    for (int i = 0; i < enumValues.length; i++)
    {
      BEnumValueDef enumValue = enumValues[i];
      // Loads the child's slots before its properties are read.
      enumValue.loadSlots();
      ordinals[i] = enumValue.getOrdinal();
      // Tags are slot-path escaped before going into the range.
      tags[i] = SlotPath.escape(enumValue.getTag());
    }
    return BEnumRange.make(ordinals, tags);
  }
}
