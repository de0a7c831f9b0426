package example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import javax.baja.control.BControlPoint;
import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.ets.EtsProject;
import com.nordeRio.knxnetIp.point.BKnxPointFolder;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;
import com.nordeRio.knxnetIp.point.actions.BKnxSwitchOnAction;
import com.nordeRio.knxnetIp.ui.BDiscoveredPoint;
import com.nordeRio.knxnetIp.ui.BKnxPointManager;
import com.nordeRio.knxnetIp.wb.BKnxWbService;

/**
 * The point manager on the example station's device points, as the stand-in Workbench opens it
 * (through its agent; opening it copies the Workbench's data definitions into the station, as
 * KnxStationDataDefsTest shows), its commands invoked and its dialogs answered.
 */
class PointManagerTest
{
  @TempDir File dir;
  BStation station;
  BComponent points;
  BKnxPointManager manager;
  BKnxWbService service;
  String cacheFile;

  @BeforeEach
  void open() throws Exception
  {
    // The Workbench's service, its import cache emptied and saved to a file of this test
    service = BKnxWbService.getService();
    cacheFile = service.getImportCacheFile();
    service.setImportCacheFile(new File(dir, "cache.xml").getPath());
    for (BComponent f : service.getImportedEtsProjectFiles().getChildComponents()) service.getImportedEtsProjectFiles().remove(f.getName());
    station = KnxStation.make("127.0.0.2", 3671);
    station.startStation();
    points = ((BKnxDevice)((BKnxNetwork)Sys.getService(BKnxNetwork.TYPE)).get("KnxDevice")).getPoints();
    manager = (BKnxPointManager)points.getAgents(null).list()[0].getAgentType().getInstance();
    Wb.answering("yes\n", () -> { manager.loadValue(points); return null; });
  }

  @AfterEach
  void close()
  {
    station.stopStation();
    service.setImportCacheFile(cacheFile);
  }

  /** Invokes Discover on a project file of the entries, keeping the dialog's defaults; returns the learn once it is filled. */
  MgrLearn discover(Map<String, String> entries) throws Exception
  {
    File knxproj = EtsProject.write(dir, entries, null);
    Wb.answering("\n" + knxproj.getPath() + "\n\n\n", manager.getController().discover::invoke);
    MgrLearn learn = manager.getLearn();
    BJob job = learn.getJob();
    for (long end = System.currentTimeMillis() + 10000; learn.getRoots().length == 0 && System.currentTimeMillis() < end; )
      Thread.sleep(10);
    assertTrue(learn.getRoots().length > 0, job.getJobState().toString());
    return learn;
  }

  /** The discovery at the path of group names from the roots. */
  static BDiscoveredPoint find(MgrLearn learn, String... path)
  {
    Object[] level = learn.getRoots();
    BDiscoveredPoint d = null;
    for (String name : path)
    {
      d = (BDiscoveredPoint)Arrays.stream(level).filter(o -> ((BDiscoveredPoint)o).getGroupName().equals(name)).findFirst().orElseThrow();
      level = learn.getChildren(d);
    }
    return d;
  }

  /** Adds the discoveries, keeping the defaults of the add dialog. */
  void add(MgrLearn learn, Object... discoveries) throws Exception
  {
    learn.setSelection(discoveries);
    Wb.answering("\n".repeat(20), manager.getController().add::invoke);
  }

  /** Edits the point, answering the edit dialog's fields in turn (name ... poll frequency, optional actions), then keeping the rest, OK. */
  void edit(BControlPoint point, String answers) throws Exception
  {
    manager.getModel().setSelection(new BComponent[] { point });
    Wb.answering(answers + "\n".repeat(20), manager.getController().edit::invoke);
  }

  static BKnxProxyExt ext(BComponent c, String... path)
  {
    for (String name : path) c = c.get(name).asComponent();
    return (BKnxProxyExt)((BControlPoint)c).getProxyExt();
  }

  /** The point's type, then its ext's knx id, group address, data value type and poll settings. */
  static String describe(BKnxProxyExt ext)
  {
    return ext.getParentPoint().getType() + " " + ext.getKnxId() + " " + ext.getGroupAddresses().getPrimaryGroupAddress().getFriendlyAddress() + " "
      + ext.getDataValueTypeId() + " " + ext.getPollEnable() + " " + ext.getPollOnceOnOperational() + " " + ext.getPollOnceOnSubscribed() + " "
      + ext.getPollUntilAnswer() + " " + ext.getPollFrequency();
  }

  /** The learn tree: groups with their children in brackets, points with the types they may have. */
  static String tree(MgrLearn learn, Object[] level)
  {
    return Arrays.stream(level).map(o -> ((BDiscoveredPoint)o).getGroupName() + (learn.isGroup(o) ? "[" + tree(learn, learn.getChildren(o)) + "]"
      : "=" + Arrays.stream(learn.toTypes(o)).map(MgrTypeInfo::toSlotName).collect(Collectors.joining("/")))).collect(Collectors.joining(", "));
  }

  @Test
  void discoverFillsTheLearnTreeFromTheEtsProject() throws Exception
  {
    Map<String, String> entries = EtsProject.entries();
    // The 1 bit com object becomes a DPST-2-1 (switch control) one, a composite of two 1 bit fields
    entries.put("M-0001/M-0001_A-1.xml", entries.get("M-0001/M-0001_A-1.xml").replace("ObjectSize=\"1 Bit\" DatapointType=\"DPST-1-1\"", "ObjectSize=\"2 Bit\" DatapointType=\"DPST-2-1\""));
    MgrLearn learn = discover(entries);
    assertTrue(manager.getController().learnMode.isSelected());
    assertEquals("Lights[Switching[Hall switch=BooleanWritable/BooleanPoint, Hall switch Fields[Control=BooleanWritable/BooleanPoint, "
      + "Value=BooleanWritable/BooleanPoint]], Values[Temperature=NumericPoint]]", tree(learn, learn.getRoots()));
    assertTrue(learn.isDepthExpandable(find(learn, "Lights", "Switching", "Hall switch Fields").getDepth()));
  }

  @Test
  void addCreatesPointsInFoldersMirroringTheGroups() throws Exception
  {
    MgrLearn learn = discover(EtsProject.entries());
    add(learn, find(learn, "Lights", "Switching", "Hall switch"), find(learn, "Lights", "Values", "Temperature"));
    BComponent lights = points.get("Lights").asComponent();
    assertTrue(lights instanceof BKnxPointFolder && lights.get("Switching") instanceof BKnxPointFolder);
    BKnxProxyExt hall = ext(lights, "Switching", "Hall$20switch");
    BKnxProxyExt temperature = ext(lights, "Values", "Temperature");
    // Type, knx id, group address, data value type; poll enable, once on operational, once on subscribed, until answer, frequency
    assertEquals("control:BooleanWritable P-0001-0_GA-1 1/0/1 DPST-1-1 false true true true slow", describe(hall));
    assertEquals("control:NumericPoint P-0001-0_GA-3 1/1/1 DPST-9-1 false true true true normal", describe(temperature));
  }

  @Test
  void existingPointsAreMatched() throws Exception
  {
    MgrLearn learn = discover(EtsProject.entries());
    BDiscoveredPoint hall = find(learn, "Lights", "Switching", "Hall switch");
    BControlPoint exampleSwitch = (BControlPoint)points.get("Switch");
    // The example's Switch is on 1/0/1 as well, but has no KNX id yet
    assertTrue(learn.isExisting(hall, exampleSwitch));
    assertFalse(learn.isExisting(find(learn, "Lights", "Values", "Temperature"), exampleSwitch));
    assertFalse(learn.isMatchable(hall, exampleSwitch));
    add(learn, hall);
    assertTrue(learn.isMatchable(hall, ext(points, "Lights", "Switching", "Hall$20switch").getParentPoint()));
  }

  @Test
  void editChangesTheDataValueTypeAndTheFacetsFollow() throws Exception
  {
    BControlPoint exampleSwitch = (BControlPoint)points.get("Switch");
    // Name, enabled, facets, knx id, group address, com object size: kept; subtype 4: DPST-1-8 (up/down)
    edit(exampleSwitch, "\n".repeat(6) + "4\n");
    assertEquals("DPST-1-8", ((BKnxProxyExt)exampleSwitch.getProxyExt()).getDataValueTypeId());
    assertEquals("Down", exampleSwitch.getFacets().gets("trueText", null));
  }

  @Test
  void editAddsAndRemovesOptionalActions() throws Exception
  {
    BControlPoint exampleSwitch = (BControlPoint)points.get("Switch");
    // Name ... poll frequency kept; then the optional actions: select 1 (Switch On), Add
    edit(exampleSwitch, "\n".repeat(13) + "1\ny\n");
    BKnxSwitchOnAction on = (BKnxSwitchOnAction)exampleSwitch.get("switchOn");
    assertNotNull(on);
    assertEquals("Switch On", exampleSwitch.getDisplayName(exampleSwitch.getSlot("switchOn"), null));
    // Select it again (listed first now, as the point has it): only Delete is offered
    edit(exampleSwitch, "\n".repeat(13) + "0\ny\n");
    assertNull(exampleSwitch.get("switchOn"));
    assertNull(exampleSwitch.get("displayNames"));
  }

  @Test
  void pollSettingsFollowTheFlagsAndPriority() throws Exception
  {
    Map<String, String> entries = EtsProject.entries();
    // Temperature: read and communication flags without the transmit flag, alert priority; Hall switch: no communication flag
    entries.put("M-0001/M-0001_A-1.xml", entries.get("M-0001/M-0001_A-1.xml").replace("Priority=\"High\"", "Priority=\"Alert\"")
      .replace("CommunicationFlag=\"Enabled\" TransmitFlag=\"Enabled\"", "CommunicationFlag=\"Enabled\" TransmitFlag=\"Disabled\"")
      .replace("WriteFlag=\"Enabled\" CommunicationFlag=\"Enabled\"", "WriteFlag=\"Enabled\" CommunicationFlag=\"Disabled\""));
    MgrLearn learn = discover(entries);
    add(learn, find(learn, "Lights", "Switching", "Hall switch"), find(learn, "Lights", "Values", "Temperature"));
    assertTrue(describe(ext(points, "Lights", "Switching", "Hall$20switch")).endsWith(" false false false false slow"));
    assertTrue(describe(ext(points, "Lights", "Values", "Temperature")).endsWith(" true false false false fast"));
  }

  @Test
  void newPointOfTheChosenKindOnTheGroupAddressGiven() throws Exception
  {
    // New: type 5 (Numeric Writable), 1 of it, OK; then Name, Type, Enabled, Facets, Knx Id, group address, size 9 (2 bytes), subtype 7 (DPST-9-1)
    String answers = "5\n1\n\nLevel\n\n\n\n\n%s\n9\n7\n" + "\n".repeat(10);
    String shown = Wb.answering(String.format(answers, "2/8/1"), manager.getController().newCommand::invoke);
    assertTrue(shown.contains("[(OK) / Cancel]"), shown);
    assertNull(points.get("Level"));

    Wb.answering(String.format(answers, "2/1/1"), manager.getController().newCommand::invoke);
    BControlPoint level = (BControlPoint)points.get("Level");
    BKnxProxyExt ext = (BKnxProxyExt)level.getProxyExt();
    assertEquals("control:NumericWritable knxnetIp:KnxNumericProxyExt 2/1/1 DPST-9-1",
      level.getType() + " " + ext.getType() + " " + ext.getGroupAddresses().getPrimaryGroupAddress().getFriendlyAddress() + " " + ext.getDataValueTypeId());
    assertEquals(ext.getDataValueTypeDef().getDefinedFacets(level), level.getFacets());
  }
}
