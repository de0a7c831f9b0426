package com.nordeRio.knxnetIp.comms;

/**
 * Marker interface for listeners registered with an IMulticastProvider.
 */
public interface IMulticastListener
{   
}
