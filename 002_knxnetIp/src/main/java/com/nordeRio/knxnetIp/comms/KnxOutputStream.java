package com.nordeRio.knxnetIp.comms;

import java.io.ByteArrayOutputStream;

public final class KnxOutputStream extends ByteArrayOutputStream
{
  public static final KnxOutputStream make()
  {
    return new KnxOutputStream();
  }
  /**
   * Write an integer as two bytes, high byte first
   * @param anyInt
   */
  public final void writeInt(int anyInt)
  {
    // High byte first: 0x1234 writes 0x12 then 0x34. Bits above the low 16 are dropped.
    this.write((anyInt >> 8) & 0xff);
    this.write(anyInt & 0xff);
  }
  
}
