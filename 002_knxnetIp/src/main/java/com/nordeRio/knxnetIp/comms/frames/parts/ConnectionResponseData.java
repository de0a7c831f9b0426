/*
 * Parses and writes the connection response data block returned in a connect response.
 * makeFromStream reads the length and type bytes and picks the subclass by type. It passes the
 * length read, with the subclass's own type constant, to the subclass constructor. The subclass's
 * fromStream then checks them before reading its own fields. Length and type are final once built,
 * and toStream writes them ahead of the subclass body.
 */
package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BServiceFamilyEnum;

import java.io.IOException;

public abstract class ConnectionResponseData
{

  protected ConnectionResponseData(int length, BServiceFamilyEnum connectionType) 
  {
    this.length = length;
    this.connectionType = connectionType;
  }
  
  public static final ConnectionResponseData makeFromStream(KnxInputStream stream) throws IOException
  {
    int length = stream.read();
    int serviceType = (int) stream.read();
    ConnectionResponseData returnValue = null;
    switch (serviceType)
    {
      case 3:
        // The type passed is the subclass's constant, not a value made from the byte read, so the
        // byte only chooses the class; the length is the one from the stream.
        returnValue = new DeviceManagementCrd(length, DeviceManagementCrd.SERVICE_FAMILY);
        break;
      case 4:
        returnValue = new TunnellingCrd(length, TunnellingCrd.SERVICE_FAMILY); 
        break;
      default:
        throw new IOException("unsupported CRI type " + serviceType);
    }
    // The subclass's fromStream rejects a length other than its fixed size, so a block with a type
    // of 3 but a length of 5 throws here.
    returnValue.fromStream(stream);
    return returnValue;
  }
  
 
  protected abstract void fromStream(KnxInputStream stream) throws IOException;

  public void toStream(KnxOutputStream stream)
  {
    stream.write(length);
    stream.write(connectionType.getOrdinal());
    toOutputStream(stream);
  }

  protected abstract void toOutputStream(KnxOutputStream stream);

  public String getLogString()
  {
    String log = "length = " + length;
    // The null guard covers a subclass that passed a null type to the constructor.
    log +=  ", connectionType = " + (connectionType == null ? "null" : connectionType.toString());
    return log;
  }

  public BServiceFamilyEnum getConnectionType()
  {
    return connectionType;
  }


  protected final int length;
  protected final BServiceFamilyEnum connectionType;

}
