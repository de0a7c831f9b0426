/*
 * Tunnelling variant of the connection request information: after the two common bytes come a
 * tunnelling layer byte and a reserved byte that must be zero. The layer must be set by fromStream
 * or setLayer before toStream writes it.
 */
package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BServiceFamilyEnum;
import com.nordeRio.knxnetIp.knxSpec.BTunnellingLayerEnum;

import java.io.IOException;

public final class TunnellingCri extends ConnectionRequestInformation
{
  public TunnellingCri()
  {
    length = 4;
    serviceType = BServiceFamilyEnum.tunnelling;
  }

  @Override
  public void fromStream(KnxInputStream stream) throws IOException
  {
    layer = BTunnellingLayerEnum.make(stream.read());
    // The reserved byte is checked after the layer is assigned, so a nonzero value rejects the
    // block once both bytes have been consumed.
    if (stream.read() != 0x00)
    {
      throw new IOException("reserved byte != 0");
    }
  }

  @Override
  public String getLogString()
  {
    String log = super.getLogString() + ", TunnelingLayer = " + layer;
    return log;
  }

  @Override
  protected void toOutputStream(KnxOutputStream stream)
  {
    stream.write(layer.getOrdinal());
    // The reserved byte is written as zero, which is what fromStream accepts.
    stream.write(0);
  }

  public void setLayer(BTunnellingLayerEnum layer)
  {
    this.layer = layer;
  }


  private BTunnellingLayerEnum layer;

}
