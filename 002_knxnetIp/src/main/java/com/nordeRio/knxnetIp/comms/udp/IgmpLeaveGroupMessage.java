package com.nordeRio.knxnetIp.comms.udp;

import javax.baja.nre.util.ByteArrayUtil;

/**
  Builds an IGMP v2 Leave Group message.  We'll generate
  the entire ethernet MULTICAST packet, so we get the details
  of the format we want.

        |--------------------------------------|
    0   |      Type = 0x17                     |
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
public final class IgmpLeaveGroupMessage extends UdpMulticastMessage
{
  private static final int   IGMP_V2_DATA_LENGTH       = 8;
  private static final byte  IGMP_TYPE_LEAVE_GROUP     = (byte) 0x17;

  /**
   * A TTL of 1 keeps the message from being forwarded past the first hop.
   */
  private static final byte  IGMP_TTL  = 1;
  
  /**
   * Four option bytes keep the IP header a whole number of 32-bit words: 20 + 4 = 24 bytes, so the
   * header length nibble becomes 6.
   */
  private static final byte[] IP_OPTIONS              = {(byte)0x94, 0x04, 0x00, 0x00};
  
  public IgmpLeaveGroupMessage
     ( byte[] sourceMacAddress,
       byte[] sourceIpAddress,
       byte[] destIpAddress,
       int sourcePort,
       int destPort,
       boolean debugOutput

     )    
  {

    byte[] igmpBytes = new byte[IGMP_V2_DATA_LENGTH];

    igmpBytes[0] = IGMP_TYPE_LEAVE_GROUP;
    igmpBytes[1] = 0;
    igmpBytes[2] = 0;
    igmpBytes[3] = 0;
    // The group address is taken from the destination, so destIpAddress needs at least 4 bytes.
    igmpBytes[4] = destIpAddress[0];
    igmpBytes[5] = destIpAddress[1];
    igmpBytes[6] = destIpAddress[2];
    igmpBytes[7] = destIpAddress[3];

    // The checksum bytes are still zero here, so they add nothing to the sum. make has not yet set
    // traceChecksum, so no trace is printed for this sum.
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
       return "IgmpLeaveGroupMessage:null";
    return "IgmpLeaveGroupMessage:"+ByteArrayUtil.toHexString(bytes);
  }

}
