package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;
import com.nordeRio.knxnetIp.util.BKnxWorker;

import java.util.function.Consumer;
import java.util.logging.Level;

import javax.baja.util.QueueFullException;

/**
 * Use a 2 channel worker-pool for ReceivedPacket tasks. This dual-channel design keeps the
 * ACK tasks apart from the processing of already acknowledged packets.
 * <li>Worker 1: Packet ACK
 * <li>Worker 2: Packet Process (virtualized as the BKnxWorker class).
 */
public class ReceivedFrameWorkers  {
   /**
    * Constructor
    */
   public ReceivedFrameWorkers(BConnection connection) {
      // The connection supplies the worker names, the queue size and the lost-frame counters.
      this.connection = connection;
   }

   /**
    * Start up the rx-Packet-workers
    */
   public synchronized void start(String hostAddress) {
      // The type code is appended so that several channels to the same host get distinct worker
      // thread names.
      String name = RX_PACKET_ACK_WORKER_BASE_NAME +
                    hostAddress + '.' +
                    connection.getTypeCode();
      // Both workers get the same maximum queue size from the connection.
      rxPacketAckWorker = BKnxWorker.make(name, connection.getMaximumReceivedPacketsQueSize());
      rxPacketAckWorker.start();

      name = RX_PACKET_PROC_WORKER_BASE_NAME +
             hostAddress + '.' +
             connection.getTypeCode();
      rxPacketProcessWorker = BKnxWorker.make(name, connection.getMaximumReceivedPacketsQueSize());
      rxPacketProcessWorker.start();

      // Built only here, so stop and spy expect start to have run first.
      workers = new BKnxWorker[] { rxPacketAckWorker,
                                   rxPacketProcessWorker
      };
   }

   /**
    * Stop the rx-Packet-workers
    */
   public synchronized void stop() {
      for (BKnxWorker worker : workers)
         if (worker != null) {
            worker.stop();
            worker = null;
         }
      rxPacketAckWorker = null;
      rxPacketProcessWorker = null;
   }

   /**
    * Use the parameters to create the tasks and post to the appropriate worker
    */
   public synchronized void receiveFrame(KnxIpFrame frame, Consumer<KnxIpFrame> frameConsumer) {
      // Frames not yet acknowledged go to the ack worker and acknowledged ones to the process
      // worker, so acknowledgements never wait behind processing work.
      BKnxWorker worker = frame.isAcked() ? rxPacketProcessWorker : rxPacketAckWorker;
      // A null worker means start has not run, or stop has; the frame is then counted as lost, not
      // thrown.
      if (worker != null)
         try {
            // When the worker's queue is at its maximum the frame is dropped, counted as lost and
            // logged; it is not retried.
            worker.post(new ReceivedFrame(frame, frameConsumer, worker.getName()));
         } catch (QueueFullException ex) {
            connection.getCommsCounters().incCounter(BFrameReceiverCommsCounters.rxFramesLostQueueFull);
            logQueueError(frame, ex, "Queue Full");
         } catch (Exception ex) {
            // Other posting failures are only logged, not counted.
            logQueueError(frame, ex, "Unknown");
         }
      else
         connection.getCommsCounters().incCounter(BFrameReceiverCommsCounters.rxFramesLostNoPacketWorker);
   }

   /**
    * Logs the endpoint, the reason, the frame as hex and the sender's host and port, so a lost
    * frame can be traced.
    */
   private void logQueueError(KnxIpFrame frame, Exception ex, String reason) {
      // Note: while this should never happen, note the endpoint name, it will be good information if it does
      BConnection.log.log(Level.SEVERE,
              String.format("%s Received Packet Lost - %s - packet [ %s ] from %s srcPort = %s",
                            connection.getDataEndPoint().getEndPointName(),
                            reason,
                            frame.getHexString(),
                            frame.packet.getAddress().getHostAddress(),
                            frame.packet.getPort()),
              ex);
   }

   /**
    * Assess the rx-Packet-workers state
    */
   public String spy() {
      // One line per worker giving its name, maximum queue size, current count, dequeued count and
      // average queue time.
      StringBuilder string = new StringBuilder();
      for (BKnxWorker worker : workers)
         string.append(String.format("%s - max[%s] current[%s] dequeued[%s] avgQueueTime[%s]\n",
                                     worker.getWorkerName(),
                                     worker.getMaxQueueSize(),
                                     worker.getQueueCount(),
                                     worker.getDequeuedCount(),
                                     worker.getAvgQueueTime()));
      return string.toString();
   }

   ////////////////////////////////////////////////////////////////
   // Attributes
   ////////////////////////////////////////////////////////////////


   // worker threads ---------------------------------------------------------

   private BKnxWorker rxPacketAckWorker;
   /**
    * reference to the 2nd worker.
    */
   private BKnxWorker rxPacketProcessWorker;
   /**
    * array containing references to the different workers.
    */
   private BKnxWorker[] workers;

   /**
    * reference to the connection
    */
   private final BConnection connection;

   ////////////////////////////////////////////////////////////////
   // Constants
   ////////////////////////////////////////////////////////////////


   /**
    * base name for the acknowledger-worker. In the case of multiple channels for a node, the
    * channels' type-code is added to distinguish between the worker threads.
    */
   private static final String RX_PACKET_ACK_WORKER_BASE_NAME = "DataRxPktAckWrkr";
   /**
    * base name for the processor-worker. In the case of multiple channels for a node, the channels'
    * type-code is added to distinguish between the worker threads.
    */
   private static final String RX_PACKET_PROC_WORKER_BASE_NAME = "DataRxPktProcessWrkr";

}
