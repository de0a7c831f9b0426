/*
 * Acknowledges a tunnelling request using a channel id, a sequence number and an error code.
 * Parsing, writing and logging are all inherited from the parent; this class only supplies the
 * frame type and the minimum length.
 */
package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.frames.parts.ConnectionHeader;
import com.nordeRio.knxnetIp.knxSpec.BKnxErrorCodesEnum;

import java.io.IOException;

/**
 * A concrete Knx/IP {@code TunnelAck} {@code ConnectedAckIpFrame}.
 *
 */
public final class TunnelAck
  extends ConnectedAckIpFrame
{
  public TunnelAck(EmptyKnxIpFrame inFrame)
    throws IOException
  {
    super(inFrame);

    fromStream(inFrame.inputStream);
  }

  public TunnelAck(int channelId, int sequence, BKnxErrorCodesEnum errorCode)
  {
    this.connectionHeader = new ConnectionHeader(channelId, sequence, errorCode);
  }

  /*+------------------------------------------------------------+
    | Base Class Abstract Accessor Method Overrides              |
    +------------------------------------------------------------+*/

  protected BKnxIpFrameTypeEnum getKnxIpFrameType()
  {
    return BKnxIpFrameTypeEnum.tunnellingAck;
  }

  protected int getMinimumFrameLength()
  {
    // 10 = 6 octets of frame header plus 4 octets of connection header.
    return 10;
  }
}
