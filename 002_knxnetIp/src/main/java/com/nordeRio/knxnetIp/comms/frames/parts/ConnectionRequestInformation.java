/*
 * Parses and writes the connection request information block of a connect request: a length byte,
 * a connection type byte, then type-specific data. makeFromStream reads the two common bytes and
 * picks the subclass by type, 3 or 4, throwing on any other value. It then stores the two bytes
 * and lets the subclass read the rest. toStream writes the common bytes and then calls the
 * subclass's toOutputStream.
 */
package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BServiceFamilyEnum;

import java.io.IOException;

public abstract class ConnectionRequestInformation
{

  public static final ConnectionRequestInformation makeFromStream(KnxInputStream stream) throws IOException
  {
    int length = stream.read();
    int serviceType = (int) stream.read();

    ConnectionRequestInformation returnValue = null;
    switch (serviceType)
    {
      case 3:
        returnValue = new DeviceManagementCri();
        break;
      case 4:
        returnValue = new TunnellingCri();
        break;
      default:
        throw new IOException("unsupported CRI type " + serviceType);
    }
    // The subclass constructor has already set its own length and type; these lines overwrite them
    // with the values read, before the subclass body is parsed.
    returnValue.length = length;
    returnValue.serviceType = BServiceFamilyEnum.make(serviceType);
    returnValue.fromStream(stream);
    return returnValue;
  }


  public abstract void fromStream(KnxInputStream stream) throws IOException;

  public void toStream(KnxOutputStream stream)
  {
    stream.write(length);
    stream.write(serviceType.getOrdinal());
    toOutputStream(stream);
  }

  protected abstract void toOutputStream(KnxOutputStream stream);

  public String getLogString()
  {
    return "Length = " + length + ", serviceType = " + serviceType;
  }

  public BServiceFamilyEnum getServiceType()
  {
    return serviceType;
  }

  protected int length;
  protected BServiceFamilyEnum serviceType = BServiceFamilyEnum.DEFAULT;


}
