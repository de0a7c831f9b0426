package com.nordeRio.knxnetIp;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.baja.control.BControlPoint;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.comms.BConnections;
import com.nordeRio.knxnetIp.comms.BGroupDataManager;
import com.nordeRio.knxnetIp.comms.BLocalInterface;
import com.nordeRio.knxnetIp.comms.BTunnelConnection;
import com.nordeRio.knxnetIp.comms.frames.BKnxIpFrameTypeEnum;
import com.nordeRio.knxnetIp.comms.frames.CoreConnectResponse;
import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.enums.BDateTimeFieldEnum;
import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;
import com.nordeRio.knxnetIp.knxDataDefs.BEnumDef;
import com.nordeRio.knxnetIp.knxDataDefs.BEnumValueDef;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxDataDefs;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxEncodingFormatEnum;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import standin.knxip.KnxIpInterface;

/**
 * A KNX network with one device whose tunnel is connected to a KNXnet/IP interface stand-in on
 * 127.0.0.2, behind the licence check: the local interface (127.0.0.1, the loopback adapter), the
 * device's group data manager, its connections and its points are started on their own (the
 * network and the device are not, so neither is down nor in fault), and the tunnel is connected
 * by a CONNECT_REQUEST sent through BConnections.
 */
public final class StandInTunnel implements AutoCloseable
{
  public final KnxIpInterface knx;
  public final BKnxNetwork network = new BKnxNetwork();
  public final BKnxDevice device = new BKnxDevice();
  public final BGroupDataManager gdm = device.getGroupDataManager();
  public final BConnections connections = new BConnections();
  public final BTunnelConnection tunnel = connections.getTunnelConn();
  private final BTcpIpPlatformService tcpIp = new BTcpIpPlatformService();
  private final BLocalInterface localInterface = network.getLocalInterfaces().getLocalInterface();

  /** Starts the stand-in (empty) and the components; connect() opens the tunnel. */
  public StandInTunnel() throws Exception
  {
    knx = new KnxIpInterface(InetAddress.getByName("127.0.0.2"), 0);
    knx.setQuiet(!Boolean.getBoolean("knxip.verbose"));
    knx.start();
    defs(network.getKnxDataDefs().getKnxDefs());
    localInterface.getAdapterId().setAdapterId(NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()).getName());
    network.add("Device", device);
    device.add("commsConnections", connections);
    tcpIp.start();
    network.getLocalInterfaces().start();
    gdm.start();
    connections.start();
    device.getPoints().start();
  }

  /** Connects the tunnel to the stand-in and hands it to the group data manager. */
  public StandInTunnel connect() throws Exception
  {
    BlockingQueue<KnxIpFrame> control = new LinkedBlockingQueue<>();
    InetAddress remote = knx.getAddress();
    tunnel.openDataEndPoint(localInterface, remote);
    connections.getControlEndPoint().openEndPoint(control::add, localInterface, localInterface.getLocalAddress(), remote, -1, knx.getPort());
    connections.sendConnectRequest(tunnel);
    KnxIpFrame response = control.poll(5, TimeUnit.SECONDS);
    assertNotNull(response, "no CONNECT_RESPONSE");
    assertTrue(tunnel.handleConnectResponse((CoreConnectResponse)BKnxIpFrameTypeEnum.makeTypedFrame(response)));
    tunnel.setConnected(true);
    gdm.checkDataConnection(tunnel);
    assertTrue(gdm.isConnected());
    return this;
  }

  /** Adds the point with its ext on the group address, then sets its data value type as a user does. */
  public <T extends BControlPoint> T point(String name, T point, BKnxProxyExt ext, String dataValueTypeId, String groupAddress) throws Exception
  {
    ext.getGroupAddresses().setPrimaryGroupAddress(BGroupAddress.make(groupAddress));
    point.setProxyExt(ext);
    device.getPoints().add(name, point);
    ext.setDataValueTypeId(dataValueTypeId);
    return point;
  }

  public static int ga(String groupAddress) throws Exception { return BGroupAddress.make(groupAddress).getAddress(); }

  @Override
  public void close() throws Exception
  {
    try
    {
      if (tunnel.isConnected())
      {
        connections.sendDisconnectRequest(tunnel);
        tunnel.setConnected(false);
      }
      tunnel.closeDataEndPoint();
      connections.getControlEndPoint().closeEndPoint();
      for (BComponent c : new BComponent[] { device.getPoints(), network.getPollScheduler(), gdm, connections, network.getLocalInterfaces(), tcpIp }) c.stop();
    }
    finally { knx.close(); }
  }

  /** Waits up to 5 s for the condition. */
  public static void await(String what, BooleanSupplier condition) throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(5))
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
  }

  ////////////////////////////////////////////////////////////////
  // Data definitions
  ////////////////////////////////////////////////////////////////

  /**
   * The definitions the tests use: DPST-1-1 (switch), DPST-2-1 (switch control: c, v), DPST-3-7
   * (dimming: c, step code), DPST-7-1 (16-bit count), DPST-8-10 (16-bit signed, 0.01), DPST-9-1
   * (2-byte float), DPST-11-1 (date: day, month, year), DPST-16-0 (ASCII string), DPST-20-102
   * (HVAC mode, enumeration DEE.102).
   */
  public static BKnxDataDefs defs(BKnxDataDefs defs)
  {
    field(dvt(defs, "DPST-1-1", BKnxComObjectSizeEnum._1_Bit, BKnxEncodingFormatEnum.bBoolean, 7), 1);
    BDataValueTypeDef control = dvt(defs, "DPST-2-1", BKnxComObjectSizeEnum._2_Bit, BKnxEncodingFormatEnum.bBoolean, 6);
    dvt(control, "DPST-2-1-1", BKnxComObjectSizeEnum._1_Bit, BKnxEncodingFormatEnum.bBoolean, 6);
    dvt(control, "DPST-2-1-2", BKnxComObjectSizeEnum._1_Bit, BKnxEncodingFormatEnum.bBoolean, 7);
    BDataValueTypeDef dimming = dvt(defs, "DPST-3-7", BKnxComObjectSizeEnum._4_Bit, BKnxEncodingFormatEnum.bBoolean, 4);
    dvt(dimming, "DPST-3-7-1", BKnxComObjectSizeEnum._1_Bit, BKnxEncodingFormatEnum.bBoolean, 4);
    dvt(dimming, "DPST-3-7-2", BKnxComObjectSizeEnum._3_Bit, BKnxEncodingFormatEnum.uUnsignedInteger, 5);
    field(dvt(defs, "DPST-7-1", BKnxComObjectSizeEnum._2_Bytes, BKnxEncodingFormatEnum.uUnsignedInteger, 0), 1);
    field(dvt(defs, "DPST-8-10", BKnxComObjectSizeEnum._2_Bytes, BKnxEncodingFormatEnum.vSignedInteger, 0), 1).setCoefficient(0.01f);
    field(dvt(defs, "DPST-9-1", BKnxComObjectSizeEnum._2_Bytes, BKnxEncodingFormatEnum.fFloatingPoint, 0), 1);
    BDataValueTypeDef date = dvt(defs, "DPST-11-1", BKnxComObjectSizeEnum._3_Bytes, BKnxEncodingFormatEnum.hHexBytes, 0);
    date.setIsDateTime(true);
    dvt(date, "DPST-11-1-1", BKnxComObjectSizeEnum._5_Bit, BKnxEncodingFormatEnum.uUnsignedInteger, 3).setDateTimeField_ID(BDateTimeFieldEnum.dtfeDay);
    dvt(date, "DPST-11-1-2", BKnxComObjectSizeEnum._4_Bit, BKnxEncodingFormatEnum.uUnsignedInteger, 12).setDateTimeField_ID(BDateTimeFieldEnum.dtfeMonth);
    dvt(date, "DPST-11-1-3", BKnxComObjectSizeEnum._7_Bit, BKnxEncodingFormatEnum.uUnsignedInteger, 17).setDateTimeField_ID(BDateTimeFieldEnum.dtfeYear2Digit);
    field(dvt(defs, "DPST-16-0", BKnxComObjectSizeEnum._14_Bytes, BKnxEncodingFormatEnum.aCharacter, 0), 1);
    field(dvt(defs, "DPST-20-102", BKnxComObjectSizeEnum._1_Byte, BKnxEncodingFormatEnum.nEnumeration, 0), 1).setDataEncodingEnum_ID(102);
    BEnumDef hvac = new BEnumDef();
    hvac.setEnumId(BEnumDef.DATA_ENCODING_ENUM_ID_PREFIX + 102);
    hvac.setEnumName("HVAC mode");
    String[] tags = { "auto", "comfort", "standby", "economy", "buildingProtection" };
    for (int i = 0; i < tags.length; i++) hvac.add(tags[i], enumValue(i, tags[i]));
    defs.add(SlotPath.escape(hvac.getEnumId()), hvac);
    return defs;
  }

  /** A definition (id "DPST-x-y" under the defs, "DPST-x-y-n" under the definition it is a field of). */
  public static BDataValueTypeDef dvt(BComponent parent, String id, BKnxComObjectSizeEnum size, BKnxEncodingFormatEnum format, int msBitOffset)
  {
    BDataValueTypeDef def = new BDataValueTypeDef();
    def.setKNX_ID(id);
    def.setDPT_Name(id.replace('-', '_'));
    def.setComObjectSize(size);
    def.setEncodingFormat(format);
    def.setMSBitOffset(msBitOffset);
    parent.add(SlotPath.escape(id), def);
    return def;
  }

  /** Field n of a definition: its own size, format and offset. */
  public static BDataValueTypeDef field(BDataValueTypeDef parent, int n)
  {
    return dvt(parent, parent.getKNX_ID() + "-" + n, parent.getComObjectSize(), parent.getEncodingFormat(), parent.getMSBitOffset());
  }

  public static BEnumValueDef enumValue(int ordinal, String tag)
  {
    BEnumValueDef v = new BEnumValueDef();
    v.setOrdinal(ordinal);
    v.setTag(tag);
    return v;
  }
}
