package com.nordeRio.knxnetIp.comms.udp;

import java.io.ByteArrayOutputStream;

import javax.baja.nre.util.ByteArrayUtil;

/**
  Builds an ethernet MULTICAST IP packet -  we'll generate
  the entire ethernet MULTICAST packet, so we get the details
  of the format we want since it's probably not supported within 
  the std java API.

         |--------------------------------------|
         |      Dest MAC = 01.00.5E.a1.a2.a3    |  a1..a3 = last 3 bytes
         |                                      |  of the dest IP address
         |--------------------------------------|
         |      Source MAC                      |
         |--------------------------------------|
         |      Ether frame type=0x0800         |
         |--------------------------------------|
         |      IP version + header length      |
         |--------------------------------------|
         |      differentiated services         |
         |--------------------------------------|
         |     total length (2)                 |
         |--------------------------------------|
         |     ID (2)                           |
         |--------------------------------------|
         |     Flags + Fragment offset (2)      |
         |--------------------------------------|
         |     TTL (time to live, max hops)     |
         |--------------------------------------|
         |     protocol (UDP = 0x11)            |
         |--------------------------------------|
         |     checksum (2)                     |
         |--------------------------------------|
         |     src IP (4)                       |
         |--------------------------------------|
         |     dest IP (4)                      |
         |--------------------------------------|
         |     IP options (optional)            |
         |--------------------------------------|
         |     UDP source port (2)              |
         |--------------------------------------|
         |     Destination Port (2)             |
         |--------------------------------------|
         |     UDP length (2)                   |
         |--------------------------------------|
         |     UDP checksum (2)                 |
         |--------------------------------------|
                         .
                         .
                         .
                  UDP user data
                         .
                         .
                         .
                 -----------------
*/
public class UdpMulticastMessage
{
  private boolean traceChecksum;
  /**
   * Holds the whole frame, from the destination MAC to the end of the UDP data. It stays null
   * until make has run.
   */
  byte[] bytes;
  
  UdpMulticastMessage() { }
  
  public UdpMulticastMessage
           ( byte[] sourceMacAddress,
             byte timeToLive,
             byte[] sourceIpAddress,
             byte[] destIpAddress,
             byte[] ipOptions,
             int sourcePort,
             int destPort,
             byte[] udpBytes,
             boolean debugOutput
           )
  {
    make(
           sourceMacAddress,
           timeToLive,
           sourceIpAddress,
           destIpAddress,
           ipOptions,
           sourcePort,
           destPort,
           udpBytes,
           debugOutput
         );
  }

	  /**
	   * Builds the frame into bytes and replaces any earlier frame. Both IP addresses must be 4
	   * bytes. ipOptions may be null.
	   */
	  public final void make
	           ( byte[] sourceMacAddress,
	             byte timeToLive,
	             byte[] sourceIpAddress,
	             byte[] destIpAddress,
	             byte[] ipOptions,
	             int sourcePort,
	             int destPort,
	             byte[] udpBytes,
	             boolean debugOutput
	           )
  {
    this.traceChecksum = debugOutput;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.reset();
    
    //------------- write the destination MAC address -------
    out.write(MULTICAST_MAC_ADDRESS, 0, MULTICAST_MAC_ADDRESS.length);
    out.write(destIpAddress[1] & 0x7F);   //low 7 bits of the second byte of ip addr
    out.write(destIpAddress, 2,  destIpAddress.length-2);   //use the remaining 2 bytes of ip addr 

    //------------- write the source MAC address -------
    out.write(sourceMacAddress, 0, sourceMacAddress.length);

    //------------- write the ethernet frame type -----
    writeInt(out, ETHERNET_FRAME_TYPE_IP);


    // Everything from the beginning of the IP header to the UDP header is
    // part of the IP header checksum calc...
    //-----------IP header-----------------------------------
    int checksum = 0;


    // write the IP version, header length and next byte....
    int ip = IP_VERSION_4;
    // Header length in 32-bit words, rounded up. No options gives 0x45, and 4 option bytes give
    // 0x46. More than 40 option bytes would carry into the version nibble.
    ip += (UDP_IP_HEADER_LENGTH + ((ipOptions != null) ? ipOptions.length : 0) + 3) / UDP_IP_HEADER_LENGTH_MULTIPLIER;  //<-- note the multiplier
    ip <<= 8;
    ip += DIFFERENTIATED_SERVICES_BYTE;
 
    writeInt(out, ip);
    // Each header word is summed as it is written. The checksum field itself is skipped, so it
    // counts as zero.
    checksum = runningChecksum(checksum, ip);
    
    //write length
    ip = UDP_IP_HEADER_LENGTH + ((ipOptions != null) ? ipOptions.length : 0) + UDP_HEADER_SIZE + udpBytes.length;
    // The total covers the IP header, options, UDP header and data. For the IGMP messages this is
    // 20 + 4 + 8 + 8 = 40. Only the low 16 bits are written.
    writeInt(out, ip);
    checksum = runningChecksum(checksum, ip);

    //write arb IP header ID
    ip = ((int)(Math.random() * 65536)) & 0xFFFF;

    if (debugOutput)System.out.println("id:"+Integer.toHexString(ip));

    writeInt(out, ip);
    checksum = runningChecksum(checksum, ip);

    // write flags and fragment offset
    ip = 0;
    out.write(0);
    out.write(0);
    checksum = runningChecksum(checksum, ip);
    
    // TTL goes in the high byte and the protocol in the low byte, so TTL 1 gives 0x0111.
    ip = (timeToLive << 8) + IP_PROTOCOL_UDP;
    writeInt(out, ip);
    checksum = runningChecksum(checksum, ip);

    //-----------------write the source IP address--------------------------
    checksum = runningChecksum(checksum, sourceIpAddress);
  
    //-----------------write the dest IP address--------------------------------------
    checksum = runningChecksum(checksum, destIpAddress);

    //--------------------- write the IP option bytes--------------------------------
    if (ipOptions != null)
      checksum = runningChecksum(checksum, ipOptions);
      
    //--------------invert the sum ------------------------------
    checksum = ~checksum & 0xffff;
    if (debugOutput)System.out.println("  ~ck:"+Integer.toHexString(checksum));
    // The checksum must land here, after the TTL/protocol word. The addresses and options are
    // summed above but written only after it.
    writeInt(out, checksum);
    out.write(sourceIpAddress, 0, sourceIpAddress.length);
    out.write(destIpAddress, 0, destIpAddress.length);
    if (ipOptions != null)
      out.write(ipOptions, 0, ipOptions.length);

    //---------------------------------------- write the UDP header ---------------------------
    checksum = 0;
    // The UDP checksum covers a pseudo-header (both IP addresses, protocol, UDP length), then the
    // UDP header with a zero checksum field, then the data. This is why the UDP length is summed
    // twice.
    checksum = runningChecksum(checksum, sourceIpAddress);
    checksum = runningChecksum(checksum, destIpAddress);
    checksum = runningChecksum(checksum, IP_PROTOCOL_UDP);
    checksum = runningChecksum(checksum, UDP_HEADER_SIZE + udpBytes.length); // UDP length  
    checksum = runningChecksum(checksum, sourcePort);
    checksum = runningChecksum(checksum, destPort);
    checksum = runningChecksum(checksum, UDP_HEADER_SIZE + udpBytes.length); // UDP length  
    checksum = runningChecksum(checksum, udpBytes);
    
    checksum = ~checksum & 0xffff;
    if (debugOutput)System.out.println("  ~ck:"+Integer.toHexString(checksum));
    writeInt(out, sourcePort);
    writeInt(out, destPort);
    writeInt(out, UDP_HEADER_SIZE + udpBytes.length); // UDP length
    writeInt(out, checksum);  //UDP checksum
    out.write(udpBytes, 0, udpBytes.length);  //UDP data
    bytes =  out.toByteArray();
  }  
  /**
   * Writes the low 16 bits, high byte first. Any higher bits are dropped.
   */
  static final void writeInt(ByteArrayOutputStream out, int v)
  {
    out.write((v >>> 8) & 0xFF);
    out.write(v & 0xFF);
  }

  /**
   * One's complement add: a carry out of bit 15 is folded back. For example, 0xFFFF + 0x0002 =
   * 0x10001, then +1 and masked gives 0x0002. Both inputs must be 0..0xFFFF so that at most one
   * carry occurs.
   */
  final int runningChecksum(int previous, int value)
  {
    int sum = previous + value;
    // fold the carry back in (one's complement addition)
    if (sum > 65535)
      sum++;
  if (traceChecksum)System.out.println("  ck:"+Integer.toHexString(sum &0xFFFF));
      
    return sum & 0xFFFF;
  }

  final int runningChecksum(int startingCheckSum, byte[] bytes)
  {
     int checkSum = startingCheckSum;
     for (int i = 0; i < bytes.length; i += 2)
     {
       // The mask drops sign extension from negative bytes. An odd final byte is paired with a
       // zero low byte, so {0x12, 0x34, 0x56} sums 0x1234 and 0x5600.
       int word = (((int)bytes[i])<<8) & 0xFF00;
       if (i+1 < bytes.length)
          word += ((int)bytes[i+1]) & 0xFF;
       checkSum = runningChecksum(checkSum, word);
     }
     return checkSum;
  }


  public String toString()
  {
    if (bytes == null)
       return "UdpMulticastMessage:null";
    return "UdpMulticastMessage:"+ByteArrayUtil.toHexString(bytes);
  }

  //-------------------------------------------------------------------
  // Accessible data...
  //-------------------------------------------------------------------

  public final byte[] getBytes() { return bytes; }

  //-------------------------------------------------------------------
  // Fields 
  //-------------------------------------------------------------------

  private static final byte[] MULTICAST_MAC_ADDRESS    = {(byte)0x01, 0x00, 0x5E};
  private static final int   ETHERNET_FRAME_TYPE_IP  = 0x0800;
  private static final byte  IP_VERSION_4            = 0x40;
/**
  Base IP header length, without the IP options bytes
  */
  private static final int   UDP_IP_HEADER_LENGTH    = 20;
/**
  4 bytes per header length unit
  */
  private static final int   UDP_IP_HEADER_LENGTH_MULTIPLIER = 4;
  private static final byte  DIFFERENTIATED_SERVICES_BYTE     = 0;
  private static final int   UDP_HEADER_SIZE= 8;
  private static final byte  IP_PROTOCOL_UDP = 17;
}
