/*
 * Stores one named facet of a data value type as three strings: name, type and default value. It
 * is legal only under BDataValueTypeDef, accepts no children, and feeds all three strings and then
 * itself to the integrity calculator.
 */
package com.nordeRio.knxnetIp.knxDataDefs;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType 
  // one part of the description of a datapoint type
@NiagaraProperties({@NiagaraProperty(name = "facetName", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 1), @NiagaraProperty(name = "facetType", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 1), @NiagaraProperty(name = "defaultValue", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 1)})
public final class BFacetDef
  extends BKnxImportableComponent
  implements IDataIntegrity
{
  public static final Property facetName = newProperty(1, "", null);
  
  public String getFacetName() { return getString(facetName); }
  public void setFacetName(String v) { setString(facetName, v, null); }

  public static final Property facetType = newProperty(1, "", null);
  
  public String getFacetType() { return getString(facetType); }
  public void setFacetType(String v) { setString(facetType, v, null); }

  // Kept as text; nothing here parses it against facetType.
  public static final Property defaultValue = newProperty(1, "", null);
  
  public String getDefaultValue() { return getString(defaultValue); }
  public void setDefaultValue(String v) { setString(defaultValue, v, null); }

  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BFacetDef.class);
  
  public boolean isParentLegal(BComponent parent)
  {
    // Only a BDataValueTypeDef may hold a facet, so facets never sit directly under BKnxDataDefs.
    return parent instanceof BDataValueTypeDef;
  }
  
  public boolean isChildLegal(BComponent child)
  {
    // Always false, so a facet is always a leaf.
    return false;
  }
  
  public void calcDataIntegrity(DataIntegrityCalculator calc)
  {
    // Fed in the order name, type, default value, then the component. Moving text between
    // facetName and facetType changes the digest even when the concatenated text stays the same.
    calc.update(getFacetName());
    calc.update(getFacetType());
    calc.update(getDefaultValue());
    calc.update(this);
  }
}
