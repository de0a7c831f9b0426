/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The store of a file on the local disk. */
public final class BLocalFileStore
  extends BObject
  implements BIFileStore
{
  public BLocalFileStore(File file) { this.file = file; }

  @Override public String getFileName() { return file.getName(); }
  @Override public boolean isDirectory() { return file.isDirectory(); }
  @Override public long getSize() { return file.isFile() ? file.length() : -1; }
  @Override public BAbsTime getLastModified() { return BAbsTime.make(file.lastModified()); }
  @Override public InputStream getInputStream() throws IOException { return new FileInputStream(file); }

  @Override
  public OutputStream getOutputStream() throws IOException
  {
    File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null) parent.mkdirs();
    return new FileOutputStream(file);
  }

  @Override public File getLocalFile() { return file; }

  @Override public String toString() { return file.getPath(); }

  public static final Type TYPE = Sys.loadType(BLocalFileStore.class);
  @Override public Type getType() { return TYPE; }

  private final File file;
}
