/*
 * Contract for a KNX address held as an int, readable and settable as friendly text.
 */
package com.nordeRio.knxnetIp.addresses;

public interface IKnxAddress
{
    public int getAddress();

    public void setAddress(int intAddress);

    public String getFriendlyAddress();
    
    public void setFriendlyAddress(String friendlyAddress)
    	throws Exception;

}
