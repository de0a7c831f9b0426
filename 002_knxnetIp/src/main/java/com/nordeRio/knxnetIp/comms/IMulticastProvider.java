package com.nordeRio.knxnetIp.comms;

import java.io.IOException;

/**
 * A multicast provider manages KNXnet/IP multicast communications, sends search requests
 * and passes received frames to its registered multicast listeners.
 */
public interface IMulticastProvider
{
  
  
  /**
   * Both discovery and routing listeners extend IMulticastListener and register here.
   */
  public void registerMulticastListener(IMulticastListener client);
  
  public void unregisterMulticastListener(IMulticastListener client);


  /**
   * Declared to throw IOException, which callers must handle.
   */
  public void sendSearchRequest()
      throws IOException;

  
  public BLocalInterface getLocalInterface();

}
