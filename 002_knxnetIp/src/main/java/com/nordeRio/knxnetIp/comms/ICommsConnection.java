package com.nordeRio.knxnetIp.comms;

/**
 * Common functionality for all connections types to/from this driver.
 *
 */

public interface ICommsConnection
{  
	/** When a connected service requires the client to receive feedback from the server, then they can receive it via registering
	 * their implementation of this interface... uses the observable design pattern.
	 *  Only registered clients will receive feedback, and their processCemiMessage method will be called when data is available. */
	public void registerClient(IConnectionClient client);


	/** unregister a previously registered client, if they are not registered, then this is redundant. */
	public void unregisterClient(IConnectionClient client);
	
	
	/** @return true, if the current connection is in a connected state. */
    boolean isConnected();


}
