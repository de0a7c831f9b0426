/*
 * Runs proxy points against a StandInTunnel that is connected once for the whole class: the
 * PER_CLASS lifecycle lets the non-static BeforeAll and AfterAll methods share bus. Points are
 * made through bus.point with a type id and a group address. Values a point writes are checked by
 * polling bus.knx.getValue in awaitBytes, and values from the bus are injected with bus.knx.write.
 * Each test uses its own point names and group addresses, so the shared connection does not carry
 * values between tests.
 */
package com.nordeRio.knxnetIp.point;

import static com.nordeRio.knxnetIp.StandInTunnel.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Subscriber;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import com.nordeRio.knxnetIp.StandInTunnel;
import com.nordeRio.knxnetIp.comms.BConnectionCommsCounters;
import com.nordeRio.knxnetIp.point.actions.*;

/** Proxy points of each kind, their actions and polling, over a tunnel to the stand-in. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class KnxPointsTest
{
  StandInTunnel bus;

  @BeforeAll
  void connect() throws Exception
  {
    bus = new StandInTunnel();
    // Group address 2/3/1 holds 21.0 (0x0C1A) before connecting, so the polling test finds it
    // there.
    bus.knx.write(ga("2/3/1"), new byte[] { 0x0C, 0x1A }, 16);
    bus.connect();
  }

  @AfterAll
  void close() throws Exception { bus.close(); }

  @Test
  void eachPointKindWritesItsValueEncodedByItsTypeAndTakesValuesFromTheBus() throws Exception
  {
    BBooleanWritable sw = bus.point("Switch", new BBooleanWritable(), new BKnxBooleanProxyExt(), "DPST-1-1", "2/0/1");
    BNumericWritable temp = bus.point("Temp", new BNumericWritable(), new BKnxNumericProxyExt(), "DPST-9-1", "2/0/2");
    BEnumWritable mode = bus.point("Mode", new BEnumWritable(), new BKnxEnumProxyExt(), "DPST-20-102", "2/0/3");
    BStringWritable text = bus.point("Text", new BStringWritable(), new BKnxStringProxyExt(), "DPST-16-0", "2/0/4");
    sw.set(BBoolean.TRUE);
    temp.set(BDouble.make(21.5));
    mode.set(BDynamicEnum.make(3));
    text.set(BString.make("Hello"));
    // The expected bytes match the encodings checked in BDataValueTypeDefTest: 21.5 is 0x0C33,
    // economy is 3, and "Hello" is padded to 14 bytes.
    awaitBytes("2/0/1", 0x01);
    awaitBytes("2/0/2", 0x0C, 0x33);
    awaitBytes("2/0/3", 0x03);
    awaitBytes("2/0/4", 'H', 'e', 'l', 'l', 'o', 0, 0, 0, 0, 0, 0, 0, 0, 0);
    await("the written values in the points", () -> sw.getOut().getValue() && temp.getNumeric() == 21.5
      && mode.getOut().getValue().getTag().equals("economy") && text.getOut().getValue().equals("Hello"));

    // The switch's ext: each topic fired, with its value and the point's out as it fires
    java.util.List<String> fired = new java.util.concurrent.CopyOnWriteArrayList<>();
    // The list is concurrent because events are appended while await reads it from the test
    // thread.
    new Subscriber() { @Override public void event(BComponentEvent e) { fired.add(e.getSlotName() + " " + e.getValue() + " out=" + sw.getOut().getValue()); } }
      .subscribe(sw.getProxyExt());
    // Each write uses its type's bit size: 1 bit for the switch, 16 for the float, 8 for the enum
    // and 112 for 14 padded characters.
    bus.knx.write(ga("2/0/1"), new byte[] { 0 }, 1);
    bus.knx.write(ga("2/0/2"), new byte[] { 0x0C, 0x1A }, 16);
    bus.knx.write(ga("2/0/3"), new byte[] { 0x01 }, 8);
    bus.knx.write(ga("2/0/4"), Arrays.copyOf("KNX".getBytes(), 14), 112);
    await("the values from the bus", () -> !sw.getOut().getValue() && temp.getNumeric() == 21.0
      && mode.getOut().getValue().getTag().equals("comfort") && text.getOut().getValue().equals("KNX"));
    // Once the point has executed the value from the bus, busDataExecuted fires with it
    await("busDataExecuted", () -> fired.stream().anyMatch(f -> f.startsWith("busDataExecuted ")));
    // The entry shows the value false with status ok and the point's out already false when
    // busDataExecuted fired.
    assertTrue(fired.contains("busDataExecuted false {ok} out=false"), fired.toString());
  }

  @Test
  void actionsWriteTheirValues() throws Exception
  {
    BBooleanWritable sw = bus.point("Switch2", new BBooleanWritable(), new BKnxBooleanProxyExt(), "DPST-1-1", "2/1/1");
    act(sw, new BKnxSwitchOnAction(), null, "2/1/1", 0x01);
    act(sw, new BKnxSwitchOffAction(), null, "2/1/1", 0x00);
    // Waiting for out to be false first means the toggle starts from false and must send 0x01.
    await("out", () -> !sw.getOut().getValue());
    act(sw, new BKnxSwitchToggleAction(), null, "2/1/1", 0x01);
    act(sw, new BKnxSwitchSetAction(), BBoolean.FALSE, "2/1/1", 0x00);

    // DPT 2: control bit 2, value bit 1.
    BBooleanWritable control = bus.point("SwitchControl", new BBooleanWritable(), new BKnxBooleanProxyExt(), "DPST-2-1", "2/1/2");
    // Control on sends control and value bits (0x03), off sends the control bit only (0x02), and
    // auto clears both.
    act(control, new BKnxSwitchControlOnAction(), null, "2/1/2", 0x03);
    act(control, new BKnxSwitchControlOffAction(), null, "2/1/2", 0x02);
    act(control, new BKnxSwitchControlAutoAction(), null, "2/1/2", 0x00);

    // DPT 3: direction bit 8 (up), step code 1..7; 0 is a break, and so is a repeated step the same way.
    BNumericWritable dimmer = bus.point("Dimmer", new BNumericWritable(), new BKnxNumericProxyExt(), "DPST-3-7", "2/1/3");
    // The first step up is direction 0x08 plus step 1. Repeating it the same way sends 0x08 with
    // step 0, which is a break.
    act(dimmer, new BKnxStepUpAction(), null, "2/1/3", 0x09);
    act(dimmer, new BKnxStepUpAction(), null, "2/1/3", 0x08);
    act(dimmer, new BKnxStepDownAction(), null, "2/1/3", 0x01);
    act(dimmer, new BKnxStepBreakAction(), null, "2/1/3", 0x00);

    BNumericWritable counter = bus.point("Counter", new BNumericWritable(), new BKnxNumericProxyExt(), "DPST-7-1", "2/1/4");
    // Each wait for out makes the next relative action start from the known count: 5 + 2 = 7, then
    // 7 - 1 = 6.
    act(counter, new BKnxCounterResetAction(), null, "2/1/4", 0, 0);
    act(counter, new BKnxCounterPresetAction(), BDouble.make(5), "2/1/4", 0, 5);
    await("out", () -> counter.getNumeric() == 5);
    act(counter, new BKnxCounterIncrementAction(), BDouble.make(2), "2/1/4", 0, 7);
    await("out", () -> counter.getNumeric() == 7);
    act(counter, new BKnxCounterDecrementAction(), BDouble.make(1), "2/1/4", 0, 6);
    // A float keeps its sign and fraction (-2.5 = -250 x 0.01), and so does a signed type with a coefficient (-2.55 = -255 x 0.01)
    BNumericWritable setpoint = bus.point("Setpoint", new BNumericWritable(), new BKnxNumericProxyExt(), "DPST-9-1", "2/1/5");
    act(setpoint, new BKnxCounterPresetAction(), BDouble.make(-2.5), "2/1/5", 0x87, 0x06);
    BNumericWritable scaled = bus.point("Scaled", new BNumericWritable(), new BKnxNumericProxyExt(), "DPST-8-10", "2/1/6");
    act(scaled, new BKnxCounterPresetAction(), BDouble.make(-2.55), "2/1/6", 0xFF, 0x01);
  }

  @Test
  void pollingReadsWatchedPointsWhileTheNetworkIsUp() throws Exception
  {
    // The fast rate of 50 ms keeps the polling waits short.
    bus.network.getPollScheduler().setFastRate(BRelTime.make(50));
    bus.network.getPollScheduler().start();
    BNumericPoint polled = bus.point("Polled", new BNumericPoint(), new BKnxNumericProxyExt(), "DPST-9-1", "2/3/1");
    BKnxProxyExt ext = (BKnxProxyExt)polled.getProxyExt();
    ext.setPollFrequency(BPollFrequency.fast);
    ext.setPollEnable(true);
    // Subscribing makes the point watched, and polling only reads watched points.
    Subscriber watcher = new Subscriber() { @Override public void event(BComponentEvent e) {} };
    watcher.subscribe(polled);
    await("the polled value", () -> polled.getNumeric() == 21.0);
    // The request-frame counter is the evidence that another poll went out.
    long sent = requestsSent();
    await("another poll", () -> requestsSent() > sent);

    // Checking the definitions with false takes the network down, which is asserted next.
    bus.network.checkDataValueTypeDefs(false);
    assertTrue(bus.network.isDown(), "no good data definitions");
    Thread.sleep(100);
    // A task posted now runs after work already queued on the worker. Once it has run, a read
    // posted before the network went down has finished, and the baseline count taken next can no
    // longer move because of it.
    CountDownLatch settled = new CountDownLatch(1);
    bus.gdm.getLDataWorker().post(settled::countDown);
    assertTrue(settled.await(5, TimeUnit.SECONDS), "a read posted before going down has gone");
    long whileDown = requestsSent();
    // 300 ms covers six fast periods, which is enough for a poll to show up if one were sent.
    Thread.sleep(300);
    assertEquals(whileDown, requestsSent(), "no poll while the network is down");

    // A good ping brings the network up again, and polling resumes.
    bus.network.pingOk();
    await("polls again", () -> requestsSent() > whileDown);
    watcher.unsubscribe(polled);
  }

  private long requestsSent() { return bus.tunnel.getCommsCounters().getLong(BConnectionCommsCounters.requestFramesSent); }

  /** Invokes the action, added to the point as a user drops it there, and waits for the bytes at the stand-in. */
  private void act(BControlPoint point, BKnxAction action, BValue arg, String ga, int... bytes) throws Exception
  {
    // The action is added under its slot name only when missing, so repeated calls reuse the slot
    // on the same point.
    String name = action.getActionSlotName();
    if (point.getSlot(name) == null) point.add(name, action);
    // arg is null for actions that take no argument.
    point.invoke((Action)point.getSlot(name), arg);
    awaitBytes(ga, bytes);
  }

  private void awaitBytes(String ga, int... bytes) throws Exception
  {
    byte[] expected = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++) expected[i] = (byte)bytes[i];
    int address = ga(ga);
    // Polls the group address's current bytes until they equal the expected array.
    await(ga + " = " + Arrays.toString(expected), () -> Arrays.equals(expected, bus.knx.getValue(address)));
  }
}
