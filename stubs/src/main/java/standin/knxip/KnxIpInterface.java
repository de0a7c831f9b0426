/* Stand-in for a KNXnet/IP interface (a device that cannot be had here), written from the knxnetIp module's client code. */
package standin.knxip;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A KNXnet/IP tunnelling interface on a UDP address and port: it answers search, description,
 * connect, connection-state and disconnect requests; acks each tunnelling request and confirms
 * an L_Data.req with an L_Data.con; keeps the value last written to each group address, answers a
 * group read from it, and passes a write from one tunnel to the others as an L_Data.ind, as a bus
 * would. One UDP socket serves as both control and data end point. Optionally it also listens on a
 * multicast group for SEARCH_REQUESTs.
 * <p>
 * Command line: {@code KnxIpInterface <bind ip> <port> [individual address] [name] [--multicast=<group>:<port>] [--quiet]}
 */
public final class KnxIpInterface implements Closeable {
  /** Most tunnels open at once; one more is refused with E_NO_MORE_CONNECTIONS. */
  public static final int MAX_TUNNELS = 8;
  /** Wait for a TUNNELLING_ACK before the request is sent once more. */
  static final long ACK_TIMEOUT_MILLIS = 1000;
  static final String DEFAULT_NAME = "KNX IP interface stand-in";

  private final InetAddress bindAddress;
  private final int requestedPort;
  private final int individualAddress;
  private final String name;
  private final InetSocketAddress multicastGroup;

  private MulticastSocket socket;
  private MulticastSocket groupSocket;
  private InetSocketAddress local;
  private final Map<Integer, Tunnel> tunnels = new ConcurrentHashMap<>();
  private final Map<Integer, Value> values = new ConcurrentHashMap<>();
  private int nextChannel = 1;
  private volatile boolean closed, quiet, answerReads = true, confirm = true;

  public KnxIpInterface(InetAddress bindAddress, int port) {
    this(bindAddress, port, Wire.parseIa("1.1.250"), DEFAULT_NAME, null);
  }

  /**
   * @param port 0 picks a free port
   * @param individualAddress 16 bits, area.line.device as 4.4.8 bits; tunnels get the next device numbers
   * @param multicastGroup group and port to listen on for SEARCH_REQUESTs, or null
   */
  public KnxIpInterface(InetAddress bindAddress, int port, int individualAddress, String name, InetSocketAddress multicastGroup) {
    if (bindAddress == null || bindAddress.isAnyLocalAddress() || bindAddress.getAddress().length != 4)
      throw new IllegalArgumentException("bind address must be a concrete IPv4 address: " + bindAddress);
    this.bindAddress = bindAddress;
    this.requestedPort = port;
    this.individualAddress = individualAddress & 0xFFFF;
    this.name = name;
    this.multicastGroup = multicastGroup;
  }

  public synchronized void start() throws IOException {
    if (socket != null) throw new IllegalStateException("already started");
    NetworkInterface nif = NetworkInterface.getByInetAddress(bindAddress);
    if (nif == null) nif = loopbackInterface();
    socket = new MulticastSocket(new InetSocketAddress(bindAddress, requestedPort));
    if (nif != null) socket.setNetworkInterface(nif);
    local = new InetSocketAddress(bindAddress, socket.getLocalPort());
    if (multicastGroup != null) {
      groupSocket = new MulticastSocket(multicastGroup);
      groupSocket.joinGroup(new InetSocketAddress(multicastGroup.getAddress(), 0), nif);
    }
    note("listening on " + local + (multicastGroup == null ? "" : " and multicast group " + multicastGroup)
      + ", individual address " + Wire.ia(individualAddress));
    receive(socket, false);
    if (groupSocket != null) receive(groupSocket, true);
  }

  @Override
  public void close() {
    closed = true;
    if (socket != null) socket.close();
    if (groupSocket != null) groupSocket.close();
    for (Tunnel t : tunnels.values()) t.stop();
    tunnels.clear();
  }

  public int getPort() { return local == null ? requestedPort : local.getPort(); }

  public InetAddress getAddress() { return bindAddress; }

  public int tunnelCount() { return tunnels.size(); }

  /** Channel ids of the open tunnels. */
  public int[] channelIds() { return tunnels.keySet().stream().mapToInt(Integer::intValue).sorted().toArray(); }

  /** Individual address given to the tunnel, or -1 for an unknown channel. */
  public int tunnelAddress(int channelId) {
    Tunnel t = tunnels.get(channelId);
    return t == null ? -1 : t.address;
  }

  /** Answer group reads from the stored values (default true). */
  public void setAnswerReads(boolean answerReads) { this.answerReads = answerReads; }

  /** Send an L_Data.con for each L_Data.req (default true). Off: the request is still acked and acted on. */
  public void setConfirm(boolean confirm) { this.confirm = confirm; }

  /** No log lines on standard output. */
  public void setQuiet(boolean quiet) { this.quiet = quiet; }

  /** The value last written to the group address, or null. */
  public byte[] getValue(int groupAddress) {
    Value v = values.get(groupAddress & 0xFFFF);
    return v == null ? null : v.data().clone();
  }

  /**
   * As if another bus device wrote the group address: stores the value and sends it to every
   * tunnel as an L_Data.ind GroupValue_Write from the interface's own address. Up to 6 bits ride
   * in the APCI byte (data[0]); longer values are the bytes of data.
   */
  public void write(int groupAddress, byte[] data, int sizeInBits) {
    if (data == null || data.length == 0 || sizeInBits <= 0) throw new IllegalArgumentException("no data");
    Value v = new Value(sizeInBits <= 6 ? new byte[] { (byte) (data[0] & 0x3F) } : data.clone(), sizeInBits);
    values.put(groupAddress & 0xFFFF, v);
    byte[] ind = Wire.groupCemi(Wire.L_DATA_IND, individualAddress, groupAddress & 0xFFFF, Wire.GROUP_WRITE, v.data(), v.sizeInBits());
    for (Tunnel t : tunnels.values()) t.queue.add(ind);
  }

  /**
   * Closes a tunnel from the interface side: sends a DISCONNECT_REQUEST whose HPAI is this
   * interface's control end point to the client's control end point, and forgets the tunnel.
   */
  public boolean disconnect(int channelId) {
    Tunnel t = tunnels.remove(channelId);
    if (t == null) return false;
    t.stop();
    send(Wire.frame(Wire.DISCONNECT_REQUEST, Wire.bytes(channelId, 0), Wire.hpai(local)), t.control);
    return true;
  }

  ////////////////////////////////////////////////////////////////
  // Receiving
  ////////////////////////////////////////////////////////////////

  private void receive(MulticastSocket s, boolean viaGroup) {
    Thread t = new Thread(() -> {
      byte[] buffer = new byte[1024];
      while (!closed) {
        DatagramPacket p = new DatagramPacket(buffer, buffer.length);
        try {
          s.receive(p);
        } catch (IOException e) {
          if (!closed) note("receive failed: " + e);
          return;
        }
        handle(Arrays.copyOf(p.getData(), p.getLength()), (InetSocketAddress) p.getSocketAddress(), viaGroup);
      }
    }, "knxip-rx-" + (viaGroup ? "group" : local.getPort()));
    t.setDaemon(true);
    t.start();
  }

  private void handle(byte[] f, InetSocketAddress from, boolean viaGroup) {
    boolean headerOk = f.length >= 6 && f[0] == 6 && f[1] == 0x10 && Wire.u16(f, 4) >= 6 && Wire.u16(f, 4) <= f.length;
    int service = f.length >= 4 ? Wire.u16(f, 2) : -1;
    // The group socket also hears other devices' responses (and this one's): only searches count.
    if (viaGroup && service != Wire.SEARCH_REQUEST) return;
    log("rx", from, f);
    if (!headerOk) {
      note("bad header (need 06 10 and a total length that fits): dropped");
      return;
    }
    f = Arrays.copyOf(f, Wire.u16(f, 4));
    try {
      switch (service) {
        case Wire.SEARCH_REQUEST ->
          send(Wire.frame(Wire.SEARCH_RESPONSE, Wire.hpai(local), deviceInfoDib(), Wire.serviceFamiliesDib()), replyTo(f, 6, from));
        case Wire.DESCRIPTION_REQUEST ->
          send(Wire.frame(Wire.DESCRIPTION_RESPONSE, deviceInfoDib(), Wire.serviceFamiliesDib()), replyTo(f, 6, from));
        case Wire.CONNECT_REQUEST -> onConnect(f, from);
        case Wire.CONNECTIONSTATE_REQUEST -> {
          int status = tunnels.containsKey(Wire.u8(f, 6)) ? Wire.E_NO_ERROR : Wire.E_CONNECTION_ID;
          send(Wire.frame(Wire.CONNECTIONSTATE_RESPONSE, Wire.bytes(f[6], status)), replyTo(f, 8, from));
        }
        case Wire.DISCONNECT_REQUEST -> {
          Tunnel t = tunnels.remove(Wire.u8(f, 6));
          if (t != null) t.stop();
          send(Wire.frame(Wire.DISCONNECT_RESPONSE, Wire.bytes(f[6], t != null ? Wire.E_NO_ERROR : Wire.E_CONNECTION_ID)), replyTo(f, 8, from));
        }
        case Wire.DISCONNECT_RESPONSE -> { }
        case Wire.TUNNELLING_REQUEST -> onTunnellingRequest(f);
        case Wire.TUNNELLING_ACK -> {
          Tunnel t = tunnels.get(Wire.u8(f, 7));
          if (t != null) t.acked(Wire.u8(f, 8), Wire.u8(f, 9));
        }
        default -> note("service not supported: ignored");
      }
    } catch (RuntimeException e) {
      note("malformed frame dropped: " + e);
    }
  }

  /** The HPAI at the offset; 0.0.0.0 or port 0 (a client behind NAT) means the datagram's source. */
  private static InetSocketAddress replyTo(byte[] f, int at, InetSocketAddress from) {
    InetSocketAddress a = Wire.readHpai(f, at);
    return a.getAddress().isAnyLocalAddress() || a.getPort() == 0 ? from : a;
  }

  private void onConnect(byte[] f, InetSocketAddress from) {
    InetSocketAddress control = replyTo(f, 6, from);
    InetSocketAddress data = replyTo(f, 14, from);
    int criType = Wire.u8(f, 23);
    int status = Wire.E_NO_ERROR;
    Tunnel t = null;
    if (criType != 0x04) status = Wire.E_CONNECTION_TYPE;
    else if (Wire.u8(f, 24) != 0x02) status = Wire.E_TUNNELLING_LAYER;
    else if ((t = newTunnel(control, data)) == null) status = Wire.E_NO_MORE_CONNECTIONS;
    if (t == null)
      send(Wire.frame(Wire.CONNECT_RESPONSE, Wire.bytes(0, status)), control);
    else
      send(Wire.frame(Wire.CONNECT_RESPONSE, Wire.bytes(t.channel, 0), Wire.hpai(local), Wire.bytes(4, 0x04, t.address >>> 8, t.address)), control);
  }

  private synchronized Tunnel newTunnel(InetSocketAddress control, InetSocketAddress data) {
    if (closed || tunnels.size() >= MAX_TUNNELS) return null;
    while (tunnels.containsKey(nextChannel)) nextChannel = nextChannel % 255 + 1;
    int channel = nextChannel;
    nextChannel = nextChannel % 255 + 1;
    // The interface's own device number plus 1, 2, ... (wrapping within 1..255 of its line).
    List<Integer> used = new ArrayList<>();
    for (Tunnel o : tunnels.values()) used.add(o.address);
    int address = 0;
    for (int k = 1; address == 0 || used.contains(address); k++)
      address = (individualAddress & 0xFF00) | (((individualAddress & 0xFF) + k - 1) % 255 + 1);
    Tunnel t = new Tunnel(channel, address, control, data);
    tunnels.put(channel, t);
    t.thread.start();
    return t;
  }

  /**
   * The expected sequence number is acked and acted on; a repeat of the last one is acked again
   * and not acted on; any other number, or an unknown channel, is dropped without an ack.
   */
  private void onTunnellingRequest(byte[] f) {
    int channel = Wire.u8(f, 7);
    int seq = Wire.u8(f, 8);
    Tunnel t = tunnels.get(channel);
    if (Wire.u8(f, 6) != 4 || t == null) {
      note("unknown channel " + channel + ": dropped");
      return;
    }
    if (seq == t.rxSeq) {
      send(Wire.frame(Wire.TUNNELLING_ACK, Wire.bytes(4, channel, seq, 0)), t.data);
      t.rxSeq = (t.rxSeq + 1) & 0xFF;
      act(t, f);
    } else if (seq == ((t.rxSeq - 1) & 0xFF)) {
      send(Wire.frame(Wire.TUNNELLING_ACK, Wire.bytes(4, channel, seq, 0)), t.data);
      note("repeat of seq " + seq + ": acked again, not processed again");
    } else {
      note("seq " + seq + " but expected " + t.rxSeq + ": dropped");
    }
  }

  /** Runs after the ack has gone; everything sent from here is queued behind it. */
  private void act(Tunnel t, byte[] f) {
    Wire.Cemi c = Wire.readCemi(f, 10, f.length);
    if (c.code != Wire.L_DATA_REQ) {
      note(String.format("cEMI message code 0x%02X is not L_Data.req: ignored", c.code));
      return;
    }
    // A write is on the bus, and so its value stored, before it is confirmed.
    Value v = c.group && c.apci == Wire.GROUP_WRITE && c.data != null ? new Value(c.data, c.sizeInBits) : null;
    if (v != null) values.put(c.destination, v);
    if (confirm) t.queue.add(Wire.confirmation(f, 10, f.length, c));
    else note("confirm off: no L_Data.con");
    if (!c.group) return;
    if (v != null) {
      byte[] ind = Wire.groupCemi(Wire.L_DATA_IND, t.address, c.destination, Wire.GROUP_WRITE, v.data(), v.sizeInBits());
      for (Tunnel o : tunnels.values())
        if (o != t) o.queue.add(ind);
    } else if (c.apci == Wire.GROUP_READ) {
      v = values.get(c.destination);
      if (v == null) note("no value for " + Wire.ga(c.destination) + ": no response");
      else if (!answerReads) note("answering reads is off: no response");
      else t.queue.add(Wire.groupCemi(Wire.L_DATA_IND, individualAddress, c.destination, Wire.GROUP_RESPONSE, v.data(), v.sizeInBits()));
    }
  }

  private byte[] deviceInfoDib() {
    byte[] ip = bindAddress.getAddress();
    int port = local.getPort();
    byte[] serial = Wire.bytes(0x00, 0xFA, port >>> 8, port, ip[2], ip[3]);
    byte[] mac = Wire.bytes(0x02, 0x00, ip[0], ip[1], ip[2], ip[3]);
    // A tunnelling-only interface has no routing multicast address unless it listens on a group.
    byte[] group = multicastGroup != null ? multicastGroup.getAddress().getAddress() : new byte[4];
    return Wire.deviceInfoDib(individualAddress, serial, group, mac, name);
  }

  ////////////////////////////////////////////////////////////////
  // Sending
  ////////////////////////////////////////////////////////////////

  private void send(byte[] f, InetSocketAddress to) {
    log("tx", to, f);
    try {
      socket.send(new DatagramPacket(f, f.length, to));
    } catch (IOException e) {
      if (!closed) note("send to " + to + " failed: " + e);
    }
  }

  private void log(String direction, InetSocketAddress peer, byte[] f) {
    if (!quiet) System.out.println("knxip " + local.getPort() + " " + direction + " " + peer.getAddress().getHostAddress() + ":" + peer.getPort() + " " + Wire.describe(f));
  }

  private void note(String text) {
    if (!quiet) System.out.println("knxip " + (local == null ? requestedPort : local.getPort()) + "    " + text);
  }

  private static NetworkInterface loopbackInterface() throws SocketException {
    for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
      if (n.isLoopback()) return n;
    return null;
  }

  private record Value(byte[] data, int sizeInBits) { }

  /**
   * One tunnel. Its thread sends the queued cEMI messages one at a time as TUNNELLING_REQUESTs with
   * its own sequence counter, each waiting for the client's ack; without an ack within 1 s the
   * request is sent once more, and without an ack to that either the tunnel is closed with a
   * DISCONNECT_REQUEST.
   */
  private final class Tunnel {
    final int channel, address;
    final InetSocketAddress control, data;
    final BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    final Thread thread;
    int rxSeq;            // next sequence number expected from the client (receive thread only)
    private int txSeq;    // sequence number of the next request to the client (tunnel thread only)
    private int awaitedSeq = -1;
    private boolean ackReceived;
    private volatile boolean open = true;

    Tunnel(int channel, int address, InetSocketAddress control, InetSocketAddress data) {
      this.channel = channel;
      this.address = address;
      this.control = control;
      this.data = data;
      thread = new Thread(this::run, "knxip-tunnel-" + channel);
      thread.setDaemon(true);
    }

    private void run() {
      try {
        while (open) {
          byte[] cemi = queue.take();
          if (open && !sendAcked(cemi) && open) {
            note("channel " + channel + ": no TUNNELLING_ACK for seq " + txSeq + " after one repeat: closing the tunnel");
            disconnect(channel);
          }
        }
      } catch (InterruptedException e) {
        // stopped
      }
    }

    private boolean sendAcked(byte[] cemi) throws InterruptedException {
      byte[] f = Wire.frame(Wire.TUNNELLING_REQUEST, Wire.bytes(4, channel, txSeq, 0), cemi);
      synchronized (this) {
        awaitedSeq = txSeq;
        ackReceived = false;
      }
      for (int attempt = 0; attempt < 2 && open; attempt++) {
        send(f, data);
        synchronized (this) {
          long end = System.currentTimeMillis() + ACK_TIMEOUT_MILLIS;
          for (long left = ACK_TIMEOUT_MILLIS; !ackReceived && open && left > 0; left = end - System.currentTimeMillis())
            wait(left);
          if (ackReceived) {
            awaitedSeq = -1;
            txSeq = (txSeq + 1) & 0xFF;
            return true;
          }
        }
      }
      return false;
    }

    synchronized void acked(int seq, int status) {
      if (seq == awaitedSeq && status == Wire.E_NO_ERROR) {
        ackReceived = true;
        notifyAll();
      } else {
        note(String.format("channel %d: ack for seq %d status 0x%02X not awaited: ignored", channel, seq, status));
      }
    }

    synchronized void stop() {
      open = false;
      notifyAll();
      thread.interrupt();
    }
  }

  ////////////////////////////////////////////////////////////////
  // Command line
  ////////////////////////////////////////////////////////////////

  public static void main(String[] args) throws Exception {
    List<String> positional = new ArrayList<>();
    InetSocketAddress group = null;
    boolean quiet = false;
    for (String a : args) {
      if (a.startsWith("--multicast=")) {
        String v = a.substring("--multicast=".length());
        int colon = v.lastIndexOf(':');
        group = new InetSocketAddress(InetAddress.getByName(v.substring(0, colon)), Integer.parseInt(v.substring(colon + 1)));
      } else if (a.equals("--quiet")) quiet = true;
      else positional.add(a);
    }
    if (positional.size() < 2) {
      System.err.println("usage: KnxIpInterface <bind ip> <port> [individual address, e.g. 1.1.250] [name] [--multicast=<group>:<port>] [--quiet]");
      System.exit(2);
    }
    KnxIpInterface knx = new KnxIpInterface(InetAddress.getByName(positional.get(0)), Integer.parseInt(positional.get(1)),
      Wire.parseIa(positional.size() > 2 ? positional.get(2) : "1.1.250"), positional.size() > 3 ? positional.get(3) : DEFAULT_NAME, group);
    knx.setQuiet(quiet);
    knx.start();
    CountDownLatch stopped = new CountDownLatch(1);
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      knx.close();
      stopped.countDown();
    }));
    stopped.await();
  }
}
