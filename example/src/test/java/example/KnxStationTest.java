/*
 * Exercises the KNX driver's runtime jobs on the example station. Each test builds and starts it,
 * then caches the network service, its local interface, that interface's installation and the
 * example device; the station is stopped afterwards. Tests change these components, mostly with
 * the USER context, or call network methods directly. They then check the status, fault cause, ids
 * and config-status bits the driver sets in response. Two helpers count and find traceables
 * actions by slot type and display name.
 */
package example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.nordeRio.knxnetIp.comms.BKnxInstallation;
import com.nordeRio.knxnetIp.comms.BLocalInterface;
import com.nordeRio.knxnetIp.comms.BLocalInterfaces;
import com.nordeRio.knxnetIp.comms.enums.BKnxInstallationConfigStatus;
import com.nordeRio.knxnetIp.comms.enums.BLocalInterfaceConfigStatus;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.enums.BKnxDeviceConfigStatus;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxDataDefsStatusEnum;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;
import com.nordeRio.knxnetIp.util.actions.BTraceablesAction;
import com.tridium.platform.tcpip.BTcpIpHostSettings;

/** The runtime's jobs, through the station as the example builds and starts it. */
class KnxStationTest
{
  /** A change made by a user, as Workbench makes it. */
  static final Context USER = new Context.Basic("user");

  /**
   * Filled by start before every test from the running station; valid only until stop.
   */
  BStation station;
  BKnxNetwork network;
  BLocalInterface localInterface;
  BKnxInstallation installation;
  BKnxDevice device;

  @BeforeEach
  void start() throws Exception
  {
    station = KnxStation.make("127.0.0.2", 3671);
    station.startStation();
    network = (BKnxNetwork)Sys.getService(BKnxNetwork.TYPE);
    // The interfaces folder's own local interface; the installation tested is the one it holds.
    localInterface = network.getLocalInterfaces().getLocalInterface();
    installation = localInterface.getKnxInstallation();
    device = (BKnxDevice)network.get("KnxDevice");
  }

  @AfterEach
  void stop()
  {
    station.stopStation();
  }

  @Test
  void networkIsTheServiceAndRefusesASecondOne()
  {
    // The network is both the registered service and the KnxNetwork slot under Drivers. A second
    // network added there faults with a fixed message, while the first stays the service.
    assertSame(network, station.get("Drivers").asComponent().get("KnxNetwork"));
    BKnxNetwork second = new BKnxNetwork();
    station.get("Drivers").asComponent().add("KnxNetwork2", second, USER);
    assertTrue(second.getStatus().isFault());
    assertEquals("Only one KNX network is allowed per station", second.getFaultCause());
    assertSame(network, Sys.getService(BKnxNetwork.TYPE));
  }

  @Test
  void pingChecksDataDefsAndPingsTheInterfaces()
  {
    // No point manager has copied definitions in yet, so a ping finds them missing. The network
    // goes down with the missing status's display tag as its cause, and the interface resolves its
    // adapter to the loopback address.
    network.ping();
    assertTrue(network.getStatus().isDown());
    assertEquals(BKnxDataDefsStatusEnum.missingDataDefs.getDisplayTag(null), network.getFaultCause());
    assertEquals("127.0.0.1", localInterface.getAdapterIpAddress());
  }

  @Test
  void deviceAndInterfaceIdsAreMadeUniqueAndALoneInstallationIsPicked()
  {
    // A device added by a user gets the device id after the example's. With one installation
    // present, it picks that installation's ordinal, 1.
    assertEquals(1, installation.getKnxInstallationId());
    BKnxDevice second = new BKnxDevice();
    network.add("Second", second, USER);
    assertEquals(device.getDeviceId() + 1, second.getDeviceId());
    assertEquals(1, second.getKnxInstallation().getKnxInstallationIdEnum().getOrdinal());

    BKnxDevice third = new BKnxDevice();
    // The third device is given the second's id by hand; checkDeviceIds must then leave three
    // distinct ids among the network's devices.
    network.add("Third", third);
    third.setDeviceId(second.getDeviceId());
    network.checkDeviceIds();
    assertEquals(3, java.util.Arrays.stream(network.getDevices()).mapToInt(d -> ((BKnxDevice)d).getDeviceId()).distinct().count());

    BLocalInterface secondInterface = new BLocalInterface();
    // Interface ids follow the same rule: one more than the existing interface's.
    network.getLocalInterfaces().add("Second", secondInterface, USER);
    assertEquals(localInterface.getLocalInterfaceId() + 1, secondInterface.getLocalInterfaceId());
  }

  @Test
  void localInterfacesActionsAnswer()
  {
    BLocalInterfaces interfaces = network.getLocalInterfaces();
    // Asked with 1, the action answers ordinal 1 in a range of 0, tagged All, and 1, the lone
    // installation.
    BDynamicEnum all = (BDynamicEnum)interfaces.invoke(BLocalInterfaces.fetchKnxInstallations, BInteger.make(1), USER);
    assertEquals(1, all.getOrdinal());
    assertArrayEquals(new int[] { 0, 1 }, all.getRange().getOrdinals());
    assertEquals("All", all.getRange().getTag(0));

    // Ordinal 9 matches no installation, yet it stays selected: it is inserted between 0 and 1
    // with a display tag containing "not found", so a stale choice still shows.
    BDynamicEnum stale = (BDynamicEnum)interfaces.invoke(BLocalInterfaces.fetchKnxInstallationsEnum, BDynamicEnum.make(9), USER);
    assertArrayEquals(new int[] { 0, 9, 1 }, stale.getRange().getOrdinals());
    assertEquals(9, stale.getOrdinal());
    assertTrue(stale.getRange().getDisplayTag(9, null).contains("not found"));

    // Host settings must list this machine's loopback adapter, whose id KnxStationLoopback looks
    // up once.
    BTcpIpHostSettings settings = (BTcpIpHostSettings)interfaces.invoke(BLocalInterfaces.fetchTcpIpHostSettings, null, USER);
    assertNotNull(settings.getAdapters().get(KnxStationLoopback.ID));

    // The dump actions print to System.out, so it is captured for all three calls and restored in
    // finally even if one throws.
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf));
    try
    {
      interfaces.invoke(BLocalInterfaces.dumpNetworkInterfaces, null, USER);
      interfaces.invoke(BLocalInterfaces.dumpTcpIpPlatformService, null, USER);
      interfaces.invoke(BLocalInterfaces.dumpEthernetPlatformService, null, USER);
    }
    finally { System.setOut(out); }
    assertTrue(buf.toString().contains(KnxStationLoopback.ID));
    // (?s) lets .* span lines; the dump must show getInetAddresses() with a list holding the
    // loopback address after a slash, the host/address form InetAddress.toString gives.
    assertTrue(buf.toString().matches("(?s).*getInetAddresses\\(\\) = \\[[^\\]]*/127\\.0\\.0\\.1.*"), buf.toString());
  }

  @Test
  void configStatusOfInterfaceAndInstallation()
  {
    // An unknown adapter id sets ADAPTER_NOT_FOUND and faults the interface.
    localInterface.getAdapterId().setAdapterId("noSuchAdapter");
    assertTrue(localInterface.getConfigStatus().getBit(BLocalInterfaceConfigStatus.ADAPTER_NOT_FOUND));
    assertTrue(localInterface.getStatus().isFault());

    localInterface.getAdapterId().setAdapterId(KnxStationLoopback.ID);
    // With min 4000 above max 3500 the port range is empty, so LOCAL_PORT_RANGE_INVALID must be
    // set. The adapter id is set once more after both port changes, before the bit is read.
    localInterface.setLocalPortMin(4000);
    localInterface.setLocalPortMax(3500);
    localInterface.getAdapterId().setAdapterId(KnxStationLoopback.ID);
    assertTrue(localInterface.getConfigStatus().getBit(BLocalInterfaceConfigStatus.LOCAL_PORT_RANGE_INVALID));

    // A valid unicast address sets the not-multicast bit and an unparsable string the invalid bit.
    // The KNXnet/IP system multicast address clears every config fault.
    installation.setMulticastIpAddress("10.1.2.3");
    assertTrue(installation.getConfigStatus().getBit(BKnxInstallationConfigStatus.MULTICAST_ADDRESS_IS_NOT_MULTICAST));
    installation.setMulticastIpAddress("not an address");
    assertTrue(installation.getConfigStatus().getBit(BKnxInstallationConfigStatus.MULTICAST_IP_ADDRESS_INVALID));
    installation.setMulticastIpAddress("224.0.23.12");
    assertFalse(installation.getConfigStatus().isConfigFault());
  }

  @Test
  void devicesAndPointsSayWhyTheyCannotWork()
  {
    // The installation is not licensed, so it never registers and the device cannot find it.
    assertEquals(installation.getKnxInstallationId(), device.getKnxInstallation().getKnxInstallationIdEnum().getOrdinal());
    // The device names installation 1, which is never found, so it faults with a non-empty cause;
    // choosing ordinal 0 instead reports that no installation is selected.
    assertTrue(device.getConfigStatus().getBit(BKnxDeviceConfigStatus.KNX_INSTALLATION_NOT_FOUND));
    assertTrue(device.getStatus().isFault());
    assertFalse(device.getFaultCause().isEmpty());
    device.getKnxInstallation().setKnxInstallationIdEnum(BDynamicEnum.make(0));
    assertTrue(device.getConfigStatus().getBit(BKnxDeviceConfigStatus.NO_KNX_INSTALLATION_SELECTED));

    javax.baja.control.BBooleanWritable point = (javax.baja.control.BBooleanWritable)device.getPoints().get("Switch");
    BKnxProxyExt ext = (BKnxProxyExt)point.getProxyExt();
    // An unknown data value type id faults the extension at once. Writing the point then replaces
    // the cause with a write fault naming that id.
    ext.setDataValueTypeId("DPST-999-1");
    assertTrue(ext.getFaultCause().contains("'Data Value Type' Spec. Not Found"));
    point.set(javax.baja.sys.BBoolean.TRUE);
    assertEquals("Write fault: The specified Data Value Type DPST-999-1 is not supported.", ext.getFaultCause());
  }

  @Test
  void traceablesActionsAreAddedToggleAndRemoved()
  {
    // Six traceables actions land on both the device and the installation; a second call still
    // leaves six, so adding does not duplicate them.
    network.addTraceablesActions();
    assertEquals(6, traceablesActions(device));
    assertEquals(6, traceablesActions(installation));
    network.addTraceablesActions();
    assertEquals(6, traceablesActions(device));

    // action maps a display-name prefix to the slot name. Exclude All Other keeps the device in
    // the trace and takes the installation out; Include All Other puts it back.
    device.invoke(device.getAction(action(device, "Exclude All Other")), null, USER);
    assertTrue(device.getIncludeInTrace());
    assertFalse(installation.getIncludeInTrace());
    device.invoke(device.getAction(action(device, "Include All Other")), null, USER);
    assertTrue(installation.getIncludeInTrace());

    network.removeTraceablesActions();
    assertEquals(0, traceablesActions(device));
  }

  /**
   * Counts only slots whose action is a BTraceablesAction, so other actions on the component leave
   * the totals unchanged.
   */
  private static int traceablesActions(BComponent c)
  {
    int n = 0;
    SlotCursor<Action> sc = c.getActions();
    while (sc.next(BTraceablesAction.class)) n++;
    return n;
  }

  /**
   * Returns the slot name of the first traceables action whose display name starts with the
   * prefix; if none does, the test fails instead of getting null.
   */
  private static String action(BComponent c, String displayPrefix)
  {
    SlotCursor<Action> sc = c.getActions();
    while (sc.next(BTraceablesAction.class))
      if (c.getDisplayName(sc.action(), null).startsWith(displayPrefix)) return sc.action().getName();
    throw new AssertionError("no action " + displayPrefix);
  }

  @Test
  void resetCountersZeroesEveryCounter()
  {
    // Only the first counter is set to 7, so a reset that skipped it would show. Every property is
    // then read as a long and must be 0, with its name as the failure message.
    var counters = installation.getCommsCounters();
    counters.setLong(counters.getPropertiesArray()[0], 7L, null);
    counters.resetCounters();
    for (var p : counters.getPropertiesArray()) assertEquals(0L, counters.getLong(p), p.getName());
  }
}
