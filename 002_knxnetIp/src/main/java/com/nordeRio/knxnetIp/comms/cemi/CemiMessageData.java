/*
 * Holds a payload as bytes plus its length in bits, with value equality over those two fields;
 * mask takes no part in equals, hashCode or toString.
 */
package com.nordeRio.knxnetIp.comms.cemi;

import javax.baja.nre.util.ByteArrayUtil;

public class CemiMessageData
{
  /**
   * True for payloads of six bits or fewer and false for 8 bits; throws when the size was never
   * set above zero.
   */
  public boolean shouldOptimize()
  {
    if (sizeInBits <= 0)
      throw new IllegalStateException("sizeInBits <= 0");

    return (sizeInBits <= 6);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof CemiMessageData))
      return false;

    CemiMessageData msg = (CemiMessageData)obj;

    if (sizeInBits != msg.sizeInBits)
      return false;

    if (data == null)
    {
      if (msg.data == null)
        return true;
      else
        return false;
    }

    if (msg.data == null)
      return false;

    return ByteArrayUtil.equals(data, msg.data);
  }

  @Override
  public int hashCode()
  {
    // Mixes the same fields that equals compares, so equal objects hash alike.
    int hash = sizeInBits;

    if (data != null)
    {
      hash ^= data.length;

      for (int i = 0; i < data.length; ++i)
        hash ^= data[i];
    }

    return hash;
  }

  @Override
  public String toString()
  {
    return (super.toString() + " ( sizeInBits = " + sizeInBits + ", data = [ " + ByteArrayUtil.toHexString(data, " ") + " ] )");
  }

  ///////////////////////////////////////////////////////////////////////////
  // CEMIMessageData Data Members
  ///////////////////////////////////////////////////////////////////////////

  public int sizeInBits = 0;
  public byte[] data = null;
  public byte[] mask = null;
}
