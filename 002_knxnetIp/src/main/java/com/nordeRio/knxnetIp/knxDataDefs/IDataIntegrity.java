package com.nordeRio.knxnetIp.knxDataDefs;

/**
 *	Must be implemented by any components that wish to be 
 *  part of an BKnxDataDefs data integrity check.
 */
interface IDataIntegrity {

    /**
     * Feeds this component's data into the calculator. DataIntegrityCalculator calls it after the
     * component's slots are loaded.
     */
    public void calcDataIntegrity(DataIntegrityCalculator calculator);

}
