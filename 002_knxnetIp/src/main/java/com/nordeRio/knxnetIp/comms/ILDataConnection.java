package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessage;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.comms.enums.BSendCemiMessageResultEnum;

/**
 * A connection that carries L_Data cEMI messages to a KNX network.
 */
public interface ILDataConnection extends ICommsConnection
{
	
	
	/**
	 * The sender address of this connection's L_Data requests; the tunnel implementation sets it
	 * from the connect response.
	 */
	public BIndividualDeviceAddress getIndividualAddress();

	
    /** Sends CEMI message to the remote device on a KNX network without waiting for a confirmation.
     */
     public BSendCemiMessageResultEnum sendRequest(CemiMessage msg); 


   

    /**
     * Send a L_Data.req group value read request
     * to the given group address.
     */
    public BSendCemiMessageResultEnum sendLDataReadRequest(
            int hopCount,
            BGroupAddress destination);

    /**
     * Send a L_Data.req group value write request
     * to the given group address.
     */
    public BSendCemiMessageResultEnum sendLDataWriteRequest(
            int hopCount,
            BGroupAddress destination,
            CemiMessageData msgData);

	
}
