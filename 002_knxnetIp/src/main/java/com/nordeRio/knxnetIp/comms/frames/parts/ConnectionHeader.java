/*
 * Reads and writes the four-byte connection header that follows the frame header in
 * connection-oriented frames. The four bytes are a size byte fixed at 4, the channel id, the
 * sequence counter and a status code. A header is built either from an input stream, which parses
 * it and checks the size, or from field values for sending. For sending, toStream range-checks the
 * id and the counter before writing them. When no status is given, it defaults to no error.
 */
package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BKnxErrorCodesEnum;

import java.io.IOException;

public class ConnectionHeader
{

  public ConnectionHeader()
  {
    channelId = 0;
    sequenceCounter = 0;
  }

  public ConnectionHeader(KnxInputStream dataStream) throws IOException
  {
    fromStream(dataStream);
  }

  public ConnectionHeader(int myChannelId, int mySequenceCounter)
  {
    channelId = myChannelId;
    sequenceCounter = mySequenceCounter;
  }

  public ConnectionHeader(int myChannelId, int mySequenceCounter, BKnxErrorCodesEnum myStatus)
  {
    channelId = myChannelId;
    sequenceCounter = mySequenceCounter;
    status = myStatus;
  }

  /**
   * All four bytes are consumed before the size is checked, so on a bad size the stream is already
   * past the header when the IOException is thrown.
   */
  private void fromStream(KnxInputStream dataStream) throws IOException
  {
    headerSize = dataStream.read();
    channelId = dataStream.read();
    sequenceCounter = dataStream.read();
    status = BKnxErrorCodesEnum.make(dataStream.read());
    if (headerSize != 4)
    {
      throw new IOException("WrongTunnellingConnectionHeaderLength" + 
          " - rx = " + headerSize + 
          " expected = " + 4);
    }
    // The status is kept as read: an ack may carry an error (e.g. E_SEQUENCE_NUMBER) for its sender.
  }
  public void toStream(KnxOutputStream stream) throws IOException
  {
    // Each field goes out as one byte, so values outside 0..255 are rejected before anything is
    // written; for example, a sequence counter of 256 throws instead of being sent.
    if (channelId > 255 || channelId < 0)
    {
      throw new IOException("channel id out of range");
    }
    if (sequenceCounter > 255 || sequenceCounter < 0)
    {
      throw new IOException("sequence out of range");
    }
    // The size is written as the constant 4, not the stored headerSize, which only fromStream
    // sets.
    stream.write(4);
    stream.write(channelId);
    stream.write(sequenceCounter);
    stream.write(status.getOrdinal());

  }
  public void toLogString(StringBuffer buf)
  {
    buf.append("channelId = " + channelId);
    buf.append(", sequenceCounter = " + sequenceCounter);
    buf.append(", status = " + status);
  }

  public int getChannelId()
  {
    return channelId;
  }

  public int getSequenceCounter()
  {
    return sequenceCounter;
  }
  
  public BKnxErrorCodesEnum getStatus()
  {
    return status;
  }
  
  /**
   * Only fromStream fills this; the constructors that take values leave it at 0.
   */
  private int headerSize = 0;
  private int channelId = 0;
  private int sequenceCounter = 0;
  private BKnxErrorCodesEnum status = BKnxErrorCodesEnum.eNoError;


}
