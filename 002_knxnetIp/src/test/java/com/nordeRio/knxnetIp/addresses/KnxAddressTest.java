/*
 * Checks parsing and formatting of group addresses in the three-level, two-level and free styles,
 * and of individual device addresses. It also checks that malformed input is refused. The three
 * group address cases all encode the same value, 2563, so they also show that only the style
 * changes the text.
 */
package com.nordeRio.knxnetIp.addresses;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KnxAddressTest
{
  @Test
  void groupAddressesParseAndFormatInEachStyle() throws Exception
  {
    BGroupAddress three = BGroupAddress.make("1/2/3");
    assertEquals(BKnxAddressStyleEnum.threeLevel, three.getStyle());
    // 2048 + 512 + 3 = 2563: the main group takes the bits from 11 up, and the middle group three
    // bits from 8.
    assertEquals((1 << 11) + (2 << 8) + 3, three.getAddress());
    assertEquals("1/2/3", three.getFriendlyAddress());

    BGroupAddress two = BGroupAddress.make("1/515");
    assertEquals(BKnxAddressStyleEnum.twoLevel, two.getStyle());
    // 2048 + 515 = 2563 again; the two-level form keeps the low 11 bits as one number.
    assertEquals((1 << 11) + 515, two.getAddress());
    assertEquals("1/515", two.getFriendlyAddress());

    BGroupAddress free = BGroupAddress.make("2563");
    assertEquals(BKnxAddressStyleEnum.free, free.getStyle());
    assertEquals(2563, free.getAddress());
    assertEquals("2563", BGroupAddress.make(2563, BKnxAddressStyleEnum.free).getFriendlyAddress());
    // The same 2563 formatted in the three-level style gives back the text parsed above.
    assertEquals("1/2/3", BGroupAddress.make(2563, BKnxAddressStyleEnum.threeLevel).getFriendlyAddress());
  }

  @Test
  void individualAddressesParseAndFormat() throws Exception
  {
    BIndividualDeviceAddress a = BIndividualDeviceAddress.make(1, 1, 5);
    // Area and line take one hex digit each and the device the low byte: 1, 1 and 0x05.
    assertEquals(0x1105, a.getAddress());
    assertEquals("1.1.5", a.getFriendlyAddress());

    BIndividualDeviceAddress b = new BIndividualDeviceAddress();
    b.setFriendlyAddress("15.15.255");
    // 15.15.255 is the largest address, filling all 16 bits.
    assertEquals(0xFFFF, b.getAddress());
  }

  @Test
  void malformedAddressesAreRefused() throws Exception
  {
    // A middle group above 7 does not fit its three bits.
    assertThrows(IllegalArgumentException.class, () -> BGroupAddress.make("1/8/3"));
    assertThrows(IllegalArgumentException.class, () -> BGroupAddress.make("0/0/0"));
    assertThrows(NumberFormatException.class, () -> BGroupAddress.make("1/x/3"));
    // A fourth part yields null rather than an exception.
    assertNull(BGroupAddress.make("1/2/3/4"));

    BIndividualDeviceAddress b = BIndividualDeviceAddress.make(1, 1, 5);
    assertThrows(IllegalArgumentException.class, () -> b.setFriendlyAddress("1.1"));
    assertThrows(IllegalArgumentException.class, () -> b.setFriendlyAddress("16.1.1"));
    // A refused text leaves the previous address in place.
    assertEquals("1.1.5", b.getFriendlyAddress());
  }
}
