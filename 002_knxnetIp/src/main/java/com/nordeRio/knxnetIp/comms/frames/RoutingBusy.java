/*
 * Carries a routing-busy notice made of a device state, a wait time and a control field, with no
 * connection header. A received frame is parsed from the stream kept by the empty frame given to
 * the constructor. An outgoing frame is built from the three values, and the base getBytes writes
 * them after the frame header.
 */
package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;

import java.io.IOException;
import java.util.logging.Level;

/**
 * A concrete Knx/IP {@code RoutingBusy} {@code KnxIpFrame}.
 *
 */
public final class RoutingBusy
  extends KnxIpFrame
{
  /**
   * Reads the busy structure right after the base constructor has checked the minimum length.
   */
  public RoutingBusy(EmptyKnxIpFrame inFrame)
    throws IOException
  {
    super(inFrame);

    fromStream(inFrame.inputStream);
  }

  /**
   * Outgoing frame; the values are written as given, with no range check.
   */
  public RoutingBusy(int deviceState, int busyWaitTime, int busyControlField)
  {
    this.deviceState      = deviceState;
    this.busyWaitTime     = busyWaitTime;
    this.busyControlField = busyControlField;
  }

  /*+------------------------------------------------------------+
    | Base Class Abstract Accessor Method Overrides              |
    +------------------------------------------------------------+*/

  protected BKnxIpFrameTypeEnum getKnxIpFrameType()
  {
    return BKnxIpFrameTypeEnum.routingBusy;
  }

  /**
   * 12 = 6 octets of frame header plus the 6-octet busy structure.
   */
  protected int getMinimumFrameLength()
  {
    return 12;
  }

  /*+------------------------------------------------------------+
    | Base Class Abstract Method Overrides                       |
    +------------------------------------------------------------+*/

  // Routing-Busy-Structure
  //
  // * 1 octet   - Structure-Length
  //     = 06h
  // * 1 octet   - Device State
  // * 2 octets  - Routing-Busy-Wait-Time
  // * 2 octets  - Routing-Busy-Control-Field
  protected void fromStream(KnxInputStream in)
    throws IOException
  {
    try
    {
      // The first octet must be the structure length 6; any other value stops parsing before any
      // field is read.
      if (in.read() != 6) // ROUTING_BUSY_STRUCTURE_LENGTH = 6
        throw(new IOException("incorrect structure length for 'Routing Busy Structure'"));

      // The fields are read in wire order: state, then wait time, then control field.
      this.deviceState      = in.read();
      this.busyWaitTime     = in.readInt();
      this.busyControlField = in.readInt();
    }
    catch (Exception ex)
    {
      // Both the length error and any read failure end up as one IOException holding the
      // original's text.
      if (getLogger().isLoggable(Level.FINEST)) ex.printStackTrace();
      throw new IOException(ex.toString());
    }
  }

  protected void toStream(KnxOutputStream out)
    throws IOException
  {
    // Writes the fixed length octet first so that fromStream's length check passes when the frame
    // is read back.
    out.write(6); // ROUTING_BUSY_STRUCTURE_LENGTH = 6
    out.write(this.deviceState);
    out.writeInt(this.busyWaitTime);
    out.writeInt(this.busyControlField);
  }

  protected void toLogString(StringBuffer sb)
  {
    sb.append("deviceState = "+this.deviceState);
    sb.append(", busyWaitTime = "+this.busyWaitTime);
    sb.append(", busyControlField = "+this.busyControlField);
  }

  /*+------------------------------------------------------------+
    | Class Attributes                                           |
    +------------------------------------------------------------+*/

  public int getDeviceState() { return deviceState; }
  public int getBusyWaitTime() { return busyWaitTime; }
  public int getBusyControlField() { return busyControlField; }

  /*+------------------------------------------------------------+
    | Member Variables                                           |
    +------------------------------------------------------------+*/

  private int deviceState;
  private int busyWaitTime;
  private int busyControlField;
}
