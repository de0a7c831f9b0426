/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package com.tridium.platBacnet;

/**
 * A raw Ethernet adapter opened through the BACnet-Ethernet platform service, to send frames
 * built by the caller. This host has none (see BBacnetEthernetPlatformService).
 */
public interface BacnetEthernetAdapter
{
  /** Starts communication on the adapter. */
  void commStart();

  void commStop();

  /** Releases the adapter once stopped. */
  void commCleanup();

  /** Copies the adapter's 6-byte MAC address into the array. */
  void getAddress(byte[] mac) throws Exception;

  /** Sends a whole Ethernet frame. */
  void sendPacket(byte[] frame) throws Exception;
}
