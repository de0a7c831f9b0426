/*
 * Holds one default that maps a communication-object size to a datapoint subtype id.
 * BKnxDataDefs.getDefaultDatapointTypeForSize scans these children in order and returns the
 * subtype id of the first whose size equals the requested one. Both values also feed the
 * data-integrity calculation.
 */
package com.nordeRio.knxnetIp.knxDataDefs;

import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType 
/*
 Is a reference to the defaultDatapointType element in the stationDataDef file

 Is managed by the BKnxDataDefs class

 This class is also importable/exportable
 */
@NiagaraProperties({@NiagaraProperty(name = "comObjectSize", type = "BKnxComObjectSizeEnum", defaultValue = "BKnxComObjectSizeEnum.DEFAULT", flags = 1), @NiagaraProperty(name = "datapointSubtypeId", type = "String", defaultValue = "KnxStrings.EMPTY_STRING", flags = 1)})
public final class BDefaultDef
  extends BKnxImportableComponent
  implements IDataIntegrity
{
  // Compared with equals against the requested size, so each size should appear in at most one
  // default; if two share a size, the earlier child wins.
  public static final Property comObjectSize = newProperty(1, BKnxComObjectSizeEnum.DEFAULT, null);
  
  public BKnxComObjectSizeEnum getComObjectSize() { return (BKnxComObjectSizeEnum)get(comObjectSize); }
  public void setComObjectSize(BKnxComObjectSizeEnum v) { set(comObjectSize, v, null); }

  public static final Property datapointSubtypeId = newProperty(1, "", null);
  
  public String getDatapointSubtypeId() { return getString(datapointSubtypeId); }
  public void setDatapointSubtypeId(String v) { setString(datapointSubtypeId, v, null); }

  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BDefaultDef.class);
  
  public void calcDataIntegrity(DataIntegrityCalculator calc)
  {
    // The size enters the calculation as its ordinal in decimal text, so ordinal 3 becomes "3".
    calc.update(Integer.toString(getComObjectSize().getOrdinal()));
    // Fed after the size; swapping the two update calls would change every digest.
    calc.update(getDatapointSubtypeId());
  }
}
