/*
 * Single callback taking a KnxIpFrame; implementers decide how to handle it.
 */
package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;

public interface IEndPointListener
{
  public void receiveFrame(KnxIpFrame frame);

}
