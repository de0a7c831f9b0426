package example;

import java.net.InetAddress;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJobService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.workbench.BWbEditor;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.comms.BKnxInstallation;
import com.nordeRio.knxnetIp.comms.BLocalInterface;
import com.nordeRio.knxnetIp.comms.BTcpIpAdapter;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxDataDefs;
import com.nordeRio.knxnetIp.point.BKnxBooleanProxyExt;
import com.nordeRio.knxnetIp.point.BKnxEnumProxyExt;
import com.nordeRio.knxnetIp.point.BKnxNumericProxyExt;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;
import com.nordeRio.knxnetIp.point.BKnxStringProxyExt;
import com.nordeRio.knxnetIp.wb.BKnxWbService;
import com.tridium.platBacnet.BBacnetEthernetPlatformService;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

/**
 * The station host's part: a station with its services and drivers, a KNX network with a local
 * interface on the loopback adapter, one KNX installation, one tunnelling device aimed at a
 * KNXnet/IP interface and a point of each kind; then the Workbench side, with the point manager
 * opened on the device's points. Arguments: the interface's address and port (default 127.0.0.2
 * 3671).
 */
public final class KnxStation
{
  public static BStation make(String deviceIp, int devicePort) throws Exception
  {
    BStation station = new BStation();
    BComponent services = new BComponent();
    station.add("Services", services);
    services.add("TcpIpPlatformService", new BTcpIpPlatformService());
    services.add("BacnetEthernetPlatformService", new BBacnetEthernetPlatformService());
    services.add("JobService", new BJobService());
    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);

    BKnxNetwork network = new BKnxNetwork();
    drivers.add("KnxNetwork", network);
    BLocalInterface localInterface = network.getLocalInterfaces().getLocalInterface();
    // The adapter as a user sets it up in Workbench, with its editor.
    BTcpIpAdapter adapter = localInterface.getAdapterId();
    adapter.setAdapterId(loopbackAdapter());
    adapter.setDescription(java.net.NetworkInterface.getByName(loopbackAdapter()).getDisplayName());
    adapter.setIpAddress(InetAddress.getLoopbackAddress().getHostAddress());
    adapter.setSubnetMask("255.0.0.0");

    BKnxDevice device = new BKnxDevice();
    device.setIpAddress(deviceIp);
    device.setControlPortNumber(devicePort);
    device.setIndividualDeviceAddress(BIndividualDeviceAddress.make(1, 1, 250));
    // The lone installation, as Workbench picks it for a device a user adds (its id is 1 once started).
    device.getKnxInstallation().setKnxInstallationIdEnum(BDynamicEnum.make(1));
    network.add("KnxDevice", device);

    addPoint(device, "Switch", new BBooleanWritable(), new BKnxBooleanProxyExt(), "DPST-1-1", "1/0/1");
    addPoint(device, "Temperature", new BNumericWritable(), new BKnxNumericProxyExt(), "DPST-9-1", "1/0/2");
    addPoint(device, "HvacMode", new BEnumWritable(), new BKnxEnumProxyExt(), "DPST-20-102", "1/0/3");
    addPoint(device, "Text", new BStringWritable(), new BKnxStringProxyExt(), "DPST-16-0", "1/0/4");
    return station;
  }

  private static void addPoint(BKnxDevice device, String name, BControlPoint point, BKnxProxyExt ext, String dataValueTypeId, String groupAddress)
    throws Exception
  {
    ext.setDataValueTypeId(dataValueTypeId);
    ext.getGroupAddresses().setPrimaryGroupAddress(BGroupAddress.make(groupAddress));
    point.setProxyExt(ext);
    device.getPoints().add(name, point);
  }

  /** The id of this machine's loopback adapter, as the platform's TCP/IP service names it. */
  static String loopbackAdapter() throws Exception
  {
    return java.net.NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()).getName();
  }

  /** Prints each component below the root with its status and fault cause where it has them. */
  public static void print(BComponent c, String indent)
  {
    StringBuilder sb = new StringBuilder(indent).append(c.getName() == null ? "station" : c.getName());
    for (String slot : new String[] { "status", "faultCause", "configStatus", "out", "dataDefsStatus" })
    {
      BValue v = c.get(slot);
      String s = v == null ? "" : v.toString(null);
      if (!s.isEmpty()) sb.append("  ").append(slot).append('=').append(s);
    }
    System.out.println(sb);
    if (c instanceof BKnxDataDefs) return; // the definitions themselves are many: not shown
    for (BComponent child : c.getChildComponents()) print(child, indent + "  ");
  }

  public static void main(String[] args) throws Exception
  {
    String ip = args.length > 0 ? args[0] : "127.0.0.2";
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 3671;
    BStation station = make(ip, port);
    station.startStation();
    print(station, "");

    // The Workbench side: its service, and the point manager a user opens on the device's points.
    // It checks the data definitions and offers to copy Workbench's into the station (answer on
    // standard input).
    BKnxWbService.getService();
    BComponent points = ((BKnxDevice)station.get("Drivers").asComponent().get("KnxNetwork").asComponent().get("KnxDevice")).getPoints();
    ((BWbEditor)points.getAgents(null).list()[0].getAgentType().getInstance()).loadValue(points);
    print(station, "");
    Runtime.getRuntime().addShutdownHook(new Thread(station::stopStation));
    Thread.currentThread().join();
  }

  private KnxStation() {}
}
