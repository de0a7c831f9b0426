/*
 * Lets callers read the learned-devices vector from a device discovery job.
 */
package com.nordeRio.knxnetIp.job;

import javax.baja.sys.BVector;

public interface IDevicesJob
{

	public BVector getLearnedDevices();
		
}
