/*
 * Holds a one-byte sequence number that starts at zero and counts up by one, wrapping from 255
 * back to 0 (256 & 0xff = 0); reset returns it to zero.
 */
package com.nordeRio.knxnetIp.comms;

public final class SequenceCounter
{
  public final void reset()
  {
    sequenceCounter = 0;
  }

  public final int get()
  {
    return sequenceCounter;
  }

  /**
   * Increment, wrapping round within a single byte.
   */
  public final void increment()
  {
    ++sequenceCounter;
    sequenceCounter &= 0xff;
  }

  /*-
   -------------------------------------------------------------------
   
                              Data Members

   -------------------------------------------------------------------
   */
  
  private int sequenceCounter = 0;
        
}
