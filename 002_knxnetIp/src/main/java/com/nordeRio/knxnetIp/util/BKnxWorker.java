package com.nordeRio.knxnetIp.util;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.IFuture;
import javax.baja.util.Worker;

/**
 * A BWorker whose queue is a CoalesceQueue bounded by the maxQueueSize property. While running,
 * changing that property rebuilds both the queue and the worker.
 */
@NiagaraType
@NiagaraProperty(
        name = "maxQueueSize",
        type = "int",
        defaultValue = "Constants.KNXNETIP_WORKER_MAX_QUEUE_SIZE_DEFAULT"
)
public class BKnxWorker extends BWorker {

    // / <editor-fold defaultstate="collapsed" desc=" Generated Code ">

    /**
     * Slot for the {@code maxQueueSize} property.
     * @see BKnxWorker#getMaxQueueSize
     * @see BKnxWorker#setMaxQueueSize
     */
    public static final Property maxQueueSize = newProperty(0, Constants.KNXNETIP_WORKER_MAX_QUEUE_SIZE_DEFAULT, null);

    /**
     * Get the {@code maxQueueSize} property.
     * @see BKnxWorker#maxQueueSize
     */
    public int getMaxQueueSize() {
        return getInt(maxQueueSize);
    }

    /**
     * Set the {@code maxQueueSize} property.
     * @see BKnxWorker#maxQueueSize
     */
    public void setMaxQueueSize(int v) {
        setInt(maxQueueSize, v, null);
    }
    // / </editor-fold>

    // / <editor-fold defaultstate="collapsed" desc=" Type ">

    /**
     * @return the BKnxWorker type.
     */
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BKnxWorker.class);
    // / </editor-fold>

    /**
     * Factory method.
     */
    public static final BKnxWorker make(String workerName, int queueSize) {
        return BKnxWorker.factory(workerName, queueSize);
    }

    /**
     *  Factory method.
     */
    private static final BKnxWorker factory(String workerName, int queueSize) {
        BKnxWorker wrk = new BKnxWorker();
        wrk.workerName = workerName;
        // workerName is set before the size. setMaxQueueSize fires changed(), which does nothing
        // here because a freshly made worker is not running.
        wrk.setMaxQueueSize(queueSize);
        return (wrk);
    }

    /**
     * When the maxQueueSize property changes we recreate the worker and
     * queue.
     */
    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);

        // Order matters. The old worker is stopped first, then both references are dropped so
        // getWorker() builds a new queue at the new size, and only then is it started.
        if (property.equals(maxQueueSize)) {
            // When not running, nothing is rebuilt here.
            if (!this.isRunning())
                return;

            stopWorker();
            queue = null;
            worker = null;
            getWorker();
            startWorker();
        }
    }

    /* Lazily creates the queue, sized by maxQueueSize, and the worker.
     */
    public Worker getWorker() {

        if (worker == null) {
            // Queue and worker are always created together, so queue is non-null whenever worker
            // is. With the default of 5 the queue is sized 5.
            queue = new CoalesceQueue(this.getMaxQueueSize());
            worker = new Worker(queue);
        }

        return worker;
    }

    /* Uses the given worker name, if there is one, as the thread name.
     */
    @Override
    // BWorker protected method
    protected String getWorkerThreadName() {

        // An empty name, which is the default, falls back to BWorker's own thread name.
        if (workerName.equals(""))
            return super.getWorkerThreadName();

        return workerName;
    }

    public IFuture post(Runnable r) {
        // Work is accepted only while running and once the queue exists; otherwise
        // NotRunningException is thrown. The return is always null, so callers get nothing to wait
        // on.
        if (this.isRunning() && queue != null) {
            // A Queuable task is wrapped so that its queue time is counted when the worker takes it.
            queue.enqueue(!(r instanceof Queuable) ? r : (Runnable) () -> {
                totalQueueTime += System.currentTimeMillis() - ((Queuable) r).getEnqueueTime();
                dequeuedCount++;
                r.run();
            }); // this is not a Future...
        } else {
            throw new NotRunningException();
        }
        return null;
    }

    public String getWorkerName() {
        return workerName;
    }

    public int getDequeuedCount() {
        return dequeuedCount;
    }

    public long getAvgQueueTime() {
        return dequeuedCount == 0 ? 0 : totalQueueTime / dequeuedCount;
    }

    public int getQueueCount() {
        // Zero until getWorker() has created the queue.
        if (queue == null)
            return 0;

        return queue.size();
    }

    public void dump() {
        CoalesceQueue q = queue;
        if (q == null) {
            System.out.println("BKnxWorker dump (0 entries):");
            return;
        }
        // The snapshot is taken while holding the queue's lock.
        synchronized (q) {
            Object[] items = q.toArray();
            System.out.println("BKnxWorker dump (" + items.length + " entries):");
            for (int i = 0; i < items.length; i++) {
                System.out.println("" + i + ": " + items[i]);
            }
        }
    }

    // ////////////////////////////////////////
    // Attributes
    // ////////////////////////////////////////

    private CoalesceQueue queue = null;
    private Worker worker = null;
    private String workerName = "";
    private volatile int dequeuedCount = 0;
    private volatile long totalQueueTime = 0;

}
