package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BKnxErrorCodesEnum;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Defines the KnxIpFrame implementation of a KNXnet/IP Connection State Response Frame.
 * This frame is sent from the KNXnet/IP server to inform a control end point about
 * the state of the specified data connection.
 * <p>
 * Heartbeat monitoring of the KNXnet/IP connection is implemented by using this
 * frame and the CoreConnectionStateRequest frame.
 * </p>
 *
 */
public final class CoreConnectionStateResponse
    extends KnxIpFrame
{
/**
 * Constructs an empty CoreConnectionStateResponse frame instance.
 */
    public CoreConnectionStateResponse() {}

 /**
 * Constructs a new KnxIpFrame instance from data received from the
 * supplied EmptyKnxIpFrame.
 * @param inFrame the supplied EmptyKnxIpFrame whose input stream is used
 * to construct this KnxIpFrame.
 * @throws java.io.IOException when a read from the input stream fails.
 */
    public CoreConnectionStateResponse(EmptyKnxIpFrame inFrame)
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
    public CoreConnectionStateResponse(int channelId, int status)
    {
        // Neither value is checked here; a channel of -1 is only caught in toStream.
        this.channelId = channelId;
        this.status = status;
    }

    protected BKnxIpFrameTypeEnum getKnxIpFrameType() { return BKnxIpFrameTypeEnum.coreConnectionStateResponse; }

    protected int getMinimumFrameLength()
    { // header + channelId + status
        // 8 is the 6-byte header plus the channel and status bytes; this frame has no further
        // body.
        return 8;
    }

    /**
     * Public, unlike the protected fromStream of the sibling frames. Reads the only two body
     * bytes, and any failure surfaces as an IOException carrying just the original's text.
     */
    public void fromStream(KnxInputStream stream)
        throws IOException
	{
        try
        {
            this.channelId = stream.read();
            this.status = stream.read();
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
        // Refuses to send while the channel is still -1, the unassigned default, before any byte
        // is written.
        if (this.channelId == -1)
            throw new IOException("channelId == KnxSpec.NO_CHANNEL_ID (-1)");
        out.write(this.channelId);
        out.write(this.status);
	}

    protected void toLogString(StringBuffer sb)
    {
        sb.append("Channel_ID = " + this.channelId);
        sb.append(", Status = " + this.status + " - " + 
            BKnxErrorCodesEnum.make(this.status).getDisplayTag(null));
    }

    public int getChannelId()
    {
        return this.channelId;
    }

    public int getStatus()
    {
        return this.status;
    }

 /**
*  This field declares the channel ID, the number uniquely identifying
* the connection over which this connection mechanism operates.
*/
    private int channelId = -1;

/**
* Status = 0 if the state is OK.
*/
    private int status = 0;

}
