package example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

import javax.baja.control.BControlPoint;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.Command;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.MgrController;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxDataDefs;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxDataDefsStatusEnum;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxStationDataDefs;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;
import com.nordeRio.knxnetIp.ui.BKnxPointManager;

/** The KNX data definitions of the example station: copied from Workbench as the point manager opens, then used by its points. */
class KnxStationDataDefsTest
{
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
    BWbEditor view = (BWbEditor)device.getPoints().getAgents(null).list()[0].getAgentType().getInstance();
    answering(answers, () -> view.loadValue(device.getPoints()));
    return (BKnxPointManager)view;
  }

  interface Step { void run() throws Exception; }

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
    MgrController controller = (MgrController)openPointManager("yes\n").getController();
    assertEquals(BKnxDataDefsStatusEnum.goodDataDefs, defs.getDataDefsStatus());
    assertEquals("1.0", defs.getVersion());
    assertTrue(controller.newCommand.isEnabled());
    network.ping();
    assertFalse(network.getStatus().isDown(), network.getFaultCause());

    // Damaged (a definition no point uses removed): the Check Data Defs command copies them again.
    defs.getKnxDefs().remove(SlotPath.escape("DPST-1-2"));
    assertEquals(BKnxDataDefsStatusEnum.damagedOrCorruptedDataDefs, defs.getDataDefsStatus());
    assertTrue(network.getStatus().isDown());
    Command check = (Command)Arrays.stream(controller.getCommands())
      .filter(c -> c instanceof Command && ((Command)c).getLabel().equals("Check Data Defs")).findFirst().orElseThrow();
    answering("yes\n", check::invoke);
    assertEquals(BKnxDataDefsStatusEnum.goodDataDefs, defs.getDataDefsStatus());
    assertFalse(network.getStatus().isDown(), network.getFaultCause());
  }

  @Test
  void eachPointFindsItsDefinitionAndFacetsAndDecodesAndEncodesItsValue()
  {
    openPointManager("yes\n");
    Object[][] points = {
      // point, bus bytes and bits, value, facet
      { "Switch", new byte[] { 0x01 }, 6, "true", "trueText", "On" },
      { "Temperature", new byte[] { 0x07, (byte)0xD0 }, 16, "20.0", "units", "celsius" },
      { "HvacMode", new byte[] { 0x01 }, 8, "comfort", "range", null },
      { "Text", "KNX ok\0\0\0\0\0\0\0\0".getBytes(), 112, "KNX ok", null, null },
    };
    for (Object[] p : points)
    {
      BControlPoint point = (BControlPoint)device.getPoints().get((String)p[0]);
      BKnxProxyExt ext = (BKnxProxyExt)point.getProxyExt();
      ext.setDataValueTypeId(ext.getDataValueTypeId());
      assertNotNull(ext.getActingDataValueTypeDef(), (String)p[0]);
      if (p[4] != null) assertNotNull(point.getFacets().get((String)p[4]), (String)p[0]);
      if (p[5] != null) assertEquals(p[5], point.getFacets().get((String)p[4]).toString());

      BStatusValue value = ext.decodeFromBytes(message((byte[])p[1], (int)p[2]));
      BValue v = value.getValueValue();
      assertEquals(p[3], v instanceof BEnum ? ((BEnum)v).getTag() : v.toString(), (String)p[0]);
      assertArrayEquals((byte[])p[1], ext.encodeToBytes(value).data, (String)p[0]);
    }
  }

  @Test
  void eachEncodingFormatDecodesFromBusBytesAndEncodesBack()
  {
    openPointManager("yes\n");
    BKnxDataDefs knxDefs = defs.getKnxDefs();
    Object[][] formats = {
      { "DPST-16-0", "KNX ok\0\0\0\0\0\0\0\0".getBytes(), 112, BString.make("KNX ok") },         // A
      { "DPST-1-1", new byte[] { 0x01 }, 6, BBoolean.TRUE },                                       // B
      { "DPST-9-1", new byte[] { 0x07, (byte)0xD0 }, 16, BDouble.make(20.0) },                     // F
      { "DPST-20-102", new byte[] { 0x03 }, 8, BInteger.make(3) },                                 // N
      { "DPST-5-1", new byte[] { (byte)0xFF }, 8, BDouble.make(100.0) },                           // U (scaled)
      { "DPST-8-1", new byte[] { (byte)0xFF, (byte)0x9C }, 16, BInteger.make(-100) },              // V
      { "DPST-202-1-2", new byte[] { 0x00, 0x02 }, 16, BStatus.fault },                            // Z
      { "DPST-232-600", new byte[] { (byte)0xFF, (byte)0x80, 0x00 }, 24, BString.make("FF8000") }, // H
    };
    for (Object[] f : formats)
    {
      BDataValueTypeDef def = knxDefs.getDataValueTypeDef((String)f[0]);
      BValue value = def.bytesToBValue(message((byte[])f[1], (int)f[2]));
      assertEquals(f[3], value, (String)f[0]);
      CemiMessageData back = def.bytesFromBValue(value, BStatus.ok);
      assertArrayEquals((byte[])f[1], back.data, (String)f[0]);
      assertEquals((int)f[2], back.sizeInBits, (String)f[0]);
    }
  }

  @Test
  void aDefinitionInUseCannotBeRemovedAndNoneCanBeReordered()
  {
    openPointManager("yes\n");
    BKnxDataDefs knxDefs = defs.getKnxDefs();
    LocalizableRuntimeException e = assertThrows(LocalizableRuntimeException.class, () -> knxDefs.remove(SlotPath.escape("DPST-9-1")));
    assertEquals("noRemove.DataValueTypeInUse", e.getLexiconKey());
    assertNotNull(knxDefs.getDataValueTypeDef("DPST-9-1"));

    Property[] order = knxDefs.getDynamicPropertiesArray();
    Collections.reverse(Arrays.asList(order));
    e = assertThrows(LocalizableRuntimeException.class, () -> knxDefs.reorder(order));
    assertEquals("importedElementsCannotBeReordered", e.getLexiconKey());
    assertEquals(BKnxDataDefsStatusEnum.goodDataDefs, defs.getDataDefsStatus());
  }

  static CemiMessageData message(byte[] data, int sizeInBits)
  {
    CemiMessageData m = new CemiMessageData();
    m.data = data;
    m.sizeInBits = sizeInBits;
    return m;
  }
}
