/*
 * Round-trips KNXnet/IP frames: each test builds a frame object, takes its bytes, and parses them
 * back through readBack, which first makes a generic KnxIpFrame from a DatagramPacket and then a
 * typed frame through BKnxIpFrameTypeEnum.makeTypedFrame, asserting packetIsValid after each step.
 * Callers cast the typed frame to the class they built, so picking the wrong frame type fails the
 * cast. The last test checks that a packet one byte shorter than its header's length is reported
 * as incompletePacket.
 */
package com.nordeRio.knxnetIp.comms.frames;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramPacket;
import java.net.InetAddress;

import org.junit.jupiter.api.Test;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessage;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.comms.cemi.CemiTpdu;
import com.nordeRio.knxnetIp.comms.cemi.GroupValueApdu;
import com.nordeRio.knxnetIp.comms.enums.BKnxIpFrameValidationResultEnum;
import com.nordeRio.knxnetIp.comms.frames.parts.TunnellingCrd;
import com.nordeRio.knxnetIp.knxSpec.BApciCodesEnum;
import com.nordeRio.knxnetIp.knxSpec.BCemiMessageCodesEnum;
import com.nordeRio.knxnetIp.knxSpec.BTpciCodesEnum;

class KnxIpFrameTest
{
  /**
   * Both validation checks are needed: the generic parse checks the header and length, and the
   * typed parse checks the body of the chosen frame class.
   */
  private static KnxIpFrame readBack(byte[] bytes) throws Exception
  {
    KnxIpFrame in = KnxIpFrame.make(new DatagramPacket(bytes, bytes.length));
    assertEquals(BKnxIpFrameValidationResultEnum.packetIsValid, in.validationResult);
    KnxIpFrame typed = BKnxIpFrameTypeEnum.makeTypedFrame(in);
    assertEquals(BKnxIpFrameValidationResultEnum.packetIsValid, typed.validationResult);
    return typed;
  }

  @Test
  void tunnellingRequestRoundTrip() throws Exception
  {
    CemiMessageData data = new CemiMessageData();
    data.sizeInBits = 1;
    data.data = new byte[] { 1 };
    CemiMessage cemi = CemiMessage.make(true, BCemiMessageCodesEnum.L_Data_req, 6,
      BIndividualDeviceAddress.make(1, 1, 5), BGroupAddress.make("1/2/3"),
      CemiTpdu.make(BTpciCodesEnum.T_Data_Group_PDU, 0, GroupValueApdu.make(BApciCodesEnum.A_GroupValue_Write_PDU, data)));
    byte[] bytes = new TunnelRequest(7, 42, cemi).getBytes();

    // The header is header length 6, protocol version 0x10, service type 0x0420, then the total
    // length as two bytes; the high byte is zero because this frame is shorter than 256 bytes.
    assertArrayEquals(new byte[] { 0x06, 0x10, 0x04, 0x20, 0x00, (byte)bytes.length }, java.util.Arrays.copyOf(bytes, 6));
    // The connection header is structure length 4, channel 7, sequence counter 42, and a reserved
    // zero byte.
    assertArrayEquals(new byte[] { 0x04, 7, 42, 0 }, java.util.Arrays.copyOfRange(bytes, 6, 10));

    TunnelRequest back = (TunnelRequest)readBack(bytes);
    assertEquals(7, back.getConnectionHeader().getChannelId());
    assertEquals(42, back.getConnectionHeader().getSequenceCounter());
    assertEquals(BCemiMessageCodesEnum.L_Data_req, back.getCemi().getCemiMessageCode());
    // The three-level group address 1/2/3 packs as 1 << 11 | 2 << 8 | 3 = 2048 + 512 + 3 = 2563.
    assertEquals(2563, back.getCemi().getDestination().getAddress());
    assertEquals(0x1105, back.getCemi().getSource().getAddress());
    assertEquals(BApciCodesEnum.A_GroupValue_Write_PDU, back.getCemi().getApciCode());
    // Only the low six bits are compared, so any other bits in the returned byte do not affect the
    // check.
    assertEquals(1, back.getCemi().getData().data[0] & 0x3F);
  }

  @Test
  void connectResponseRoundTrip() throws Exception
  {
    InetAddress ip = InetAddress.getByName("127.0.0.2");
    // A successful response (status 0) carries the data end point and a tunnelling CRD with the
    // address 1.1.250.
    byte[] bytes = new CoreConnectResponse(9, 0, ip, 3672, new TunnellingCrd(BIndividualDeviceAddress.make(1, 1, 250))).getBytes();

    CoreConnectResponse back = (CoreConnectResponse)readBack(bytes);
    assertEquals(9, back.getChannelId());
    assertEquals(0, back.getStatus());
    assertEquals(ip, back.getHpai().getAddress());
    assertEquals(3672, back.getHpai().getPort());
    assertEquals("1.1.250", ((TunnellingCrd)back.getCrd()).getIndividualAddress().getFriendlyAddress());

    // An error status carries neither the data end point nor the CRD.
    CoreConnectResponse refused = (CoreConnectResponse)readBack(new CoreConnectResponse(0, 0x24).getBytes());
    assertEquals(0x24, refused.getStatus());
    assertNull(refused.getHpai());
  }

  @Test
  void truncatedPacketIsIncomplete() throws Exception
  {
    // The two-argument constructor gives the short error form, so dropping its last byte leaves
    // fewer bytes than the header's total length declares.
    byte[] bytes = new CoreConnectResponse(9, 0x24).getBytes();
    byte[] cut = java.util.Arrays.copyOf(bytes, bytes.length - 1);
    assertEquals(BKnxIpFrameValidationResultEnum.incompletePacket, KnxIpFrame.make(new DatagramPacket(cut, cut.length)).validationResult);
  }
}
