/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.file.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A zip archive file. Once opened, its entries are read through its zip space. A store that is not
 * a local file is first copied to a temporary file, which close deletes.
 */
public class BZipFile
  extends BDataFile
{
  public BZipFile(BIFileStore store) { super(store); }

  public synchronized void open() throws IOException
  {
    if (space != null) return;
    File f = getStore().getLocalFile();
    if (f == null)
    {
      tempFile = File.createTempFile("zip", ".zip");
      try (InputStream in = getStore().getInputStream())
      {
        Files.copy(in, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      f = tempFile;
    }
    space = new BZipSpace(this, new ZipFile(f));
  }

  public synchronized boolean isOpen() { return space != null; }

  public synchronized void close()
  {
    if (space != null) space.close();
    space = null;
    if (tempFile != null) tempFile.delete();
    tempFile = null;
  }

  /** The space of the open archive's entries; null until open. */
  public synchronized BZipSpace getZipSpace() { return space; }

  public static final Type TYPE = Sys.loadType(BZipFile.class);
  @Override public Type getType() { return TYPE; }

  private BZipSpace space;
  private File tempFile;
}
