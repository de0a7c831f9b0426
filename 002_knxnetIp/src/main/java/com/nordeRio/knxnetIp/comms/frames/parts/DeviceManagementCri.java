/*
 * Device management variant of the connection request information, two bytes long with no body, so
 * reading and writing the body do nothing and the log shows only the common fields.
 */
package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BServiceFamilyEnum;

public final class DeviceManagementCri extends ConnectionRequestInformation
{
  public DeviceManagementCri()
  {
    length = 2;
    serviceType = BServiceFamilyEnum.devMgmt;
  }

  @Override
  public void fromStream(KnxInputStream stream) { }

  @Override
  public String getLogString()
  {
    String log = super.getLogString();
    return log;
  }

  @Override
  protected void toOutputStream(KnxOutputStream stream) { }

}
