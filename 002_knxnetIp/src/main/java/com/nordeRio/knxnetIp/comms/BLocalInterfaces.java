/*
 * Manages the local network interfaces under a KNX network and the KNX installations beneath them.
 * It also provides station actions that list installations as dynamic enums, read TCP/IP host
 * settings, submit a device discovery job and dump diagnostics. Most work starts with
 * getInterfaces, which loads slots and collects the BLocalInterface children; the status, config
 * and ping passes then visit each child in slot order. Interface ids are assigned on add and in
 * checkInterfaceIds from the shared counter lastUsedInterfaceId, which is raised past every
 * existing id before each new id is handed out. The fetch actions return null and the submit
 * action throws unless the component is running.
 */
package com.nordeRio.knxnetIp.comms;

import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.BTcpIpPlatformService;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.job.BDiscoverDevicesJob;
import com.nordeRio.knxnetIp.util.CatchAll;
import com.nordeRio.knxnetIp.util.Dump;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BNetworkExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
        name = "localInterface",
        type = "BLocalInterface",
        defaultValue = "new BLocalInterface()"
)
@NiagaraActions(
        {
                @NiagaraAction(
                        name = "fetchKnxInstallations",
                        parameterType = "BInteger",
                        defaultValue = "BInteger.DEFAULT",
                        returnType = "BDynamicEnum",
                        flags = 4
                ),
                @NiagaraAction(
                        name = "fetchKnxInstallationsEnum",
                        parameterType = "BDynamicEnum",
                        defaultValue = "BDynamicEnum.DEFAULT",
                        returnType = "BDynamicEnum",
                        flags = 4
                ),
                @NiagaraAction(
                        name = "fetchTcpIpHostSettings",
                        returnType = "BTcpIpHostSettings",
                        flags = 4
                ),
                @NiagaraAction(
                        name = "submitDeviceDiscoveryJob",
                        parameterType = "BDiscoveryKnxInstallations",
                        defaultValue = "new BDiscoveryKnxInstallations()",
                        returnType = "BOrd",
                        flags = 4
                ),
                @NiagaraAction(
                        name = "dumpNetworkInterfaces"
                ),
                @NiagaraAction(
                        name = "dumpTcpIpPlatformService"
                ),
                @NiagaraAction(
                        name = "dumpEthernetPlatformService"
                )
        }
)

public final class BLocalInterfaces extends BNetworkExt {

    // Declared slot holding one interface by default; further BLocalInterface children may be
    // added as dynamic slots, as isChildLegal allows.
    public static final Property localInterface = newProperty(0, new BLocalInterface(), null);

    public BLocalInterface getLocalInterface() {
        return (BLocalInterface) get(localInterface);
    }

    public void setLocalInterface(BLocalInterface v) {
        set(localInterface, v, null);
    }

    // Action returning the installation list as an enum whose selection follows the BInteger id
    // passed in; see doFetchKnxInstallations.
    public static final Action fetchKnxInstallations = newAction(4, BInteger.DEFAULT, null);

    public BDynamicEnum fetchKnxInstallations(BInteger parameter) {
        return (BDynamicEnum) invoke(fetchKnxInstallations, parameter, null);
    }

    // Returns the same installations as an enum, but keeps a selection whose installation no
    // longer exists; see doFetchKnxInstallationsEnum.
    public static final Action fetchKnxInstallationsEnum = newAction(4, BDynamicEnum.DEFAULT, null);

    public BDynamicEnum fetchKnxInstallationsEnum(BDynamicEnum parameter) {
        return (BDynamicEnum) invoke(fetchKnxInstallationsEnum, parameter, null);
    }

    public static final Action fetchTcpIpHostSettings = newAction(4, null);

    public BTcpIpHostSettings fetchTcpIpHostSettings() {
        return (BTcpIpHostSettings) invoke(fetchTcpIpHostSettings, null, null);
    }

    // Returns the ord of the BDiscoverDevicesJob that doSubmitDeviceDiscoveryJob submits.
    public static final Action submitDeviceDiscoveryJob = newAction(4, new BDiscoveryKnxInstallations(), null);

    public BOrd submitDeviceDiscoveryJob(BDiscoveryKnxInstallations parameter) {
        return (BOrd) invoke(submitDeviceDiscoveryJob, parameter, null);
    }

    public static final Action dumpNetworkInterfaces = newAction(0, null);

    public void dumpNetworkInterfaces() {
        invoke(dumpNetworkInterfaces, null, null);
    }

    public static final Action dumpTcpIpPlatformService = newAction(0, null);

    public void dumpTcpIpPlatformService() {
        invoke(dumpTcpIpPlatformService, null, null);
    }

    public static final Action dumpEthernetPlatformService = newAction(0, null);

    public void dumpEthernetPlatformService() {
        invoke(dumpEthernetPlatformService, null, null);
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BLocalInterfaces.class);

    // Asks each interface to update its status. A Throwable from one interface goes to CatchAll
    // and the loop continues with the next one. ThreadDeath is rethrown so that the thread can
    // still end.
    public void updateStatus() {
        BLocalInterface[] interfaces = getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            try {
                interfaces[i].updateStatus();
            } catch (Throwable t) {
                CatchAll.throwable(t);
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
            }
        }
    }

    @Override
    public final boolean isParentLegal(BComponent parent) {
        return (parent instanceof BKnxNetwork);
    }

    @Override
    public boolean isChildLegal(BComponent child) {
        return (child instanceof BLocalInterface);
    }

    public void added(Property property, Context context) {
        super.added(property, context);

        // The slot type is tested with is(), so an id is assigned here for any type derived from
        // BAbstractLocalInterface.
        if ((property.getType()).is(BAbstractLocalInterface.TYPE)) {
            BAbstractLocalInterface localInterface = (BAbstractLocalInterface) get(property);

            // An id of 0 is replaced here with the next free id; a non-zero id that duplicates
            // another one is left for checkInterfaceIds to resolve.
            checkInterfaceId(localInterface);
        }
    }

    @Override
    public void started() throws Exception {
        super.started();

        // Host settings are fetched and printed to standard output only when FINE logging is
        // enabled for this logger, so the platform service is not leased here otherwise.
        if (log.isLoggable(Level.FINE)) {
            BTcpIpHostSettings hostSettings = doFetchTcpIpHostSettings();
            System.out.println("BTcpIpHostSettings hostSettings = " + Dump.dump(hostSettings));
        }
    }

    @Override
    public void descendantsStarted() throws Exception {
        super.descendantsStarted();

        // Runs here, after every descendant has started, so each interface and its children are
        // already started when their adapter configuration is checked.
        checkConfigAdapters();
    }

    /* ------------------------------------------------------------
     *  Core methods
     * ------------------------------------------------------------ */
    public BLocalInterface getLocalInterfaceById(int id) {
        // Linear search that returns the first interface with the given id, or null when none
        // matches; checkInterfaceIds keeps the ids unique.
        BLocalInterface[] interfaces = getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            if (interfaces[i].getLocalInterfaceId() == id) {
                return (interfaces[i]);
            }
        }

        return (null);
    }

    // Works in two passes. The first loads each interface's slots and counts its KNX installation
    // children; the second fills an array of exactly that size, so both passes must see the same
    // children. Order is by interface, then by child order: interfaces with 2 and 3 installations
    // give an array of 5, with the first interface's two at indexes 0 and 1.
    public final BKnxInstallation[] getKnxInstallations() {
        BLocalInterface[] localInterfaces = getInterfaces();
        int knxInstallationCount = 0;
        for (int i = 0; i < localInterfaces.length; i++) {
            BAbstractLocalInterface localInterface = localInterfaces[i];
            localInterface.loadSlots();
            BKnxInstallation[] knxInstallations = (BKnxInstallation[]) localInterface.getChildren(BKnxInstallation.class);
            knxInstallationCount += knxInstallations.length;
        }

        BKnxInstallation[] aKnxInstallations = new BKnxInstallation[knxInstallationCount];
        int itemIndex = 0;
        for (int i = 0; i < localInterfaces.length; i++) {
            BAbstractLocalInterface localInterface = localInterfaces[i];

            BKnxInstallation[] knxInstallations = (BKnxInstallation[]) localInterface.getChildren(BKnxInstallation.class);
            for (int j = 0; j < knxInstallations.length; j++) {
                BKnxInstallation knxInstallation = knxInstallations[j];
                // Each installation's slots are loaded before it is returned, so callers can read
                // its children directly.
                knxInstallation.loadSlots();

                aKnxInstallations[itemIndex++] = knxInstallation;
            }
        }

        return (aKnxInstallations);
    }

    private BKnxInstallation getKnxInstallationById(int id) {
        // Id 0 stands for no selection in the enums below, so it is not searched and null is
        // returned at once. Otherwise the first installation with a matching id wins.
        if (id != 0) {
            BAbstractLocalInterface[] aLocalInterfaces = getInterfaces();
            for (int i = 0; i < aLocalInterfaces.length; i++) {
                BAbstractLocalInterface localInterface = aLocalInterfaces[i];
                localInterface.loadSlots();

                BKnxInstallation[] aKnxInstallations = (BKnxInstallation[]) localInterface.getChildren(BKnxInstallation.class);

                for (int j = 0; j < aKnxInstallations.length; j++) {
                    BKnxInstallation knxInstallation = aKnxInstallations[j];
                    knxInstallation.loadSlots();

                    if (knxInstallation.getKnxInstallationId() == id) {
                        return (knxInstallation);
                    }
                }
            }
        }

        return (null);
    }

    private BLocalInterface[] getInterfaces() {
        // Slots are loaded first so that children not yet loaded are included in the result.
        loadSlots();
        return (BLocalInterface[]) getChildren(BLocalInterface.class);
    }

    // Runs updateConfigStatus on each interface, with the same CatchAll and ThreadDeath handling
    // as updateStatus.
    public void checkConfigAdapters() {
        BLocalInterface[] interfaces = getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            BAbstractLocalInterface localInterface = interfaces[i];
            try {
                localInterface.updateConfigStatus();
            } catch (Throwable t) {
                CatchAll.throwable(t);
                if (t instanceof ThreadDeath) {
                    throw (ThreadDeath) t;
                }
            }
        }
    }

    // An interface whose adapter id equals the BTcpIpAdapter default (no adapter selected) is
    // never reported as in use, so several unconfigured interfaces can exist side by side.
    public boolean isAdapterAlreadyInUse(BAbstractLocalInterface abstractLocalInterface) {
        boolean isAlreadyInUse = false;
        String interfaceAdapterId = abstractLocalInterface.getAdapterId().getAdapterId();
        if (!interfaceAdapterId.equals(BTcpIpAdapter.adapterId.getDefaultValue().toString())) {
            BLocalInterface[] interfaces = getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                BAbstractLocalInterface localInterface = interfaces[i];
                String adapterId = localInterface.getAdapterId().getAdapterId();
                // Only the first interface with the same adapter id decides the result: true when
                // it is another component, false when it is the argument itself.
                if (adapterId.equals(interfaceAdapterId)) {
                    if (!(localInterface.equals(abstractLocalInterface))) {
                        isAlreadyInUse = true;
                    }
                    return (isAlreadyInUse);
                }
            }
        }

        return (isAlreadyInUse);
    }

    public void pingInterfaces() {
        BLocalInterface[] interfaces = getInterfaces();
        // Interfaces are pinged in slot order; an exception from pingInterface leaves this loop.
        for (int i = 0; i < interfaces.length; i++) {
            interfaces[i].pingInterface();
        }
    }

    /*------------------------------------------------------------
     |   manage local interfaces
     +-----------------------------------------------------------*/
    public void checkInterfaceIds() {
        // Each interface first gets an id if it has 0, then is compared with every earlier
        // interface and receives a fresh id on a clash. Trace for ids 1, 1, 0: the first keeps 1,
        // the second clashes and gets 2, and the third has 0 and gets 3. A fresh id always exceeds
        // every id present, so it cannot clash again.
        BLocalInterface[] interfaces = getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            checkInterfaceId(interfaces[i]);

            if (i > 0) {
                for (int j = 0; j < i; j++) {
                    if (interfaces[i].getLocalInterfaceId() == interfaces[j].getLocalInterfaceId()) {
                        interfaces[i].setLocalInterfaceId(getNextAvailableInterfaceId());
                    }
                }
            }
        }
    }

    // Used both for single additions in added and for each interface in checkInterfaceIds.
    private void checkInterfaceId(BAbstractLocalInterface localInterface) {
        if (localInterface.getLocalInterfaceId() == 0) {
            localInterface.setLocalInterfaceId(getNextAvailableInterfaceId());
        }
    }

    // Raises lastUsedInterfaceId to the largest id among the current interfaces, then increments
    // it, so the result exceeds every id present and does not go down while this instance lives.
    // With ids 3 and 7 and the counter at 0 it returns 8; with the counter already at 10 it
    // returns 11. The counter is a plain field, not a property, so after a restart it starts from
    // 0 and is rebuilt from the children.
    private int getNextAvailableInterfaceId() {
        BLocalInterface[] interfaces = getInterfaces();

        for (int i = 0; i < interfaces.length; i++) {
            if (lastUsedInterfaceId < interfaces[i].getLocalInterfaceId()) {
                lastUsedInterfaceId = interfaces[i].getLocalInterfaceId();
            }
        }

        return (++lastUsedInterfaceId);
    }

    // Returns null when not running. Otherwise builds an enum whose ordinal 0 is All, followed by
    // one entry per installation with its id as ordinal. For example, installations 5 and 9 with
    // argument 9 give ordinals 0, 5, 9 with 9 selected; an argument that matches no installation
    // selects 0.
    public final BDynamicEnum doFetchKnxInstallations(BInteger lastUsedDiscoveryKnxInsallation, Context cx) {
        if (isRunning()) {
            BLocalInterface[] localInterfaces = getInterfaces();
            int knxInstallationCount = 0;
            for (int i = 0; i < localInterfaces.length; i++) {
                BAbstractLocalInterface localInterface = localInterfaces[i];
                localInterface.loadSlots();
                BKnxInstallation[] knxInstallations = (BKnxInstallation[]) localInterface.getChildren(BKnxInstallation.class);
                knxInstallationCount += knxInstallations.length;
            }

            String[] names = new String[knxInstallationCount + 1];
            int[] ids = new int[knxInstallationCount + 1];
            int itemIndex = 0;
            ids[itemIndex] = 0;
            names[itemIndex++] = "All";

            int sel = 0;
            for (int i = 0; i < localInterfaces.length; i++) {
                BLocalInterface localInterface = localInterfaces[i];

                BKnxInstallation[] knxInstallations = (BKnxInstallation[]) localInterface.getChildren(BKnxInstallation.class);
                for (int j = 0; j < knxInstallations.length; j++) {
                    BKnxInstallation knxInstallation = knxInstallations[j];

                    ids[itemIndex] = knxInstallation.getKnxInstallationId();
                    // Each tag reads installation (interface (adapter id)) and is escaped with
                    // SlotPath.escape, because display names contain spaces and parentheses that
                    // are not valid in enum tags.
                    names[itemIndex++] = SlotPath.escape(knxInstallation.getDisplayName(cx) + " (" + localInterface.getDisplayName(cx) + " (" + localInterface.getAdapterId().getAdapterId() + "))");

                    if (lastUsedDiscoveryKnxInsallation.getInt() == knxInstallation.getKnxInstallationId()) {
                        sel = knxInstallation.getKnxInstallationId();
                    }
                }
            }

            return (BDynamicEnum.make(sel, BEnumRange.make(ids, names)));
        }

        return null;
    }

    /* fetch ids and names of all KNX installations */
    public final BDynamicEnum doFetchKnxInstallationsEnum(BDynamicEnum dynamicEnum, Context cx) {
        if (isRunning()) {
            BKnxInstallation currentKnxInstallation = getKnxInstallationById(dynamicEnum.getOrdinal());
            // idx counts the fixed leading entries. It is 1 for the nothing-selected entry alone,
            // or 2 when the incoming ordinal is non-zero but no installation has that id, so a
            // placeholder keeping the old ordinal and tag can follow. Example: ordinal 7 not
            // found, with installations 3 and 4, gives ordinals 0, 7, 3, 4 with 7 still selected;
            // ordinal 4 gives 0, 3, 4 with 4 selected.
            int idx = currentKnxInstallation == null && dynamicEnum.getOrdinal() != 0 ? 2 : 1;

            BKnxInstallation[] knxInstallations = getKnxInstallations();
            int knxInstallationCount = knxInstallations.length + idx;
            int[] ordinals = new int[knxInstallationCount];
            String[] tags = new String[knxInstallationCount];
            ordinals[0] = 0;
            tags[0] = SlotPath.escape("No 'KNX Installation' selected");
            int sel = 0;
            if (idx == 2) {
                ordinals[1] = dynamicEnum.getOrdinal();
                // The not-found mark is the text of this component's lexicon key notFound.
                tags[1] = SlotPath.escape(dynamicEnum.getTag() + " [" + getLexicon().get("notFound") + "]");
                sel = dynamicEnum.getOrdinal();
            }

            for (int i = 0; i < knxInstallations.length; i++) {
                BKnxInstallation knxInstallation = knxInstallations[i];
                knxInstallation.loadSlots();

                ordinals[i + idx] = knxInstallation.getKnxInstallationId();
                // The interface name and adapter id come from the installation's own
                // getLocalInterface, because this list is flat and not grouped by interface.
                String name = SlotPath.escape(knxInstallation.getDisplayName(cx) + " (" + knxInstallation.getLocalInterface().getDisplayName(cx) + " (" + knxInstallation.getLocalInterface().getAdapterId().getAdapterId() + "))");
                tags[i + idx] = name;

                if (dynamicEnum.getOrdinal() == knxInstallation.getKnxInstallationId()) {
                    sel = knxInstallation.getKnxInstallationId();
                }
            }

            return (BDynamicEnum.make(sel, BEnumRange.make(ordinals, tags)));
        }

        return null;
    }

    // Returns null when not running; otherwise looks up the TCP/IP platform service, leases and
    // polls it, and returns its settings.
    public final BTcpIpHostSettings doFetchTcpIpHostSettings() {
        if (isRunning()) {
            BTcpIpPlatformService svc = (BTcpIpPlatformService) Sys.getService(BTcpIpPlatformService.TYPE);
            svc.lease(0, 10L);
            svc.poll();

            return (svc.getSettings());
        }

        return null;
    }

    // Throws NotRunningException when not running. Each requested id is resolved through
    // BKnxInstallation.getKnxInstallationById into an array of the same length and order. The
    // entry whose id equals getKnxInstallationToSearch becomes the search target; it stays null if
    // no id matches, and if that id appears more than once the last match wins.
    public final BOrd doSubmitDeviceDiscoveryJob(BDiscoveryKnxInstallations discoveryKnxInstallations, Context cx) {
        if (!isRunning()) {
            throw new NotRunningException("Cannot discover devices - The station is not running.");
        }

        BInteger[] knxInstallationIds = discoveryKnxInstallations.getKnxInstallationIds();
        int knxInstallationId = discoveryKnxInstallations.getKnxInstallationToSearch();
        BKnxInstallation knxInstallationToSearch = null;

        BKnxInstallation[] knxInstallations = new BKnxInstallation[knxInstallationIds.length];
        for (int i = 0; i < knxInstallationIds.length; i++) {
            knxInstallations[i] = BKnxInstallation.getKnxInstallationById(knxInstallationIds[i].getInt());
            if (knxInstallationIds[i].getInt() == knxInstallationId) {
                knxInstallationToSearch = knxInstallations[i];
            }
        }

        return (new BDiscoverDevicesJob(knxInstallations, knxInstallationToSearch).submit(cx));
    }

    public void doDumpNetworkInterfaces() {
        DumpComms.dumpNetworkInterfaces();
    }

    public void doDumpTcpIpPlatformService() {
        // Leases and polls the service the same way as doFetchTcpIpHostSettings before dumping it,
        // but without an isRunning check.
        BTcpIpPlatformService svc = (BTcpIpPlatformService) Sys.getService(BTcpIpPlatformService.TYPE);
        svc.lease(0, 10L);
        svc.poll();

        DumpComms.dump(svc);
    }

    public void doDumpEthernetPlatformService() {
        // Dumps whatever BLocalInterface.getBacnetPlatformService returns.
        DumpComms.dump(BLocalInterface.getBacnetPlatformService());
    }

    /* ------------------------------------------------------------
     *  Fields
     * ------------------------------------------------------------ */
    private int lastUsedInterfaceId = 0;
    // Logger named after this module plus .comms.interfaces; started checks its FINE level.
    private static final Logger log = Logger.getLogger(TYPE.getModule().getModuleName() + ".comms.interfaces");
}
