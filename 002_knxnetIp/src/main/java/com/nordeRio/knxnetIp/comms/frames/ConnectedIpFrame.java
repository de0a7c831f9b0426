package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.comms.frames.parts.ConnectionHeader;

import java.io.IOException;
import java.util.logging.Level;

/**
 * The class ConnectedIpFrame.
 */
public abstract class ConnectedIpFrame extends KnxIpFrame
{
	// /////////////////////////////////////////////////////////////////
	// Constructors
	// /////////////////////////////////////////////////////////////////

	/**
	 * Instantiates a new connected ip frame.
	 */
	public ConnectedIpFrame()
	{
		super();
	}

	/**
	 * Instantiates a new connected ip frame.
	 *
	 * @param inFrame the in frame
	 */
	public ConnectedIpFrame(EmptyKnxIpFrame inFrame)
	{
		super(inFrame);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nordeRio.knxnetIp.comms.frames.KnxIpFrame#fromStream(com.nordeRio.knxnetIp.comms.KnxInputStream)
	 */
	@Override
	protected void fromStream(KnxInputStream in) throws IOException
	{
		try
		{
			// Reads only the connection header and leaves anything after it in the stream.
			this.connectionHeader = new ConnectionHeader(in);
		}
		catch(Exception ex)
		{
			// The stack trace is printed only at FINEST. The rethrown IOException carries only
			// ex.toString(), not the original exception as its cause.
			if (getLogger().isLoggable(Level.FINEST))
			{
				ex.printStackTrace();
			}
			throw new IOException(ex.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nordeRio.knxnetIp.comms.frames.KnxIpFrame#toStream(com.nordeRio.knxnetIp.comms.KnxOutputStream)
	 */
	@Override
	protected void toStream(KnxOutputStream out) throws IOException
	{
		// connectionHeader stays null until fromStream or a subclass sets it. Writing or logging
		// before then throws NullPointerException.
		this.connectionHeader.toStream(out);
	}

   /**
    * Appends the connection header to the StringBuffer.
    *
    * @param sb the StringBuffer to append to
    */
   @Override
   protected void toLogString(StringBuffer sb)
   {
      this.connectionHeader.toLogString(sb);
   }

   /**
    * Gets the connection header.
    *
    * @return the connectionHeader
    */
   public final ConnectionHeader getConnectionHeader()
   {
      // Returns null if the frame has not been read from a stream and no header has been assigned.
      return this.connectionHeader;
   }

   /** The connection header. */
   // /////////////////////////////////////////////////////////////////
   // Fields
   // /////////////////////////////////////////////////////////////////

   protected ConnectionHeader connectionHeader = null;
}
