/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.file.zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The entries of an open zip archive as files and folders. Folders are made from the entry paths,
 * whether or not the archive holds an entry for them.
 */
public class BZipSpace
  extends BObject
{
  BZipSpace(BZipFile file, ZipFile zip)
  {
    this.file = file;
    this.zip = zip;
    Enumeration<? extends ZipEntry> en = zip.entries();
    while (en.hasMoreElements())
    {
      ZipEntry e = en.nextElement();
      String path = e.getName();
      if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
      if (path.isEmpty()) continue;
      folders(path);
      files.put(path, new BZipEntryFile(path, e.isDirectory() ? null : e));
    }
  }

  /** Makes the folders above a path, if the archive has no entries for them. */
  private void folders(String path)
  {
    int i = path.lastIndexOf('/');
    if (i <= 0) return;
    String parent = path.substring(0, i);
    if (files.containsKey(parent)) return;
    folders(parent);
    files.put(parent, new BZipEntryFile(parent, null));
  }

  /** The files and folders at the root of the archive. */
  public BIFile[] listFiles() { return childrenOf(""); }

  /** The files and folders directly in a folder of this space. */
  public BIFile[] getChildren(BIFile dir)
  {
    if (!(dir instanceof BZipEntryFile)) return new BIFile[0];
    return childrenOf(((BZipEntryFile)dir).path);
  }

  private BIFile[] childrenOf(String parent)
  {
    List<BIFile> list = new ArrayList<>();
    for (BZipEntryFile f : files.values())
    {
      int i = f.path.lastIndexOf('/');
      String p = i < 0 ? "" : f.path.substring(0, i);
      if (p.equals(parent)) list.add(f);
    }
    return list.toArray(new BIFile[0]);
  }

  /** The file or folder at the path (relative to the root of the archive), or null. */
  public BIFile findFile(FilePath path)
  {
    String b = path.getBody();
    while (b.startsWith("/")) b = b.substring(1);
    while (b.endsWith("/")) b = b.substring(0, b.length() - 1);
    return files.get(b);
  }

  void close()
  {
    try { zip.close(); } catch (IOException e) { /* already closed */ }
  }

  public static final Type TYPE = Sys.loadType(BZipSpace.class);
  @Override public Type getType() { return TYPE; }

  /** A file or folder of the archive; a folder has no zip entry. */
  final class BZipEntryFile
    extends BObject
    implements BIFile, BIFileStore
  {
    BZipEntryFile(String path, ZipEntry entry)
    {
      this.path = path;
      this.entry = entry;
    }

    @Override public BIFileStore getStore() { return this; }
    @Override public String getFileName() { return path.substring(path.lastIndexOf('/') + 1); }
    @Override public boolean isDirectory() { return entry == null; }
    @Override public long getSize() { return entry == null ? -1 : entry.getSize(); }

    @Override
    public BAbsTime getLastModified()
    {
      return BAbsTime.make(entry == null ? file.getLastModified().getMillis() : entry.getTime());
    }

    @Override
    public InputStream getInputStream() throws IOException
    {
      if (entry == null) throw new IOException(path + " is a folder");
      return zip.getInputStream(entry);
    }

    @Override public OutputStream getOutputStream() throws IOException { throw new IOException("A zip space is read only"); }
    @Override public java.io.File getLocalFile() { return null; }
    @Override public String toString() { return path; }
    @Override public Type getType() { return Sys.loadType(BZipEntryFile.class); }

    final String path;
    final ZipEntry entry;
  }

  private final BZipFile file;
  private final ZipFile zip;
  private final Map<String, BZipEntryFile> files = new LinkedHashMap<>();
}
