package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.frames.parts.HostProtocolAddressInformation;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;

/**
 * Defines the KnxIpFrame implementation of a KNXnet/IP Core Search
 * Request Frame. This frame is multi-cast to KNXnet/IP servers
 * to identify this device, and is sent to the KNX Multi-cast Address.
 * All KNXnet/IP servers must listen to the KNX Multi-cast Address on the
 * discovery port.
 *
 */
public final class CoreSearchRequest
    extends KnxIpFrame
{
/**
 * Constructs an initially empty CoreSearchRequest frame instance.
 */
    public CoreSearchRequest() {}

    public CoreSearchRequest(EmptyKnxIpFrame inFrame)
        throws IOException
    {
        super(inFrame);
        fromStream(inFrame.inputStream);
    }

/**
 * Constructs an instance of this class with the supplied parameters.
 * @param address the supplied address which identifies the communications
 * media used for this search request/response.
 * @param port the supplied port number on which the requesting device sends or
 * receives UDP datagrams.
 */
    public CoreSearchRequest(InetAddress address, int port)
    {
        // The address and port are not checked until toStream.
        this.hpai = new HostProtocolAddressInformation(address, port);
    }

    protected BKnxIpFrameTypeEnum getKnxIpFrameType() { return BKnxIpFrameTypeEnum.coreSearchRequest; }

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

	/**
	 * Public, unlike the protected toStream of the sibling frames. hpai must be set, its address
	 * non-null and its port other than -1, before the HPAI is written.
	 */
	public void toStream(KnxOutputStream out)
        throws IOException
	{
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
