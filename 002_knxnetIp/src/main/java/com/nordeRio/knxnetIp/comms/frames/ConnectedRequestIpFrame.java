package com.nordeRio.knxnetIp.comms.frames;

import com.nordeRio.knxnetIp.comms.cemi.CemiMessage;

/**
 * The class ConnectedRequestIpFrame.
 */
public abstract class ConnectedRequestIpFrame extends ConnectedIpFrame
{
	// /////////////////////////////////////////////////////////////////
	// Constructors
	// /////////////////////////////////////////////////////////////////

	/**
	 * Instantiates a new connected request ip frame.
	 */
	public ConnectedRequestIpFrame()
	{
		super();
	}

	/**
	 * Instantiates a new connected request ip frame.
	 *
	 * @param inFrame the in frame
	 */
	public ConnectedRequestIpFrame(EmptyKnxIpFrame inFrame)
	{
		// Subclasses hold the cEMI message that they return from getCemi.
		super(inFrame);
	}

	/**
	 * Gets the cemi.
	 *
	 * @return the cemi
	 */

	public abstract CemiMessage getCemi();
}
