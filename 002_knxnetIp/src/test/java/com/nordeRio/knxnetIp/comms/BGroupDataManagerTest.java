package com.nordeRio.knxnetIp.comms;

import static com.nordeRio.knxnetIp.StandInTunnel.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.sys.BDouble;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import com.nordeRio.knxnetIp.StandInTunnel;
import com.nordeRio.knxnetIp.comms.enums.BSendCemiMessageResultEnum;
import com.nordeRio.knxnetIp.point.BKnxBooleanProxyExt;
import com.nordeRio.knxnetIp.point.BKnxNumericProxyExt;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;

/** The group data manager: reads, writes and incoming telegrams of proxy points over a tunnel to the stand-in. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class BGroupDataManagerTest
{
  StandInTunnel bus;

  @BeforeAll
  void connect() throws Exception
  {
    bus = new StandInTunnel();
    // Seeded before connecting so that reads find values. 0x012C is 300 for the first test; 0x0A
    // on 1/1/1 holds control bit 0x08 and step code 2 for the field test.
    bus.knx.write(ga("1/0/3"), new byte[] { 0x01, 0x2C }, 16);
    bus.knx.write(ga("1/1/1"), new byte[] { 0x0A }, 4);
    bus.connect();
  }

  @AfterAll
  void close() throws Exception { bus.close(); }

  @Test
  void readsWritesAndIncomingTelegramsReachEveryPointOnTheGroupAddress() throws Exception
  {
    BNumericWritable a = bus.point("A", new BNumericWritable(), new BKnxNumericProxyExt(), "DPST-7-1", "1/0/3");
    BNumericPoint b = bus.point("B", new BNumericPoint(), new BKnxNumericProxyExt(), "DPST-7-1", "1/0/3");
    BKnxProxyExt ext = (BKnxProxyExt)b.getProxyExt();
    // The read goes out for B's ext, but the response also reaches A because both sit on 1/0/3.
    bus.gdm.postRead(ext, ext.getGroupAddresses().getPrimaryGroupAddress());
    await("the read response in both points", () -> a.getNumeric() == 300 && b.getNumeric() == 300);

    a.set(BDouble.make(1000));
    int ga = ga("1/0/3");
    // 1000 is 0x03E8; the wait watches the high byte, then both bytes are checked.
    await("the write", () -> bus.knx.getValue(ga)[0] == 0x03);
    assertArrayEquals(new byte[] { 0x03, (byte)0xE8 }, bus.knx.getValue(ga));
    await("the written value in the other point", () -> b.getNumeric() == 1000);

    // A telegram from the bus side; 0x0007 is 7.
    bus.knx.write(ga, new byte[] { 0x00, 0x07 }, 16);
    await("the incoming write in both points", () -> a.getNumeric() == 7 && b.getNumeric() == 7);
    assertEquals("", ext.getFaultCause());

    bus.device.getPoints().remove("B");
    bus.knx.write(ga, new byte[] { 0x00, 0x08 }, 16);
    await("the incoming write in the point left", () -> a.getNumeric() == 8);
    assertEquals(7, b.getNumeric(), "a removed point is no longer on the group address");
  }

  @Test
  void queuedReadsOfAnExtAndWritesOfAPointCoalesce() throws Exception
  {
    BNumericWritable p = bus.point("C", new BNumericWritable(), new BKnxNumericProxyExt(), "DPST-7-1", "1/0/4");
    BKnxProxyExt ext = (BKnxProxyExt)p.getProxyExt();
    // Baseline of the counter, so only the frames this test causes are counted.
    long sent = requestsSent();
    // With the worker held, both writes and both reads queue before any is sent. They reduce to
    // one write of the last value, 2, and one read.
    Runnable done = holdWorker(() -> {
      p.set(BDouble.make(1));
      p.set(BDouble.make(2));
      bus.gdm.postRead(ext, ext.getGroupAddresses().getPrimaryGroupAddress());
      bus.gdm.postRead(ext, ext.getGroupAddresses().getPrimaryGroupAddress());
    });
    done.run();
    assertEquals(sent + 2, requestsSent(), "one write and one read");
    assertArrayEquals(new byte[] { 0x00, 0x02 }, bus.knx.getValue(ga("1/0/4")));
  }

  @Test
  void fieldWritesReadModifyWriteTheirBitsAndQueuedOnesMerge() throws Exception
  {
    // DPST-3-7: control bit 0x08 (field 1) and step code 0x07 (field 2); the bus holds 0x0A.
    BBooleanWritable control = bus.point("Control", new BBooleanWritable(), new BKnxBooleanProxyExt(), "DPST-3-7-1", "1/1/1");
    BNumericWritable step = bus.point("Step", new BNumericWritable(), new BKnxNumericProxyExt(), "DPST-3-7-2", "1/1/1");
    int ga = ga("1/1/1");
    // Read-modify-write on the bus value 0x0A: the step bits 0x07 are replaced by 5 and control
    // bit 0x08 is kept, giving 0x08 | 0x05 = 0x0D.
    step.set(BDouble.make(5));
    await("the step code written into the value read", () -> bus.knx.getValue(ga)[0] == 0x0D);
    await("both fields in their points", () -> control.getOut().getValue() && step.getNumeric() == 5);

    long sent = requestsSent();
    // Both field writes queue behind the held worker and merge into one read and one write.
    // Control cleared and step 3 give 0x00 | 0x03 = 0x03.
    holdWorker(() -> {
      control.set(javax.baja.sys.BBoolean.FALSE);
      step.set(BDouble.make(3));
    }).run();
    assertEquals(sent + 2, requestsSent(), "one read and one write for both fields");
    assertArrayEquals(new byte[] { 0x03 }, bus.knx.getValue(ga));
    await("both fields in their points", () -> !control.getOut().getValue() && step.getNumeric() == 3);
  }

  @Test
  void readsThatGetNoAnswerFail() throws Exception
  {
    // A short read-before-write timeout keeps the test fast; the finally block sets it back to 500
    // ms for later tests.
    bus.gdm.setReadBeforeWriteTimeout(BRelTime.make(100));
    // With reads unanswered, a field write cannot get the other bits of the value it must merge
    // into.
    bus.knx.setAnswerReads(false);
    try
    {
      BNumericWritable step = bus.point("Step2", new BNumericWritable(), new BKnxNumericProxyExt(), "DPST-3-7-2", "1/1/2");
      BNumericPoint dimming = bus.point("Dimming2", new BNumericPoint(), new BKnxNumericProxyExt(), "DPST-3-7", "1/1/2");
      step.set(BDouble.make(3));
      await("the read-before-write timeout", () -> fault(step).equals("Write fault: confirmation - " + BSendCemiMessageResultEnum.confirmTimedOut.getDisplayTag(null)));
      assertNull(bus.knx.getValue(ga("1/1/2")));
      // The whole-value point on the same address also ends with the pending-read fault.
      await("the pending-read timeout", () -> fault(step).equals("Read fault: no Data following CONfirmation")
        && fault(dimming).equals("Read fault: no Data following CONfirmation"));
    }
    finally
    {
      bus.knx.setAnswerReads(true);
      bus.gdm.setReadBeforeWriteTimeout(BRelTime.make(500));
    }
  }

  @Test
  void aReadWithoutConfirmationFailsWithTheResult() throws Exception
  {
    bus.tunnel.setConfirmationTimeout(BRelTime.makeSeconds(1));
    bus.knx.setConfirm(false);
    try
    {
      BNumericPoint p = bus.point("Unconfirmed", new BNumericPoint(), new BKnxNumericProxyExt(), "DPST-7-1", "1/0/9");
      BKnxProxyExt ext = (BKnxProxyExt)p.getProxyExt();
      bus.gdm.postRead(ext, ext.getGroupAddresses().getPrimaryGroupAddress());
      await("the confirmation timeout", () -> fault(p).equals("Read fault: confirmation - " + BSendCemiMessageResultEnum.confirmTimedOut.getDisplayTag(null)));
    }
    finally { bus.knx.setConfirm(true); }
  }

  /**
   * Counts request frames sent through the tunnel, taken from its comms counters.
   */
  private long requestsSent() { return bus.tunnel.getCommsCounters().getLong(BConnectionCommsCounters.requestFramesSent); }

  private static String fault(javax.baja.control.BControlPoint p) { return ((BKnxProxyExt)p.getProxyExt()).getFaultCause(); }

  /** Holds the lDataWorker while posting, then answers a Runnable that lets it go and waits until it has run all of it. */
  private Runnable holdWorker(Runnable posts) throws Exception
  {
    // hold keeps the worker blocked; done is counted down by a task posted after the test's work.
    CountDownLatch hold = new CountDownLatch(1), done = new CountDownLatch(1);
    // This first task parks the worker thread until hold is released, so everything posts adds
    // queues behind it.
    bus.gdm.getLDataWorker().post(() -> { try { hold.await(); } catch (InterruptedException e) { throw new IllegalStateException(e); } });
    posts.run();
    bus.gdm.getLDataWorker().post(done::countDown);
    return () -> {
      hold.countDown();
      // Waiting for done, posted after the test's work, lets the assertions that follow run() see
      // the results of the queued tasks, or fail after 5 s.
      try { assertTrue(done.await(5, java.util.concurrent.TimeUnit.SECONDS)); }
      catch (InterruptedException e) { throw new IllegalStateException(e); }
    };
  }
}
