package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.IHardwareAndServicesDIBs;
import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.frames.parts.BDeviceInfoDIB;
import com.nordeRio.knxnetIp.comms.frames.parts.BSupportedServiceFamiliesDIB;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Defines the KnxIpFrame implementation of a KNXnet/IP Core Description
 * Response Frame.
 * <p>
 * This frame is sent by a KNXnet/IP server to respond to
 * a KNXnet/IP client's request of hardware and service functionality information
 * of the server.
 * </p>
 *
 *
 */
public final class CoreDescriptionResponse
    extends KnxIpFrame
    implements IHardwareAndServicesDIBs
{
/**
 * Constructs an empty instance of this frame.
 */
    public CoreDescriptionResponse() {}

 /**
 * Constructs a new KnxIpFrame instance from data received from the
 * supplied EmptyKnxIpFrame.
 * @param inFrame the supplied EmptyKnxIpFrame whose input stream is used
 * to construct this KnxIpFrame.
 * @throws java.io.IOException when a read from the input stream fails.
 */
    public CoreDescriptionResponse(EmptyKnxIpFrame inFrame)
        throws IOException
    {
        super(inFrame);
        fromStream(inFrame.inputStream);
    }

/**
 * Constructs a new KnxIpFrame instance from the supplied parameters.
 * @param deviceInfo the supplied DIB containing the KNXnet/IP device
 * Hardware information.
 * @param supportedServiceFamilies the supplied DIB containing supported services.
 */
    public CoreDescriptionResponse(BDeviceInfoDIB deviceInfo,
        BSupportedServiceFamiliesDIB supportedServiceFamilies)
    {
        this.deviceInfo = deviceInfo;
        this.supportedServices = supportedServiceFamilies;
    }

    protected BKnxIpFrameTypeEnum getKnxIpFrameType() { return BKnxIpFrameTypeEnum.coreDescriptionResponse; }

    protected int getMinimumFrameLength()
    {
        // 62 leaves 56 bytes after the 6-byte header for the device info and supported service
        // families DIBs together.
        return 62;
    }

    protected void fromStream(KnxInputStream in)
        throws IOException
    {
        try
        {
            // The device info DIB precedes the supported services DIB on the wire, and toStream
            // writes them in the same order.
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

	/**
	 * Nothing is checked here. Both DIBs must be set, either by the two-argument constructor or by
	 * fromStream.
	 */
	protected void toStream(KnxOutputStream out)
        throws IOException
	{
        this.deviceInfo.toStream(out);
        this.supportedServices.toStream(out);
	}

    /**
     * Both DIBs must be non-null here as well; the empty constructor leaves them null.
     */
    protected void toLogString(StringBuffer sb)
    {
        sb.append("DeviceInfo DIB = ");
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
 * @return the device information supported service families.
 */
    public BSupportedServiceFamiliesDIB getSupportedServicesDIB()
    {
        return this.supportedServices;
    }


    /**
     * Null until the two-argument constructor or fromStream sets them.
     */
    private BDeviceInfoDIB deviceInfo = null;
    private BSupportedServiceFamiliesDIB supportedServices = null;
}
