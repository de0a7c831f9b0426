package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.frames.parts.HostProtocolAddressInformation;
import com.nordeRio.knxnetIp.knxSpec.BKnxErrorCodesEnum;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;

/**
 * Defines the KnxIpFrame implementation of a KNXnet/IP Disconnect Request frame.
 *
 */
public final class CoreDisconnectRequest
    extends KnxIpFrame
{
/**
 * Constructs an empty instance of this frame.
 */
    public CoreDisconnectRequest() {}

    /**
     * The received body is the channel, the status byte and then the HPAI of the requesting
     * control endpoint.
     */
    public CoreDisconnectRequest(EmptyKnxIpFrame inFrame)
        throws IOException
    {
        super(inFrame);
        fromStream(inFrame.inputStream);
    }

 /**
 * Constructs a new KnxIpFrame instance from the supplied parameters.
 * @param channel the supplied identifier assigned to this connection.
 * @param address the supplied internet address of the KNXnet/IP
 * disconnect request sending device.
 * @param port the supplied port number over which to send/receive
 * datagrams.
 */
    public CoreDisconnectRequest(int channel, InetAddress address, int port)
    {
        // The channel is not checked here; toStream refuses -1.
        this.channelId = channel;
        this.hpai = new HostProtocolAddressInformation(address, port);
    }

    protected BKnxIpFrameTypeEnum getKnxIpFrameType() { return BKnxIpFrameTypeEnum.coreDisconnectRequest; }

    protected int getMinimumFrameLength()
    {
        // 16 is the 6-byte header, one channel byte, one status byte and an 8-byte HPAI.
        return 16;
    }

    protected void fromStream(KnxInputStream in)
        throws IOException
    {
        try
        {
            this.channelId = in.read();
            // The second byte is kept as read and written back unchanged. Frames built from
            // parameters send 0.
            this.status = in.read();
            this.hpai = new HostProtocolAddressInformation(in);
        }
        catch (Exception ex)
        {
            if (getLogger().isLoggable(Level.FINEST))
                ex.printStackTrace();
            throw new IOException(ex.toString());
        }
    }

    protected void toStream(KnxOutputStream out)
        throws IOException
    {
        // A channel of -1, a null address or a port of -1 is refused before any byte of this
        // frame's body is written.
        if (this.channelId == -1)
            throw new IOException("channelId == KnxSpec.NO_CHANNEL_ID (-1)");
        if (this.hpai.getAddress() == null)
            throw new IOException("HPAI address is null");
        if (this.hpai.getPort() == -1)
            throw new IOException("HPAI port == Constants.NO_IP_PORT_NUMBER (-1)");
        out.write(this.channelId);
        out.write(this.status);
        this.hpai.toStream(out);
    }

    protected void toLogString(StringBuffer sb)
    {
        sb.append("Channel_ID = " + this.channelId);
        sb.append(", Status = " + this.status + " - " + 
            BKnxErrorCodesEnum.make(this.status).getDisplayTag(null));
        sb.append(", HPAI = " + this.hpai.getLogString());
    }

    public int getChannelId() { return this.channelId; }

    public HostProtocolAddressInformation getHpai() { return this.hpai; }

/**
*  This field declares the channel ID, the number uniquely identifying
* the connection over which this connection mechanism operates.
*/
    private int channelId = -1;

/**
* Status should be 0 (no error).
*/
    private int status = 0;

/**
* KNXnet/IP HPAI Host Protocol Address Information for the control
* endpoint of the device requesting the disconnect.
*/
    private HostProtocolAddressInformation hpai;
}
