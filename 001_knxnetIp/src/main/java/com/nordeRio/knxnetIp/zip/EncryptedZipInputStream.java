package com.nordeRio.knxnetIp.zip;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.LocalFileHeader;

/**
 * EncryptedZipInputStream reads a password protected zip archive (such as the P-xxxx.zip of a
 * project in an ETS project file) and gives the same archive unencrypted, for
 * java.util.zip.ZipInputStream, which can't read encrypted entries.
 * <p>
 * The decryption is zip4j's: PKWARE (ZipCrypto) and WinZip AES entries. A wrong password fails
 * with a ZipException (an IOException) when the first entry is read. ETS6 (schema 21 on) protects
 * a project zip with AES under a password derived from the project password (PBKDF2-HMAC-SHA256
 * of its UTF-16LE bytes, salt "21.project.ets.knx.org", 65536 rounds, 32 bytes, in Base64): where
 * the first entry is AES, the AES password verifier of the entry tells which of the two passwords
 * it was made with.
 * <p>
 * Each entry is decrypted in full (in memory, or in a temporary file past 16 MB) and given as a
 * stored entry whose size and CRC are known from its header on; the stream is read forward only.
 */
public class EncryptedZipInputStream
  extends InputStream
{
  public EncryptedZipInputStream(InputStream in, char[] password)
    throws IOException
  {
    BufferedInputStream bin = new BufferedInputStream(in, PEEK_LIMIT);
    char[] pw = password == null ? new char[0] : password;
    zin = new ZipInputStream(bin, choosePassword(bin, pw));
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
    if (spool != null)
      spool.delete();
    spool = null;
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
        spool.delete();
        spool = null;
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
      spool = new Spool();
      CRC32 crc = new CRC32();
      long size = 0;
      if (!header.isDirectory())
      {
        byte[] buf = new byte[CHUNK];
        for (int n; (n = zin.read(buf)) != -1; )
        {
          crc.update(buf, 0, n);
          spool.write(buf, 0, n);
          size += n;
        }
      }
      spool.close();
      entry.setSize(size);
      entry.setCompressedSize(size);
      entry.setCrc(crc.getValue());
      zout.putNextEntry(entry);
      current = spool.open();
    }
  }

////////////////////////////////////////////////////////////////
// Passwords
////////////////////////////////////////////////////////////////

  /**
   * The password, or, if the first entry is AES and its verifier fits the ETS6 password derived
   * from it instead, that one. The stream is left where it was.
   */
  private static char[] choosePassword(BufferedInputStream in, char[] password)
    throws IOException
  {
    in.mark(PEEK_LIMIT);
    try
    {
      byte[] h = readFully(in, 30);
      if (h == null || le32(h, 0) != 0x04034b50 || le16(h, 8) != AES_METHOD || (le16(h, 6) & 1) == 0)
        return password;
      byte[] name = readFully(in, le16(h, 26));
      byte[] extra = readFully(in, le16(h, 28));
      if (name == null || extra == null)
        return password;

      int strength = 0;
      for (int i = 0; i + 4 <= extra.length; )
      {
        int id = le16(extra, i);
        int len = le16(extra, i + 2);
        if (id == AES_EXTRA_ID && len >= 7 && i + 4 + len <= extra.length)
          strength = extra[i + 8] & 0xFF;
        i += 4 + len;
      }
      if (strength < 1 || strength > 3)
        return password;

      int keyLength = 8 + 8 * strength;     // 16, 24 or 32 bytes
      int saltLength = 4 + 4 * strength;    // 8, 12 or 16 bytes
      byte[] salt = readFully(in, saltLength);
      byte[] verifier = readFully(in, 2);
      if (salt == null || verifier == null)
        return password;

      if (fitsVerifier(password, salt, keyLength, verifier))
        return password;
      char[] ets6 = ets6Password(password);
      if (ets6 != null && fitsVerifier(ets6, salt, keyLength, verifier))
        return ets6;
      return password;
    }
    finally
    {
      in.reset();
    }
  }

  /**
   * True if the WinZip AES key derivation (PBKDF2-HMAC-SHA1, 1000 rounds) of the password gives the
   * verifier.
   */
  private static boolean fitsVerifier(char[] password, byte[] salt, int keyLength, byte[] verifier)
  {
    if (password.length == 0)
      return false;
    try
    {
      PBEKeySpec spec = new PBEKeySpec(password, salt, 1000, (2 * keyLength + 2) * 8);
      byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
      return key[2 * keyLength] == verifier[0] && key[2 * keyLength + 1] == verifier[1];
    }
    catch (GeneralSecurityException ex)
    {
      return false;
    }
  }

  /**
   * The zip password of an ETS6 project: Base64 of PBKDF2-HMAC-SHA256 (65536 rounds, 32 bytes) of
   * the UTF-16LE password with the salt "21.project.ets.knx.org"; null if it can't be made.
   */
  private static char[] ets6Password(char[] password)
  {
    if (password.length == 0)
      return null;
    byte[] p = new String(password).getBytes(StandardCharsets.UTF_16LE);
    byte[] salt = "21.project.ets.knx.org".getBytes(StandardCharsets.US_ASCII);
    try
    {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(p, "HmacSHA256"));
      // One block: U1 = HMAC(P, salt || 1), Un = HMAC(P, Un-1), T = U1 ^ ... ^ U65536
      mac.update(salt);
      byte[] u = mac.doFinal(new byte[] { 0, 0, 0, 1 });
      byte[] t = u.clone();
      for (int i = 1; i < 65536; i++)
      {
        u = mac.doFinal(u);
        for (int j = 0; j < t.length; j++)
          t[j] ^= u[j];
      }
      return Base64.getEncoder().encodeToString(t).toCharArray();
    }
    catch (GeneralSecurityException ex)
    {
      return null;
    }
    finally
    {
      Arrays.fill(p, (byte)0);
    }
  }

  private static byte[] readFully(InputStream in, int n)
    throws IOException
  {
    byte[] b = new byte[n];
    for (int off = 0; off < n; )
    {
      int r = in.read(b, off, n - off);
      if (r < 0)
        return null;
      off += r;
    }
    return b;
  }

  private static int le16(byte[] b, int off)
  {
    return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8);
  }

  private static int le32(byte[] b, int off)
  {
    return le16(b, off) | (le16(b, off + 2) << 16);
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

  /**
   * One decrypted entry: in memory, or in a temporary file once it is larger than 16 MB.
   */
  private static final class Spool
    extends OutputStream
  {
    @Override
    public void write(int b)
      throws IOException
    {
      write(new byte[] { (byte)b }, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len)
      throws IOException
    {
      if (file == null && memory.size() + len > MEMORY_LIMIT)
      {
        file = File.createTempFile("etsZip", ".tmp");
        fileOut = new FileOutputStream(file);
        memory.writeTo(fileOut);
        memory = null;
      }
      if (file != null)
        fileOut.write(b, off, len);
      else
        memory.write(b, off, len);
    }

    @Override
    public void close()
      throws IOException
    {
      if (fileOut != null)
        fileOut.close();
      fileOut = null;
    }

    InputStream open()
      throws IOException
    {
      return file != null ? new FileInputStream(file) : new ByteArrayInputStream(memory.toByteArray());
    }

    void delete()
    {
      try
      {
        close();
      }
      catch (IOException ex)
      {
        // deleted below anyway
      }
      if (file != null)
        file.delete();
      file = null;
      memory = null;
    }

    private ByteArrayOutputStream memory = new ByteArrayOutputStream();
    private File file;
    private FileOutputStream fileOut;
  }

  private static final int CHUNK = 64 * 1024;
  private static final int PEEK_LIMIT = 64 * 1024;
  private static final int MEMORY_LIMIT = 16 * 1024 * 1024;
  private static final int AES_METHOD = 99;
  private static final int AES_EXTRA_ID = 0x9901;

  private final ZipInputStream zin;
  private final OutBuffer out = new OutBuffer();
  private final ZipOutputStream zout;
  private Spool spool;
  private InputStream current;
  private boolean finished;
  private boolean closed;
}
