package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.frames.parts.HostProtocolAddressInformation;
import com.nordeRio.knxnetIp.knxSpec.BKnxErrorCodesEnum;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;

/**
 * Defines the KnxIpFrame implementation of a KNXnet/IP Connection State Request Frame.
 * This frame is sent from the control end point to request the status of the given data
 * connection.
 *
 */
public final class CoreConnectionStateRequest
    extends KnxIpFrame
{
    /**
     * Leaves hpai null. It must be set before toStream or toLogString dereference it.
     */
    public CoreConnectionStateRequest() {}

 /**
 * Constructs a new KnxIpFrame instance from data received from the
 * supplied EmptyKnxIpFrame.
 * @param inFrame the supplied EmptyKnxIpFrame whose input stream is used
 * to construct this KnxIpFrame.
 * @throws java.io.IOException when a read from the input stream fails.
 */
    public CoreConnectionStateRequest(EmptyKnxIpFrame inFrame)
        throws IOException
    {
        super(inFrame);
        fromStream(inFrame.inputStream);
    }

/**
 * Constructs a new KnxIpFrame instance from the supplied parameters.
 * @param channel the supplied identifier assigned to this connection.
 * @param address the supplied internet address of the KNXnet/IP connection
 * state requesting device.
 * @param port the supplied port number of the KNXnet/IP connection
 * state requesting device.
 */
    public CoreConnectionStateRequest(int channel, InetAddress address, int port)
    {
        // The channel is not checked here; a value of -1 is only refused when the frame is
        // written.
        this.channelId = channel;
        this.hpai = new HostProtocolAddressInformation(address, port);
    }

    protected BKnxIpFrameTypeEnum getKnxIpFrameType() { return BKnxIpFrameTypeEnum.coreConnectionStateRequest; }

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
            // The field order here (channel, status, HPAI) must match the write order in toStream.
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
        // All checks run before this method writes any byte, so a rejected frame adds nothing to
        // the stream.
        if (this.channelId == -1)
            throw new IOException("channelId == KnxSpec.NO_CHANNEL_ID (-1)");
        if (this.hpai.getAddress() == null)
            throw new IOException("endpoint address is null");
        if (this.hpai.getPort() == -1)
            throw new IOException("endpoint Port port == Constants.NO_IP_PORT_NUMBER (-1)");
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

    public int getChannelId()
    {
        return this.channelId;
    }

    public final HostProtocolAddressInformation getHpai()
    {
        return this.hpai;
    }


/**
* Declares the channel ID.
* the number uniquely identifying the connection over which this
* connection mechanism works.
*/
    private int channelId = -1;

/**
* Status = E_NO_ERROR if the state is OK.
*/
    private int status = 0;

/**
* KNXnet/IP Host Protocol Address Information of the remote "control
* endpoint" of the connection. To be used to send responses. If
* the field Host Protocol of the HPAI contains the value for UDP,
* KNXnet/IP clients should send heartbeats.
*/
	private HostProtocolAddressInformation hpai;
}
