package com.nordeRio.knxnetIp.knxDataDefs;

/**
 *  Provides access to information that is shared among KNX data definitions.
 */


public interface IKnxDataDefs {

    /**
     * Gets the namespace prefix that must be used by the element's children.
     *
     * @return the string containing the prefix
     */
    public String getXmlNameSpace();


    /**
     * Gets the version information for the element.
     *
     * @return the version information
     */
    public String getVersion();


    /**
     * Gets the digest signature for the element.
     *
     * @return the signature
     */
    public String getSignature();

}
