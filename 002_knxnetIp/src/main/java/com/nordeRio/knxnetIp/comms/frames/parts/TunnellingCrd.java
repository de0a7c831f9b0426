/*
 * Tunnelling variant of the connection response data block: two common bytes followed by the
 * individual address assigned to the tunnel. Reading checks for a length of 4 and the tunnelling
 * type, then reads the address. Writing appends the address after the common bytes.
 */
package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BServiceFamilyEnum;

import java.io.IOException;

public final class TunnellingCrd extends ConnectionResponseData
{

  public TunnellingCrd(int length, BServiceFamilyEnum connectionType)
  {
    super(length, connectionType);
  }
  
  
  /**
   * Builds a block for sending, with the length fixed at 4 and the type fixed to tunnelling.
   */
  public TunnellingCrd(BIndividualDeviceAddress addr)
  {
    super(4, BServiceFamilyEnum.tunnelling);
    this.individualAddress = addr;
  }

  @Override
  protected void fromStream(KnxInputStream stream) throws IOException
  {
    // 4 covers the two common bytes plus the two-byte address.
    if (length != 4)
    {
      throw new IOException("incorrect structure length for Tunnelling 'Connection Response Data Block'");
    }
    if (!connectionType.equals((BServiceFamilyEnum.tunnelling)))
    {
      throw new IOException("incorrect service type for Tunnelling 'Connection Response Data Block'");
    }
    // Any failure while building the address is reported as an IOException carrying the original's
    // text.
    try
    {
      individualAddress = new BIndividualDeviceAddress(stream.readInt());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new IOException(ex.toString());
    }
  }

  @Override
  protected void toOutputStream(KnxOutputStream stream)
  {
    stream.writeInt(individualAddress.getAddress());
  }

  @Override
  public String getLogString()
  {
    String log = super.getLogString();
    log +=  ", individualAddress = " + individualAddress;
    return log;
  }

  public BIndividualDeviceAddress getIndividualAddress()
  {
    return individualAddress;
  }

  static final BServiceFamilyEnum SERVICE_FAMILY = BServiceFamilyEnum.tunnelling;

  private BIndividualDeviceAddress individualAddress;
}
