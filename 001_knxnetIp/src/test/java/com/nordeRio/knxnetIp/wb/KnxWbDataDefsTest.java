/*
 * Checks the data definitions the module ships, as loaded through the Workbench service singleton.
 * The tests cover that the definitions load intact, that an edit to a copy is detected as damage,
 * and how subtypes, enums and default subtypes are looked up.
 */
package com.nordeRio.knxnetIp.wb;

import static org.junit.jupiter.api.Assertions.*;

import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxDataDefs;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxDataDefsStatusEnum;

import org.junit.jupiter.api.Test;

/** The KNX data definitions that the module ships, as the Workbench service loads them, and the rules they follow. */
class KnxWbDataDefsTest
{
  /**
   * Returns the service's live instance, which every test here shares, so a test that edits
   * definitions must copy them first, as aChangedDefinitionIsDamaged does.
   */
  static BKnxDataDefs shipped() { return BKnxWbService.getService().getKnxDataDefs().getKnxDefs(); }

  @Test
  void serviceLoadsTheShippedDefinitionsAsItStarts()
  {
    BKnxWbDataDefs defs = BKnxWbService.getService().getKnxDataDefs();
    assertTrue(defs.isDataIntegrityGood(true));
    assertEquals(BKnxDataDefsStatusEnum.goodDataDefs, defs.getDataDefsStatus());
    assertEquals("1.0", defs.getVersion());
  }

  @Test
  void aChangedDefinitionIsDamaged()
  {
    BKnxWbDataDefs defs = new BKnxWbDataDefs();
    // The copy keeps the shared definitions untouched for the other tests.
    defs.setKnxDefs((BKnxDataDefs)shipped().newCopy(true));
    assertTrue(defs.isDataIntegrityGood(true));
    // Changing the coefficient of a single field in the copy is enough to fail the integrity
    // check.
    defs.getKnxDefs().getDataValueTypeDef("DPST-9-1-1").setCoefficient(2f);
    defs.checkDataIntegrity();
    assertEquals(BKnxDataDefsStatusEnum.damagedOrCorruptedDataDefs, defs.getDataDefsStatus());
    // A damaged set reports "???" in place of its version.
    assertEquals("???", defs.getVersion());
  }

  @Test
  void lookupsBySubtypeFieldTypeAndEnum()
  {
    BKnxDataDefs defs = shipped();
    assertEquals("DPT_HVACMode", defs.getDataValueTypeDef("DPST-20-102").getDPT_Name());
    assertEquals("Minutes", defs.getDataValueTypeDef("DPST-10-1-3").getDPT_Name());
    // Lookup is by exact id, so the leading part of a longer id finds nothing.
    assertNull(defs.getDataValueTypeDef("DPT-23"), "DPT-23 is not DPT-232");
    assertNull(defs.getDataValueTypeDef("DPST-99-1"));
    assertEquals("comfort", defs.getEnumDef(1).getEnumRange().getTag(1));
    assertNull(defs.getEnumDef(99));
  }

  @Test
  void defaultSubtypeForSizeAndForType()
  {
    BKnxDataDefs defs = shipped();
    assertEquals("DPST-1-1", defs.getDefaultDatapointTypeForSize(BKnxComObjectSizeEnum._1_Bit));
    assertEquals("DPST-5-10", defs.getDefaultDatapointTypeForSize(BKnxComObjectSizeEnum._1_Byte));
    assertEquals("DPST-0-48", defs.getDefaultDatapointTypeForSize(BKnxComObjectSizeEnum._6_Bytes));
    assertEquals("DPST-9-1", defs.getDefaultDatapointTypeForType("DPT-9"));
    // An unknown type gives an empty string, not null.
    assertEquals("", defs.getDefaultDatapointTypeForType("DPT-23"));
  }
}
