/*
 * Struct describing the TCP/IP adapter chosen for a local interface: its id, description, IP
 * address and subnet mask as strings, plus missing and disabled marks. toString(Context) appends
 * those marks as lexicon texts. The adapterId default, NO_ADAPTER_SELECTED, doubles as the
 * no-adapter value: BLocalInterfaces.isAdapterAlreadyInUse compares against the property default
 * and never reports an adapter with that id as in use.
 */
package com.nordeRio.knxnetIp.comms;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "adapterId",
                        type = "String",
                        defaultValue = "BTcpIpAdapter.NO_ADAPTER_SELECTED",
                        flags = 64
                ),
                @NiagaraProperty(
                        name = "description",
                        type = "String",
                        defaultValue = "KnxStrings.EMPTY_STRING",
                        flags = 64
                ),
                @NiagaraProperty(
                        name = "ipAddress",
                        type = "String",
                        defaultValue = "KnxStrings.EMPTY_STRING",
                        flags = 64
                ),
                @NiagaraProperty(
                        name = "subnetMask",
                        type = "String",
                        defaultValue = "KnxStrings.EMPTY_STRING",
                        flags = 64
                ),
                @NiagaraProperty(
                        name = "missing",
                        type = "boolean",
                        defaultValue = "false",
                        flags = 66
                ),
                @NiagaraProperty(
                        name = "disabled",
                        type = "boolean",
                        defaultValue = "false",
                        flags = 66
                )
        }
)
public final class BTcpIpAdapter extends BStruct {

    // NO_ADAPTER_SELECTED is a compile-time constant, so it is inlined here even though it is
    // declared further down the class.
    public static final Property adapterId = newProperty(64, BTcpIpAdapter.NO_ADAPTER_SELECTED, null);

    public String getAdapterId() {
        return getString(adapterId);
    }

    public void setAdapterId(String v) {
        setString(adapterId, v, null);
    }

    public static final Property description = newProperty(64, "", null);

    public String getDescription() {
        return getString(description);
    }

    public void setDescription(String v) {
        setString(description, v, null);
    }

    public static final Property ipAddress = newProperty(64, "", null);

    public String getIpAddress() {
        return getString(ipAddress);
    }

    public void setIpAddress(String v) {
        setString(ipAddress, v, null);
    }

    public static final Property subnetMask = newProperty(64, "", null);

    public String getSubnetMask() {
        return getString(subnetMask);
    }

    public void setSubnetMask(String v) {
        setString(subnetMask, v, null);
    }

    // When true, toString(Context) appends the lexicon text for notFound after the adapter id.
    public static final Property missing = newProperty(66, false, null);

    public boolean getMissing() {
        return getBoolean(missing);
    }

    public void setMissing(boolean v) {
        setBoolean(missing, v, null);
    }

    // When true, toString(Context) appends the lexicon text for disabled, placed after any
    // not-found mark.
    public static final Property disabled = newProperty(66, false, null);

    public boolean getDisabled() {
        return getBoolean(disabled);
    }

    public void setDisabled(boolean v) {
        setBoolean(disabled, v, null);
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BTcpIpAdapter.class);

    /* ------------------------------------------------------------
     *  Core methods
     * ------------------------------------------------------------ */
    @Override
    public String toString(Context context) {
        // Builds the display text from the adapter id followed by bracketed marks in fixed order.
        // For an id eth0 that is both missing and disabled, the result is eth0 [notFound text]
        // [disabled text]; with neither mark set, it is the id alone. The context argument is not
        // used.
        StringBuffer sb = new StringBuffer(getAdapterId());
        if (getMissing()) {
            sb.append(" [" + getLexicon().get("notFound") + "]");
        }

        if (getDisabled()) {
            sb.append(" [" + getLexicon().get("disabled") + "]");
        }

        return (sb.toString());
    }

    /* ------------------------------------------------------------
     *  Fields
     * ------------------------------------------------------------ */
    public static final String NO_ADAPTER_SELECTED = "No Adapter selected";
}
