/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;

/** A file or folder of a file space, read and written through its store. */
public interface BIFile
  extends BInterface
{
  BIFileStore getStore();

  default String getFileName() { return getStore().getFileName(); }

  /** The text after the last '.' of the file name, or "" if there is none. */
  default String getExtension() { return javax.baja.nre.util.FileUtil.getExtension(getFileName()); }

  default boolean isDirectory() { return getStore().isDirectory(); }

  default long getSize() { return getStore().getSize(); }

  default BAbsTime getLastModified() { return getStore().getLastModified(); }

  default InputStream getInputStream() throws IOException { return getStore().getInputStream(); }

  default OutputStream getOutputStream() throws IOException { return getStore().getOutputStream(); }
}
