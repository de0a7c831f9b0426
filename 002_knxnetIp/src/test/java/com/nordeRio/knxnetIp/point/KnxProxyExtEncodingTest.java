/*
 * Checks that each proxy-ext kind converts its point's value into the value class the data value
 * type's format expects before encoding, for example boolean to number or text and enum to number
 * or tag. Each test instance builds a network with one device, loads the data definitions into the
 * network with StandInTunnel.defs, and puts each point under the device through ext before calling
 * encodeToBytes or decodeFromBytes. A date type is also checked field by field, including a decode
 * that fails on a reserved bit.
 */
package com.nordeRio.knxnetIp.point;

import static org.junit.jupiter.api.Assertions.*;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BMonth;

import org.junit.jupiter.api.Test;

import com.nordeRio.knxnetIp.StandInTunnel;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;

/** Each point kind hands its value to its data value type in the value class of the type's format. */
class KnxProxyExtEncodingTest
{
  final BKnxNetwork network = new BKnxNetwork();
  final BKnxDevice device = new BKnxDevice();

  KnxProxyExtEncodingTest()
  {
    // The definitions are loaded into the network's own defs, which the points are then placed
    // under.
    StandInTunnel.defs(network.getKnxDataDefs().getKnxDefs());
    network.add("Device", device);
  }

  @Test
  void eachKindIsEncodedInTheValueClassOfTheFormat()
  {
    // true becomes 1 as an unsigned count, 1.0 as a float (mantissa 100 × 0.01 = 0x0064), and the
    // text "true".
    assertBytes(encode(new BBooleanPoint(), new BKnxBooleanProxyExt(), "DPST-7-1", new BStatusBoolean(true)), 0x00, 0x01);
    assertBytes(encode(new BBooleanPoint(), new BKnxBooleanProxyExt(), "DPST-9-1", new BStatusBoolean(true)), 0x00, 0x64);
    assertBytes(encode(new BBooleanPoint(), new BKnxBooleanProxyExt(), "DPST-16-0", new BStatusBoolean(true)), 't', 'r', 'u', 'e', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

    // Any nonzero number, such as 2, encodes as a true switch; 5.0 becomes its Java text "5.0".
    assertBytes(encode(new BNumericPoint(), new BKnxNumericProxyExt(), "DPST-1-1", new BStatusNumeric(0)), 0x00);
    assertBytes(encode(new BNumericPoint(), new BKnxNumericProxyExt(), "DPST-1-1", new BStatusNumeric(2)), 0x01);
    assertBytes(encode(new BNumericPoint(), new BKnxNumericProxyExt(), "DPST-20-102", new BStatusNumeric(3)), 0x03);
    assertBytes(encode(new BNumericPoint(), new BKnxNumericProxyExt(), "DPST-16-0", new BStatusNumeric(5)), '5', '.', '0', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    BKnxNumericProxyExt percent = ext(new BNumericPoint(), new BKnxNumericProxyExt(), "DPST-8-10");
    // -1.5 with a coefficient of 0.01 is -150, which is 65536 - 150 = 0xFF6A as two bytes, and it
    // decodes back to -1.5.
    assertBytes(percent.encodeToBytes(new BStatusNumeric(-1.5)), 0xFF, 0x6A);
    assertEquals(-1.5, ((BStatusNumeric)percent.decodeFromBytes(percent.encodeToBytes(new BStatusNumeric(-1.5)))).getValue(), 1e-9);

    // Ordinal 3 of enum 102 is "economy"; as a switch it is nonzero and so true, as a count it is
    // 3, and as text it is its tag.
    BDynamicEnum economy = BDynamicEnum.make(3, network.getKnxDataDefs().getKnxDefs().getEnumDef(102).getEnumRange());
    assertBytes(encode(new BEnumPoint(), new BKnxEnumProxyExt(), "DPST-1-1", new BStatusEnum(economy)), 0x01);
    assertBytes(encode(new BEnumPoint(), new BKnxEnumProxyExt(), "DPST-7-1", new BStatusEnum(economy)), 0x00, 0x03);
    assertBytes(encode(new BEnumPoint(), new BKnxEnumProxyExt(), "DPST-16-0", new BStatusEnum(economy)), 'e', 'c', 'o', 'n', 'o', 'm', 'y', 0, 0, 0, 0, 0, 0, 0);

    // Text is parsed for the target type: "1" and "FALSE" are booleans, "economy" is looked up as
    // an enum tag, and "21.5" is parsed as a number; "maybe" parses as none of these and is
    // rejected.
    assertBytes(encode(new BStringPoint(), new BKnxStringProxyExt(), "DPST-1-1", new BStatusString("1")), 0x01);
    assertBytes(encode(new BStringPoint(), new BKnxStringProxyExt(), "DPST-1-1", new BStatusString("FALSE")), 0x00);
    assertThrows(IllegalArgumentException.class, () -> encode(new BStringPoint(), new BKnxStringProxyExt(), "DPST-1-1", new BStatusString("maybe")));
    assertBytes(encode(new BStringPoint(), new BKnxStringProxyExt(), "DPST-20-102", new BStatusString("economy")), 0x03);
    assertBytes(encode(new BStringPoint(), new BKnxStringProxyExt(), "DPST-9-1", new BStatusString("21.5")), 0x0C, 0x33);
  }

  @Test
  void aDateTimeIsEncodedAndDecodedFieldByField()
  {
    BKnxNumericProxyExt date = ext(new BNumericPoint(), new BKnxNumericProxyExt(), "DPST-11-1");
    // BMonth index 2 is March, so the date bytes are day 17, month 3 and year 24, and decoding
    // gives back the same millisecond value.
    long millis = BAbsTime.make(2024, BMonth.make(2), 17, 0, 0, 0, 0).getMillis();
    CemiMessageData data = date.encodeToBytes(new BStatusNumeric(millis));
    assertBytes(data, 17, 3, 24);
    assertEquals(millis, ((BStatusNumeric)date.decodeFromBytes(data)).getValue());
    // 0x20 is outside the day field in the first byte.
    data.data[0] |= 0x20;
    assertThrows(IllegalArgumentException.class, () -> date.decodeFromBytes(data), "a reserved bit set");
  }

  private <T extends BKnxProxyExt> T ext(BControlPoint point, T ext, String dataValueTypeId)
  {
    ext.setDataValueTypeId(dataValueTypeId);
    point.setProxyExt(ext);
    // A null name lets the device pick a unique name, so one test can add many points.
    device.getPoints().add(null, point);
    return ext;
  }

  private CemiMessageData encode(BControlPoint point, BKnxProxyExt ext, String dataValueTypeId, BStatusValue value)
  {
    return ext(point, ext, dataValueTypeId).encodeToBytes(value);
  }

  /**
   * Only the data bytes are compared, not sizeInBits or the mask.
   */
  static void assertBytes(CemiMessageData data, int... bytes)
  {
    byte[] expected = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++) expected[i] = (byte)bytes[i];
    assertArrayEquals(expected, data.data);
  }
}
