package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.comms.frames.ConnectedRequestIpFrame;

/**
 * ConnectionClients are high level clients of a connection, and can process responses from the network that a response is required for.
 * Each of the connection clients must implement this method for the connection to call when data is available for a client.
 *
 * 
 */

public interface IConnectionClient
{
 
	/** This client has been notified that a connection with its ICommsConnection has opened. */
	public void connectionOpened();

	/** This client has been notified that a connection with its ICommsConnection is about to close. */
	public void connectionClosing();


	/** Called when a cEMI request frame has been received; it should return quickly, so any lengthy processing
	 * belongs on the client's own thread.
	 * @param connection - the connection that processed the frame, examine its type for any specific information. */
	public void processCemiMessage(ICommsConnection connection, ConnectedRequestIpFrame frame);
}
