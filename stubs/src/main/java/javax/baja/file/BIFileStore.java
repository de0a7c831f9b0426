/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;

/** Where the bytes of a file are kept: a file on the local disk, or an entry of a zip. */
public interface BIFileStore
  extends BInterface
{
  String getFileName();

  boolean isDirectory();

  /** The size in bytes; -1 when not known. */
  long getSize();

  BAbsTime getLastModified();

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  /** The file on the local disk holding these bytes, or null if there is none (a zip entry). */
  java.io.File getLocalFile();
}
