package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.frames.parts.ConnectionResponseData;
import com.nordeRio.knxnetIp.comms.frames.parts.HostProtocolAddressInformation;
import com.nordeRio.knxnetIp.knxSpec.BKnxErrorCodesEnum;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;

/**
 * Defines the KnxIpFrame implementation of a KNXnet/IP Core Connect Response Frame.
 *
 */
public final class CoreConnectResponse
    extends KnxIpFrame
{
    /**
     * Leaves channelId at -1, status at 0, and hpai and crd null until fromStream or a caller
     * fills them.
     */
    public CoreConnectResponse() {}

/**
 * Constructs a new KnxIpFrame instance from data received from the
 * supplied EmptyKnxIpFrame.
 * @param inFrame the supplied EmptyKnxIpFrame whose input stream is used
 * to construct this KnxIpFrame.
 * @throws java.io.IOException when a read from the input stream fails.
 */
    public CoreConnectResponse(EmptyKnxIpFrame inFrame)
        throws IOException
    {
        super(inFrame);
        fromStream(inFrame.inputStream);
    }

/**
 * Constructs a new KnxIpFrame instance.
 * @param channelId the supplied channel ID.
 * @param status the supplied status information.
 */
    public CoreConnectResponse(int channelId, int status)
    {
        // Leaves hpai and crd unset. This suits a non-zero status, where toStream stops after the
        // status byte.
        this.channelId = channelId;
        this.status = status;
    }

/**
 * Constructs a new KnxIpFrame instance.
 * @param channelId the supplied channel ID.
 * @param status the supplied status information.
 * @param address the supplied internet address of the KNX/IP Connection Response Server.
 * @param port the supplied port number of the KNX/IP Connection Response Server Data End Point.
 * @param crd the supplied Connection Response Data.
 */
    public CoreConnectResponse(int channelId, int status, InetAddress address, int port, ConnectionResponseData crd)
    {
        this.channelId = channelId;
        this.status = status;
        this.hpai = new HostProtocolAddressInformation(address, port);
        this.crd = crd;
    }

    protected BKnxIpFrameTypeEnum getKnxIpFrameType() { return BKnxIpFrameTypeEnum.coreConnectResponse; }

    protected int getMinimumFrameLength()
    { // header + channelId + status
        // 8 is the 6-byte KNXnet/IP header plus one channel byte and one status byte. That is the
        // whole size of a response with a non-zero status, which carries no HPAI or CRD.
        return 8;
    }


    /**
     * Reads the channel, then the status. The HPAI and CRD follow only when status is 0. Any
     * failure is rethrown as an IOException holding just the original's text, and the stack is
     * printed only at FINEST.
     */
    protected void fromStream(KnxInputStream in)
        throws IOException
    {
        try
        {
            this.channelId = in.read();
            this.status = in.read();
            // A non-zero status ends the body, so hpai and crd keep their earlier values, which
            // are null on a fresh frame.
            if (this.status == 0)
            {
                this.hpai = new HostProtocolAddressInformation(in);
                this.crd = ConnectionResponseData.makeFromStream(in);
            }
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
        out.write(this.channelId);
        out.write(status);
        // Mirrors fromStream: only a status of 0 adds the HPAI and then the CRD, in that order.
        if (this.status == 0)
        {
            if (this.hpai.getAddress() == null)
                throw new IOException("HPAI address is null");
            if (this.hpai.getPort() == -1)
                throw new IOException("HPAI port == Constants.NO_IP_PORT_NUMBER (-1)");
            if (this.crd == null)
                throw new IOException("ConnectionResponseData is null");

            this.hpai.toStream(out);
            this.crd.toStream(out);
        }
	}

    protected void toLogString(StringBuffer sb)
    {
        sb.append("Channel_ID = " + this.channelId);
        sb.append(", Status = " + this.status + " - " + 
            BKnxErrorCodesEnum.make(this.status).getDisplayTag(null));
        // Frames with a non-zero status carry no HPAI or CRD, so neither is logged.
        if (this.status == 0)
        {
            sb.append(", HPAI = " + ((this.hpai == null) ? "null" : this.hpai.getLogString()));
            sb.append(", CRD = { " + ((this.crd == null) ? "null" : this.crd.getLogString()) + " }");
        }

    }

    public int getChannelId()
    {
        return this.channelId;
    }

    public int getStatus()
    {
        return this.status;
    }

    public HostProtocolAddressInformation getHpai()
    {
        return this.hpai;
    }

    public ConnectionResponseData getCrd()
    {
        return this.crd;
    }

    /**
     * -1 marks a channel that has not been assigned; toStream in the sibling frames refuses it.
     */
    private int channelId = -1;
    private int status = 0;
    private HostProtocolAddressInformation hpai = null;
    private ConnectionResponseData crd;
}
