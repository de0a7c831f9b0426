package example;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.baja.job.BJobState;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.comms.BConnectionCommsCounters;
import com.nordeRio.knxnetIp.comms.BConnections;
import com.nordeRio.knxnetIp.comms.BEndPoint;
import com.nordeRio.knxnetIp.comms.BEndPointCommsCounters;
import com.nordeRio.knxnetIp.comms.BKnxInstallation;
import com.nordeRio.knxnetIp.comms.BLocalInterface;
import com.nordeRio.knxnetIp.comms.BTunnelConnection;
import com.nordeRio.knxnetIp.comms.BTunnelConnectionCommsCounters;
import com.nordeRio.knxnetIp.comms.ICommsConnection;
import com.nordeRio.knxnetIp.comms.IConnectionClient;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessage;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.comms.cemi.CemiTpdu;
import com.nordeRio.knxnetIp.comms.cemi.GroupValueApdu;
import com.nordeRio.knxnetIp.comms.enums.BCommsStateEnum;
import com.nordeRio.knxnetIp.comms.enums.BSendCemiMessageResultEnum;
import com.nordeRio.knxnetIp.comms.enums.BWrongSequenceNumberReactionEnum;
import com.nordeRio.knxnetIp.comms.frames.BKnxIpFrameTypeEnum;
import com.nordeRio.knxnetIp.comms.frames.ConnectedRequestIpFrame;
import com.nordeRio.knxnetIp.comms.frames.CoreConnectResponse;
import com.nordeRio.knxnetIp.comms.frames.CoreConnectionStateResponse;
import com.nordeRio.knxnetIp.comms.frames.CoreDescriptionRequest;
import com.nordeRio.knxnetIp.comms.frames.CoreDescriptionResponse;
import com.nordeRio.knxnetIp.comms.frames.CoreDisconnectRequest;
import com.nordeRio.knxnetIp.comms.frames.CoreDisconnectResponse;
import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;
import com.nordeRio.knxnetIp.comms.frames.TunnelAck;
import com.nordeRio.knxnetIp.comms.frames.TunnelRequest;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.job.BDiscoverDevicesJob;
import com.nordeRio.knxnetIp.job.BDiscoveredDevice;
import com.nordeRio.knxnetIp.knxSpec.BApciCodesEnum;
import com.nordeRio.knxnetIp.knxSpec.BCemiMessageCodesEnum;
import com.nordeRio.knxnetIp.knxSpec.BKnxConnectionTypeEnum;
import com.nordeRio.knxnetIp.knxSpec.BKnxErrorCodesEnum;
import com.nordeRio.knxnetIp.knxSpec.BTpciCodesEnum;

import standin.knxip.KnxIpInterface;

/**
 * Communication behind the licence check: end points, the connection sequence, the tunnel channel
 * and device discovery, driven directly against the KNXnet/IP interface stand-in on 127.0.0.2.
 * The licence refusal keeps the installation out of the registry, so the connections' processor
 * thread never starts; these tests do what it would do, through the public methods it calls.
 */
class KnxCommsTest
{
  static final InetAddress PEER = address("127.0.0.2");
  static final BGroupAddress GA = groupAddress("1/0/1");
  /** The interface's individual address, as the example station's device expects it. */
  static final BIndividualDeviceAddress IA = BIndividualDeviceAddress.make(1, 1, 250);

  KnxIpInterface knx;
  InetSocketAddress group;
  BStation station;
  BLocalInterface localInterface;
  BKnxDevice device;
  BConnections connections;
  BEndPoint control;
  BTunnelConnection tunnel;
  final BlockingQueue<KnxIpFrame> controlFrames = new LinkedBlockingQueue<>();

  @BeforeEach
  void start() throws Exception
  {
    group = new InetSocketAddress(address("239.255.71.3"), freePort());
    knx = new KnxIpInterface(PEER, 0, IA.getAddress(), "Stand-in", group);
    knx.setQuiet(true);
    knx.start();
    station = KnxStation.make(PEER.getHostAddress(), knx.getPort());
    station.startStation();
    BKnxNetwork network = (BKnxNetwork)Sys.getService(BKnxNetwork.TYPE);
    localInterface = network.getLocalInterfaces().getLocalInterface();
    localInterface.getAdapterId().setAdapterId(KnxStationLoopback.ID);
    device = (BKnxDevice)network.get("KnxDevice");
    connections = (BConnections)device.get("commsConnections");
    control = connections.getControlEndPoint();
    tunnel = connections.getTunnelConn();
  }

  @AfterEach
  void stop() throws Exception
  {
    CompletableFuture<Void> data = async(tunnel::closeDataEndPoint);
    control.closeEndPoint();
    data.get();
    station.stopStation();
    knx.close();
  }

  ////////////////////////////////////////////////////////////////
  // End points
  ////////////////////////////////////////////////////////////////

  @Test
  void endPointOpensSendsReceivesAndCloses() throws Exception
  {
    openControl();
    assertEquals(BCommsStateEnum.open, control.getEndPointState());
    assertEquals("127.0.0.1", control.getLocalIPAddress());
    int port = control.getLocalPort();
    assertTrue(port >= localInterface.getLocalPortMin() && port <= localInterface.getLocalPortMax(), "port " + port);

    control.send(new CoreDescriptionRequest(control.getLocalInetAddress(), port));
    assertInstanceOf(CoreDescriptionResponse.class, nextControlFrame());
    BEndPointCommsCounters counters = control.getCommsCounters();
    assertEquals(1, counters.getPacketsSent());
    assertEquals(1, counters.getPacketsReceived());

    control.closeEndPoint();
    assertEquals(BCommsStateEnum.closed, control.getEndPointState());
    assertEquals(-1, control.getLocalPort());
  }

  @Test
  void endPointDropsItsOwnAdaptersPacketsAndBadHeaders() throws Exception
  {
    openControl();
    try (DatagramSocket own = new DatagramSocket(0, address("127.0.0.1"));
         DatagramSocket other = new DatagramSocket(0, address("127.0.0.3")))
    {
      byte[] request = new CoreDescriptionRequest(PEER, 1).getBytes();
      own.send(new DatagramPacket(request, request.length, control.getLocalInetAddress(), control.getLocalPort()));
      byte[] bad = { 6, 0x20, 2, 3, 0, 6 };
      other.send(new DatagramPacket(bad, bad.length, control.getLocalInetAddress(), control.getLocalPort()));
    }
    BEndPointCommsCounters counters = control.getCommsCounters();
    waitFor(() -> counters.getRxOwnPacketsIgnored() == 1 && counters.getFramesReceivedWithUnsupportedProtocolVersion() == 1);
    assertTrue(controlFrames.isEmpty());
  }

  ////////////////////////////////////////////////////////////////
  // Connection sequence
  ////////////////////////////////////////////////////////////////

  @Test
  void connectionSequenceFillsInTheDeviceAndTheTunnel() throws Exception
  {
    openControl();
    connections.sendDescriptionRequest();
    CoreDescriptionResponse description = (CoreDescriptionResponse)nextControlFrame();
    device.setHardwareAndServicesDIBs(description);
    assertEquals("Stand-in", device.getFriendlyName());
    assertEquals(device.getIndividualDeviceAddress().getAddress(), device.getDIBs().getDeviceInfo().getIndividualAddress().getAddress());
    assertTrue(device.getDIBs().getSupportedServiceFamilies().isServiceTypeSupported(BKnxConnectionTypeEnum.tunnelConnection));

    connectTunnel();
    int channel = knx.channelIds()[0];
    assertEquals(channel, tunnel.getChannelId());
    assertEquals(knx.tunnelAddress(channel), tunnel.getIndividualAddress().getAddress());
    assertEquals(knx.getPort(), tunnel.getDataEndPoint().getRemotePort());
    assertEquals(BKnxErrorCodesEnum.eNoError.getDisplayTag(null), tunnel.getChannelStatus());

    connections.sendConnectionStateRequest(tunnel);
    assertTrue(tunnel.handleConnectionStateResponse((CoreConnectionStateResponse)nextControlFrame()));

    tunnel.doConnectionClosing();
    connections.sendDisconnectRequest(tunnel);
    assertTrue(tunnel.handleDisconnectResponse((CoreDisconnectResponse)nextControlFrame()));
    assertEquals("Disconnected - NO_ERROR", tunnel.getChannelStatus());
    assertEquals(0, knx.tunnelCount());
  }

  @Test
  void disconnectFromThePeerClosesTheTunnelAndItsDataEndPoint() throws Exception
  {
    connect();
    knx.disconnect(tunnel.getChannelId());
    assertTrue(tunnel.handleDisconnectRequest((CoreDisconnectRequest)nextControlFrame()));
    assertFalse(tunnel.isConnected());
    assertEquals("DISCONNECT_REQUEST Received", tunnel.getChannelStatus());
    assertFalse(tunnel.getDataEndPoint().isEndPointOpen());
    assertFalse(tunnel.isReadyToOpen());
  }

  ////////////////////////////////////////////////////////////////
  // What the connections' processor thread would do
  ////////////////////////////////////////////////////////////////

  private void openControl() throws Exception
  {
    control.openEndPoint(controlFrames::add, localInterface, localInterface.getLocalAddress(), PEER, -1, knx.getPort());
  }

  /** Opens both end points side by side (each takes a second), then connects the tunnel. */
  private void connect() throws Exception
  {
    CompletableFuture<Void> data = async(() -> tunnel.openDataEndPoint(localInterface, PEER));
    openControl();
    data.get();
    requestTunnel();
  }

  private void connectTunnel() throws Exception
  {
    tunnel.openDataEndPoint(localInterface, PEER);
    requestTunnel();
  }

  private void requestTunnel() throws Exception
  {
    connections.sendConnectRequest(tunnel);
    assertTrue(tunnel.handleConnectResponse((CoreConnectResponse)nextControlFrame()));
    tunnel.setConnected(true);
  }

  private KnxIpFrame nextControlFrame() throws Exception
  {
    KnxIpFrame frame = controlFrames.poll(2, TimeUnit.SECONDS);
    assertNotNull(frame, "no frame on the control end point");
    return BKnxIpFrameTypeEnum.makeTypedFrame(frame);
  }

  interface Step { void run() throws Exception; }

  private static CompletableFuture<Void> async(Step step)
  {
    return CompletableFuture.runAsync(() -> {
      try { step.run(); }
      catch (Exception e) { throw new CompletionException(e); }
    });
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + 3000; !condition.getAsBoolean(); Thread.sleep(10))
      assertTrue(System.currentTimeMillis() < end, "timed out");
  }

  private static int freePort() throws Exception
  {
    try (DatagramSocket s = new DatagramSocket(0)) { return s.getLocalPort(); }
  }

  private static BGroupAddress groupAddress(String ga)
  {
    try { return BGroupAddress.make(ga); }
    catch (Exception e) { throw new IllegalStateException(e); }
  }

  private static InetAddress address(String ip)
  {
    try { return InetAddress.getByName(ip); }
    catch (Exception e) { throw new IllegalStateException(e); }
  }
}
