package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;

import java.io.IOException;

/**
 * A placeholder Knx/IP frame from which the concrete Knx/IP frames are constructed.
 *
 */
public final class EmptyKnxIpFrame extends KnxIpFrame
{
  public EmptyKnxIpFrame()
  {
  }

  /**
   * Copies the header, packet and validation result. There is no body to read, so this frame stays
   * header-only.
   */
  public EmptyKnxIpFrame(EmptyKnxIpFrame inFrame)
    throws IOException
  {
    super(inFrame);

    fromStream(inFrame.inputStream);
  }

  /*+------------------------------------------------------------+
    | Base Class Abstract Accessor Method Overrides              |
    +------------------------------------------------------------+*/

  protected BKnxIpFrameTypeEnum getKnxIpFrameType()
  {
    return BKnxIpFrameTypeEnum.DEFAULT;
  }

  protected int getMinimumFrameLength()
  {
    // HEADER_SIZE
    return 6;
  }

  /*+------------------------------------------------------------+
    | Base Class Abstract Method Overrides                       |
    +------------------------------------------------------------+*/

  protected void fromStream(KnxInputStream in)
    throws IOException
  {
    // Nothing to do here.
  }

  protected void toStream(KnxOutputStream out)
    throws IOException
  {
    // Nothing to do here.
  }

  /**
   * The body is never parsed here, so the log shows the raw datagram in hex. This needs a non-null
   * packet.
   */
  protected void toLogString(StringBuffer sb)
  {
    sb.append(getHexString());
  }
}
