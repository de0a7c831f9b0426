/*
 * Checks the KNX 16-bit float codec and bit-field extraction in KnxCodecFuncs.
 */
package com.nordeRio.knxnetIp.knxDataDefs;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KnxCodecFuncsTest
{
  @Test
  void float16EncodesAndDecodes()
  {
    // 0x0C1A has exponent 1 and mantissa 0x41A = 1050, and 1050 × 0.01 × 2 = 21.0.
    assertArrayEquals(new byte[] { 0x0C, 0x1A }, KnxCodecFuncs.encodeFloat16ToBytes(21.0));
    assertEquals(21.0, KnxCodecFuncs.decodeFloat16FromBytes(new byte[] { 0x0C, 0x1A }, 0), 1e-9);
    // 0x87FF has sign 1, exponent 0 and mantissa bits all set, which is -1 in two's complement,
    // and -1 × 0.01 = -0.01.
    assertEquals(-0.01, KnxCodecFuncs.decodeFloat16FromBytes(new byte[] { (byte)0x87, (byte)0xFF }, 0), 1e-9);
    assertArrayEquals(new byte[] { 0, 0 }, KnxCodecFuncs.encodeFloat16ToBytes(-0.001), "rounds to zero, not to -20.48");
    // The tolerance grows with the value, because larger exponents lose low digits of the
    // mantissa.
    for (double v : new double[] { -273.0, -20.48, 0.0, 0.01, 655.36, 670433.28 })
      assertEquals(v, KnxCodecFuncs.decodeFloat16FromBytes(KnxCodecFuncs.encodeFloat16ToBytes(v), 0), Math.abs(v) / 1000 + 0.01);
    assertTrue(Double.isNaN(KnxCodecFuncs.decodeFloat16FromBytes(KnxCodecFuncs.encodeFloat16ToBytes(Double.NaN), 0)));
    assertThrows(IllegalArgumentException.class, () -> KnxCodecFuncs.encodeFloat16ToBytes(700000));
  }

  @Test
  void bitFieldsAreExtracted()
  {
    byte[] b = { (byte)0xAB, (byte)0xCD };
    // Offsets count bits from the top of the first byte: bits 4 to 11 of 0xAB 0xCD are 0xBC.
    assertEquals(0xA, KnxCodecFuncs.getIntFromBytes(b, 0, 4));
    assertEquals(0xBC, KnxCodecFuncs.getIntFromBytes(b, 4, 8));
    assertEquals(1, KnxCodecFuncs.getIntFromBytes(b, 0, 1));
    assertEquals(0xABCD, KnxCodecFuncs.getLongFromBytes(b, 0, 16));
    // An offset of 12 plus a length of 8 runs past the 16 bits available.
    assertThrows(IllegalArgumentException.class, () -> KnxCodecFuncs.getIntFromBytes(b, 12, 8));
  }
}
