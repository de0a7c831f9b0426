/*
 * Device management variant of the connection response data block, which has no body beyond the
 * two common bytes. Reading only checks that the length is 2 and the type is device management;
 * writing adds nothing after the common bytes.
 */
package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BServiceFamilyEnum;

import java.io.IOException;

public final class DeviceManagementCrd  extends ConnectionResponseData
{
  
  /**
   * ConnectionResponseData.makeFromStream uses this constructor with the length read from the
   * stream; the public constructor builds one for sending.
   */
  protected DeviceManagementCrd(int length, BServiceFamilyEnum connectionType)
  {
    super(length, connectionType);
  }
  
  public DeviceManagementCrd()
  {
    super(2, BServiceFamilyEnum.devMgmt);
  }
  
  @Override
  protected void fromStream(KnxInputStream stream) throws IOException
  {
    
    if (length != 2)
    {
      throw new IOException("incorrect structure length for 'Device Management' 'Connection Response Data Block'");
    }
    if (!connectionType.equals(BServiceFamilyEnum.devMgmt))
    {
      throw new IOException("incorrect service type for 'Device Management' 'Connection Response Data Block'");
    }
  }

  @Override
  protected void toOutputStream(KnxOutputStream stream)
  {
  }
  
  static final BServiceFamilyEnum SERVICE_FAMILY = BServiceFamilyEnum.devMgmt;

}
