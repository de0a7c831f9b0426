package com.nordeRio.knxnetIp.comms.cemi;

import com.nordeRio.knxnetIp.comms.KnxOutputStream;
import com.nordeRio.knxnetIp.knxSpec.BApciCodesEnum;

import java.io.IOException;

public abstract class CemiApdu
{
  /**
   * Private, so every subclass must go through the constructor that takes an APCI code.
   */
  private CemiApdu()
  {
    super();
  }

  protected CemiApdu(BApciCodesEnum apciCode)
  {
    this();
    this.apciCode = apciCode;
  }

  /*-
   -------------------------------------------------------------------

                      I n f o r m a t i o n   H i d i n g 

   -------------------------------------------------------------------
   */

  @Override
  public String toString()
  {
    // Any exception, including one from a null apciCode or from a subclass's
    // toString(StringBuffer), becomes a marker string, so logging never throws from here.
    try
    {
      StringBuffer sb = new StringBuffer();
      
      sb.append("apciCode=" + apciCode.getTag());
      // Subclasses append their own fields after the APCI tag.
      toString(sb);
      return sb.toString();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return "{[ Exception :- " + ex.toString() + " !!! ]}";
    }
  }

  protected abstract void toString(StringBuffer sb);
  
  abstract public void toStream(KnxOutputStream dataOutStrm, int npduLength)
    throws IOException;
  
  
  /*-
    -------------------------------------------------------------------
                          P r o p e r t i e s
    -------------------------------------------------------------------
  */
  
  abstract public int getAcpiLength();

  /*-
    -------------------------------------------------------------------
  
                            D a t a   M e m b e r s
  
    -------------------------------------------------------------------
  */
  
  protected BApciCodesEnum apciCode = BApciCodesEnum.DEFAULT;
  
}
