package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.comms.frames.parts.BDeviceInfoDIB;
import com.nordeRio.knxnetIp.comms.frames.parts.BSupportedServiceFamiliesDIB;

/*
 * This provides the standard interface for the childen of the KnxIpNetwork, responsible for supplying the two following DIBs to the driver.
 */
public interface IHardwareAndServicesDIBs
{
	/**
	 * Supplies the device information DIB for this network child.
	 */
	public BDeviceInfoDIB getDeviceInfoDIB();
	
	/**
	 * Supplies the supported service families DIB.
	 */
	public BSupportedServiceFamiliesDIB getSupportedServicesDIB();
	
}
