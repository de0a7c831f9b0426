/*
 * Multicast listener callback taking a KNX installation and a received frame; may throw
 * IOException.
 */
package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;

import java.io.IOException;

public interface IDiscoveryListener extends IMulticastListener
{
  public void rcvSearchFrame(BKnxInstallation ipInstallation, KnxIpFrame frame)
      throws IOException;
}
