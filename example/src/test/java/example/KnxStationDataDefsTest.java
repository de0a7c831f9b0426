/*
 * Checks the station's KNX data definitions once the device's point manager has opened. Each test
 * starts a fresh example station, caches the network, the KnxDevice and the network's definitions,
 * and stops the station afterwards. openPointManager loads the manager while answering swaps the
 * answer lines into standard input. The tests then check the definitions' status and version, what
 * each point looks up in them, and the edits they refuse.
 */
package example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

import javax.baja.control.BControlPoint;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BStation;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.Command;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.MgrController;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxDataDefs;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxDataDefsStatusEnum;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxStationDataDefs;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;
import com.nordeRio.knxnetIp.ui.BKnxPointManager;

/** The KNX data definitions of the example station: copied from Workbench as the point manager opens, then used by its points. */
class KnxStationDataDefsTest
{
  /**
   * Set afresh by start before every test. All four come from the station started there, so they
   * are only meaningful until stop runs.
   */
  BStation station;
  BKnxNetwork network;
  BKnxDevice device;
  BKnxStationDataDefs defs;

  @BeforeEach
  void start() throws Exception
  {
    station = KnxStation.make("127.0.0.2", 3671);
    station.startStation();
    network = (BKnxNetwork)Sys.getService(BKnxNetwork.TYPE);
    device = (BKnxDevice)network.get("KnxDevice");
    defs = network.getKnxDataDefs();
  }

  @AfterEach
  void stop()
  {
    station.stopStation();
  }

  /** Opens the point manager on the device's points as Workbench does, the user answering its dialogs with the lines given. */
  BKnxPointManager openPointManager(String answers)
  {
    // Takes the first agent registered on the device's points folder and instantiates its type as
    // the editor; the cast on return assumes that first agent is the KNX point manager.
    BWbEditor view = (BWbEditor)device.getPoints().getAgents(null).list()[0].getAgentType().getInstance();
    answering(answers, () -> view.loadValue(device.getPoints()));
    return (BKnxPointManager)view;
  }

  interface Step { void run() throws Exception; }

  /**
   * Swaps System.in for the answers' bytes while the step runs, and restores the original in
   * finally even when the step throws. Any exception from the step is wrapped in an
   * AssertionError, so the test fails with the cause attached.
   */
  static void answering(String answers, Step step)
  {
    InputStream in = System.in;
    System.setIn(new ByteArrayInputStream(answers.getBytes()));
    try { step.run(); }
    catch (Exception e) { throw new AssertionError(e); }
    finally { System.setIn(in); }
  }

  @Test
  void openingThePointManagerCopiesTheWorkbenchDefinitionsIntoTheStation()
  {
    // The "yes" line answers the prompt raised while the value loads. Afterwards the definitions
    // must be good at version 1.0 and the New command enabled.
    MgrController controller = (MgrController)openPointManager("yes\n").getController();
    assertEquals(BKnxDataDefsStatusEnum.goodDataDefs, defs.getDataDefsStatus());
    assertEquals("1.0", defs.getVersion());
    assertTrue(controller.newCommand.isEnabled());
    // With good definitions a ping must leave the network up; the fault cause is passed as the
    // failure message.
    network.ping();
    assertFalse(network.getStatus().isDown(), network.getFaultCause());

    // Damaged (a definition no point uses removed): the Check Data Defs command copies them again.
    defs.getKnxDefs().remove(SlotPath.escape("DPST-1-2"));
    // Removing even an unused definition marks the set damaged, and the network reports down on
    // that status alone.
    assertEquals(BKnxDataDefsStatusEnum.damagedOrCorruptedDataDefs, defs.getDataDefsStatus());
    assertTrue(network.getStatus().isDown());
    // Finds the command by its label among the controller's commands, skipping entries that are
    // not Commands; orElseThrow fails the test if no command carries that label.
    Command check = (Command)Arrays.stream(controller.getCommands())
      .filter(c -> c instanceof Command && ((Command)c).getLabel().equals("Check Data Defs")).findFirst().orElseThrow();
    // The command prompts again and is answered yes; the renewed copy restores a good status and
    // brings the network back up.
    answering("yes\n", check::invoke);
    assertEquals(BKnxDataDefsStatusEnum.goodDataDefs, defs.getDataDefsStatus());
    assertFalse(network.getStatus().isDown(), network.getFaultCause());
  }

  @Test
  void eachPointFindsItsDefinitionAndFacets()
  {
    openPointManager("yes\n");
    // Each row gives a point, a facet key to expect on it (null skips that check) and the facet's
    // expected string (null skips it); HvacMode only needs a range facet, Text needs no facet at
    // all.
    String[][] points = {
      // point, facet, its value
      { "Switch", "trueText", "On" },
      { "Temperature", "units", "celsius" },
      { "HvacMode", "range", null },
      { "Text", null, null },
    };
    for (String[] p : points)
    {
      BControlPoint point = (BControlPoint)device.getPoints().get(p[0]);
      BKnxProxyExt ext = (BKnxProxyExt)point.getProxyExt();
      // Re-sets the id to the value it already holds, so the setter's handling runs for it before
      // the checks.
      ext.setDataValueTypeId(ext.getDataValueTypeId());
      assertNotNull(ext.getActingDataValueTypeDef(), p[0]);
      if (p[1] != null) assertNotNull(point.getFacets().get(p[1]), p[0]);
      // Every row with an expected value also names its facet, so get is never called with a null
      // key here.
      if (p[2] != null) assertEquals(p[2], point.getFacets().get(p[1]).toString());
    }
  }

  @Test
  void aDefinitionInUseCannotBeRemovedAndNoneCanBeReordered()
  {
    openPointManager("yes\n");
    BKnxDataDefs knxDefs = defs.getKnxDefs();
    // Removing a definition still in use is refused with the in-use lexicon key, and the
    // definition stays reachable by its id.
    LocalizableRuntimeException e = assertThrows(LocalizableRuntimeException.class, () -> knxDefs.remove(SlotPath.escape("DPST-9-1")));
    assertEquals("noRemove.DataValueTypeInUse", e.getLexiconKey());
    assertNotNull(knxDefs.getDataValueTypeDef("DPST-9-1"));

    // Arrays.asList is backed by the array, so reversing the list reverses order itself. reorder
    // must refuse that new order with the imported-elements key and leave the status good.
    Property[] order = knxDefs.getDynamicPropertiesArray();
    Collections.reverse(Arrays.asList(order));
    e = assertThrows(LocalizableRuntimeException.class, () -> knxDefs.reorder(order));
    assertEquals("importedElementsCannotBeReordered", e.getLexiconKey());
    assertEquals(BKnxDataDefsStatusEnum.goodDataDefs, defs.getDataDefsStatus());
  }
}
