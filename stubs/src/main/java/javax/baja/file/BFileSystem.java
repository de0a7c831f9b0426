/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.file;

import java.io.File;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The file space of the local disk. */
public final class BFileSystem
  extends BObject
{
  public static final BFileSystem INSTANCE = new BFileSystem();

  private BFileSystem() {}

  /** The path of a local file: its absolute path, with '/' separators and a leading '/'. */
  public FilePath localFileToPath(File file)
  {
    String p = file.getAbsolutePath().replace(File.separatorChar, '/');
    return new FilePath(p.startsWith("/") ? p : "/" + p);
  }

  /** The local file that a path names (see FilePath). */
  public File pathToLocalFile(FilePath path)
  {
    String b = path.getBody();
    if (b.startsWith("~")) return new File(System.getProperty("user.home"), b.substring(1));
    if (b.startsWith("^")) return new File(System.getProperty("baja.stationHome", System.getProperty("user.dir")), b.substring(1));
    if (b.startsWith("/") && b.length() > 2 && b.charAt(2) == ':') return new File(b.substring(1)); // "/C:/..."
    if (b.startsWith("/")) return new File(b);
    return new File(System.getProperty("user.dir"), b);
  }

  /** The file the path names, whether it exists or not: it can be read, or written to make it. */
  public BIFile findFile(FilePath path)
  {
    return new BDataFile(new BLocalFileStore(pathToLocalFile(path)));
  }

  public static final Type TYPE = Sys.loadType(BFileSystem.class);
  @Override public Type getType() { return TYPE; }
}
