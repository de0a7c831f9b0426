/*
 * Base of every KNX/IP frame, holding the received packet, its parsed header, a validation result
 * and details of the receiving interface. Reading happens in two stages. First, make wraps a
 * datagram in an EmptyKnxIpFrame, parses and validates the header and, only if the rest of the
 * frame is present, keeps the stream positioned after the header. Then a concrete subclass takes
 * that frame in its constructor, copies its state, checks its own minimum length and parses the
 * body with fromStream. Writing goes through getBytes, which joins the header to the subclass's
 * toStream output and patches in the total length.
 */
package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.BEndPoint;
import com.nordeRio.knxnetIp.comms.BKnxHpai;
import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.enums.BKnxIpFrameValidationResultEnum;
import com.nordeRio.knxnetIp.comms.frames.parts.HostProtocolAddressInformation;
import com.nordeRio.knxnetIp.comms.frames.parts.KnxIpFrameHeader;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

public abstract class KnxIpFrame
{
  /**
   * Used for outgoing frames. getKnxIpFrameType is called during construction, so overrides must
   * return a value without relying on subclass fields.
   */
  protected KnxIpFrame()
  {
    this.frameHeader = new KnxIpFrameHeader(getKnxIpFrameType());
  }

  /**
   * Used for incoming frames; the packet and header objects are shared with the empty frame, not
   * copied. make sets inputStream only for a valid, complete packet, so the frame passed in should
   * be one of those.
   */
  protected KnxIpFrame(EmptyKnxIpFrame inFrame)
  {
    this.validationResult = inFrame.validationResult;
    this.packet           = inFrame.packet;
    this.frameHeader      = inFrame.frameHeader;

    // The minimum length includes the header, so the header size is subtracted. For a minimum of
    // 12 and a 6-octet header, at least 6 octets must remain. A short body only sets
    // packetTooSmall here; the subclass still calls fromStream afterwards.
    if (inFrame.inputStream.available() < (getMinimumFrameLength() - inFrame.frameHeader.headerSize))
    {
      this.validationResult = BKnxIpFrameValidationResultEnum.packetTooSmall;
    }
  }

  /*+------------------------------------------------------------+
    | Frame -> Datagram - Abstract Methods                       |
    +------------------------------------------------------------+*/

  protected abstract BKnxIpFrameTypeEnum getKnxIpFrameType();

  protected abstract int getMinimumFrameLength();

  protected abstract void fromStream(KnxInputStream in)
    throws IOException;

  protected abstract void toStream(KnxOutputStream out)
    throws IOException;

  /**
   * Octets 4 and 5 of the header carry the total frame length, high byte first. The length is
   * known only once the body is written, so it is patched in place. For 17 octets, bytes[4] = 0x00
   * and bytes[5] = 0x11.
   */
  public final byte[] getBytes()
    throws IOException
  {
    KnxOutputStream out = new KnxOutputStream();

    try
    {
      this.frameHeader.toStream(out);
      toStream(out);
      byte[] bytes = out.toByteArray();
      int    length = bytes.length;
      bytes[4] = (byte)((length >>> 8) & 0xff);
      bytes[5] = (byte)(length & 0xff);
      return bytes;
    }
    finally
    {
      out.close();
    }
  }

  /*+------------------------------------------------------------+
    | Datagram -> API Object - Read Methods                      |
    +------------------------------------------------------------+*/

  public static final KnxIpFrame make(DatagramPacket packet)
  {
    // Always returns an EmptyKnxIpFrame, never null. Callers check validationResult before
    // building a concrete frame from it.
    KnxIpFrame frame = new EmptyKnxIpFrame();

    if (packet == null)
    {
      frame.validationResult = BKnxIpFrameValidationResultEnum.packetIsNull;
    }
    else
    {
      // Keep a reference to the packet.
      frame.packet = packet;

      // 6 octets is the size checked here for the header, so shorter packets are rejected before
      // any parsing.
      if (frame.packet.getLength() < 6)
      {
        frame.validationResult = BKnxIpFrameValidationResultEnum.packetTooSmall;
      }
      else
      {
        KnxInputStream in = KnxInputStream.make(frame.packet);

        // Finish constructing the KNX/IP header structure.
        frame.frameHeader = KnxIpFrameHeader.make(in);

        frame.validationResult = frame.frameHeader.validate();

        if (frame.validationResult.equals(BKnxIpFrameValidationResultEnum.packetIsValid))
        {
          // totalSize counts the header too. With totalSize 17 and headerSize 6, at least 11
          // octets must remain after the header, or the packet is marked incompletePacket.
          if (in.available() < (frame.frameHeader.totalSize - frame.frameHeader.headerSize))
          {
            frame.validationResult = BKnxIpFrameValidationResultEnum.incompletePacket;
          }
          else
          {
            // The stream is stored only on this path, so inputStream stays null for every rejected
            // packet.
            frame.inputStream = in;
          }
        }
      }
    }

    return frame;
  }

  public DatagramPacket getPacket()
  {
    return this.packet;
  }

  public boolean isAcked() { return this.acked; }

  protected abstract void toLogString(StringBuffer sb);

  public final String toLogString()
  {
    try
    {
      // The frame type's text, upper-cased with spaces turned into underscores, starts the line;
      // for example, "a b" becomes "A_B".
      StringBuffer sb =
        new StringBuffer(TextUtil.toUpperCase(TextUtil.replace(getKnxIpFrameType().toString(), " ", "_"))+" [ ");

      toLogString(sb);

      sb.append(" ]");

      // Frames built for sending have no packet, so the source part is left out for them.
      if (this.packet!=null)
      {
        sb.append(" from Device "+packet.getAddress().getHostAddress()+":"+packet.getPort());
      }

      // An rxInterfaceId of 0 means no receiving interface was recorded, so the local address and
      // port are not appended.
      if (this.rxInterfaceId!=0)
      {
        sb.append(" via LocalInterfaceId "+this.rxInterfaceId+" - "+
                  rxLocalAddress.getHostAddress()+":"+this.rxLocalPort);
      }

      return sb.toString();
    }
    catch (Exception ex)
    {
      // Logging must not throw, so any failure is returned as text instead.
      ex.printStackTrace();
      return "{[ Exception :- "+ex.toString()+" !!! ]}";
    }
  }

  public final String getLogString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("[ "+getHexString()+" ] from Device "+packet.getAddress().getHostAddress()+":"+packet.getPort());

    if (this.rxInterfaceId!=0)
    {
      sb.append(" via LocalInterfaceId "+this.rxInterfaceId+" - "+
                rxLocalAddress.getHostAddress()+":"+this.rxLocalPort);
    }

    return sb.toString();
  }

  public String getHexString()
  {
    // Shows only the first getLength octets of the packet buffer, as hex separated by spaces.
    String s = ByteArrayUtil.toHexString(packet.getData(), 0, packet.getLength(), " ");
    return s;
  }

  public static String getToDeviceLogString(BEndPoint endpoint)
  {
    try
    {
      return ( " to Device "+endpoint.getRemoteInetAddress().getHostAddress()+":"+endpoint.getRemotePort()+
               " via LocalInterface "+endpoint.getLocalInetAddress().getHostAddress()+":"+endpoint.getLocalPort() );
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return "{[ Exception :- "+ex.toString()+" !!! ]}";
    }
  }

  public static String getToDeviceLogString(HostProtocolAddressInformation hpai,
                                            BEndPoint                      endpoint)
  {
    return ( " to Device "+hpai.getAddress()+":"+hpai.getPort()+
             " via LocalInterface "+endpoint.getLocalInetAddress().getHostAddress()+":"+endpoint.getLocalPort() );
  }

  public static String getToDeviceLogString(BKnxHpai remoteControlHpai,
                                            BEndPoint endpoint)
  {
    return ( " to Device "+remoteControlHpai.getInetAddress().getHostAddress()+":"+remoteControlHpai.getPort()+
             " via LocalInterface "+endpoint.getLocalInetAddress().getHostAddress()+":"+endpoint.getLocalPort() );
  }

  /*+------------------------------------------------------------+
    | Logger Methods                                             |
    +------------------------------------------------------------+*/

  protected static final Logger getLogger() { return LOG; }

  /*+------------------------------------------------------------+
    | Class Variables                                            |
    +------------------------------------------------------------+*/

  public  DatagramPacket               packet           = null;
  public  BKnxIpFrameValidationResultEnum
                                       validationResult = BKnxIpFrameValidationResultEnum.DEFAULT;

  protected KnxInputStream             inputStream      = null;
  public  KnxIpFrameHeader             frameHeader      = null;
  public  boolean                      acked            = false;

  /**
   * Receiving interface details; they are only printed when rxInterfaceId is non-zero.
   */
  public int          rxInterfaceId;
  public InetAddress  rxLocalAddress;
  public int          rxLocalPort      = -1;

  private static final Logger          LOG = Logger.getLogger(Sys.getModuleForClass(KnxIpFrame.class).getModuleName()+".comms.frames");
                 private static final Lexicon LEX = Lexicon.make(KnxIpFrame.class);

  private static final String  KNX_IP_FRAME_FROM_STREAM_EXCEPTION_MESSAGE_FORMAT_LEX_KEY
    = "knxIpFrameFromStreamException.message";
  private static final String  KNX_IP_FRAME_FROM_STREAM_EXCEPTION_MESSAGE_FORMAT_DEFAULT
    = "Failed to read ''{0}'' frame from incoming stream.";
  /**
   * The doubled apostrophes make MessageFormat print single quotes around the frame name given as
   * argument 0.
   */
  protected static final MessageFormat       KNX_IP_FRAME_FROM_STREAM_EXCEPTION_MESSAGE_FORMAT
    = new MessageFormat(LEX.get(KNX_IP_FRAME_FROM_STREAM_EXCEPTION_MESSAGE_FORMAT_LEX_KEY,
                                KNX_IP_FRAME_FROM_STREAM_EXCEPTION_MESSAGE_FORMAT_DEFAULT));


}
