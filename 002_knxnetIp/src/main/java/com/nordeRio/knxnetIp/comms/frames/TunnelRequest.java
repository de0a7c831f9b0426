package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessage;
import com.nordeRio.knxnetIp.comms.frames.parts.ConnectionHeader;

import java.io.IOException;
import java.util.logging.Level;

/**
 * A concrete Knx/IP {@code TunnelRequest} {@code ConnectedRequestIpFrame}.
 *
 */
public final class TunnelRequest
  extends ConnectedRequestIpFrame
{
  /**
   * inFrame must come from KnxIpFrame.make with a valid result, because only then is its
   * inputStream set.
   */
  public TunnelRequest(EmptyKnxIpFrame inFrame)
    throws IOException
  {
    super(inFrame);

    fromStream(inFrame.inputStream);
  }

  public TunnelRequest(int channelId, int sequence, CemiMessage req)
  {
    this.connectionHeader = new ConnectionHeader(channelId, sequence);
    this.cemi = req;
  }

  /*+------------------------------------------------------------+
    | Base Class Abstract Accessor Method Overrides              |
    +------------------------------------------------------------+*/

  protected BKnxIpFrameTypeEnum getKnxIpFrameType()
  {
    return BKnxIpFrameTypeEnum.tunnellingRequest;
  }

  /**
   * 6 header + 4 connection header + 1 cEMI octet = 11. A shorter body is marked packetTooSmall.
   */
  protected int getMinimumFrameLength()
  {
    // HEADER_SIZE + 4 octets of connection header + at least 1 octet of cEMI data
    return 6+ 1 +1+1+1+ 1;
  }

  /*+------------------------------------------------------------+
    | Base Class Abstract Method Overrides                       |
    +------------------------------------------------------------+*/

  // Connection-Header (see: ConnectionHeader)
  //
  // * 1 octet   - Structure-Length
  //     = 04h
  // * 1 octet   - Communication Channel ID
  // * 1 octet   - Sequence Counter
  // * 1 octet   - Reserved
  //     = 00h
  //
  // cEMI message
  protected void fromStream(KnxInputStream in)
    throws IOException
  {
    try
    {
      // The connection header has to be consumed first, because the cEMI message starts right
      // after it.
      super.fromStream(in);

      this.cemi = new CemiMessage(in);
    }
    catch (Exception ex)
    {
      if (getLogger().isLoggable(Level.FINEST)) ex.printStackTrace();
      // Every parse failure, runtime exceptions included, reaches the caller as an IOException.
      // The stack trace is printed only at FINEST.
      throw new IOException(ex.toString());
    }
  }

  protected void toStream(KnxOutputStream out)
    throws IOException
  {
    // Written in the same order as fromStream reads it: connection header, then cEMI.
    super.toStream(out);

    // write the cEMI message to stream
    this.cemi.toStream(out);
  }

  protected void toLogString(StringBuffer sb)
  {
    super.toLogString(sb);

    sb.append(", request = { "+this.cemi+" }");
  }

  /*+------------------------------------------------------------+
    | Class Attributes                                           |
    +------------------------------------------------------------+*/

  public CemiMessage getCemi()
  {
    return this.cemi;
  }

  /*+------------------------------------------------------------+
    | Member Variables                                           |
    +------------------------------------------------------------+*/

  private CemiMessage   cemi;
}
