package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.frames.parts.ConnectionHeader;
import com.nordeRio.knxnetIp.knxSpec.BKnxErrorCodesEnum;

import java.io.IOException;

/**
 * Defines the KnxIpFrame implementation of a KNXnet/IP Device Configuration
 * Acknowledge frame.
 * 
 *
 */
public final class DeviceManagementAck
    extends ConnectedAckIpFrame
{
    public DeviceManagementAck(EmptyKnxIpFrame inFrame)
        throws IOException
    {
        super(inFrame);
        fromStream(inFrame.inputStream);
    }

/**
 * Constructs a DeviceManagementAck instance with the supplied data.
 * @param channelId the supplied Channel ID.
 * @param sequence the supplied Connection sequence number.
 * @param errorCode the supplied error code.
 */
    public DeviceManagementAck(int channelId, int sequence, BKnxErrorCodesEnum errorCode)
    {
        // The error code travels inside the connection header together with the channel and
        // sequence number.
        this.connectionHeader = new ConnectionHeader(channelId, sequence, errorCode);
    }

    protected BKnxIpFrameTypeEnum getKnxIpFrameType()
    {
        return BKnxIpFrameTypeEnum.deviceConfigurationAck;
    }

    protected int getMinimumFrameLength()
    {
        // 10 is the 6-byte header plus the 4-byte connection header, which forms the whole body of
        // this acknowledge.
        return 10;
    }

}
