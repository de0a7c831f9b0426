package com.nordeRio.knxnetIp.zip;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.LocalFileHeader;

/**
 * EncryptedZipInputStream reads a password protected zip archive (such as the P-xxxx.zip of a
 * project in an ETS project file) and gives the same archive unencrypted, for
 * java.util.zip.ZipInputStream, which can't read encrypted entries.
 * <p>
 * The decryption is zip4j's: PKWARE (ZipCrypto) and WinZip AES entries. A wrong password fails
 * with a ZipException (an IOException) when the first entry is read.
 * <p>
 * Each entry is decrypted in full (in memory) and given as a
 * stored entry whose size and CRC are known from its header on; the stream is read forward only.
 */
public class EncryptedZipInputStream
  extends InputStream
{
  public EncryptedZipInputStream(InputStream in, char[] password)
    throws IOException
  {
    char[] pw = password == null ? new char[0] : password;
    zin = new ZipInputStream(new BufferedInputStream(in, CHUNK), pw);
    zout = new ZipOutputStream(out);
  }

////////////////////////////////////////////////////////////////
// InputStream
////////////////////////////////////////////////////////////////

  @Override
  public int read()
    throws IOException
  {
    byte[] b = new byte[1];
    int n = read(b, 0, 1);
    return n <= 0 ? -1 : b[0] & 0xFF;
  }

  @Override
  public int read(byte[] b, int off, int len)
    throws IOException
  {
    if (closed)
      throw new IOException("Stream closed");
    if (len == 0)
      return 0;
    fill();
    return out.drain(b, off, len);
  }

  @Override
  public int available()
    throws IOException
  {
    return closed ? 0 : out.available();
  }

  @Override
  public void close()
    throws IOException
  {
    if (closed)
      return;
    closed = true;
    if (current != null)
      current.close();
    current = null;
    zin.close();
  }

////////////////////////////////////////////////////////////////
// Re-encoding
////////////////////////////////////////////////////////////////

  /**
   * Makes output until there is some, or the archive has ended.
   */
  private void fill()
    throws IOException
  {
    byte[] chunk = null;
    while (out.available() == 0 && !finished)
    {
      if (current != null)
      {
        if (chunk == null)
          chunk = new byte[CHUNK];
        int n = current.read(chunk);
        if (n > 0)
        {
          zout.write(chunk, 0, n);
          continue;
        }
        current.close();
        current = null;
        zout.closeEntry();
        continue;
      }

      LocalFileHeader header = zin.getNextEntry();
      if (header == null)
      {
        zout.finish();
        finished = true;
        continue;
      }

      ZipEntry entry = new ZipEntry(header.getFileName());
      entry.setMethod(ZipEntry.STORED);
      if (header.getLastModifiedTime() != 0)
        entry.setTime(header.getLastModifiedTimeEpoch());

      // The whole entry is decrypted first, so that its size and CRC go in its header.
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      CRC32 crc = new CRC32();
      long size = 0;
      if (!header.isDirectory())
      {
        byte[] buf = new byte[CHUNK];
        for (int n; (n = zin.read(buf)) != -1; )
        {
          crc.update(buf, 0, n);
          data.write(buf, 0, n);
          size += n;
        }
      }
      entry.setSize(size);
      entry.setCompressedSize(size);
      entry.setCrc(crc.getValue());
      zout.putNextEntry(entry);
      current = new ByteArrayInputStream(data.toByteArray());
    }
  }

////////////////////////////////////////////////////////////////
// Buffers
////////////////////////////////////////////////////////////////

  /**
   * The bytes made and not yet read.
   */
  private static final class OutBuffer
    extends OutputStream
  {
    @Override
    public void write(int b)
    {
      write(new byte[] { (byte)b }, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len)
    {
      if (count + len > buf.length)
      {
        // Move what is left to the front, and grow if still too small.
        int left = count - pos;
        byte[] n = left + len > buf.length ? new byte[Math.max(buf.length * 2, left + len)] : buf;
        System.arraycopy(buf, pos, n, 0, left);
        buf = n;
        count = left;
        pos = 0;
      }
      System.arraycopy(b, off, buf, count, len);
      count += len;
    }

    int available()
    {
      return count - pos;
    }

    int drain(byte[] b, int off, int len)
    {
      int n = Math.min(len, count - pos);
      if (n <= 0)
        return -1;
      System.arraycopy(buf, pos, b, off, n);
      pos += n;
      if (pos == count)
        pos = count = 0;
      return n;
    }

    private byte[] buf = new byte[2 * CHUNK];
    private int pos;
    private int count;
  }

  private static final int CHUNK = 64 * 1024;

  private final ZipInputStream zin;
  private final OutBuffer out = new OutBuffer();
  private final ZipOutputStream zout;
  private InputStream current;
  private boolean finished;
  private boolean closed;
}
