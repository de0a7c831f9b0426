/*
 * Represents one KNX device under a KNX network and keeps a bit-mask configuration status in step
 * with the device's dynamic connection slots. Lifecycle callbacks and property edits lead into
 * updateConfigStatus. It rebuilds the mask from the IP address, the individual address and the
 * selected installation, and, for connection method ordinal 1, from the proxy device. Writing the
 * mask fires changed, and configStatusChanged then maps it onto config and ping state.
 * checkConnection adds or removes the commsConnections and proxyDevice slots for the selected
 * method, hands the resulting tunnel connection to the group data manager, and re-runs the status
 * and connection checks; pings succeed only when the status is ok and the group data manager is
 * connected.
 */
package com.nordeRio.knxnetIp.driver;

import com.tridium.nre.util.IPAddressUtil;
import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.comms.BConnections;
import com.nordeRio.knxnetIp.comms.BGroupDataManager;
import com.nordeRio.knxnetIp.comms.BKnxInstallation;
import com.nordeRio.knxnetIp.comms.BKnxInstallationRef;
import com.nordeRio.knxnetIp.comms.BProxyDeviceRef;
import com.nordeRio.knxnetIp.comms.IHardwareAndServicesDIBs;
import com.nordeRio.knxnetIp.comms.ILDataConnection;
import com.nordeRio.knxnetIp.comms.enums.BConnectionMethods;
import com.nordeRio.knxnetIp.comms.frames.parts.BDescriptionInformationBlocks;
import com.nordeRio.knxnetIp.enums.BConnectionMethodEnum;
import com.nordeRio.knxnetIp.enums.BKnxDeviceConfigStatus;
import com.nordeRio.knxnetIp.util.BIIncludeInTrace;
import com.nordeRio.knxnetIp.util.CatchAll;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.IFuture;

/**
 * Knx device implementation for the knx object system.
 *
 */
@NiagaraType
@NiagaraProperties ({
        //Custom properties
        @NiagaraProperty (
                name = "configStatus",
                type = "BKnxDeviceConfigStatus",
                defaultValue = "BKnxDeviceConfigStatus.ok",
                flags = 75
        ),
        @NiagaraProperty (
                name = "deviceId",
                type = "int",
                defaultValue = "0",
                flags = 65
        ),
        @NiagaraProperty (
                name = "knxInstallation",
                type = "BKnxInstallationRef",
                defaultValue = "new BKnxInstallationRef()"
        ),
        @NiagaraProperty (
                name = "ipAddress",
                type = "String",
                defaultValue = "KnxStrings.EMPTY_STRING",
                facets = @Facet ("BFacets.make(BFacets.FIELD_EDITOR, \"platform:IpHostFE\")")
        ),
        @NiagaraProperty (
                name = "controlPortNumber",
                type = "int",
                defaultValue = "Constants.NO_IP_PORT_NUMBER",
                flags = 8,
                facets = @Facet ("BFacets.makeInt(null, Constants.NO_IP_PORT_NUMBER, Constants.MAX_IP_PORT_NUMBER, 10)")
        ),
        @NiagaraProperty (
                name = "individualDeviceAddress",
                type = "BIndividualDeviceAddress",
                defaultValue = "new BIndividualDeviceAddress()"
        ),
        @NiagaraProperty (
                name = "macAddress",
                type = "String",
                defaultValue = "KnxStrings.EMPTY_STRING",
                flags = 1
        ),
        @NiagaraProperty (
                name = "friendlyName",
                type = "String",
                defaultValue = "KnxStrings.EMPTY_STRING",
                flags = 1
        ),
        @NiagaraProperty (
                name = "dIBs",
                type = "BDescriptionInformationBlocks",
                defaultValue = "new BDescriptionInformationBlocks()",
                flags = 3
        ),
        @NiagaraProperty (
                name = "groupDataManager",
                type = "BGroupDataManager",
                defaultValue = "new BGroupDataManager()",
                flags = 1
        ),
        @NiagaraProperty (
                name = "points",
                type = "BKnxPointDeviceExt",
                defaultValue = "new BKnxPointDeviceExt()"
        ),
        @NiagaraProperty (
                name = "includeInTrace",
                type = "boolean",
                defaultValue = "true",
                flags = 65540
        ),
        @NiagaraProperty (
                name = "connectionMethod",
                type = "BDynamicEnum",
                defaultValue = "BConnectionMethods.make(BConnectionMethodEnum.DEFAULT)"
        ),
})
public final class BKnxDevice extends BDevice
        implements BIIncludeInTrace
{
//region Properties
    public static final Property configStatus = newProperty(75, BKnxDeviceConfigStatus.ok, null);
    public BKnxDeviceConfigStatus getConfigStatus() { return (BKnxDeviceConfigStatus)get(configStatus); }
    public void setConfigStatus(BKnxDeviceConfigStatus v) { set(configStatus, v, null); }

    public static final Property deviceId = newProperty(65, 0, null);
    public int getDeviceId() { return getInt(deviceId); }
    public void setDeviceId(int v) { setInt(deviceId, v, null); }

    public static final Property knxInstallation = newProperty(0, new BKnxInstallationRef(), null);
    public BKnxInstallationRef getKnxInstallation() { return (BKnxInstallationRef)get(knxInstallation); }
    public void setKnxInstallation(BKnxInstallationRef v) { set(knxInstallation, v, null); }

    public static final Property ipAddress = newProperty(0, "", BFacets.make(BFacets.FIELD_EDITOR, "platform:IpHostFE"));
    public String getIpAddress() { return getString(ipAddress); }
    public void setIpAddress(String v) { setString(ipAddress, v, null); }

    // The port defaults to -1 and the field editor limits it to -1 through 65535; an edit re-runs
    // the status update and the connection checks in changed.
    public static final Property controlPortNumber = newProperty(8, -1, BFacets.makeInt(null, -1, 65535, 10));
    public int getControlPortNumber() { return getInt(controlPortNumber); }
    public void setControlPortNumber(int v) { setInt(controlPortNumber, v, null); }

    public static final Property individualDeviceAddress = newProperty(0, new BIndividualDeviceAddress(), null);
    public BIndividualDeviceAddress getIndividualDeviceAddress() { return (BIndividualDeviceAddress)get(individualDeviceAddress); }
    public void setIndividualDeviceAddress(BIndividualDeviceAddress v) { set(individualDeviceAddress, v, null); }

    public static final Property macAddress = newProperty(1, "", null);
    public String getMacAddress() { return getString(macAddress); }
    public void setMacAddress(String v) { setString(macAddress, v, null); }

    public static final Property friendlyName = newProperty(1, "", null);
    public String getFriendlyName() { return getString(friendlyName); }
    public void setFriendlyName(String v) { setString(friendlyName, v, null); }

    // Filled through setHardwareAndServicesDIBs, which also copies the friendly name and MAC
    // address out of it.
    public static final Property dIBs = newProperty(3, new BDescriptionInformationBlocks(), null);
    public BDescriptionInformationBlocks getDIBs() { return (BDescriptionInformationBlocks)get(dIBs); }
    public void setDIBs(BDescriptionInformationBlocks v) { set(dIBs, v, null); }

    public static final Property groupDataManager = newProperty(1, new BGroupDataManager(), null);
    public BGroupDataManager getGroupDataManager() { return (BGroupDataManager)get(groupDataManager); }
    public void setGroupDataManager(BGroupDataManager v) { set(groupDataManager, v, null); }

    public static final Property points = newProperty(0, new BKnxPointDeviceExt(), null);
    public BKnxPointDeviceExt getPoints() { return (BKnxPointDeviceExt)get(points); }
    public void setPoints(BKnxPointDeviceExt v) { set(points, v, null); }

    public static final Property includeInTrace = newProperty(65540, true, null);
    public boolean getIncludeInTrace() { return getBoolean(includeInTrace); }
    public void setIncludeInTrace(boolean v) { setBoolean(includeInTrace, v, null); }

    public static final Property connectionMethod = newProperty(0, BConnectionMethods.make(BConnectionMethodEnum.DEFAULT), null);
    public BDynamicEnum getConnectionMethod() { return (BDynamicEnum)get(connectionMethod); }
    public void setConnectionMethod(BDynamicEnum v) { set(connectionMethod,v,null); }
//endregion Properties
// region Lifecycle methods

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BKnxDevice.class);

    @Override
    public void started() throws Exception
    {
        super.started();
        // The status is rebuilt first so that configStatusChanged sees a mask built from the
        // loaded properties. configStatusChanged is then called directly rather than left to the
        // change event from setConfigStatus.
        updateConfigStatus();
        configStatusChanged(null);
        checkConnection();
        // Records a ping failure with the reason "Start Up", so the device only reports a good
        // ping once doPing finds the status ok and the group data manager connected.
        pingFail(START_UP);
    }

    @Override
    public void descendantsStarted() throws Exception
    {
        super.descendantsStarted();
        // Once children are started, the comms connections are checked before the slots are
        // reconciled; atSteadyState repeats the same pair.
        checkConnections();
        checkConnection();
    }

    @Override
    public void stopped() throws Exception
    {
        super.stopped();
        // Closes any tunnel connections held in the commsConnections slot; a device on method
        // ordinal 1 or 2 has no such slot, so nothing happens for it.
        closeDevice();
    }

    @Override
    public void atSteadyState() throws Exception
    {
        super.atSteadyState();
        checkConnections();
        checkConnection();
    }

    @Override
    public boolean isParentLegal(BComponent parent)
    {
        // Devices may only sit directly under a KNX network or a KNX device folder.
        return parent instanceof BKnxNetwork || parent instanceof BKnxDeviceFolder;
    }

    @Override
    public void changed(Property property, Context context)
    {
        super.changed(property, context);
        // Re-apply the connection method enum range after decoding.
        if (context != null && context.equals(Context.decoding) && property.equals(connectionMethod)) updateConnectionMethodEnumRange();

        // Everything below reacts only while the device is running; edits made before that stop
        // here.
        if(!isRunning()) return;

        // The setConfigStatus call at the end of updateConfigStatus arrives here, so every status
        // rebuild while running is pushed to config and ping state.
        if (property.equals(configStatus)) configStatusChanged(context);
        if (property.equals(ipAddress))
        {
            // Printed to standard output rather than through the logger, though it is gated by the
            // logger's FINE level.
            if(log.isLoggable(Level.FINE)) System.out.println("ipAddress Property changed - "+getIpAddress());
            try{
                // setDeviceInetAddress only re-runs updateConfigStatus, which parses the string
                // and either caches the address or clears the cache.
                setDeviceInetAddress();
            }
            catch(Exception ex) {
                log.log(Level.SEVERE, "invalid ip:" + getIpAddress(), ex);
                // The finally block still runs before this return, so the status, the connection
                // checks and the network-wide IP check happen even after a failure.
                return;
            }
            finally {
                updateConfigStatus();
                checkConnections();

                // Asks the network to re-check device IPs, because duplicate detection in
                // updateConfigStatus depends on the addresses of the other devices too.
                if(getKnxNetwork()!=null)getKnxNetwork().checkConfigDeviceIps();
            }
        }
        // The port and the individual address affect the status mask and the tunnel connections
        // but not which slots exist, so only the status and connection checks run.
        if (property.equals(controlPortNumber)) { updateConfigStatus(); checkConnections(); }
        if (property.equals(individualDeviceAddress)) { updateConfigStatus(); checkConnections(); }
        // Changes to the installation, the connection method or the proxy device go through
        // checkConnection. It reconciles the slots, rebinds the group data manager, and then also
        // runs the status and connection checks.
        if (property.equals(knxInstallation)) { updateConfigStatus(); checkConnection(); }
        if (property.equals(connectionMethod)) { updateConfigStatus(); checkConnection(); }
        // The proxy slot is dynamic and has no static Property, so it is matched by name.
        if (property.getName().equals(PROXY_DEVICE_SLOT_NAME)) { updateConfigStatus(); checkConnection(); }
    }

    @Override
    public Type getNetworkType()
    {
        return BKnxNetwork.TYPE;
    }

    @Override
    protected IFuture postPing()
    {
        try
        {
            // The ping runs synchronously on the calling thread. Exceptions are only printed, and
            // null is returned in place of a future.
            doPing();
        }
        catch(Exception ex){ex.printStackTrace();}
        return null;
    }

    public void doPing() throws Exception
    {
        // pingOk needs both conditions. The status must equal ok exactly, so any set bit, even a
        // non-fault one, sends the device to checkConnections, which never calls pingOk itself.
        if(getConfigStatus().equals(BKnxDeviceConfigStatus.ok)){
            if(getGroupDataManager().isConnected())
            {
                pingOk();
                return;
            }
        }
        checkConnections();
    }
// endregion

// region Public methods

    public String toString(Context cx) { return super.toString(cx)+": name=" + getDisplayName(cx);  }

    // Returns null while the dynamic proxy slot is absent; only checkConnection under method
    // ordinal 1 or setProxyDevice adds it.
    public final BProxyDeviceRef getProxyDevice(){
        Property slot = getProperty(PROXY_DEVICE_SLOT_NAME);
        if (slot != null) {
            return (BProxyDeviceRef) get(slot);
        }
        return null;
    }
    public final void setProxyDevice(BProxyDeviceRef proxyDevice, Context cx){
        Property slot = getProperty(PROXY_DEVICE_SLOT_NAME);
        // A null reference is ignored and leaves any existing slot untouched. Otherwise the slot
        // is created on demand with a lexicon display name, and the value is then set with the
        // caller's context.
        if (proxyDevice != null) {
            if (slot == null) {
                add(PROXY_DEVICE_SLOT_NAME, new BProxyDeviceRef());
                slot = getProperty(PROXY_DEVICE_SLOT_NAME);
                setDisplayName(slot, BFormat.make("%lexicon(knxnetIp:proxyDeviceId)%"), null);
            }
            if (slot != null) {
                set(slot, proxyDevice, cx);
            }
        }
    }
// endregion Public methods

// region Configuration and connection methods

    /**
     * Recomputes the configuration status bits and refreshes the cached device IP address.
     */
    public final void updateConfigStatus()
    {
        // Starts from the current bits, so a bit that no branch below touches keeps its old value;
        // for example, the duplicate-IP bit 0x20 stays as it was when no network is found.
        int newStatus = getConfigStatus().getBits();

        String deviceIpAddressString = getIpAddress();
        if (IPAddressUtil.isNumericAddr(deviceIpAddressString) && IPAddressUtil.isIpv4Address(deviceIpAddressString)) {
            try {
                InetAddress newAddress = InetAddress.getByAddress(IPAddressUtil.numericStringToByteArray(deviceIpAddressString));
                deviceInetAddress = newAddress;

                newStatus &= ~0x10;
            } catch (UnknownHostException ex) {
                deviceInetAddress = null;
                newStatus  |= 0x10;
            }
        } else {
            deviceInetAddress = null;
            newStatus  |= 0x10;
        }

        // The KNX individual address must be set.
        if(getIndividualDeviceAddress().getAddress() == 0)
        {
            newStatus |= 0x2000;
        }
        else
        {
            newStatus &= ~0x2000;
        }

        // Flag when both the IP address is invalid and the individual address is missing.
        if ((newStatus & 0x2010) == 0x2010)
        {
            // Example: a blank IP sets 0x10 and address 0 sets 0x2000, so newStatus & 0x2010
            // equals 0x2010 and 0x4000 is set. With a valid IP only 0x2000 is present, and 0x4000
            // is cleared.
            newStatus |= 0x4000;
        }
        else
        {
            newStatus &= ~0x4000;
        }

// ---------------------------------------------------------------------------

        // The IP address on the device must be unique.
        BKnxNetwork network = getKnxNetwork();
        if(network != null)
        {
            if( network.isDuplicateDeviceIpAddress(this) )
            {
                newStatus |= 0x20;
            }
            else
            {
                newStatus &= ~0x20;
            }
        }
// ---------------------------------------------------------------------------

        // KNX installation must be configured.
        BKnxInstallationRef knxInstallationRef = getKnxInstallation();
        // Ordinal 0 means no installation is selected. Bit 1 is then set, and bits 2, 4, 8 and
        // 0x40 (mask 0x4e) are cleared.
        if(knxInstallationRef.getKnxInstallationIdEnum().getOrdinal()==0)
        {
            newStatus |= 1;
            //Any items dependent on the KNX installation selected cannot be determined.
            newStatus &= ~0x4e;
        }
        else
        {
            newStatus &= ~1;
            if(network!=null)
            {
                // The selected id may match no installation; bit 2 then marks it as missing, and
                // 4, 8 and 0x40 (mask 0x4c) are cleared.
                BKnxInstallation knxInstallation = getKnxInstallationInstance();
                if(knxInstallation == null)
                {
                    newStatus |= 2;
                    //Any items dependent on the KNX installation selected cannot be determined.
                    newStatus &= ~0x4c;
                }
                else
                {
                    newStatus &= ~2;
// ---------------------------------------------------------------------------
                    //  KNX installation must be enabled.
                    if(knxInstallation.getStatus().isDisabled())
                    {
                        newStatus |= 4;
                    }
                    else
                    {
                        newStatus &= ~4;
                    }
// ---------------------------------------------------------------------------
                    //  KNX installation must not be in configuration fault.
                    if(knxInstallation.isConfigFault())
                    {
                        newStatus |= 8;
                    }
                    else
                    {
                        newStatus &= ~8;
                    }
                    // Bit 0x40 is cleared once an installation is found, and this method never
                    // sets it.
                    newStatus &= ~0x40;
                }
            }
            else
            {
                // With no network, only bit 1 is cleared, and bits 2, 4, 8 and 0x40 keep their
                // previous values.
                getLogger().severe("Can't find network");
            }
        }

// ---------------------------------------------------------------------------
        if(getConnectionMethod().getOrdinal()==1)
        {

            // Proxy checks apply only to connection method ordinal 1. Each level clears the deeper
            // bits it cannot judge; for example, a missing slot sets 0x80 and clears 0x100 through
            // 0x1000 (mask 0x1f00).
            Property proxyDeviceProperty = getProperty(PROXY_DEVICE_SLOT_NAME);
            if(proxyDeviceProperty == null) {
                // Proxy device slot missing.
                newStatus |= 0x80;
                // Cannot determine proxy device issues if the proxy device slot is missing.
                newStatus &= ~0x1f00;
            }
            else
            {
                newStatus &= ~0x80;
                BProxyDeviceRef proxyDeviceRef = (BProxyDeviceRef)get(proxyDeviceProperty);
                int proxyDeviceId = proxyDeviceRef.getProxyDeviceIdEnum().getOrdinal();
                if (proxyDeviceId == 0)
                {
                    // Proxy device id not selected.
                    newStatus |= 0x100;
                    // Cannot determine proxy device issues if the proxy device id is missing.
                    newStatus &= ~0x1e00;
                }
                else
                {
                    newStatus &= ~0x100;
                    // The selected enum ordinal is used as a device id on the network; with no
                    // network, the proxy counts as not found and sets 0x200.
                    BKnxDevice proxyDevice = network != null ? network.getDeviceById(proxyDeviceId) : null;
                    if(proxyDevice==null) {
                        newStatus |= 0x200;
                        //Cannot determine device fault state if device is invalid.
                        newStatus &= ~0x1c00;
                    }
                    else
                    {
                        newStatus &= ~0x200;
                        // Disabled, config fault and down are tested independently, so a proxy can
                        // set any combination of 0x400, 0x800 and 0x1000.
                        if(proxyDevice.getStatus().isDisabled()) {
                            newStatus |= 0x400;
                        }
                        else
                        {
                            newStatus &= ~0x400;
                        }
                        if(proxyDevice.isConfigFault()) {
                            newStatus |= 0x800;
                        }
                        else
                        {
                            newStatus &= ~0x800;
                        }
                        if(proxyDevice.getStatus().isDown()) {
                            newStatus |= 0x1000;
                        }
                        else
                        {
                            newStatus &= ~0x1000;
                        }

                    }
                }
            }
        }
        else
        {
            // Any other connection method clears every proxy bit from 0x80 through 0x1000 (mask
            // 0x1f80).
            newStatus &= ~0x1f80;
        }
        // Writing the new status fires changed for configStatus, which calls configStatusChanged
        // while the device is running.
        setConfigStatus(new BKnxDeviceConfigStatus(newStatus));
    }

    /**
     * Called when configStatus property changes.
     */
    private void configStatusChanged(Context context)
    {
        // When isConfigFault is false but bits are still set, the config fault is cleared, yet a
        // ping failure naming the status is recorded, so the device is not shown as healthy.
        if (!getConfigStatus().isConfigFault())
        {
            configOk();
            if(!getConfigStatus().equals(BKnxDeviceConfigStatus.ok))pingFail(getConfigStatus().toString(context));
        }
        else
        {
            configFail(getConfigStatus().toString(context));
        }
    }

    public boolean isConfigFault() {
        return getConfigStatus().isConfigFault();
    }

    /** Re-creates the connection method value through BConnectionMethods.
     */
    private void updateConnectionMethodEnumRange(){
        // Rebuilds the value from the current one. The set passes a null context, so the nested
        // changed call does not come back into the decoding branch that called this.
        setConnectionMethod(BConnectionMethods.make(getConnectionMethod()));
    }

    /**
     * Ensures the slots on the device match the connection
     * used, depending on the connection method selected.
     */
    private void checkConnection()
    {
       // Each ordinal selects one slot layout: 0 keeps commsConnections and drops the proxy slot,
       // 1 keeps the proxy slot and drops commsConnections, and 2 keeps neither. Any other ordinal
       // changes no slots.
       switch (getConnectionMethod().getOrdinal())
       {
           case 0:
               Property proxyDeviceProperty = getProperty(PROXY_DEVICE_SLOT_NAME);
               if (proxyDeviceProperty != null)
               {
                   remove(proxyDeviceProperty);
               }
               Property commsConnProperty = getProperty(COMMS_CONNECTIONS_SLOT_NAME);
               if (commsConnProperty == null)
               {
                   commsConnProperty = add(COMMS_CONNECTIONS_SLOT_NAME, new BConnections());
                   setDisplayName(commsConnProperty,BFormat.make("%lexicon(knxnetIp:commsConnections)%"),null);
               }
               break;
           case 1:
               commsConnProperty = getProperty(COMMS_CONNECTIONS_SLOT_NAME);
               // Open tunnel connections are closed before the slot is removed, so they are shut
               // down rather than dropped along with the slot.
               if (commsConnProperty != null)
               {
                   ((BConnections) get(commsConnProperty)).closeConnections();
                   remove(commsConnProperty);
               }
               proxyDeviceProperty = getProperty(PROXY_DEVICE_SLOT_NAME);
               if (proxyDeviceProperty == null)
               {
                   proxyDeviceProperty = add(PROXY_DEVICE_SLOT_NAME, new BProxyDeviceRef());
                   setDisplayName(proxyDeviceProperty,BFormat.make("%lexicon(knxnetIp:proxyDeviceId)%"),null);
               }
               break;
           case 2:
               commsConnProperty = getProperty(COMMS_CONNECTIONS_SLOT_NAME);
               if (commsConnProperty != null)
               {
                   ((BConnections) get(commsConnProperty)).closeConnections();
                   remove(commsConnProperty);
               }
               proxyDeviceProperty = getProperty(PROXY_DEVICE_SLOT_NAME);
               if (proxyDeviceProperty != null)
               {
                   remove(proxyDeviceProperty);
               }
               break;
       }
        // Check connection
        ILDataConnection connection = getConnection();
        // The group data manager receives the connection for the current layout, which may be null
        // when none is available.
        getGroupDataManager().checkDataConnection(connection);
        // The status is rebuilt after the slots change so that the proxy bits reflect whether the
        // proxy slot now exists; checkConnections then rebuilds it once more.
        updateConfigStatus();
        checkConnections();
    }

    public ILDataConnection getConnection()
    {
        // Resolves the tunnel connection by method ordinal: this device's own connections for 0,
        // the proxy device's commsConnections for 1, and the installation's connection for 2. The
        // result is null whenever a slot, a device or the installation is missing.
        ILDataConnection connection = null;
        Property connObjectProperty;
        switch(getConnectionMethod().getOrdinal())
        {
            case 0:
                connObjectProperty = getProperty(COMMS_CONNECTIONS_SLOT_NAME);
                if (connObjectProperty != null)
                {
                    connection = ((BConnections) get(connObjectProperty)).getTunnelConn();
                }
                break;
            case 1:
                connObjectProperty = getProperty(PROXY_DEVICE_SLOT_NAME);
                if (connObjectProperty != null){
                    int deviceId = ((BProxyDeviceRef)get(connObjectProperty)).getProxyDeviceIdEnum().getOrdinal();
                    BKnxDevice device = getKnxNetwork().getDeviceById(deviceId);
                    if(device != null)
                    {
                        // The slot is read from the proxy device by name; the null check covers a
                        // proxy that has no commsConnections slot because it uses another method.
                        BConnections connections = (BConnections) device.get(COMMS_CONNECTIONS_SLOT_NAME);
                        if(connections != null)
                        {
                            connection = connections.getTunnelConn();
                        }
                    }
                }
                break;
            case 2:
                if (getKnxInstallationInstance() != null)
                {
                    connection = getKnxInstallationInstance().getConnection();
                }
                break;
        }
        return connection;
    }

    public void checkConnections()
    {
        try
        {
            // Any exception from the status rebuild or from checking the tunnel connections is
            // printed and reported as a ping failure carrying the exception text.
            updateConfigStatus();
            try
            {
                Property commsConnProperty = getProperty(COMMS_CONNECTIONS_SLOT_NAME);
                if (commsConnProperty != null)
                {
                    ((BConnections)get(commsConnProperty)).checkConnections();
                }
            }
            catch (Exception ex) { ex.printStackTrace();  pingFail(ex.toString()); }
        }
        catch (Exception ex) { ex.printStackTrace(); pingFail(ex.toString()); }
    }

    private void closeDevice()
    {

            Property commsConnProperty = getProperty(COMMS_CONNECTIONS_SLOT_NAME);
            if (commsConnProperty != null)
            {
                ((BConnections)get(commsConnProperty)).closeConnections();
            }
    }

    public InetAddress getDeviceInetAddress() {
        // Lazily rebuilds the status when nothing is cached; the result can still be null when the
        // IP string is not a numeric IPv4 address.
        if (deviceInetAddress == null) {
            setDeviceInetAddress();
        }
        return deviceInetAddress;
    }

    private void setDeviceInetAddress() { updateConfigStatus();  }

    public void setHardwareAndServicesDIBs(IHardwareAndServicesDIBs dibs) {

        // The friendly name and MAC address are copied only when setHardwareAndServicesDIBs
        // returns true.
        if(getDIBs().setHardwareAndServicesDIBs(dibs))
        {
            setFriendlyName(getDIBs().getDeviceInfo().getFriendlyName());
            setMacAddress(getDIBs().getDeviceInfo().getMacAddress());
        }
    }

    public final BKnxInstallation getKnxInstallationInstance()
    {
        // Looks the installation up by the selected enum ordinal; callers in this class treat a
        // null result as missing.
        return BKnxInstallation.getKnxInstallationById(getKnxInstallation().getKnxInstallationIdEnum().getOrdinal());
    }

    public final BKnxNetwork getKnxNetwork()
    {
        try
        {
            // getNetwork can throw. A not-running device falls back to walking its parents, and
            // every other failure path returns null.
            return (BKnxNetwork)getNetwork();
        }
        catch(IllegalStateException ex)
        {
            // An IllegalStateException caused by an unlicensed feature is not printed; any other
            // IllegalStateException is.
            if (ex.getCause() == null || !(ex.getCause() instanceof FeatureNotLicensedException))
                ex.printStackTrace();
        }
        catch(NotRunningException ex)
        {
            // Not running yet: walk up the parents to find the network.
            if (Sys.getStation() != null)
            {
                BComplex parent = this.getParent();
                while (parent != null)
                {
                    if (parent instanceof BKnxNetwork)
                    {
                        return (BKnxNetwork)parent;
                    }
                    parent = parent.getParent();
                }
            }
        }
        catch (Throwable t)
        {
            // Other throwables are passed to CatchAll, and if that returns, the method returns
            // null.
            CatchAll.throwable(t);
        }

        return null;
    }
// endregion Configuration and connection methods

// region BObject Spy
    @Override
    public void spy(SpyWriter out) throws Exception
    {
        super.spy(out);
        // The cached address is shown only while the device is running.
        if(!isRunning()) return;
        out.startProps();
        out.trTitle(TYPE.getTypeName(), 2);
        out.prop("deviceInetAddress", deviceInetAddress);
        out.endProps();
    }
//endregion

//region Comms Trace
    public static void commsTrace(String traceMessage) { BKnxNetwork.commsTrace(TYPE,traceMessage); }
//endregion

    private InetAddress deviceInetAddress = null;
    // A single logger named after the module is shared by all devices.
    protected static final Logger log = Logger.getLogger(TYPE.getModule().getModuleName());
    // The reason text passed to pingFail when the device starts.
    private static final String START_UP = "Start Up";
    // Names of the dynamic slots that checkConnection and setProxyDevice add and remove; changed
    // also matches the proxy name.
    private static final String PROXY_DEVICE_SLOT_NAME ="proxyDevice";
    private static final String COMMS_CONNECTIONS_SLOT_NAME ="commsConnections";
}
