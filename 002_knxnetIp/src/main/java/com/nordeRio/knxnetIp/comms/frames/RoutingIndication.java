/*
 * Wraps a cEMI message with no connection header in front of it. fromStream parses the whole body
 * straight into a CemiMessage, and toStream writes that message back. A received frame comes from
 * an EmptyKnxIpFrame through the base constructor; an outgoing frame comes from a ready-made
 * message.
 */
package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessage;

import java.io.IOException;
import java.util.logging.Level;

/**
 * A concrete Knx/IP {@code RoutingIndication} {@code ConnectedRequestIpFrame}.
 *
 */
public final class RoutingIndication
  extends ConnectedRequestIpFrame
{
  public RoutingIndication(EmptyKnxIpFrame inFrame)
    throws IOException
  {
    super(inFrame);

    fromStream(inFrame.inputStream);
  }

  public RoutingIndication(CemiMessage cemi)
  {
    this.cemi = cemi;
  }

  /*+------------------------------------------------------------+
    | Base Class Abstract Accessor Method Overrides              |
    +------------------------------------------------------------+*/

  protected BKnxIpFrameTypeEnum getKnxIpFrameType()
  {
    return BKnxIpFrameTypeEnum.routingIndication;
  }

  /**
   * 7 = 6 octets of frame header plus 1 cEMI octet. With a 6-octet header, the base constructor
   * needs at least 1 remaining octet.
   */
  protected int getMinimumFrameLength()
  {
    // HEADER_SIZE + 1 because at minimum a cEMI frame will have 1 octet of data.
    return 6+ 1;
  }

  /*+------------------------------------------------------------+
    | Base Class Abstract Method Overrides                       |
    +------------------------------------------------------------+*/

  protected void fromStream(KnxInputStream in)
    throws IOException
  {
    try
    {
      // The cEMI message begins right after the frame header; nothing is read before it.
      this.cemi = new CemiMessage(in);
    }
    catch (Exception ex)
    {
      if (getLogger().isLoggable(Level.FINEST)) ex.printStackTrace();
      // Parser failures of any type become an IOException holding the original's text.
      throw new IOException(ex.toString());
    }
  }

  protected void toStream(KnxOutputStream out)
    throws IOException
  {
    // write the cEMI message to stream
    cemi.toStream(out);
  }

  protected void toLogString(StringBuffer sb)
  {
    // The message's toString text goes between the braces; a null message prints as "null".
    sb.append("request = { "+cemi+" }");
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

  private CemiMessage cemi;
}
