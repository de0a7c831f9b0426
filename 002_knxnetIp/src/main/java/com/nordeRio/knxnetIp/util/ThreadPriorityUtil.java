/*
 * Raises the priority of registered threads while a station save job runs, then sets them back to
 * normal priority. Each thread registers itself with a component. Once enabled, a job service
 * subscriber reacts to a newly added save job by setting each live thread's priority from the
 * rxThreadPriority property of the KNX device above its component, or else from the network's. A
 * save listener resets every registered thread to Thread.NORM_PRIORITY when the save succeeds or
 * fails. setEnabled(true) must run first; until then, registration and both handlers do nothing.
 */
package com.nordeRio.knxnetIp.util;

import com.tridium.driver.util.DrUtil;
import com.tridium.sys.station.BStationSaveJob;
import com.tridium.sys.station.Station;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.job.BIJobService;
import javax.baja.job.BJobService;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BValue;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Slot;
import javax.baja.sys.Subscriber;

public final class ThreadPriorityUtil {

    // Prevent instantiation of this class
    private ThreadPriorityUtil() {
    }

    /**
     * Maps each registered thread to the component it registered from; that component is where the
     * device and network lookup for its priority starts. Entries for dead threads are pruned
     * before each override and restore pass.
     */
    private static final Map<Thread, BComponent> OVERRIDE_THREADS = new ConcurrentHashMap<>();

    public static final String THREAD_PRIORITY_PROPERTY_NAME = "rxThreadPriority";

    /**
     * Override priorities are clamped to 1..7, inside Java's 1..10 range; the default 5 equals
     * Thread.NORM_PRIORITY and is written into the property when its slot is added.
     */
    private static final int MAX_OVERRIDE_PRIORITY = 7;
    private static final int MIN_OVERRIDE_PRIORITY = 1;
    private static final int DEFAULT_OVERRIDE_PRIORITY = 5;
    /**
     * Returned by getThreadPriority when the property holds no number, meaning the thread's
     * priority is left alone.
     */
    private static final int NOT_DEFINED = -1;

    /**
     * Guards the one-time setup in setEnabled and the restore pass.
     */
    private static final Object MUTEX = new Object();
    private static final Logger LOG = Logger.getLogger(BKnxNetwork.TYPE.getModule().getModuleName() + ".ThreadPrtyUtil");
    private static final JobServiceSubscriber subscriber = new JobServiceSubscriber();
    private static final StationSaveListener saveListener = new StationSaveListener();

    private static boolean enabled;
    /**
     * Set once the job service subscription and save listener are installed, so enabling again
     * does not install them twice; it is never cleared, so disabling only stops the handlers
     * through their enabled checks.
     */
    private static boolean setup;
    private static BIJobService jobService;

    public static void setEnabled(final boolean enabledVal) {
        synchronized (MUTEX) {
            enabled = enabledVal;
            logFine(() -> ("ThreadPriorityUtil enabled: " + enabled));

            if (enabled && !setup) {
                try {
                    subscribeJobService();

                    Station.addSaveListener(saveListener);

                    setup = true;
                } catch (ServiceNotFoundException e) {
                    LOG.log(Level.WARNING, ThreadPriorityUtil.class.getSimpleName() + " failed to find JobService", e);
                }
            }
        }
    }

    /**
     * Records the calling thread, so it must run on the thread whose priority should be
     * overridden. A thread already registered keeps its first component.
     */
    public static void registerThread(final BComponent component) {
        if (!enabled) {
            return;
        }

        final Thread fred = Thread.currentThread();

        if (LOG.isLoggable(Level.FINEST)) {
            LOG.finest(() -> ("registerThread: " + Thread.currentThread().getName()));
        }

        if (!OVERRIDE_THREADS.containsKey(fred)) {

            OVERRIDE_THREADS.put(fred, component);
            logFine(() -> ("Registered thread: " + Thread.currentThread().getName()));
        }
    }

    private static void subscribeJobService() {
        jobService = BJobService.getService();
        subscriber.subscribe(jobService.asObject().asComponent());
        LOG.fine("ThreadPriorityUtil subscribed to JobService");
    }

    /**
     * If the component has an rxThreadPriority slot, adds min 1 and max 7 facets to it and
     * overwrites its value with 5; components without the slot are left unchanged.
     */
    public static void slotAdded(final BComponent component) {
        final Slot prioritySlot = component.getSlot(THREAD_PRIORITY_PROPERTY_NAME);

        if (prioritySlot != null) {
            BFacets facets = component.getSlotFacets(prioritySlot);
            facets = BFacets.make(facets, "min", BInteger.make(MIN_OVERRIDE_PRIORITY));
            facets = BFacets.make(facets, "max", BInteger.make(MAX_OVERRIDE_PRIORITY));
            component.setFacets(prioritySlot, facets);

            //Set default value
            component.set(THREAD_PRIORITY_PROPERTY_NAME, BInteger.make(DEFAULT_OVERRIDE_PRIORITY));
        }
    }

    static class JobServiceSubscriber extends Subscriber {

        @Override
        public void event(final BComponentEvent event) {
            // Event id 1: a station save job has been added to the job service
            if (enabled && event.getId() == 1 && event.getValue().getType().is(BStationSaveJob.TYPE)) {

                cleanOldThreads();

                //@formatter:off
                OVERRIDE_THREADS.entrySet()
                    .stream()
                    .filter(entry -> entry.getKey().isAlive())
                    .forEach(entry -> {
                        final Thread fred = entry.getKey();

                        // For example, a device value of 9 is clamped to 7; with no device value
                        // and a network value of 3, the result is 3.
                        final int overridePriority = getRxThreadOverridePriority(entry.getValue());
                        // Skips threads with no number set at either level and threads already at
                        // the target, so no redundant change is logged.
                        if ((overridePriority != NOT_DEFINED) && (fred.getPriority() != overridePriority)) {

                            logFine(() -> String.format("Overriding ThreadPriority on: %s to: %s", fred.getName(), overridePriority));
                            fred.setPriority(overridePriority);
                        }
                    });
                //@formatter:on
            }
        }

        /**
         * The device value takes precedence; the network value is read only when the device has no
         * number in that property.
         */
        private static int getRxThreadOverridePriority(final BComponent component) {

            BComplex device = DrUtil.getParent(component, BKnxDevice.TYPE);

            BValue priorityVal = device.get(THREAD_PRIORITY_PROPERTY_NAME);
            int priority = getThreadPriority(priorityVal);

            if (priority == NOT_DEFINED) { //Default if not set
                final BComplex network = DrUtil.getParent(component, BKnxNetwork.TYPE);

                priorityVal = network.get(THREAD_PRIORITY_PROPERTY_NAME);
                priority = getThreadPriority(priorityVal);
            }

            return priority;
        }

        /**
         * Any BNumber is cut to an int and clamped, so 0 becomes 1 and 12 becomes 7. A null or
         * non-number value gives -1.
         */
        private static int getThreadPriority(final BValue priorityVal) {

            if (priorityVal instanceof BNumber) {
                int priority = ((BNumber) priorityVal).getInt();

                priority = Math.min(priority, MAX_OVERRIDE_PRIORITY);
                priority = Math.max(priority, MIN_OVERRIDE_PRIORITY);

                return priority;
            }

            return NOT_DEFINED;
        }
    }

    static class StationSaveListener implements Station.SaveListener {

        @Override
        public void stationSave() throws Exception {
            //Nothing to do
        }

        // When the station save is completed restore the default thread priority.
        @Override
        public void stationSaveOk() throws Exception {

            restoreDefaultThreadPriorities();
        }

        // If the station fails to save restore the default thread priority as well.
        @Override
        public void stationSaveFail(final String reason) throws Exception {

            restoreDefaultThreadPriorities();
        }

        /**
         * Sets every live registered thread to NORM_PRIORITY, whether or not it was raised.
         * Nothing happens while disabled.
         */
        private static void restoreDefaultThreadPriorities() {

            if (enabled) {
                synchronized (MUTEX) {

                    cleanOldThreads();

                    OVERRIDE_THREADS.keySet().forEach(thread -> {

                        logFine(() -> ("Restoring default ThreadPriority on " + thread.getName()));
                        thread.setPriority(Thread.NORM_PRIORITY);
                    });
                }
            }
        }
    }
    
    private static void cleanOldThreads() {
        // The size before removal is kept so the log can report how many dead threads were
        // dropped.
        final int threads = OVERRIDE_THREADS.size();
        OVERRIDE_THREADS.keySet().removeIf(fred -> !fred.isAlive());

        logFine(() -> ("Cleaned " + (threads - OVERRIDE_THREADS.size()) + " threads"));
    }
    
    /**
     * Builds the message only when FINE logging is on.
     */
    private static void logFine(final Supplier<String> logSupplier) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine(logSupplier);
        }
    }
}
