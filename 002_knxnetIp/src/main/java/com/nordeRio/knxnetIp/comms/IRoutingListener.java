/*
 * Multicast listener callback receiving a KNXnet/IP frame with its installation; may throw
 * IOException.
 */
package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;

import java.io.IOException;

public interface IRoutingListener extends IMulticastListener
{
  public void receiveFrame(BKnxInstallation ipInstallation, KnxIpFrame frame) throws IOException;
}
