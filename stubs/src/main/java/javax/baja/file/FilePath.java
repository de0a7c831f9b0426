/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.file;

/**
 * The path of a file: names separated by '/'. A body starting with '/' is an absolute path of the
 * local disk, '~' starts at the user's home and '^' at the station's home (the working folder here);
 * any other body is relative (to the root of a zip, for example).
 */
public final class FilePath
{
  public FilePath(String body) { this.body = body == null ? "" : body.replace('\\', '/'); }

  public String getBody() { return body; }

  /** The last name of the path. */
  public String getName()
  {
    String b = body.endsWith("/") ? body.substring(0, body.length() - 1) : body;
    return b.substring(b.lastIndexOf('/') + 1);
  }

  /** This path with the relative path appended. */
  public FilePath merge(String relative)
  {
    if (body.isEmpty()) return new FilePath(relative);
    return new FilePath(body.endsWith("/") ? body + relative : body + "/" + relative);
  }

  @Override public String toString() { return body; }
  @Override public boolean equals(Object o) { return o instanceof FilePath && ((FilePath)o).body.equals(body); }
  @Override public int hashCode() { return body.hashCode(); }

  private final String body;
}
