package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.frames.parts.HostProtocolAddressInformation;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;

/**
 * Defines the KnxIpFrame implementation of a KNXnet/IP Core Description
 * Request Frame. This frame is sent by a KNXnet/IP client to request a
 * KNXnet/IP server's hardware and service information.
 *
 */
public final class CoreDescriptionRequest
    extends KnxIpFrame
{
/**
 * Constructs an empty instance of this frame.
 */
    public CoreDescriptionRequest() {}

    /**
     * The received body is just one HPAI, read by fromStream.
     */
    public CoreDescriptionRequest(EmptyKnxIpFrame inFrame)
        throws IOException
    {
        super(inFrame);
        fromStream(inFrame.inputStream);
    }

/**
 * Constructs an instance of this frame with the supplied parameters.
 * @param address the supplied address which identifies the communications
 * media used for this request/response.
 * @param port the supplied port number on which the requesting device sends or
 * receives UDP datagrams.
 */
    public CoreDescriptionRequest(InetAddress address, int port)
    {
        this.hpai = new HostProtocolAddressInformation(address, port);
    }

    protected BKnxIpFrameTypeEnum getKnxIpFrameType() { return BKnxIpFrameTypeEnum.coreDescriptionRequest; }

    protected int getMinimumFrameLength()
    {
        // 14 is the 6-byte header plus a single 8-byte HPAI, which is this frame's entire body.
        return 14;
    }

    protected void fromStream(KnxInputStream in)
        throws IOException
    {
        try
        {
            // A short or malformed HPAI surfaces as an IOException holding only the original's
            // text.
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
        // hpai must already be set, so a frame from the empty constructor cannot be sent. Its
        // address must be non-null and its port other than -1.
        if (this.hpai.getAddress() == null)
            throw new IOException("HPAI address is null");
        if (this.hpai.getPort() == -1)
            throw new IOException("HPAI port == Constants.NO_IP_PORT_NUMBER (-1)");

        this.hpai.toStream(out);
	}

    protected void toLogString(StringBuffer sb)
    {
        sb.append("HPAI = " + this.hpai.getLogString());
    }

    public HostProtocolAddressInformation getHpai()
    {
        return this.hpai;
    }

    private HostProtocolAddressInformation hpai;
}
