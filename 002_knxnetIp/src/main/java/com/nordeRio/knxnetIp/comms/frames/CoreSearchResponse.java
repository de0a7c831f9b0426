package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.IHardwareAndServicesDIBs;
import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.frames.parts.BDeviceInfoDIB;
import com.nordeRio.knxnetIp.comms.frames.parts.BSupportedServiceFamiliesDIB;
import com.nordeRio.knxnetIp.comms.frames.parts.HostProtocolAddressInformation;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;

/**
 * Defines the KnxIpFrame implementation of a KNXnet/IP Core Search
 * Response Frame. This frame is sent by a KNX/IP device in response to
 * a CoreSearchRequest frame. It contains the HPAI, the Device Info DIB
 * and the Supported Service Families DIB.
 *
 */
public final class CoreSearchResponse
    extends KnxIpFrame
    implements IHardwareAndServicesDIBs
{
/**
 * Constructs an empty instance of this frame class, with its
 * sub-parts set to null.
 */
    public CoreSearchResponse() {}

/**
 * Constructs an instance of this frame class from the supplied
 * EmptyKnxIpFrame, which must have a stream that contains enough
 * data to populate this frame's internal structure.
 * @param inFrame the supplied EmptyKnxIpFrame which contains
 * the binary frame data necessary to populate this frame's internal
 * structure.
 * @throws IOException if the input stream reads contained in this
 * constructor have problems.
 */
    public CoreSearchResponse(EmptyKnxIpFrame inFrame)
        throws IOException
    {
        super(inFrame);
        fromStream(inFrame.inputStream);
    }

/**
 * Constructs an instance of this frame class with the
 * supplied parameters.
 * @param address the supplied address which identifies the communications
 * media used for this search request/response.
 * @param port the supplied port number on which the requesting device sends or
 * receives UDP datagrams.
 * @param deviceInfo the supplied DIB containing hardware information.
 * @param supportedServiceFamilies the supplied DIB containing supported services.
 */
    public CoreSearchResponse(InetAddress address, int port,
        BDeviceInfoDIB deviceInfo,
        BSupportedServiceFamiliesDIB supportedServiceFamilies)
    {
        // The address and port are checked only when the frame is written; the DIBs are not
        // checked at all.
        this.hpai = new HostProtocolAddressInformation(address, port);
        this.deviceInfo = deviceInfo;
        this.supportedServices = supportedServiceFamilies;
    }

    protected BKnxIpFrameTypeEnum getKnxIpFrameType() { return BKnxIpFrameTypeEnum.coreSearchResponse; }

    protected int getMinimumFrameLength()
    {
        // 70 is the 6-byte header, the 8-byte HPAI and the same 56 bytes for the two DIBs that
        // CoreDescriptionResponse allows.
        return 70;
    }


    protected void fromStream(KnxInputStream in)
        throws IOException
    {
        try
        {
            // The wire order is HPAI, then device info, then supported services, and toStream
            // writes the same order. Reordering either side breaks the other.
            this.hpai = new HostProtocolAddressInformation(in);
            this.deviceInfo = BDeviceInfoDIB.make(in);
            this.supportedServices = BSupportedServiceFamiliesDIB.make(in);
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
        // Only the HPAI is checked. Both DIBs must also be non-null, or writing fails partway
        // after the HPAI is out.
        if (this.hpai.getAddress() == null)
            throw new IOException("HPAI address is null");
        if (this.hpai.getPort() == -1)
            throw new IOException("HPAI port == Constants.NO_IP_PORT_NUMBER (-1)");
        this.hpai.toStream(out);
        this.deviceInfo.toStream(out);
        this.supportedServices.toStream(out);
	}

    /**
     * All three parts must be set. A frame from the empty constructor cannot be logged.
     */
    protected void toLogString(StringBuffer sb)
    {
        sb.append("HPAI = " + this.hpai.getLogString());
        sb.append(", DeviceInfo DIB = ");
        this.deviceInfo.toLogString(sb);
        sb.append(", SupportedServices DIB = ");
        this.supportedServices.toLogString(sb);
    }

/**
 * Gets the device information from this frame.
 * @return the device's device information.
 */
    public BDeviceInfoDIB getDeviceInfoDIB()
    {
        return this.deviceInfo;
    }

/**
 * Gets the supported service information from this frame.
 * @return the device information supported services.
 */
    public BSupportedServiceFamiliesDIB getSupportedServicesDIB()
    {
        return this.supportedServices;
    }

/**
 * Gets the Host Protocol Address Information from this frame.
 * @return the device's protocol address information.
 */
    public HostProtocolAddressInformation getHpai()
    {
        return this.hpai;
    }


    /**
     * All three stay null until the four-argument constructor or fromStream sets them.
     */
    private HostProtocolAddressInformation hpai = null;
    private BDeviceInfoDIB deviceInfo = null;
    private BSupportedServiceFamiliesDIB supportedServices = null;
}
