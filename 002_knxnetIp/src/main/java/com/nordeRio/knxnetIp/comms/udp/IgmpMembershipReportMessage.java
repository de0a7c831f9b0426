package com.nordeRio.knxnetIp.comms.udp;

import javax.baja.nre.util.ByteArrayUtil;

/**
  Builds an IGMP v2 Membership Report.  We'll generate
  the entire ethernet MULTICAST packet, so we get the details
  of the format we want.

        |--------------------------------------|
    0   |      Type = 0x16                     |
        |--------------------------------------|
    1   |      Max Resp'd Code = 0             |
        |--------------------------------------|
    2   |      Checksum                        |
        |--------------------------------------|
    3   |      ...                             |
        |--------------------------------------|
    4   |      Group Address = xxx             |
        |--------------------------------------|
        |      ...                             |
        |--------------------------------------|
    7   |      xxx                             |
        |--------------------------------------|

  The IP header carries the option bytes 0x94 0x04 0x00 0x00.
    */
public final class IgmpMembershipReportMessage extends UdpMulticastMessage
{
  private static final int   IGMP_V2_DATA_LENGTH       = 8;
  private static final byte  IGMP_TYPE_V2_MEMBERSHIP_REPORT     = (byte) 0x16;

  /**
   * A TTL of 1 keeps the report from being forwarded past the first hop.
   */
  private static final byte  IGMP_TTL  = 1;
  
  /**
   * Four option bytes keep the IP header a whole number of 32-bit words: 20 + 4 = 24 bytes, giving
   * a header length nibble of 6.
   */
  private static final byte[] IP_OPTIONS              = {(byte)0x94, 0x04, 0x00, 0x00};
  
  public IgmpMembershipReportMessage
     ( byte[] sourceMacAddress,
       byte[] sourceIpAddress,
       byte[] destIpAddress,
       int sourcePort,
       int destPort,
       boolean debugOutput
     )
  {
    byte[] igmpBytes = new byte[IGMP_V2_DATA_LENGTH];

    igmpBytes[0] = IGMP_TYPE_V2_MEMBERSHIP_REPORT;
    igmpBytes[1] = 0;
    igmpBytes[2] = 0;
    igmpBytes[3] = 0;
    // The reported group is the destination address, so destIpAddress needs at least 4 bytes.
    igmpBytes[4] = destIpAddress[0];
    igmpBytes[5] = destIpAddress[1];
    igmpBytes[6] = destIpAddress[2];
    igmpBytes[7] = destIpAddress[3];

    // The checksum bytes are still zero while summing, so they do not count. traceChecksum is
    // still false before make runs, so nothing is traced here.
    int checkSum = runningChecksum( 0, igmpBytes);
    checkSum = ~checkSum & 0xFFFF;

    igmpBytes[2] = (byte)((checkSum >>> 8) & 0xFF);
    igmpBytes[3] = (byte)(checkSum & 0xFF);

    // group address is the same as the destination...
    this.make(
      sourceMacAddress,
      IGMP_TTL,
      sourceIpAddress,
      destIpAddress,
      IP_OPTIONS,
      sourcePort,
      destPort,
      igmpBytes,
      debugOutput
           );

  }

  public String toString()
  {
    if (bytes == null)
       return "IgmpMembershipReportMessage:null";
    return "IgmpMembershipReportMessage:"+ByteArrayUtil.toHexString(bytes);
  }

}
