/*
 * Binds a KNX device's point layer to the driver's own types: it may sit only under a BKnxDevice,
 * and it reports BKnxDevice, BKnxProxyExt and BKnxPointFolder as its device, proxy extension and
 * point folder types.
 */
package com.nordeRio.knxnetIp.driver;

import com.nordeRio.knxnetIp.point.BKnxPointFolder;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BKnxPointDeviceExt defines the point device extension for the
 * KnxnetIp Device objects.
 */
@NiagaraType
public final class
        BKnxPointDeviceExt
        extends BPointDeviceExt
{

     /**
      * Any parent other than a BKnxDevice is refused.
      */
     public boolean isParentLegal(BComponent parent)
    {
        return parent instanceof BKnxDevice;
    }

    public Type getDeviceType()
    {
        return BKnxDevice.TYPE;
    }

    public Type getProxyExtType()
    {
        return BKnxProxyExt.TYPE;
    }

    public Type getPointFolderType()
    {
        return BKnxPointFolder.TYPE;
    }

    @Override
    public Type getType()
    {
        return TYPE;
    }
    /**
     * Loaded once when the class loads; getType returns it.
     */
    public static final Type TYPE = Sys.loadType(BKnxPointDeviceExt.class);

}
