/*
 * Carries a routing-lost-message notice: a device state and the number of lost messages, with no
 * connection header. A received frame parses these from the stream kept by the empty frame given
 * to the constructor. An outgoing frame is built from the two values and written by toStream after
 * the frame header.
 */
package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;

import java.io.IOException;
import java.util.logging.Level;

/**
 * A concrete Knx/IP {@code RoutingLostMessage} {@code KnxIpFrame}.
 *
 */
public final class RoutingLostMessage
  extends KnxIpFrame
{
  public RoutingLostMessage(EmptyKnxIpFrame inFrame)
    throws IOException
  {
    super(inFrame);

    fromStream(inFrame.inputStream);
  }

  /**
   * Outgoing frame; both values are written as given, with no range check.
   */
  public RoutingLostMessage(int deviceState, int numberOfLostMessages)
  {
    this.deviceState        = deviceState;
    this.numberOfLostMessages = numberOfLostMessages;
  }

  /*+------------------------------------------------------------+
    | Base Class Abstract Accessor Method Overrides              |
    +------------------------------------------------------------+*/

  protected BKnxIpFrameTypeEnum getKnxIpFrameType()
  {
    return BKnxIpFrameTypeEnum.routingLostMessage;
  }

  protected int getMinimumFrameLength()
  {
    // 10 = 6 octets of frame header plus the 4-octet lost-message structure.
    return 10;
  }

  /*+------------------------------------------------------------+
    | Base Class Abstract Method Overrides                       |
    +------------------------------------------------------------+*/

  // Routing-Lost-Message-Structure
  //
  // * 1 octet   - Structure-Length
  //     = 04h
  //
  // * 1 octet   - Device State
  //
  // * 2 octets  - Number of lost messages
  protected void fromStream(KnxInputStream in)
    throws IOException
  {
    try
    {
      // The first octet must be the structure length 4; any other value stops parsing before
      // either field is read.
      if (in.read() != 4) // ROUTING_LOST_MESSAGE_STRUCTURE_LENGTH = 4
        throw(new IOException("incorrect structure length for 'Routing Lost Message Structure'"));

      // The state is read before the count, matching the order toStream writes them.
      this.deviceState = in.read();
      this.numberOfLostMessages = in.readInt();
    }
    catch (Exception ex)
    {
      if (getLogger().isLoggable(Level.FINEST)) ex.printStackTrace();
      // Both the length error and any read failure surface as one IOException holding the
      // original's text.
      throw new IOException(ex.toString());
    }
  }

  protected void toStream(KnxOutputStream out)
    throws IOException
  {
    // Writes the fixed length octet first so that fromStream's check passes when the frame is read
    // back.
    out.write(4); // ROUTING_LOST_MESSAGE_STRUCTURE_LENGTH = 4
    out.write(this.deviceState);
    out.writeInt(this.numberOfLostMessages);
  }

  protected void toLogString(StringBuffer sb)
  {
    sb.append("deviceState = "+this.deviceState);
    sb.append(", numberOfLostMessages = "+this.numberOfLostMessages);
  }

  /*+------------------------------------------------------------+
    | Member Variables                                           |
    +------------------------------------------------------------+*/

  private int deviceState;
  /**
   * Private with no getter, so these values are used only in the log text and the written frame.
   */
  private int numberOfLostMessages;
}
