/*
 * Groups KNX devices and nested folders under a KNX network and keeps the network informed of
 * membership changes. A newly added device is passed to the network's deviceAdded, while removals
 * and reorders trigger the network-wide device IP check. The network is found through getNetwork,
 * and each network call is skipped when none is found.
 */
package com.nordeRio.knxnetIp.driver;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDeviceFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Custom folder to hold KNX devices
 */
@NiagaraType
public class BKnxDeviceFolder extends BDeviceFolder
{
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BKnxDeviceFolder.class);

    @Override
    public boolean isParentLegal(BComponent parent)
    {
        return parent instanceof BKnxNetwork || parent instanceof BKnxDeviceFolder;
    }

    public boolean isChildLegal(BComponent child) {
        return child instanceof BKnxDeviceFolder || child instanceof BKnxDevice;
    }

    @Override
    public void added(Property property, Context context)
    {
        super.added(property, context);
        // Only additions with a non-null context other than decoding or copying notify the
        // network; a null context also skips the notification.
        if(context!=null && !context.equals(Context.decoding) && !context.equals(Context.copying))
        {
            if(property.getType().equals(BKnxDevice.TYPE))
            {
                BKnxNetwork network = getKnxNetwork();
                if(network!=null)
                {
                    network.deviceAdded((BKnxDevice)get(property));
                }
            }
        }
    }

    @Override
    public void removed(Property property, BValue oldValue, Context context)
    {
        super.removed(property, oldValue, context);
        // Removing a device re-checks device IPs without the running check that reordered applies.
        if(property.getType().equals(BKnxDevice.TYPE))
        {
            checkConfigDeviceIps();
        }
    }

    @Override
    public void  reordered(Context cx)
    {
        super.reordered(cx);
        if(isRunning())checkConfigDeviceIps();
    }

    private void checkConfigDeviceIps()
    {
        BKnxNetwork network = getKnxNetwork();
        if(network!=null)network.checkConfigDeviceIps();
    }

    private BKnxNetwork getKnxNetwork()
    {
        try
        {
            return (BKnxNetwork)getNetwork();
        }
        catch(Throwable t)
        {
            // Any failure to find the network is logged at FINE and yields null.
            if(log.isLoggable(Level.FINE)) log.log(Level.FINE, PROBLEM_FINDING_PARENT_DEVICE_NETWORK, t);
            return null;
        }
    }

    private static final Logger log = Logger.getLogger(TYPE.getModule().getModuleName());
    private static final String PROBLEM_FINDING_PARENT_DEVICE_NETWORK= "Problem finding parent BDeviceNetwork.";
}
