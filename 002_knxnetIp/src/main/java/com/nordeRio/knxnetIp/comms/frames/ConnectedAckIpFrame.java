package com.nordeRio.knxnetIp.comms.frames;

/**
 * The class ConnectedAckIpFrame.
 */
public abstract class ConnectedAckIpFrame extends ConnectedIpFrame
{
	// /////////////////////////////////////////////////////////////////
	// Constructors
	// /////////////////////////////////////////////////////////////////

	/**
	 * Instantiates a new connected ack ip frame.
	 */
	public ConnectedAckIpFrame()
	{
		super();
	}

	/**
	 * Instantiates a new connected ack ip frame.
	 *
	 * @param inFrame the in frame
	 */
	public ConnectedAckIpFrame(EmptyKnxIpFrame inFrame)
	{
		// Delegates to ConnectedIpFrame and adds no state of its own.
		super(inFrame);
	}
}
