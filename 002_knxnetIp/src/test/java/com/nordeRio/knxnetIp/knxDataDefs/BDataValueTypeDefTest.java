/*
 * Checks how BDataValueTypeDef turns values into cEMI data and back, format by format, through
 * bytesFromBValue (always given BStatus.ok) and bytesToBValue. The helpers encode, assertEncodes
 * and decode look types up by id in defs, and data builds the cEMI data from int literals. Some
 * tests add their own types, fields, facets or enum values to defs before using them. JUnit makes
 * a fresh instance for each test, so these additions stay within the test that made them.
 */
package com.nordeRio.knxnetIp.knxDataDefs;

import static com.nordeRio.knxnetIp.StandInTunnel.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.baja.control.BEnumPoint;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;

import org.junit.jupiter.api.Test;

import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.enums.BDateTimeFieldEnum;
import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;

/** Datapoint encoding and decoding by the data value type definitions, format by format. */
class BDataValueTypeDefTest
{
  /**
   * The defs are loaded by StandInTunnel.defs when each test instance is created, so no test sees
   * another test's additions.
   */
  final BKnxDataDefs defs = defs(new BKnxDataDefs());

  @Test
  void charactersAreTextOfTheirCharacterSetEndedByZero()
  {
    // DPST-16-0 is 14 characters, which is 112 bits, and shorter text is padded with zero bytes.
    assertEncodes("DPST-16-0", BString.make("Hello"), 112, 'H', 'e', 'l', 'l', 'o', 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // Decoding stops at the first zero, so the 'x' after it is ignored.
    assertEquals(BString.make("Hello"), decode("DPST-16-0", 112, 'H', 'e', 'l', 'l', 'o', 0, 'x', 0, 0, 0, 0, 0, 0, 0));
    // "KNX association" has 15 characters, so only the first 14 are kept and the final 'n' is
    // dropped.
    assertEncodes("DPST-16-0", BString.make("KNX association"), 112, 'K', 'N', 'X', ' ', 'a', 's', 's', 'o', 'c', 'i', 'a', 't', 'i', 'o');
    assertThrows(IllegalArgumentException.class, () -> encode("DPST-16-0", BString.make("caf\u00e9")), "not us-ascii");
    assertThrows(IllegalArgumentException.class, () -> decode("DPST-16-0", 112, 0xE9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));

    // A 2-character field after a 1-byte number: only its own bytes are text.
    BDataValueTypeDef tagged = dvt(defs, "DPST-900-1", BKnxComObjectSizeEnum._3_Bytes, BKnxEncodingFormatEnum.hHexBytes, 0);
    dvt(tagged, "DPST-900-1-1", BKnxComObjectSizeEnum._1_Byte, BKnxEncodingFormatEnum.uUnsignedInteger, 0);
    dvt(tagged, "DPST-900-1-2", BKnxComObjectSizeEnum._2_Bytes, BKnxEncodingFormatEnum.aCharacter, 8);
    assertEquals(BString.make("OK"), decode("DPST-900-1-2", 24, 0x00, 'O', 'K'));
    // A first byte of 0xFF is not read as text, and the zero ends the string after 'O'.
    assertEquals(BString.make("O"), decode("DPST-900-1-2", 24, 0xFF, 'O', 0));
    // Encoding the character field writes only its own two bytes and leaves the first byte zero.
    assertEncodes("DPST-900-1-2", BString.make("OK"), 24, 0, 'O', 'K');
  }

  @Test
  void bitsAndBitFieldsArePackedAtTheirOffsetUnderTheirMask()
  {
    // The returned mask marks the bits the value owns, here bit 0 for a one-bit switch.
    CemiMessageData on = assertEncodes("DPST-1-1", BBoolean.TRUE, 6, 0x01);
    assertArrayEquals(new byte[] { 0x01 }, on.mask);
    assertEquals(BBoolean.TRUE, decode("DPST-1-1", 6, 0x01));
    assertEquals(BBoolean.FALSE, decode("DPST-1-1", 6, 0x00));

    // DPT 2 has two bits, so the mask is 0x03 and the value 4 does not fit.
    CemiMessageData control = assertEncodes("DPST-2-1", BLong.make(2), 6, 0x02);
    assertArrayEquals(new byte[] { 0x03 }, control.mask);
    assertEquals(BLong.make(3), decode("DPST-2-1", 6, 0x03));
    assertThrows(IllegalArgumentException.class, () -> encode("DPST-2-1", BLong.make(4)));

    // DPST-3-7 splits into a direction bit (0x08) and a 3-bit step field (0x07); 0x0D = 1101
    // decodes as direction true and step 101 = 5.
    assertArrayEquals(new byte[] { 0x08 }, assertEncodes("DPST-3-7-1", BBoolean.TRUE, 6, 0x08).mask);
    assertArrayEquals(new byte[] { 0x07 }, assertEncodes("DPST-3-7-2", BInteger.make(5), 6, 0x05).mask);
    assertEquals(BBoolean.TRUE, decode("DPST-3-7-1", 6, 0x0D));
    assertEquals(BInteger.make(5), decode("DPST-3-7-2", 6, 0x0D));
    // The month field is the low four bits of the middle byte of the three date bytes.
    assertArrayEquals(new byte[] { 0, 0x0F, 0 }, encode("DPST-11-1-2", BInteger.make(2)).mask);

    // 0x0F lies entirely within the two fields' masks (0x08 | 0x07), while 0x10 and the 0x20 in
    // the first date byte lie outside them.
    defs.getDataValueTypeDef("DPST-3-7").checkReservedBitsAreZero(new byte[] { 0x0F });
    assertThrows(IllegalArgumentException.class, () -> defs.getDataValueTypeDef("DPST-3-7").checkReservedBitsAreZero(new byte[] { 0x10 }));
    assertThrows(IllegalArgumentException.class, () -> defs.getDataValueTypeDef("DPST-11-1").checkReservedBitsAreZero(new byte[] { 0x20, 0, 0 }));
  }

  @Test
  void numbersAreScaledByTheCoefficientAndKeptInTheirRange()
  {
    // The general id DPT-9 resolves to the same definition object as its first subtype.
    assertSame(defs.getDataValueTypeDef("DPST-9-1"), defs.getDataValueTypeDef("DPT-9"));
    // 0x0C33 has sign 0, exponent 1 and mantissa 0x433 = 1075, and 1075 × 0.01 × 2 = 21.5; 700000
    // is above the largest 16-bit float, 670433.28.
    assertEncodes("DPST-9-1", BDouble.make(21.5), 16, 0x0C, 0x33);
    assertEquals(BDouble.make(21.5), decode("DPST-9-1", 16, 0x0C, 0x33));
    assertThrows(IllegalArgumentException.class, () -> encode("DPST-9-1", BDouble.make(700000)));
    // A 4-byte float is the IEEE single precision form, where 1.5 is 0x3FC00000.
    field(dvt(defs, "DPST-14-68", BKnxComObjectSizeEnum._4_Bytes, BKnxEncodingFormatEnum.fFloatingPoint, 0), 1);
    assertEncodes("DPST-14-68", BDouble.make(1.5), 32, 0x3F, 0xC0, 0, 0);
    assertEquals(BDouble.make(1.5), decode("DPST-14-68", 32, 0x3F, 0xC0, 0, 0));

    // 300 = 0x012C; the value decodes as a BInteger even though it was encoded from a BLong, and
    // 65536 and -1 lie outside 0..65535.
    assertEncodes("DPST-7-1", BLong.make(300), 16, 0x01, 0x2C);
    assertEquals(BInteger.make(300), decode("DPST-7-1", 16, 0x01, 0x2C));
    assertThrows(IllegalArgumentException.class, () -> encode("DPST-7-1", BLong.make(65536)));
    assertThrows(IllegalArgumentException.class, () -> encode("DPST-7-1", BLong.make(-1)));
    field(dvt(defs, "DPST-12-1", BKnxComObjectSizeEnum._4_Bytes, BKnxEncodingFormatEnum.uUnsignedInteger, 0), 1);
    // 4000000000 = 0xEE6B2800 is above Integer.MAX_VALUE, so it decodes as a BLong.
    assertEncodes("DPST-12-1", BLong.make(4000000000L), 32, 0xEE, 0x6B, 0x28, 0x00);
    assertEquals(BLong.make(4000000000L), decode("DPST-12-1", 32, 0xEE, 0x6B, 0x28, 0x00));
    // With a coefficient of 10, the value 1230 is sent as 1230 / 10 = 123 = 0x7B.
    field(dvt(defs, "DPST-7-4", BKnxComObjectSizeEnum._2_Bytes, BKnxEncodingFormatEnum.uUnsignedInteger, 0), 1).setCoefficient(10);
    assertEncodes("DPST-7-4", BDouble.make(1230), 16, 0x00, 0x7B);
    assertEquals(BDouble.make(1230), decode("DPST-7-4", 16, 0x00, 0x7B));
    // The year is sent as two digits: 95 decodes to 1995 and 24 to 2024.
    assertEncodes("DPST-11-1-3", BInteger.make(1995), 24, 0, 0, 95);
    assertEquals(BInteger.make(2024), decode("DPST-11-1-3", 24, 0, 0, 24));
    assertEquals(BInteger.make(1995), decode("DPST-11-1-3", 24, 0, 0, 95));
    assertEquals(BInteger.make(2), decode("DPST-11-1-2", 24, 0, 3, 0), "months count from 0");

    // One signed byte is two's complement: -2 = 0xFE, 0x80 = -128, and 128 does not fit.
    field(dvt(defs, "DPST-6-1", BKnxComObjectSizeEnum._1_Byte, BKnxEncodingFormatEnum.vSignedInteger, 0), 1);
    assertEncodes("DPST-6-1", BInteger.make(-2), 8, 0xFE);
    assertEquals(BInteger.make(-128), decode("DPST-6-1", 8, 0x80));
    assertThrows(IllegalArgumentException.class, () -> encode("DPST-6-1", BInteger.make(128)));
    field(dvt(defs, "DPST-13-1", BKnxComObjectSizeEnum._4_Bytes, BKnxEncodingFormatEnum.vSignedInteger, 0), 1);
    // -100000 as 32-bit two's complement is 2^32 - 100000 = 0xFFFE7960.
    assertEncodes("DPST-13-1", BLong.make(-100000), 32, 0xFF, 0xFE, 0x79, 0x60);
    assertEquals(BInteger.make(-100000), decode("DPST-13-1", 32, 0xFF, 0xFE, 0x79, 0x60));
    // The facets go on the field DPST-8-10-1, but the test encodes through its parent DPST-8-10;
    // 99.5 is sent as 9950 = 0x26DE, which shows a coefficient of 0.01.
    BDataValueTypeDef percent = defs.getDataValueTypeDef("DPST-8-10-1");
    percent.add("max", facet("max", "100"));
    percent.add("min", facet("min", "-100"));
    assertEncodes("DPST-8-10", BDouble.make(99.5), 16, 0x26, 0xDE);
    assertEquals(99.5, ((BDouble)decode("DPST-8-10", 16, 0x26, 0xDE)).getDouble(), 1e-9);
    // Every raw count from 1 to 99 must come back unchanged. The scaling therefore has to round,
    // because 0.29 / 0.01 is 28.999… in double arithmetic.
    for (int raw = 1; raw < 100; raw++)
      assertEncodes("DPST-8-10", decode("DPST-8-10", 16, 0, raw), 16, 0, raw);
    assertThrows(IllegalArgumentException.class, () -> encode("DPST-8-10", BDouble.make(150)), "above the max facet");
    // 0x4E20 = 20000, which scales to 200.
    assertThrows(IllegalArgumentException.class, () -> decode("DPST-8-10", 16, 0x4E, 0x20), "200 is above the max facet");
  }

  @Test
  void enumerationsTakeTheirRangeFromTheirEnumDefinition()
  {
    // The enumeration fills one byte, so 256 is rejected.
    assertEncodes("DPST-20-102", BInteger.make(3), 8, 0x03);
    assertEquals(BInteger.make(4), decode("DPST-20-102", 8, 0x04));
    assertThrows(IllegalArgumentException.class, () -> encode("DPST-20-102", BInteger.make(256)));
    // The range comes from the enum definition on the field, and the parent offers that same range
    // as its "range" facet for an enum point.
    BDataValueTypeDef hvac = defs.getDataValueTypeDef("DPST-20-102-1");
    assertEquals("economy", hvac.getEnumRange().getTag(3));
    assertEquals(hvac.getEnumRange(), defs.getDataValueTypeDef("DPST-20-102").getDefinedFacets(new BEnumPoint()).get("range"));

    // An enum range is built from the type's own value children; the space in "fire alarm" is
    // stored in the escaped form fire$20alarm.
    BDataValueTypeDef own = field(dvt(defs, "DPST-20-1", BKnxComObjectSizeEnum._1_Byte, BKnxEncodingFormatEnum.nEnumeration, 0), 1);
    own.add("v0", enumValue(0, "normal"));
    own.add("v1", enumValue(1, "fire alarm"));
    assertEquals(BEnumRange.make(new int[] { 0, 1 }, new String[] { "normal", "fire$20alarm" }), own.getEnumRange());
  }

  @Test
  void statusFlagsAndHexBytes()
  {
    // The status format maps status flags to bits: FAULT and DOWN give 0x03, and 0x1F gives the
    // five flags listed.
    dvt(defs, "DPST-21-1", BKnxComObjectSizeEnum._1_Byte, BKnxEncodingFormatEnum.zStatus, 0);
    field(defs.getDataValueTypeDef("DPST-21-1"), 1);
    assertEncodes("DPST-21-1", BStatus.make(BStatus.FAULT | BStatus.DOWN), 8, 0x03);
    assertEquals(BStatus.make(BStatus.DOWN | BStatus.FAULT | BStatus.OVERRIDDEN | BStatus.ALARM | BStatus.UNACKED_ALARM), decode("DPST-21-1", 8, 0x1F));

    // Hex bytes are written as two hex digits per byte, so "0A0B" is too short for the 3-byte
    // type.
    field(dvt(defs, "DPST-232-600", BKnxComObjectSizeEnum._3_Bytes, BKnxEncodingFormatEnum.hHexBytes, 0), 1);
    assertEncodes("DPST-232-600", BString.make("0A0B0C"), 24, 0x0A, 0x0B, 0x0C);
    assertEquals(BString.make("0A0B0C"), decode("DPST-232-600", 24, 0x0A, 0x0B, 0x0C));
    assertThrows(IllegalArgumentException.class, () -> encode("DPST-232-600", BString.make("0A0B")));
  }

  private CemiMessageData encode(String id, BValue value) { return defs.getDataValueTypeDef(id).bytesFromBValue(value, BStatus.ok); }

  /**
   * The encoded data is returned so that callers can also check its mask.
   */
  private CemiMessageData assertEncodes(String id, BValue value, int sizeInBits, int... bytes)
  {
    CemiMessageData data = encode(id, value);
    assertArrayEquals(data(sizeInBits, bytes).data, data.data, id);
    assertEquals(sizeInBits, data.sizeInBits, id);
    return data;
  }

  private BValue decode(String id, int sizeInBits, int... bytes) { return defs.getDataValueTypeDef(id).bytesToBValue(data(sizeInBits, bytes)); }

  /**
   * Taking ints lets callers write 0xFE or 'H' directly; the byte cast keeps only the low 8 bits.
   */
  private static CemiMessageData data(int sizeInBits, int... bytes)
  {
    CemiMessageData data = new CemiMessageData();
    data.sizeInBits = sizeInBits;
    data.data = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++) data.data[i] = (byte)bytes[i];
    return data;
  }

  /**
   * Facets made here are double-typed, with the limit given as text in the default value.
   */
  private static BFacetDef facet(String name, String value)
  {
    BFacetDef f = new BFacetDef();
    f.setFacetName(name);
    f.setFacetType("dDouble");
    f.setDefaultValue(value);
    return f;
  }
}
