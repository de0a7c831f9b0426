package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BKnxErrorCodesEnum;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Defines the KnxIpFrame implementation of a KNXnet/IP Disconnect Response frame.
 * This frame confirms the termination of a KNXnet/IP data connection.
 *
 */
public final class CoreDisconnectResponse
    extends KnxIpFrame
{
/**
 * Constructs an empty instance of this frame.
 */
    public CoreDisconnectResponse() {}

    public CoreDisconnectResponse(EmptyKnxIpFrame inFrame)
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
    public CoreDisconnectResponse(int channelId, int status)
    {
        // Neither value is checked here; a channel of -1 is only caught in toStream.
        this.channelId = channelId;
        this.status = status;
    }

    protected BKnxIpFrameTypeEnum getKnxIpFrameType() { return BKnxIpFrameTypeEnum.coreDisconnectResponse; }

    protected int getMinimumFrameLength()
    { // header + channelId + status
        // The body is exactly the channel and status bytes, so 8 covers the whole frame.
        return 8;
    }

    protected void fromStream(KnxInputStream stream)
        throws IOException
    {
        try
        {
            // The channel comes first, then the status, matching the write order in toStream.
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
        // Refuses the unassigned channel -1 before writing anything. The status is sent whatever
        // its value.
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

    public int getChannelId() { return this.channelId; }

    public int getStatus() { return this.status; }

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
