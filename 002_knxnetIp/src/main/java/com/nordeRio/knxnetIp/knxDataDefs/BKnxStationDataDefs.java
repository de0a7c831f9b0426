package com.nordeRio.knxnetIp.knxDataDefs;

import com.nordeRio.knxnetIp.driver.BKnxNetwork;

import java.text.MessageFormat;

import javax.baja.driver.BNetworkExt;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Contains the station's KNX data definitions and the status of their data integrity.
 * 
 * @see com.nordeRio.knxnetIp.knxDataDefs.BKnxDataDefs
 */

@NiagaraType
@NiagaraProperties({
        // Each flags value here must match the first argument of the matching newProperty call
        // below.
        @NiagaraProperty(
                name = "dataDefsStatus",
                type = "BKnxDataDefsStatusEnum",
                defaultValue = "BKnxDataDefsStatusEnum.DEFAULT",
                flags = 3
        ),
        @NiagaraProperty(
                name = "version",
                type = "String",
                defaultValue = "BKnxStationDataDefs.UNKNOWN_VERSION",
                flags = 3
        ),
        @NiagaraProperty(
                name = "stats",
                type = "String",
                defaultValue = "KnxStrings.EMPTY_STRING",
                facets = @Facet("BFacets.make(BFacets.FIELD_WIDTH, 60)"),
                flags = 3
        ),
        @NiagaraProperty(
                name = "integrityChecksCount",
                type = "int",
                defaultValue = "0",
                flags = 5
        ),
        @NiagaraProperty(
                name = "integrityChecksAverage",
                type = "double",
                defaultValue = "0.0",
                flags = 5
        ),
        @NiagaraProperty(
                name = "integrityChecksSince",
                type = "BAbsTime",
                defaultValue = "BAbsTime.make(0)",
                flags = 5
        ),
        @NiagaraProperty(
                name = "knxDefs",
                type = "BKnxDataDefs",
                defaultValue = "new BKnxDataDefs()",
                flags = 5
        )
})
// Knx Actions
@NiagaraActions({
        @NiagaraAction(
                name = "checkDataIntegrity"
        ),
        @NiagaraAction(
                name = "resetIntegrityChecksStatistics"
        )
})
public class BKnxStationDataDefs
        extends BNetworkExt {

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

    public static final Property dataDefsStatus = newProperty(3, BKnxDataDefsStatusEnum.DEFAULT, null);


    // Property "dataDefsStatus"


    /**
     * Get the <code>dataDefsStatus</code> property.
     * The current status of the data definitions.
     */
    public BKnxDataDefsStatusEnum getDataDefsStatus() {
        return (BKnxDataDefsStatusEnum) get(dataDefsStatus);
    }

    /**
     * Set the <code>dataDefsStatus</code> property.
     * The current status of the data definitions.
     */
    public void setDataDefsStatus(BKnxDataDefsStatusEnum v) {
        set(dataDefsStatus, v, null);
    }


    // The default "???" equals UNKNOWN_VERSION, which updateVersion writes whenever the status is
    // not good.
    public static final Property version = newProperty(3, "???", null);


    // Property "version"


    /**
     * Get the <code>version</code> property.
     * The version of the data definitions.
     */
    public String getVersion() {
        return getString(version);
    }

    /**
     * Set the <code>version</code> property.
     * The version of the data definitions.
     */
    public void setVersion(String v) {
        setString(version, v, null);
    }


    public static final Property stats = newProperty(3, "", BFacets.make(BFacets.FIELD_WIDTH, 60));


    // Property "stats"


    /**
     * Get the <code>stats</code> property.
     * The statistics associated with data integrity checks.
     */
    public String getStats() {
        return getString(stats);
    }

    /**
     * Set the <code>stats</code> property.
     * The statistics associated with data integrity checks.
     */
    public void setStats(String v) {
        setString(stats, v, null);
    }


    // This never exceeds Integer.MAX_VALUE, because updateIntegrityChecksStatistics stops counting
    // there.
    public static final Property integrityChecksCount = newProperty(5, 0, null);


    // Property "integrityChecksCount"


    /**
     * Get the <code>integrityChecksCount</code> property.
     * The number of data integrity checks performed.
     */
    public int getIntegrityChecksCount() {
        return getInt(integrityChecksCount);
    }

    /**
     * Set the <code>integrityChecksCount</code> property.
     * The number of data integrity checks performed.
     */
    public void setIntegrityChecksCount(int v) {
        setInt(integrityChecksCount, v, null);
    }


    public static final Property integrityChecksAverage = newProperty(5, 0.0, null);


    // Property "integrityChecksAverage"


    /**
     * Get the <code>integrityChecksAverage</code> property.
     * The average time in ms taken to perform integrity checks.
     */
    public double getIntegrityChecksAverage() {
        return getDouble(integrityChecksAverage);
    }

    /**
     * Set the <code>integrityChecksAverage</code> property.
     * The average time in ms taken to perform integrity checks.
     */
    public void setIntegrityChecksAverage(double v) {
        setDouble(integrityChecksAverage, v, null);
    }


    // updateIntegrityChecksStatistics replaces this with the current time only while it equals
    // BAbsTime.NULL. A reset sets it to the reset time.
    public static final Property integrityChecksSince = newProperty(5, BAbsTime.make(0L), null);


    // Property "integrityChecksSince"


    /**
     * Get the <code>integrityChecksSince</code> property.
     * When the counters were reset.
     */
    public BAbsTime getIntegrityChecksSince() {
        return (BAbsTime) get(integrityChecksSince);
    }

    /**
     * Set the <code>integrityChecksSince</code> property.
     * When the counters were reset.
     */
    public void setIntegrityChecksSince(BAbsTime v) {
        set(integrityChecksSince, v, null);
    }


    public static final Property knxDefs = newProperty(5, new BKnxDataDefs(), null);


    // Property "knxDefs"


    /**
     * Get the <code>knxDefs</code> property.
     * The KNX data definitions.
     */
    public BKnxDataDefs getKnxDefs() {
        return (BKnxDataDefs) get(knxDefs);
    }

    /**
     * Set the <code>knxDefs</code> property.
     * The KNX data definitions.
     */
    public void setKnxDefs(BKnxDataDefs v) {
        set(knxDefs, v, null);
    }

////////////////////////////////////////////////////////////////
// Knx Actions
////////////////////////////////////////////////////////////////


    public static final Action checkDataIntegrity = newAction(0, null);

    /**
     * Invoke the <code>checkDataIntegrity</code> action.
     * Ensures that the configuration is as it should be.
     */
    public void checkDataIntegrity() {
        // Runs through the framework, which dispatches to doCheckDataIntegrity.
        invoke(checkDataIntegrity, null, null);
    }


    public static final Action resetIntegrityChecksStatistics = newAction(0, null);

    /**
     * Invoke the <code>resetIntegrityChecksStatistics</code> action.
     * Resets the data integrity checks statistics.
     */
    public void resetIntegrityChecksStatistics() {
        // Runs through the framework, which dispatches to doResetIntegrityChecksStatistics.
        invoke(resetIntegrityChecksStatistics, null, null);
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BKnxStationDataDefs.class);

    @Override
    public boolean isParentLegal(BComponent parent) {
        // Only a BKnxNetwork may hold this extension.
        return parent instanceof BKnxNetwork;
    }

    @Override
    public boolean isChildLegal(BComponent child) {
        // Only BKnxDataDefs children may be added.
        return child instanceof BKnxDataDefs;
    }

    // A knxDefs change refreshes the version and asks the parent network to re-check, except in
    // the copying and decoding contexts, where the value is being restored rather than edited. A
    // dataDefsStatus change also refreshes the version, but it asks the network only once the
    // component is running.
    @Override
    public void changed(Property property, Context c) {
        // Call the parents implementation.
        super.changed(property, c);

        // If the knxDefs property has changed.
        if (property.equals(knxDefs) && !(c != null && (c.equals(Context.copying) || c.equals(Context.decoding)))) {
            // Update the version of the data definitions.
            updateVersion();

            // Get the parent as a BKnxNetwork component.
            BComplex parent = getParent();
            // A component not yet under a BKnxNetwork skips the network check.
            if (parent instanceof BKnxNetwork) {
                BKnxNetwork network = (BKnxNetwork) parent;
                network.checkDataValueTypeDefs(false);
            }
        }

        // If the dataDefsStatus property has changed.
        if (property.equals(dataDefsStatus)) {
            // Update the version of the data definitions.
            updateVersion();

            // If the component has started
            if (isRunning()) {
                // Get the associated BKnxNetwork
                BKnxNetwork network = (BKnxNetwork) getNetwork();
                // If getNetwork() returns null, only the version is updated.
                if (network != null) {
                    network.checkDataValueTypeDefs(false);
                }
            }
        }
    }

    @Override
    public String toString(Context context) {
        return "status=" + getDataDefsStatus() + ", version=" +
                getVersion();
    }

    // The status must be updated before the version, because updateVersion copies the defs version
    // only when the status is good.
    public void doCheckDataIntegrity() {
        updateConfigStatus();

        updateVersion();
    }

    // This holds the same lock as updateIntegrityChecksStatistics, so a reset never interleaves
    // with a count and average update. Since becomes the reset time rather than NULL, so the
    // first-check rule will not overwrite it.
    public final void doResetIntegrityChecksStatistics() {
        synchronized (integrityChecksStatisticsLock) {
            setIntegrityChecksCount(0);
            setIntegrityChecksAverage(0.0);
            setIntegrityChecksSince(BAbsTime.make());
            updateStats();
        }
    }


    /*
     *  Called by a data defs object to notify the network of the
     *  dataDefsStatus value change.
     */
    public void dataDefsStatusChanged() {
        // Get the parent as a BKnxNetwork component.
        BComplex parent = getParent();
        // This is the same network re-check as for a knxDefs change. Without a BKnxNetwork parent,
        // nothing happens.
        if (parent instanceof BKnxNetwork) {
            BKnxNetwork network = (BKnxNetwork) parent;
            network.checkDataValueTypeDefs(false);
        }
    }

    /*
     * Ensures that the configuration is as it should be.
     */
    private BKnxDataDefsStatusEnum updateConfigStatus() {
        // Slots are loaded first so that the integrity calculation sees every child.
        loadSlots();

        // Test the data integrity and set the appropriate status.
        BKnxDataDefsStatusEnum knxDataDefsStatus = getKnxDefs().calculateDataIntegrityStatus(this);
        // Setting the status goes through changed(), which also updates the version and may ask
        // the network to re-check.
        setStatus(knxDataDefsStatus);

        // Return the current status.
        return knxDataDefsStatus;
    }

    /**
     * Get the latest 'version' info from the data definitions.  This is only valid when
     * the dataDefsStatus property is set to BKnxDataDefsStatusEnum.goodDataDefs.
     */
    private void updateVersion() {
        // If the data defs status is good;
        setVersion((getDataDefsStatus().equals(BKnxDataDefsStatusEnum.goodDataDefs)
                ? getKnxDefs().getVersion()
                // Use the version info from the data definitions.
                : UNKNOWN_VERSION));                              // Otherwise, store the UNKNOWN_VERSION.
    }

    /**
     * Performs a data integrity check if the status is unknown (or if not good and explicitly instructed to) and returns whether the data integrity is good or not.
     * 
     * @param calculateIfUnknown <code>true</code> if a calculation should be performed if the current data definitions status is not good
     * @return <code>true</code> if the data integrity is good, <code>false</code> otherwise
     */
    public boolean isDataIntegrityGood(boolean calculateIfUnknown) {
        // Check if unknown or calculation indicated.
        if (getStatus().equals(BKnxDataDefsStatusEnum.unknownDataDefsStatus) || (
                calculateIfUnknown &&
                !getStatus().equals(BKnxDataDefsStatusEnum.goodDataDefs)
        )) {
            // Recalculates when the status is unknown, or when the caller asks and the status is
            // anything but good. A good status is never recalculated here.
            updateConfigStatus();
        }

        // Return whether status is good.
        return getStatus().equals(BKnxDataDefsStatusEnum.goodDataDefs);
    }

    // Alias for getDataDefsStatus. setStatus below is the matching alias for the setter.
    public BKnxDataDefsStatusEnum getStatus() {
        return getDataDefsStatus();
    }

    public void setStatus(
            BKnxDataDefsStatusEnum dataDefsStatus) {
        setDataDefsStatus(dataDefsStatus);
    }

    /*
     *  Updates the statistics associated with performing data integrity checks.
     *  
     *  @param duration the duration of the last check
     */
    protected final void updateIntegrityChecksStatistics(long duration) {
        // Synchronise on the lock
        synchronized (integrityChecksStatisticsLock) {
            // Update the counts
            int count = getIntegrityChecksCount();
            // Running mean: the old average times the count, plus this duration, divided by count
            // + 1. Example: an average of 2.0 over 3 checks plus a 6 ms check gives (6 + 6) / 4 =
            // 3.0. At Integer.MAX_VALUE both values stop changing, so count + 1 cannot overflow.
            if (count < Integer.MAX_VALUE) {
                double total = getIntegrityChecksAverage() * count;
                total += duration;
                setIntegrityChecksAverage(total / (count + 1));
                setIntegrityChecksCount(count + 1);
            }

            // Also set the initial 'since'
            if (getIntegrityChecksSince().equals(BAbsTime.NULL)) {
                // Set on the first recorded check if no reset has set it already.
                setIntegrityChecksSince(BAbsTime.make());
            }

            // Update the readable statistics
            updateStats();
        }
    }

    // Both callers hold integrityChecksStatisticsLock, so the three values read here are
    // consistent. The arguments are {0} count, {1} average and {2} since. With the default
    // pattern, 4 checks averaging 3 ms read "4 checks, average 3.000ms, since ...".
    private void updateStats() {
        MessageFormat mf = new MessageFormat(
                lex.get(INTEGRITY_CHECKS_STATS_FORMAT_LEX_KEY,
                        INTEGRITY_CHECKS_STATS_FORMAT_DEFAULT
                )
        );
        setStats(
                mf.format(new Object[]{
                        new Integer(getIntegrityChecksCount()),
                        new Double(getIntegrityChecksAverage()),
                        getIntegrityChecksSince()
                })
        );
    }

    /*
     *  The locking object for the integrity checks statistics.
     */
    private final Object integrityChecksStatisticsLock = new Object();

    /**
     * The value of the version property when 
     * the actual version is not available.
     */
    private static final String UNKNOWN_VERSION = "???";  //$NON-NLS-1$

    private static final Lexicon lex = Lexicon.make(TYPE.getModule().getModuleName());
    private static final String INTEGRITY_CHECKS_STATS_FORMAT_LEX_KEY = "integrityChecksStatsFormat";
    // Used when the module lexicon has no entry for the key above.
    private static final String INTEGRITY_CHECKS_STATS_FORMAT_DEFAULT = "{0} checks, average {1,number,0.000}ms, since {2}";

}
