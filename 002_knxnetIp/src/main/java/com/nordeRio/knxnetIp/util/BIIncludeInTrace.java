package com.nordeRio.knxnetIp.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  The BIIncludeInTrace interface is implemented by components that can be
 *  included in or excluded from traces.
 */
@NiagaraType
public interface BIIncludeInTrace extends BInterface {

    // / <editor-fold defaultstate="collapsed" desc=" Generated Code ">

    /**
     * Get the TYPE static constant.
     */
    public final static Type TYPE = Sys.loadType(BIIncludeInTrace.class);

    /**
     * Get the includeInTrace property.
     * Indicates whether or not the "traceable" will be included in trace file generation.
     */
    public boolean getIncludeInTrace();

    /**
     * Set the includeInTrace property.
     * Indicates whether or not the "traceable" will be included in trace file generation.
     */
    public void setIncludeInTrace(boolean v);
    // / </editor-fold desc=" Generated Code ">

}
