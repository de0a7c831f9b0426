package com.nordeRio.knxnetIp.comms;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;

/**
 * Wrapper around an existing buffer (wrapper is more efficient than a
 * copy/clone, though the latter is somewhat cleaner)
 */
public final class KnxInputStream extends ByteArrayInputStream
{
  /*-
   -------------------------------------------------------------------
  
                             C o n s t r u c t o r s
  
   -------------------------------------------------------------------
   */

  /**
   * private - use factory method
   */
  private KnxInputStream()
  {
    // Wraps an empty array, so every read on such a stream returns -1 at once.
    super(new byte[0]);
  }

  /**
   * private - use factory method
   * @param buf
   * @param offset
   * @param length
   */
  private KnxInputStream(byte[] buf, int offset, int length)
  {
    super(buf, offset, length);
  }
  /**
   * 
   * @param packet
   * @return new KnxInputStream wrapping the packet's data
   */
  public static KnxInputStream make(DatagramPacket packet)
  {
    // Shares the packet's array instead of copying it, so the packet must not receive again while
    // this stream is still being read. Only the first getLength() bytes are readable.
    return new KnxInputStream(packet.getData(), 0, packet.getLength());
  }
  
  
  /*-
   -------------------------------------------------------------------
  
                                 M e t h o d s 
  
   -------------------------------------------------------------------
   */

  public void release()
  {
    // The pool and its count are static and shared by all streams, so every change to them happens
    // under this lock.
    synchronized (pool)
    {
      KnxInputStream strm = this;
      // Walks the next chain and stops at the first stream already freed, so no stream is pooled
      // twice. Once the pool holds STREAM_POOL_SIZE entries, further streams are marked free but
      // not kept.
      while (strm != null)
      {
        if (strm.freeBuf) // already released
        {
          break;
        }
        if (cnt < pool.length)
        {
          pool[cnt++] = strm;
        }
        strm.freeBuf = true;
        strm = strm.next;
      }
    }
  }
  
  
  @Override
  public int read(byte[] array)
  {
    // Overriding drops the checked IOException that InputStream.read(byte[]) declares.
    return this.read(array, 0, array.length);
  }
    
  public int readInt()
  {
    // Reads two bytes, high byte first: 0x12 then 0x34 gives 0x1234. If either byte is past the
    // end, read() returns -1 and the result is negative.
    int int16 = (read() << 8 | read());
    return int16;
  }
  
  
  /*-
   -------------------------------------------------------------------

                                 Data Members

   -------------------------------------------------------------------
   */
  
  private boolean freeBuf = false;
  public  KnxInputStream next = null;
  
  public static final int STREAM_POOL_SIZE = 20;
  
  private static int cnt = 0; // number of freed/recyclable buffers in pool
  private static KnxInputStream[] pool   = new KnxInputStream[STREAM_POOL_SIZE];

}
