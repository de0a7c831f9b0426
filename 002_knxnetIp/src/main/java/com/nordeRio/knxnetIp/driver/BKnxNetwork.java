package com.nordeRio.knxnetIp.driver;

import com.nordeRio.knxnetIp.comms.BKnxInstallation;
import com.nordeRio.knxnetIp.comms.BKnxInstallationRef;
import com.nordeRio.knxnetIp.comms.BLocalInterfaces;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxStationDataDefs;
import com.nordeRio.knxnetIp.point.BKnxPollScheduler;
import com.nordeRio.knxnetIp.util.CatchAll;
import com.nordeRio.knxnetIp.util.actions.BCheckTraceablesActionsAction;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BIService;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;
import javax.baja.util.Lexicon;

/**
 * This class defines the BKnxNetwork, which is the root service
 * for the KNXnet/IP driver.
 */
@NiagaraType
 /*
 The "tuningPolicies" slot specifies the default TuningPolicy map for the
 driver.  The "pollScheduler" slot specifies the default PollScheduler.
 The "addTraceablesActions" and "removeTraceablesActions" actions add or
 remove the traceables actions.
 */
@NiagaraProperties({
        @NiagaraProperty(
                name = "tuningPolicies",
                type = "BTuningPolicyMap",
                defaultValue = "new BTuningPolicyMap()"
        ),
        @NiagaraProperty(
                name = "pollScheduler",
                type = "BPollScheduler",
                defaultValue = "new BKnxPollScheduler()"
        ),
        @NiagaraProperty(
                name = "localInterfaces",
                type = "BLocalInterfaces",
                defaultValue = "new BLocalInterfaces()"
        ),
        @NiagaraProperty(
                name = "knxDataDefs",
                type = "BKnxStationDataDefs",
                defaultValue = "new BKnxStationDataDefs()",
                flags = 65536
        ),
        @NiagaraProperty(
                name = "propertiesVersion",
                type = "String",
                defaultValue = "KnxStrings.EMPTY_STRING",
                flags = 5
        ),

})
@NiagaraActions({
        @NiagaraAction(
                name = "addTraceablesActions",
                flags = 4
        ),
        @NiagaraAction(
                name = "removeTraceablesActions",
                flags = 4
        )
})
/*
  The BKnxNetwork is the Niagara device network driver implementation for the
 KNXnet/IP protocol. It implements the BIService interface.
 Each Niagara station instance can support only one KNXnet/IP driver and so
 the BKnxNetwork implementation is also made a singleton.
 Consequently it is registered as a service.
 */

public final class BKnxNetwork
        extends BDeviceNetwork
        implements BIService {

    public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);

    public BTuningPolicyMap getTuningPolicies() {
        return (BTuningPolicyMap) get(tuningPolicies);
    }

    public void setTuningPolicies(BTuningPolicyMap v) {
        set(tuningPolicies, v, null);
    }

    //region Property "pollScheduler"

    /**
     * Slot for the <code>pollScheduler</code> property.
     *
     * @see #getPollScheduler
     * @see #setPollScheduler
     */
    public static final Property pollScheduler = newProperty(0, new BKnxPollScheduler(), null);

    /**
     * Get the <code>pollScheduler</code> property.
     *
     * @see #pollScheduler
     */
    public BPollScheduler getPollScheduler() {
        return (BPollScheduler) get(pollScheduler);
    }

    /**
     * Set the <code>pollScheduler</code> property.
     *
     * @see #pollScheduler
     */
    public void setPollScheduler(BPollScheduler v) {
        set(pollScheduler, v, null);
    }

    public static final Property localInterfaces = newProperty(0, new BLocalInterfaces(), null);

    public BLocalInterfaces getLocalInterfaces() {
        return (BLocalInterfaces) get(localInterfaces);
    }

    public void setLocalInterfaces(BLocalInterfaces v) {
        set(localInterfaces, v, null);
    }

    //endregion

    public static final Property knxDataDefs = newProperty(65536, new BKnxStationDataDefs(), null);

    public BKnxStationDataDefs getKnxDataDefs() {
        return (BKnxStationDataDefs) get(knxDataDefs);
    }

    public void setKnxDataDefs(BKnxStationDataDefs v) {
        set(knxDataDefs, v, null);
    }

    //region Property "propertiesVersion"

    /**
     * Slot for the <code>propertiesVersion</code> property.
     *
     * @see #getPropertiesVersion
     * @see #setPropertiesVersion
     */
    public static final Property propertiesVersion = newProperty(5, "", null);

    /**
     * Get the <code>propertiesVersion</code> property.
     *
     * @see #propertiesVersion
     */
    public String getPropertiesVersion() {
        return getString(propertiesVersion);
    }

    /**
     * Set the <code>propertiesVersion</code> property.
     *
     * @see #propertiesVersion
     */
    public void setPropertiesVersion(String v) {
        setString(propertiesVersion, v, null);
    }


    //endregion Property "propertiesVersion"

    //region Action "addTraceablesActions"

    /**
     * Slot for the <code>addTraceablesActions</code> action.
     *
     * @see #addTraceablesActions()
     */
    public static final Action addTraceablesActions = newAction(4, null);

    /**
     * Invoke the <code>addTraceablesActions</code> action.
     *
     * @see #addTraceablesActions
     */
    public void addTraceablesActions() {
        invoke(addTraceablesActions, null, null);
    }

    //endregion Action "addTraceablesActions"

    //region Action "removeTraceablesActions"

    /**
     * Slot for the <code>removeTraceablesActions</code> action.
     *
     * @see #removeTraceablesActions()
     */
    public static final Action removeTraceablesActions = newAction(4, null);

    /**
     * Invoke the <code>removeTraceablesActions</code> action.
     *
     * @see #removeTraceablesActions
     */
    public void removeTraceablesActions() {
        invoke(removeTraceablesActions, null, null);
    }

    //endregion Action "removeTraceablesActions"

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BKnxNetwork.class);

    //endregion Type

    public BKnxNetwork() {
        // Ping runs every 5 seconds, and startup alarms are held back for the first 2 minutes
        // after start.
        setFlags(ping, 4);
        getMonitor().setPingFrequency(BRelTime.makeSeconds(5));
        getMonitor().setStartupAlarmDelay(BRelTime.makeMinutes(2));
    }

    //------------------------------------------------------------------------
    // Service
    //------------------------------------------------------------------------

    public Type[] getServiceTypes() {
        return serviceTypes;
    }


    /**
     * The serviceStarted callback method initializes 'knxnetService' with
     * a reference to 'this' instance.
     */
    public final void serviceStarted() {
        // Cached so that knxnet() can still find this network when no station is available; it is
        // cleared again in serviceStopped.
        knxnetService = this;
    }

    /**
     * The serviceStopped callback method sets 'knxnetService' to null.
     */
    public final void serviceStopped() {
        knxnetService = null;
    }

    //------------------------------------------------------------------------
    // BDeviceNetwork
    //------------------------------------------------------------------------

    public Type getDeviceType() {
        return BKnxDevice.TYPE;
    }

    /**
     * Get the BKnxDeviceFolder type.
     */
    public Type getDeviceFolderType() {
        return BKnxDeviceFolder.TYPE;
    }

    /**
     * Get the license feature of this driver's module.
     */
    public final Feature getLicenseFeature() {
        return Sys.getLicenseManager().getFeature("tridium", TYPE.getModule().getModuleName());
    }

    /**
     * Ping the network - check the data value type definitions and
     * ping the local interfaces.
     */
    public void doPing()
            throws Exception {

        try {
            // A failing data-definition check records pingFail but does not stop the local
            // interfaces from being pinged. Any exception is printed and rethrown so the ping
            // still fails.
            checkDataValueTypeDefs(true);
            BLocalInterfaces bLocalInterfaces = getLocalInterfaces();
            bLocalInterfaces.pingInterfaces();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Only a BDriverContainer may be parent of BKnxNetwork.
     */
    public boolean isParentLegal(BComponent parent) {
        return parent instanceof BDriverContainer;
    }

    /**
     * Only BKnxDevice and BKnxDeviceFolder may be children of BKnxNetwork.
     */
    public boolean isChildLegal(BComponent child) {
        return child instanceof BKnxDeviceFolder || child instanceof BKnxDevice;
    }

    /**
     * The added standard callback method passes a newly added device
     * (not while decoding or copying) on to deviceAdded.
     */
    @Override
    public void added(Property property, Context context) {
        super.added(property, context);
        if (context != null) {
            // A null context, decoding or copying never reaches deviceAdded, so loading or
            // duplicating a station keeps the stored device ids and installations.
            if (!context.equals(Context.decoding) && !context.equals(Context.copying)) {

                if (property.getType().equals(BKnxDevice.TYPE)) {
                    BKnxDevice knxDevice = (BKnxDevice) get(property);
                    deviceAdded(knxDevice);
                }
            }
        }
    }

    /**
     * The removed standard callback method was overridden here to recheck
     * the config status of the devices.
     *
     * @param property is the property specifier of the device removed.
     * @param oldValue is the old component removed.
     * @param context  is the context in which the component is removed.
     */
    @Override
    public void removed(Property property, BValue oldValue, Context context) {
        super.removed(property, oldValue, context);
        // Runs on every device removal, whether or not the network is running.
        if (property.getType().equals(BKnxDevice.TYPE)) {
            checkConfigDeviceIps();
        }
    }

    @Override
    public void reordered(Context context) {
        super.reordered(context);
        // Reordering before start is ignored; descendantsStarted does the first config check.
        if (isRunning()) {
            checkConfigDeviceIps();
        }
    }

    /**
     * lifecycle method.
     * Ensures this is the only registered network, then checks the data
     * value type definitions, interface ids and device ids.
     */
    @Override
    public void started() throws Exception {
        try {
            super.started();
            // The registered service must be this instance. Otherwise the network is marked
            // config-failed and start aborts. If no service is registered at all, this is only
            // logged and start continues.
            BKnxNetwork bKnxNetwork = (BKnxNetwork) Sys.getService(TYPE);
            if (bKnxNetwork != this) {
                configFail(lex.get(TYPE.getTypeName() + ".duplicateNetwork"));
                throw new IllegalStateException("Only one BKnxNetwork allowed per station!");
            }
        } catch (ServiceNotFoundException se) {
            knxLog.log(Level.SEVERE, "BKnxNetwork not registered as a service!");
        }
        // Called before the data value type definitions are checked; the returned database is not
        // kept.
        UnitDatabase.getDefault();
        checkDataValueTypeDefs(true);
        BLocalInterfaces bLocalInterfaces = getLocalInterfaces();
        bLocalInterfaces.checkInterfaceIds();
        checkDeviceIds();
    }

    @Override
    public void descendantsStarted() throws Exception {
        super.descendantsStarted();
        getLocalInterfaces().updateStatus();

        // Runs after all devices have started, so each one can update its config status against
        // the others.
        checkConfigDeviceIps();

    }

    /**
     * ping on changes to "enabled".
     */
    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        // Property changes made before start, including while decoding, do not trigger a ping.
        if (!isRunning())
            return;

        if (property.equals(enabled)) {
            ping();
        }
    }

    /**
     * ping
     */
    @Override
    public void stationStarted()
            throws Exception {
        super.stationStarted();
        ping();
    }

    // Returns the first device in getDevices order with the id, or null if there is none. Slots
    // are loaded before the id is read.
    public BKnxDevice getDeviceById(int deviceId) {
        BKnxDevice bKnxDevice = null;

        BDevice[] devices = this.getDevices();
        for (int i = 0; i < devices.length; i++) {
            if (devices[i] instanceof BKnxDevice) {
                devices[i].loadSlots();
                BKnxDevice knxDevice = (BKnxDevice) devices[i];
                if (knxDevice.getDeviceId() == deviceId) {
                    bKnxDevice = (BKnxDevice) devices[i];
                    break;
                }
            }
        }
        return bKnxDevice;
    }

    // Gives each device with id 0 a fresh id. Any device whose id matches an earlier device also
    // gets a fresh id. Example: ids 5, 5, 0 become 5, 6, 7.
    public void checkDeviceIds() {
        BDevice[] devices = this.getDevices();
        for (int i = 0; i < devices.length; i++) {
            if (devices[i] instanceof BKnxDevice) {
                BKnxDevice bKnxDeviceTocheck = (BKnxDevice) devices[i];
                checkDeviceId(bKnxDeviceTocheck);
                if (i > 0) {
                    for (int j = 0; j < i; j++) {
                        if (devices[j] instanceof BKnxDevice) {
                            BKnxDevice bKnxDevice = (BKnxDevice) devices[j];
                            if (((BKnxDevice) devices[i]).getDeviceId() == bKnxDevice.getDeviceId()) {
                                ((BKnxDevice) devices[i]).setDeviceId(getNextAvailableDeviceId());
                            }
                        }
                    }
                }
            }
        }
    }

    private void checkDeviceId(BKnxDevice bKnxDevice) {
        if (bKnxDevice.getDeviceId() == 0) {
            bKnxDevice.setDeviceId(getNextAvailableDeviceId());
        }
    }

    // Returns one more than the larger of the highest device id and the last id handed out. It
    // never goes back down, so ids freed by removal are not reused while this instance lives. With
    // no devices the first id is 1.
    private int getNextAvailableDeviceId() {
        BDevice[] devices = this.getDevices();
        for (int i = 0; i < devices.length; i++) {
            if (devices[i] instanceof BKnxDevice) {
                BKnxDevice bKnxDevice = (BKnxDevice) devices[i];
                if (lastUsedDeviceId < bKnxDevice.getDeviceId()) {
                    lastUsedDeviceId = bKnxDevice.getDeviceId();
                }
            }
        }
        lastUsedDeviceId++;

        return lastUsedDeviceId;
    }

    // A good check sets the network to pingOk; otherwise pingFail carries the display tag of the
    // data definitions' status.
    public void checkDataValueTypeDefs(boolean calculateIfUnknown) {
        if (getKnxDataDefs().isDataIntegrityGood(calculateIfUnknown)) {
            pingOk();
        } else {
            pingFail(getKnxDataDefs().getStatus().getDisplayTag(null));
        }
    }

    // A null device is ignored. An installation enum at ordinal 0 is set only when exactly one
    // installation exists; with none, several or a null array it is left unchanged.
    public void deviceAdded(BKnxDevice knxDevice) {
        if (knxDevice != null) {
            checkDeviceId(knxDevice);

            BKnxInstallationRef knxInstallation = knxDevice.getKnxInstallation();
            if (knxInstallation.getKnxInstallationIdEnum().getOrdinal() == 0) {
                BKnxInstallation[] knxInstallations = getLocalInterfaces().getKnxInstallations();
                if (knxInstallations != null) {
                    if (knxInstallations.length == 1) {
                        knxDevice.getKnxInstallation().setKnxInstallationIdEnum(BDynamicEnum.make(knxInstallations[0].getKnxInstallationId()));
                    }
                }
            }
            if (isRunning()) {
                checkConfigDeviceIps();
            }
        }
    }

    public void checkConfigDeviceIps() {
        BDevice[] devices = this.getDevices();
        for (int i = 0; i < devices.length; i++) {
            if (devices[i] instanceof BKnxDevice) {
                BKnxDevice bDevice = (BKnxDevice) devices[i];
                try {
                    // Each device is checked on its own, so a failure in one is passed to CatchAll
                    // and the loop goes on; ThreadDeath is still rethrown.
                    bDevice.updateConfigStatus();
                } catch (Throwable t) {
                    CatchAll.throwable(t);
                    if (t instanceof ThreadDeath) {
                        throw (ThreadDeath) t;
                    }
                }
            }
        }
    }

    /**
     * Iterates the devices of this network and checks for a match to the supplied
     * KnxDevice's address
     *
     * @param knxDevice the BKnxDevice to compare addresses with
     * @return true the passed knxDevice's address already exists, else false;
     */
    public boolean isDuplicateDeviceIpAddress(BKnxDevice knxDevice) {
        boolean isDuplicate = false;
        String deviceAddress = knxDevice.getIpAddress();

        // A device still at the default address is never reported as a duplicate.
        if (!deviceAddress.equals(BKnxDevice.ipAddress.getDefaultValue().toString())) {
            BDevice[] devices = this.getDevices();
            for (int i = 0; i < devices.length; i++) {
                if (devices[i] instanceof BKnxDevice) {
                    BKnxDevice device = (BKnxDevice) devices[i];
                    String address = device.getIpAddress();
                    // The scan stops at the first device with this address; it counts as a
                    // duplicate only when that device is not knxDevice itself.
                    if (address.equals(deviceAddress)) {
                        isDuplicate = device.equals(knxDevice) ? false : true;
                        break;
                    }
                }
            }
        }
        return isDuplicate;
    }


    public static final BKnxNetwork knxnet() {
        BKnxNetwork knxnet = null;
        try {
            // With a running station, or when nothing is cached, the service registry is used;
            // otherwise the cached instance is returned. Returns null when no network is
            // registered.
            if (Sys.getStation() != null || knxnetService == null) {
                knxnet = (BKnxNetwork) Sys.getService(TYPE);
            } else {
                knxnet = knxnetService;
            }
        } catch (ServiceNotFoundException se) {
            // no registered network: return null
        }
        return knxnet;
    }

    //------------------------------------------------------------------------
    // Action Invocation
    //------------------------------------------------------------------------
    public void doAddTraceablesActions()
            throws Exception {
        BCheckTraceablesActionsAction.doCheckActions(this, true);
    }


    public void doRemoveTraceablesActions()
            throws Exception {
        BCheckTraceablesActionsAction.doCheckActions(this, false);
    }


    public static boolean isCommsTraceOn() {
        return getCommsLog().isLoggable(Level.FINE);
    }

    private static Logger getCommsLog() {
        return commsLog == null ? knxLog : commsLog;
    }

    public static void commsTrace(Type type, BKnxDevice bKnxDevice, String traceMessage) {

        StringBuffer sbTraceDetail = new StringBuffer();
        if (bKnxDevice != null) {
            // Detail starts with spaces because knxTrace appends it straight after the message.
            sbTraceDetail.append("  device.deviceInetAddress = ").append(bKnxDevice.getDeviceInetAddress().getHostAddress());
        }
        knxTrace(getCommsLog(), null, type, traceMessage, sbTraceDetail.toString());
    }

    public static void commsTrace(Type type, String traceMessage) {

        knxTrace(getCommsLog(), null, type, traceMessage, "");
    }

    public static final Logger getNetworkLog() {
        return knxLog;
    }

    public static void knxTrace(Logger log, Thread thread, Type type, String traceMessage, String traceDetail) {
        knxTrace(log, thread, type.getTypeInfo().getTypeName(), traceMessage, traceDetail);
    }

    public static void knxTrace(Logger log, Thread thread, String className, String traceMessage, String traceDetail) {

        // Nothing is built unless the logger exists and FINE is enabled. traceDetail must not be
        // null. Format: "Type::message called on thread: T" followed by the detail.
        if (log != null && log.isLoggable(Level.FINE)) {
            StringBuffer sb = new StringBuffer(className);
            sb.append("::").append(traceMessage);
            if (thread != null) {
                sb.append(" called on thread: " + thread.toString());
            }
            if (!traceDetail.equals("")) {
                sb.append(traceDetail);
            }
            log.fine(sb.toString());
        }
    }

    //------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------

    private static Type[] serviceTypes = {BKnxNetwork.TYPE};

    private static BKnxNetwork knxnetService = null;

    protected static final Logger knxLog = Logger.getLogger(BKnxNetwork.TYPE.getModule().getModuleName());

    // Child of the module logger, so comms tracing follows the module log level unless set
    // separately.
    private static final Logger commsLog = Logger.getLogger(knxLog.getName() + ".comms");

    private static Lexicon lex = Lexicon.make(BKnxNetwork.class);

    // Not a property, so it is not saved and restarts at 0 with each new instance.
    private int lastUsedDeviceId = 0;


}
