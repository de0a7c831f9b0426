/*
 * Builds and starts the example station before each test, opens Workbench field editors on its
 * values (config status, data value types, group and individual addresses, installation and
 * proxy-device references, the TCP/IP adapter and optional actions), passes each editor a scripted
 * answer string, and checks what the dialog showed and what saveValue stored. Each test gets a
 * fresh station from KnxStation.make that is stopped after it, so an edit made in one test does
 * not carry into the next.
 */
package example;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.util.Arrays;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.ui.BTextField;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.addresses.BKnxAddressStyleEnum;
import com.nordeRio.knxnetIp.comms.BLocalInterface;
import com.nordeRio.knxnetIp.comms.BTcpIpAdapter;
import com.nordeRio.knxnetIp.comms.enums.BConnectionMethods;
import com.nordeRio.knxnetIp.comms.enums.BLocalInterfaceConfigStatus;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.enums.BConnectionMethodEnum;
import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;
import com.nordeRio.knxnetIp.ui.BKnxPointManager;
import com.nordeRio.knxnetIp.ui.BOptionalAction;
import com.nordeRio.knxnetIp.ui.BOptionalActions;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;

/** The field editors on the example station's values, as a property sheet of the stand-in Workbench opens them. */
class FieldEditorsTest
{
  /**
   * Set by start() before every test; the three below are looked up from this station's component
   * tree.
   */
  BStation station;
  BKnxNetwork network;
  BKnxDevice device;
  BControlPoint point;

  @BeforeEach
  void start() throws Exception
  {
    station = KnxStation.make("127.0.0.2", 3671);
    station.startStation();
    // The network is found as a registered service, so this lookup needs startStation to have run
    // first.
    network = (BKnxNetwork)Sys.getService(BKnxNetwork.TYPE);
    device = (BKnxDevice)network.get("KnxDevice");
    // The boolean point KnxStation.make creates, with primary group address 1/0/1 and type
    // DPST-1-1.
    point = (BControlPoint)device.getPoints().get("Switch");
  }

  @AfterEach
  void stop() { station.stopStation(); }

  @Test
  void configStatusIsShownReadOnly() throws Exception
  {
    // The status belongs to the network's single local interface.
    BLocalInterfaceConfigStatus status = network.getLocalInterfaces().getLocalInterface().getConfigStatus();
    BWbFieldEditor fe = Wb.editor(status, true);
    // The editor is expected to be read-only, so its text field refuses input.
    assertFalse(((BTextField)fe.getContent()).isEditable());
    // The dialog text must show the status as its toString(null) form after a colon.
    assertTrue(Wb.dialog(fe, "\n").contains(": " + status.toString(null) + "\n"), status.toString(null));
    // A read-only editor hands back the very instance it was loaded with, not a copy.
    assertSame(status, fe.saveValue());
  }

  @Test
  void dataValueTypeOfEachPointKindInTheEditorItsProxyExtNames() throws Exception
  {
    // Point, subtype chosen (the size is kept), data value type saved
    String[][] cases = { { "Switch", "4", "DPST-1-8" }, { "Temperature", "8", "DPST-9-2" }, { "HvacMode", "0", "DPST-20-2" }, { "Text", "1", "DPST-16-1" } };
    // Each point kind must get its own editor type, and each must accept a subtype choice.
    for (String[] c : cases)
    {
      BControlPoint p = (BControlPoint)device.getPoints().get(c[0]);
      BKnxProxyExt ext = (BKnxProxyExt)p.getProxyExt();
      // The editor class is not fixed: it comes from the "fieldEditor" facet on the proxy ext's
      // dataValueTypeId slot, resolved through BTypeSpec and instantiated.
      BWbFieldEditor fe = (BWbFieldEditor)BTypeSpec.make(ext.getSlotFacets(BKnxProxyExt.dataValueTypeId).gets("fieldEditor", null)).getInstance();
      // The editor type name is the point's type name appended to DataValueTypeFE, so Switch, a
      // BBooleanWritable, gets knxnetIp:DataValueTypeFEBooleanWritable.
      assertEquals("knxnetIp:DataValueTypeFE" + p.getType().getTypeName(), fe.getType().toString());
      fe.loadValue(BString.make(ext.getDataValueTypeId()));
      String shown = Wb.dialog(fe, "\n" + c[1] + "\n\n");
      // The current type, for example DPST-1-1, must be listed as the starred entry "*n) DPST-1-1
      // ..." and the dialog must close with OK.
      assertTrue(shown.matches("(?s).*\\*\\d+\\) " + ext.getDataValueTypeId() + " .*=OK"), shown);
      // For Switch, choosing entry 4 turns DPST-1-1 into DPST-1-8.
      assertEquals(c[2], fe.saveValue().toString());
    }
  }

  @Test
  void groupAddressInEachStyle() throws Exception
  {
    BGroupAddress address = ((BKnxProxyExt)point.getProxyExt()).getGroupAddresses().getPrimaryGroupAddress();
    // Each row holds a style, the parts typed in that style, and the friendly form expected
    // afterwards.
    Object[][] cases = { { BKnxAddressStyleEnum.threeLevel, "2 3 4", "2/3/4" }, { BKnxAddressStyleEnum.twoLevel, "3 1000", "3/1000" },
                         { BKnxAddressStyleEnum.free, "4660", "4660" } };
    for (Object[] c : cases)
    {
      // The style must be set before the editor opens, because it decides how many parts the typed
      // answer has.
      address.setStyle((BKnxAddressStyleEnum)c[0]);
      BWbFieldEditor fe = Wb.editor(address, false);
      assertTrue(Wb.dialog(fe, c[1] + "\n\n").endsWith("=OK"));
      // The editor writes into the same BGroupAddress it was given, so the point's address changes
      // in place.
      assertSame(address, fe.saveValue());
      assertEquals(c[2], address.getFriendlyAddress());
    }
  }

  @Test
  void individualAddress() throws Exception
  {
    BWbFieldEditor fe = Wb.editor(device.getIndividualDeviceAddress(), false);
    // The current address 1.1.250 appears in brackets before the typed answer "1 2 3".
    assertTrue(Wb.dialog(fe, "1 2 3\n\n").contains("[1.1.250]: 1 2 3"));
    fe.saveValue();
    // The three parts typed as "1 2 3" become the dotted form 1.2.3.
    assertEquals("1.2.3", device.getIndividualDeviceAddress().getFriendlyAddress());
  }

  @Test
  void knxInstallationRefChoosesAnInstallationOfTheStation() throws Exception
  {
    BWbFieldEditor fe = Wb.editor(device.getKnxInstallation(), false);
    // Entry 1 is the station's only installation, listed as "Knx Installation".
    String shown = Wb.dialog(fe, "1\n\n");
    assertTrue(shown.contains("1) Knx Installation"), shown);
    fe.saveValue();
    // The device's installation enum must take the id of the installation its local interface
    // holds.
    assertEquals(network.getLocalInterfaces().getLocalInterface().getKnxInstallation().getKnxInstallationId(),
                 device.getKnxInstallation().getKnxInstallationIdEnum().getOrdinal());
  }

  @Test
  void proxyDeviceRefChoosesADeviceOfTheStation() throws Exception
  {
    BKnxDevice proxied = new BKnxDevice();
    // Adds a second device so that the proxy list has more than one entry to pick from.
    network.add("Proxied", proxied, KnxStationTest.USER);
    // The proxy-device reference is set up on a device that uses proxy routing.
    proxied.setConnectionMethod(BConnectionMethods.make(BConnectionMethodEnum.proxyRouting));
    BWbFieldEditor fe = Wb.editor(proxied.getProxyDevice(), false);
    String shown = Wb.dialog(fe, "1\n\n");
    // Both devices of the network are offered, numbered in the order they were added.
    assertTrue(shown.contains("1) Knx Device") && shown.contains("2) Proxied"), shown);
    fe.saveValue();
    // Picking entry 1 stores the example device's id as the proxy device's enum ordinal.
    assertEquals(device.getDeviceId(), proxied.getProxyDevice().getProxyDeviceIdEnum().getOrdinal());
  }

  @Test
  void tcpIpAdapterChoosesAnAdapterOfTheStationAndFillsTheStruct() throws Exception
  {
    BLocalInterface localInterface = network.getLocalInterfaces().getLocalInterface();
    // A fresh adapter struct clears the loopback adapter that KnxStation.make set, so the editor
    // starts from entry 0.
    localInterface.setAdapterId(new BTcpIpAdapter());
    BComponent settings = network.getLocalInterfaces().fetchTcpIpHostSettings().getAdapters();
    BTcpIpAdapterSettings[] adapters = settings.getChildren(BTcpIpAdapterSettings.class);
    // Finds where the loopback adapter sits among the platform's adapter settings; the editor
    // lists it one place later.
    int i = Arrays.asList(adapters).indexOf(settings.get(KnxStationLoopback.ID));
    BWbFieldEditor fe = Wb.editor(localInterface.getAdapterId(), false);
    // Entry 0 is the stored "No Adapter selected", then the platform's adapters
    String shown = Wb.dialog(fe, (i + 1) + "\n\n");
    // Entry 0 must be starred as the current value, and the adapter chosen at i + 1 must be
    // listed.
    assertTrue(shown.contains("*0) No Adapter selected") && shown.contains((i + 1) + ") "), shown);
    assertSame(localInterface.getAdapterId(), fe.saveValue());
    BTcpIpAdapter adapter = localInterface.getAdapterId();
    assertEquals(KnxStationLoopback.ID, adapter.getAdapterId());
    // Saving fills the struct from the platform's settings for that adapter, not just its id.
    assertEquals(adapters[i].getDescription(), adapter.getDescription());
    assertEquals("127.0.0.1", adapter.getIpAddress());
    assertEquals("255.0.0.0", adapter.getSubnetMask());
    assertFalse(adapter.getMissing() || adapter.getDisabled());
    assertEquals("127.0.0.1", localInterface.getAdapterIpAddress());
    assertTrue(localInterface.isDeviceAccessible(InetAddress.getByName("127.0.0.2")));
  }

  @Test
  void optionalActionsAreMarkedToAddAndRemove() throws Exception
  {
    // Lists the optional actions offered for a boolean point with a 1-bit com object.
    BOptionalActions actions = BKnxPointManager.getOptionalActions(point.getType(), BKnxComObjectSizeEnum._1_Bit, point);
    BOptionalAction on = (BOptionalAction)actions.get("KnxSwitchOnAction");
    // The position of Switch On among the actions is also its number in the editor's list.
    int i = Arrays.asList(actions.getChildren(BOptionalAction.class)).indexOf(on);
    BWbFieldEditor fe = Wb.editor(actions, false);
    // Select Switch On, Add it, don't Delete, OK
    String shown = Wb.dialog(fe, i + "\ny\n\n\n");
    assertTrue(shown.contains(i + ") Switch On"), shown);
    assertSame(actions, fe.saveValue());
    assertTrue(on.getCreate());
    // A pending add is shown in the actions' text with an "[add]" suffix.
    assertEquals("Switch On [add]", actions.toString());
    assertTrue(fe.isModified(), "Add marks the editor modified");
    // In a new editor: select it again and Delete the pending add
    BWbFieldEditor del = Wb.editor(actions, false);
    // The answer has one blank line fewer than the first dialog, because this time "y" answers
    // Delete instead of Add.
    Wb.dialog(del, i + "\ny\n\n");
    assertFalse(on.getCreate());
    assertTrue(del.isModified(), "Delete marks the editor modified");
  }

  @Test
  void malformedAddressKeepsOkDisabledAndSaysWhy() throws Exception
  {
    BWbFieldEditor group = Wb.editor(((BKnxProxyExt)point.getProxyExt()).getGroupAddresses().getPrimaryGroupAddress(), false);
    BWbFieldEditor individual = Wb.editor(device.getIndividualDeviceAddress(), false);
    // Part 2 of a three-level group address runs from 0 to 7, so "1/8/3" is refused; OK stays
    // unavailable and the dialog closes with Cancel.
    assertTrue(Wb.dialog(group, "1/8/3\n\n").contains("[(OK) / Cancel]: \n=Cancel"));
    // Part 2 of an individual address runs from 0 to 15, so the 16 in "1.16.3" is refused.
    assertTrue(Wb.dialog(individual, "1.16.3\n\n").endsWith("=Cancel"));
    // The malformed text stays in the editor, so saving fails with the range message instead of
    // storing anything.
    assertTrue(assertThrows(CannotSaveException.class, group::saveValue).getMessage().contains("Part 2 of 'address' (8) is out of range (0 to 7)"));
    assertTrue(assertThrows(CannotSaveException.class, individual::saveValue).getMessage()
      .startsWith("Improper 'IndividualDeviceAddress' format.\nPart 2 of 'address' (16) is out of range (0 to 15)"));
    // After the failed saves the point still has the address it was built with.
    assertEquals("1/0/1", ((BKnxProxyExt)point.getProxyExt()).getGroupAddresses().getPrimaryGroupAddress().getFriendlyAddress());
  }
}
