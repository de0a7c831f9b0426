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
import com.nordeRio.knxnetIp.enums.BConnectionMethodEnum;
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
  /**
   * Filled by the receive callback given to openControl; read only through nextControlFrame.
   */
  final BlockingQueue<KnxIpFrame> controlFrames = new LinkedBlockingQueue<>();

  @BeforeEach
  void start() throws Exception
  {
    // A fresh multicast group on a free port per test; the interface answers discovery there, and
    // the discovery test points the installation at it.
    group = new InetSocketAddress(address("239.255.71.3"), freePort());
    // Port 0 leaves the choice of port to the interface, so the station and the tests read it back
    // with knx.getPort().
    knx = new KnxIpInterface(PEER, 0, IA.getAddress(), "Stand-in", group);
    knx.setQuiet(true);
    knx.start();
    // The example device is aimed at the interface's real address and port.
    station = KnxStation.make(PEER.getHostAddress(), knx.getPort());
    station.startStation();
    BKnxNetwork network = (BKnxNetwork)Sys.getService(BKnxNetwork.TYPE);
    localInterface = network.getLocalInterfaces().getLocalInterface();
    device = (BKnxDevice)network.get("KnxDevice");
    // The device's comms connections hold the control end point and the tunnel connection the
    // tests drive.
    connections = (BConnections)device.get("commsConnections");
    control = connections.getControlEndPoint();
    tunnel = connections.getTunnelConn();
  }

  @AfterEach
  void stop() throws Exception
  {
    // The data end point is closed on another thread while the control end point closes here, the
    // same way connect() opens them side by side; data.get() waits for it and rethrows any failure
    // before the station stops.
    CompletableFuture<Void> data = async(tunnel::closeDataEndPoint);
    control.closeEndPoint();
    data.get();
    station.stopStation();
    // The interface is closed last, after nothing on the station side is sending to it any more.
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
    // The end point binds to the local interface's loopback adapter address, 127.0.0.1.
    assertEquals("127.0.0.1", control.getLocalIPAddress());
    int port = control.getLocalPort();
    // The local port must come from the range the local interface allows.
    assertTrue(port >= localInterface.getLocalPortMin() && port <= localInterface.getLocalPortMax(), "port " + port);

    control.send(new CoreDescriptionRequest(control.getLocalInetAddress(), port));
    // The description request gets its response through the callback queue, not as a return value.
    assertInstanceOf(CoreDescriptionResponse.class, nextControlFrame());
    BEndPointCommsCounters counters = control.getCommsCounters();
    // The counters cover this end point only: one request out and one response in.
    assertEquals(1, counters.getPacketsSent());
    assertEquals(1, counters.getPacketsReceived());

    control.closeEndPoint();
    assertEquals(BCommsStateEnum.closed, control.getEndPointState());
    // Once closed, the end point reports -1 for its local port.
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
      // A packet whose source is the end point's own adapter is expected to be ignored and counted
      // as such.
      own.send(new DatagramPacket(request, request.length, control.getLocalInetAddress(), control.getLocalPort()));
      byte[] bad = { 6, 0x20, 2, 3, 0, 6 };
      other.send(new DatagramPacket(bad, bad.length, control.getLocalInetAddress(), control.getLocalPort()));
    }
    BEndPointCommsCounters counters = control.getCommsCounters();
    // Both packets are handled on the end point's receive thread, so the counters are polled
    // rather than read once.
    waitFor(() -> counters.getRxOwnPacketsIgnored() == 1 && counters.getFramesReceivedWithUnsupportedProtocolVersion() == 1);
    // Neither packet may reach the callback queue.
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
    // The device copies its friendly name, device information and service families from the
    // response.
    device.setHardwareAndServicesDIBs(description);
    assertEquals("Stand-in", device.getFriendlyName());
    assertEquals(device.getIndividualDeviceAddress().getAddress(), device.getDIBs().getDeviceInfo().getIndividualAddress().getAddress());
    // Tunnelling must be among the service families the interface announces, or no tunnel could be
    // requested.
    assertTrue(device.getDIBs().getSupportedServiceFamilies().isServiceTypeSupported(BKnxConnectionTypeEnum.tunnelConnection));

    connectTunnel();
    // The channel id is chosen by the interface; the tunnel must adopt the one the interface
    // reports.
    int channel = knx.channelIds()[0];
    assertEquals(channel, tunnel.getChannelId());
    assertEquals(knx.tunnelAddress(channel), tunnel.getIndividualAddress().getAddress());
    // The data end point talks to the interface's single port, the same one the control end point
    // uses.
    assertEquals(knx.getPort(), tunnel.getDataEndPoint().getRemotePort());
    assertEquals(BKnxErrorCodesEnum.eNoError.getDisplayTag(null), tunnel.getChannelStatus());

    connections.sendConnectionStateRequest(tunnel);
    // The connection-state response must match the tunnel's channel to be accepted.
    assertTrue(tunnel.handleConnectionStateResponse((CoreConnectionStateResponse)nextControlFrame()));

    // The tunnel is marked as closing before the disconnect request goes out.
    tunnel.doConnectionClosing();
    connections.sendDisconnectRequest(tunnel);
    assertTrue(tunnel.handleDisconnectResponse((CoreDisconnectResponse)nextControlFrame()));
    assertEquals("Disconnected - NO_ERROR", tunnel.getChannelStatus());
    // After the disconnect the interface holds no tunnels.
    assertEquals(0, knx.tunnelCount());
  }

  @Test
  void disconnectFromThePeerClosesTheTunnelAndItsDataEndPoint() throws Exception
  {
    connect();
    // This time the interface starts the disconnect, so its request reaches the control end point.
    knx.disconnect(tunnel.getChannelId());
    assertTrue(tunnel.handleDisconnectRequest((CoreDisconnectRequest)nextControlFrame()));
    assertFalse(tunnel.isConnected());
    assertEquals("DISCONNECT_REQUEST Received", tunnel.getChannelStatus());
    assertFalse(tunnel.getDataEndPoint().isEndPointOpen());
    // A tunnel closed by the peer is not ready to open again at once.
    assertFalse(tunnel.isReadyToOpen());
  }

  ////////////////////////////////////////////////////////////////
  // Tunnel channel
  ////////////////////////////////////////////////////////////////

  @Test
  void tunnelRequestsAreAckedAndConfirmed() throws Exception
  {
    connect();
    BlockingQueue<CemiMessage> received = client();

    // A 1-bit write of value 1 to 1/0/1; the call returns only after the ack and the confirmation,
    // so the stored value can be checked straight away.
    assertEquals(BSendCemiMessageResultEnum.good, tunnel.sendLDataWriteRequest(6, GA, data(1, 1)));
    assertArrayEquals(new byte[] { 1 }, knx.getValue(GA.getAddress()));
    assertEquals(BSendCemiMessageResultEnum.good, tunnel.sendLDataReadRequest(6, GA));
    // The read's answer comes as a request from the peer and reaches the registered client.
    CemiMessage response = received.poll(2, TimeUnit.SECONDS);
    assertEquals(BApciCodesEnum.A_GroupValue_Response_PDU, response.getApciCode());
    assertArrayEquals(new byte[] { 1 }, response.getData().data);

    // Two requests sent, numbered 0 and 1, leave the send counter at 2.
    assertEquals(2, tunnel.getTxSequenceCounter().get());
    // Three requests came in from the peer (two confirmations and the response), numbered 0 to 2,
    // so the receive counter reaches 3.
    waitFor(() -> tunnel.getRxSequenceCounter().get() == 3);
    BConnectionCommsCounters counters = tunnel.getCommsCounters();
    assertEquals(2, counters.getLong(BConnectionCommsCounters.goodAckReceived));
    assertEquals(2, counters.getLong(BTunnelConnectionCommsCounters.goodConfirmReceived));
    // Every one of those three incoming requests is acked by the tunnel.
    assertEquals(3, counters.getLong(BConnectionCommsCounters.ackFramesSent));
  }

  @Test
  void sequenceNumbersFromThePeer() throws Exception
  {
    connect();
    BlockingQueue<CemiMessage> received = client();
    BConnectionCommsCounters counters = tunnel.getCommsCounters();

    // 256 requests take the peer's numbers once round, back to 0.
    for (int i = 0; i < 256; i++) knx.write(GA.getAddress(), new byte[] { (byte)(i & 1) }, 1);
    waitFor(() -> received.size() == 256);
    // The receive counter wraps modulo 256, so 256 requests numbered 0 to 255 bring it back to 0.
    assertEquals(0, tunnel.getRxSequenceCounter().get());

    try (DatagramSocket peer = new DatagramSocket(0, PEER))
    {
      // A repeat of the last one (255) is acked again and not passed on.
      sendToTunnel(peer, 255);
      // The repeated 255 is the number just before the expected 0, which makes it a repeat rather
      // than a wrong number.
      waitFor(() -> counters.getLong(BConnectionCommsCounters.rxFramesRepeatedSequenceNumber) == 1);
      // Any other number is answered as set: with an E_SEQUENCE_NUMBER ack, or (the default) by
      // closing the tunnel.
      tunnel.setWrongSeqNumberReaction(BWrongSequenceNumberReactionEnum.sendNakE_Sequence_Number);
      sendToTunnel(peer, 7);
      // 256 acks for the writes, one more for the repeat and one with E_SEQUENCE_NUMBER for the 7
      // make 258.
      waitFor(() -> counters.getLong(BConnectionCommsCounters.ackFramesSent) == 258);
      assertFalse(tunnel.getMustClose());
      tunnel.setWrongSeqNumberReaction(BWrongSequenceNumberReactionEnum.sendDisconnectRequest);
      sendToTunnel(peer, 7);
      // With the disconnect reaction the same wrong number 7 marks the tunnel to close, which is
      // polled because it happens on the receive thread.
      waitFor(tunnel::getMustClose);
    }
    // Neither the repeat nor the wrong numbers were passed on to the client.
    assertEquals(256, received.size());
  }

  @Test
  void anAckMustCarryTheRequestsNumberAndNoError() throws Exception
  {
    connect();
    BConnectionCommsCounters counters = tunnel.getCommsCounters();
    try (DatagramSocket peer = new DatagramSocket(0, PEER))
    {
      // Each receive waits at most 2 s, so a missing request fails the test instead of hanging it.
      peer.setSoTimeout(2000);
      // Points the tunnel's data end point at this socket, so the test plays the peer for the
      // tunnel requests.
      tunnel.getDataEndPoint().setRemotePort(peer.getLocalPort());
      // The write blocks until it is acked, so it runs on another thread while this one answers.
      CompletableFuture<BSendCemiMessageResultEnum> result = CompletableFuture.supplyAsync(() -> tunnel.sendLDataWriteRequest(6, GA, data(1, 1)));
      // An ack for another number is not taken, so the request goes once more with the same
      // number; the peer then acks it with E_SEQUENCE_NUMBER.
      assertEquals(0, ackFromPeer(peer, 5, BKnxErrorCodesEnum.eNoError));
      // The resend still carries number 0; an ack with the right number but an error status ends
      // the request with ackError.
      assertEquals(0, ackFromPeer(peer, 0, BKnxErrorCodesEnum.eSequenceNumber));
      assertEquals(BSendCemiMessageResultEnum.ackError, result.get(2, TimeUnit.SECONDS));
    }
    assertEquals(1, counters.getLong(BConnectionCommsCounters.closedBecauseAckErrorReceived));
    // No request was accepted, so the send counter stays at 0.
    assertEquals(0, tunnel.getTxSequenceCounter().get());
    assertTrue(tunnel.getMustClose());
    // Once the tunnel must close, further writes are refused without being sent.
    assertEquals(BSendCemiMessageResultEnum.connectionMustClose, tunnel.sendLDataWriteRequest(6, GA, data(1, 1)));
  }

  @Test
  void confirmationAndAckTimeouts() throws Exception
  {
    connect();
    BConnectionCommsCounters counters = tunnel.getCommsCounters();
    // The interface still acks requests but stops sending confirmations.
    knx.setConfirm(false);
    tunnel.setConfirmationTimeout(BRelTime.makeSeconds(1));
    // With the confirmation timeout at 1 s the acked write ends as confirmTimedOut, which does not
    // close the tunnel.
    assertEquals(BSendCemiMessageResultEnum.confirmTimedOut, tunnel.sendLDataWriteRequest(6, GA, data(0, 1)));
    assertEquals(1, counters.getLong(BTunnelConnectionCommsCounters.noConfirmReceived));
    assertFalse(tunnel.getMustClose());

    // No ack at all: sent once more after 1 s, then given up and the tunnel is to close.
    knx.close();
    // Taken after the first write, so the difference below counts only the second one.
    long sent = counters.getLong(BConnectionCommsCounters.requestFramesSent);
    assertEquals(BSendCemiMessageResultEnum.ackTimedOut, tunnel.sendLDataWriteRequest(6, GA, data(1, 1)));
    // Two request frames for one write: the first send and one repeat.
    assertEquals(sent + 2, counters.getLong(BConnectionCommsCounters.requestFramesSent));
    assertEquals(1, counters.getLong(BConnectionCommsCounters.closedBecauseNoAckReceived));
    // The counter stays at 1 from the first, acked write, because the unacked one is not counted.
    assertEquals(1, tunnel.getTxSequenceCounter().get());
    assertTrue(tunnel.getMustClose());
  }

  ////////////////////////////////////////////////////////////////
  // Discover devices job
  ////////////////////////////////////////////////////////////////

  @Test
  void discoverDevicesJobFindsTheInterface() throws Exception
  {
    BKnxInstallation installation = localInterface.getKnxInstallation();
    // The installation searches on the same multicast group and port the interface listens on.
    installation.setMulticastIpAddress(group.getAddress().getHostAddress());
    installation.setMulticastPortNumber(group.getPort());
    // The job is given an array holding a null entry followed by the installation.
    BDiscoverDevicesJob job = new BDiscoverDevicesJob(new BKnxInstallation[] { null, installation }, null);
    job.submit(null);
    // Discovery runs until it is cancelled, so the test waits for the first device and then
    // cancels.
    waitFor(() -> job.getLearnedDevices().getChildren(BDiscoveredDevice.class).length == 1);
    job.cancel();
    waitFor(() -> job.getJobState() == BJobState.canceled);

    BDiscoveredDevice found = job.getLearnedDevices().getChildren(BDiscoveredDevice.class)[0];
    assertEquals("Stand-in", found.getFriendlyName());
    assertEquals(PEER.getHostAddress(), found.getIpAddress());
    assertEquals(knx.getPort(), found.getControlHPAI().getPort());
    assertEquals(IA.getAddress(), found.getIndividualDeviceAddress().getAddress());
    // On the subnet of the local interface's adapter (127.0.0.1/255.0.0.0): reached by tunnelling
    assertEquals(BConnectionMethodEnum.TUNNELLING, found.getConnectionMethod().getOrdinal());
    // The multicast end point used for the search is closed once the job is cancelled.
    assertFalse(installation.getMulticastEndPoint().isEndPointOpen());
  }

  ////////////////////////////////////////////////////////////////
  // What the connections' processor thread would do
  ////////////////////////////////////////////////////////////////

  private void openControl() throws Exception
  {
    // Opens on the local interface's address with remote port knx.getPort(), and every received
    // frame goes into controlFrames.
    control.openEndPoint(controlFrames::add, localInterface, localInterface.getLocalAddress(), PEER, -1, knx.getPort());
  }

  /** Opens both end points side by side (each takes a second), then connects the tunnel. */
  private void connect() throws Exception
  {
    CompletableFuture<Void> data = async(() -> tunnel.openDataEndPoint(localInterface, PEER));
    openControl();
    data.get();
    // The tunnel is requested only after both end points are open.
    requestTunnel();
  }

  /**
   * Same as connect() but opens only the data end point, for tests that opened the control end
   * point already.
   */
  private void connectTunnel() throws Exception
  {
    tunnel.openDataEndPoint(localInterface, PEER);
    requestTunnel();
  }

  private void requestTunnel() throws Exception
  {
    connections.sendConnectRequest(tunnel);
    // The connect response sets the channel id and the tunnel's individual address.
    assertTrue(tunnel.handleConnectResponse((CoreConnectResponse)nextControlFrame()));
    // The flag is set here by hand because the processor thread that would set it is not running.
    tunnel.setConnected(true);
  }

  private KnxIpFrame nextControlFrame() throws Exception
  {
    KnxIpFrame frame = controlFrames.poll(2, TimeUnit.SECONDS);
    assertNotNull(frame, "no frame on the control end point");
    // Frames arrive untyped; they are turned into their concrete frame class so callers can cast
    // them.
    return BKnxIpFrameTypeEnum.makeTypedFrame(frame);
  }

  /** A client of the tunnel that keeps the cEMI messages passed on to it. */
  private BlockingQueue<CemiMessage> client()
  {
    BlockingQueue<CemiMessage> received = new LinkedBlockingQueue<>();
    tunnel.registerClient(new IConnectionClient()
    {
      public void connectionOpened() {}
      public void connectionClosing() {}
      // Only cEMI messages are kept, in arrival order; the open and close notices are ignored.
      public void processCemiMessage(ICommsConnection c, ConnectedRequestIpFrame frame) { received.add(frame.getCemi()); }
    });
    return received;
  }

  /** Answers the next TUNNELLING_REQUEST with an ack; returns the request's sequence number. */
  private int ackFromPeer(DatagramSocket peer, int seq, BKnxErrorCodesEnum status) throws Exception
  {
    DatagramPacket p = new DatagramPacket(new byte[128], 128);
    peer.receive(p);
    // The ack carries the given number and status, whatever number the request had, so a test can
    // send a mismatching ack.
    byte[] ack = new TunnelAck(tunnel.getChannelId(), seq, status).getBytes();
    peer.send(new DatagramPacket(ack, ack.length, p.getSocketAddress()));
    // The byte at offset 8 is read unsigned, so a number such as 200 comes back as 200 and not
    // -56.
    return p.getData()[8] & 0xFF;
  }

  /** A TUNNELLING_REQUEST carrying an L_Data.ind group write, as the peer would send it. */
  private void sendToTunnel(DatagramSocket peer, int seq) throws Exception
  {
    // A 1-bit group write of value 1 from the interface's address 1.1.250 to 1/0/1.
    CemiMessage ind = CemiMessage.make(false, BCemiMessageCodesEnum.L_Data_ind, 6, IA, GA,
      CemiTpdu.make(BTpciCodesEnum.T_Data_Group_PDU, 0, GroupValueApdu.make(BApciCodesEnum.A_GroupValue_Write_PDU, data(1, 1))));
    byte[] bytes = new TunnelRequest(tunnel.getChannelId(), seq, ind).getBytes();
    // Sent straight to the data end point's own address and port, outside the tunnel's normal
    // exchange.
    peer.send(new DatagramPacket(bytes, bytes.length, tunnel.getDataEndPoint().getLocalInetAddress(), tunnel.getDataEndPoint().getLocalPort()));
  }

  /**
   * Like Runnable but allowed to throw checked exceptions.
   */
  interface Step { void run() throws Exception; }

  private static CompletableFuture<Void> async(Step step)
  {
    return CompletableFuture.runAsync(() -> {
      // A checked exception is wrapped in CompletionException so that get() on the future rethrows
      // it as the cause of an ExecutionException.
      try { step.run(); }
      catch (Exception e) { throw new CompletionException(e); }
    });
  }

  private static CemiMessageData data(int value, int bits)
  {
    CemiMessageData d = new CemiMessageData();
    // Only one byte is used, which is enough for every value of 1 to 8 bits these tests send.
    d.data = new byte[] { (byte)value };
    d.sizeInBits = bits;
    return d;
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    // Checks every 10 ms for up to 3000 ms and fails with "timed out" once the deadline passes
    // with the condition still false.
    for (long end = System.currentTimeMillis() + 3000; !condition.getAsBoolean(); Thread.sleep(10))
      assertTrue(System.currentTimeMillis() < end, "timed out");
  }

  private static int freePort() throws Exception
  {
    // Binding port 0 lets the system pick a free port; the socket is closed again so the port can
    // be given to the multicast group.
    try (DatagramSocket s = new DatagramSocket(0)) { return s.getLocalPort(); }
  }

  private static BGroupAddress groupAddress(String ga)
  {
    // Wraps the checked exception so the address can be made in a static field initializer.
    try { return BGroupAddress.make(ga); }
    catch (Exception e) { throw new IllegalStateException(e); }
  }

  private static InetAddress address(String ip)
  {
    // An IP literal needs no name lookup, so the wrapped exception is not expected for the
    // addresses used here.
    try { return InetAddress.getByName(ip); }
    catch (Exception e) { throw new IllegalStateException(e); }
  }
}
