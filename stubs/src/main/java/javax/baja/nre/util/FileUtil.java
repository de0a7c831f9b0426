/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.nre.util;

/** File name helpers. */
public final class FileUtil
{
  /** The file name without its extension: "P-0001.zip" gives "P-0001". */
  public static String getBase(String fileName)
  {
    int i = fileName.lastIndexOf('.');
    return i < 0 ? fileName : fileName.substring(0, i);
  }

  /** The text after the last '.': "P-0001.zip" gives "zip"; "" if there is none. */
  public static String getExtension(String fileName)
  {
    int i = fileName.lastIndexOf('.');
    return i < 0 ? "" : fileName.substring(i + 1);
  }

  private FileUtil() {}
}
