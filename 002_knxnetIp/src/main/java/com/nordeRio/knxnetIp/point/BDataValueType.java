/*
 * Holds a KNX data value type as four properties: communication object size, datapoint type,
 * subtype and field, each starting at an unset value (-1, or the size enum's DEFAULT). make and
 * setDataValueTypeDef fill the properties by splitting a definition's KNX_ID on '-'.
 * getDataValueTypeId rebuilds the "DPST-type-subtype[-field]" text from the properties only when
 * they are all set, and toString shows "Unknown" in place of an empty result.
 */
package com.nordeRio.knxnetIp.point;

import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>Struct holding the KNX Data Value Type of a Communication / Group Object: its
 * Communication Object size, Datapoint Type, Datapoint Subtype and optional field.</p>
 */

@NiagaraType

@NiagaraProperties
(
    {
        @NiagaraProperty
                    (
                        name = "comObjectSize",
                        type = "BKnxComObjectSizeEnum",
                        defaultValue = "BKnxComObjectSizeEnum.DEFAULT"
                    ),
        @NiagaraProperty
                    (
                        name = "datapointType",
                        type = "int",
                        defaultValue = "-1"
                    ),
        @NiagaraProperty
                    (
                        name = "datapointSubtype",
                        type = "int",
                        defaultValue = "-1"
                    ),
        @NiagaraProperty
                    (
                        name = "field",      
                        type = "int",
                        defaultValue = "-1"
                    )
    }   
)

public final class BDataValueType extends BStruct
{


 // <editor-fold desc="Properties">

    public  int getDatapointType()      { return getInt(datapointType); }
    public  void setDatapointType(int v){ setInt(datapointType, v, null); }
    // The default -1 marks the type as unset; getDataValueTypeId accepts only values of 0 or more.
    public static final Property datapointType = newProperty(0,-1,null);

    public int getDatapointSubtype()        { return getInt(datapointSubtype); }
    public void setDatapointSubtype(int v)  { setInt(datapointSubtype, v, null);  }
    // The default -1 marks the subtype as unset; getDataValueTypeId needs it to be 0 or more
    // before it builds an identifier.
    public static final Property datapointSubtype = newProperty(0,-1,null);

    public int getField()   { return getInt(field); }
    public void setField(int v)   { setInt(field, v, null); }
    // The default -1 means no field; getDataValueTypeId appends the field only when it is greater
    // than 0, so 0 is left out as well.
    public static final Property field = newProperty(0,-1,null);

    public BKnxComObjectSizeEnum getComObjectSize() { return (BKnxComObjectSizeEnum)get(comObjectSize); }
    public void setComObjectSize(BKnxComObjectSizeEnum v) { set(comObjectSize, v, null); }
    public static final Property comObjectSize = newProperty(0, BKnxComObjectSizeEnum.DEFAULT, null);

    //</editor-fold>


    //region TYPE definition - REQUIRED -
       public Type getType() { return TYPE; }
       public static final Type TYPE = Sys.loadType(BDataValueType.class);

    //endregion
    /**
     * Text shown when no valid Data Value Type is set.
     */
    public static final String UNKNOWN = "Unknown";
    // A null definition gives a null result, not a struct with default values, so callers must
    // check for null.
    public static final BDataValueType make(BDataValueTypeDef dvtDef)
    {
    BDataValueType dvt = null;
        if(dvtDef != null)
        {
             dvt = new BDataValueType();
            dvt.setDataValueTypeDef(dvtDef);
        }
        return dvt;

    }
    /**
     * Returns the KNX identifier ("DPST-type-subtype[-field]"), or an empty string if not set.
     */
    public String getDataValueTypeId()
    {
        String s = "";
        // All three checks must pass or the result stays empty. Example: size set, type 9, subtype
        // 1, field -1 gives "DPST-9-1"; with field 2 it gives "DPST-9-1-2".
        if (this.getComObjectSize() != BKnxComObjectSizeEnum.unknownSize &&
                this.getDatapointType() >= 0 &&
                this.getDatapointSubtype() >= 0)
        {
            s = "DPST-" + this.getDatapointType() + "-" + this.getDatapointSubtype();
            if (this.getField() > 0)
                s = s+ "-" + this.getField();
        }
        return s;
    }
    public void setDataValueTypeDef(BDataValueTypeDef dvtDef)
    {
        if(dvtDef != null)
        {
            // The KNX_ID is split as prefix-type-subtype[-field], and parts[0] is ignored.
            // Example: "DPST-5-1" gives type 5, subtype 1 and field -1. An ID with too few parts,
            // or a non-numeric part, throws here before any property is set, so the struct keeps
            // its old values.
            String[] parts = TextUtil.split(dvtDef.getKNX_ID(), '-');
            int iType = new Integer(parts[1]);
            int iSubtype = new Integer(parts[2]);
            int iField = -1;
            if(dvtDef.isAField())
                iField = new Integer(parts[3]);
            this.setComObjectSize(dvtDef.getComObjectSize());
            this.setDatapointSubtype(iSubtype);
            this.setDatapointType(iType);
            this.setField(iField);
        }
        else
        {
            // With a null definition each property goes back to its declared default. A
            // datapointType of -1 then makes getDataValueTypeId return an empty string, so
            // toString shows "Unknown".
            this.set(comObjectSize, comObjectSize.getDefaultValue());
            this.set(datapointSubtype, datapointSubtype.getDefaultValue());
            this.set(datapointType, datapointType.getDefaultValue());
            this.set(field, field.getDefaultValue());
        }
    }
    @Override
    public String toString(Context cx)
    {
        // An empty identifier means one of the properties is unset, so the fixed UNKNOWN text is
        // shown instead.
        return this.getDataValueTypeId().equals("")?UNKNOWN:this.getDataValueTypeId();
    }
}
