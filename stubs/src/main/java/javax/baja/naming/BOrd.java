/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An object resolution descriptor: a text naming an object, such as a slot path or a file. */
public final class BOrd
  extends BSimple
{
  public static BOrd make(String s) { return s == null || s.isEmpty() || s.equals("null") ? NULL : new BOrd(s); }

  private BOrd(String s) { this.s = s; }

  public boolean isNull() { return this == NULL || s.equals("null"); }

  /** The queries of the ord, split at '|'; each is scheme:body (a part without ':' has the scheme ""). */
  public OrdQuery[] parse()
  {
    List<OrdQuery> list = new ArrayList<>();
    if (isNull()) return new OrdQuery[0];
    for (String part : s.split("\\|"))
    {
      int i = part.indexOf(':');
      list.add(new Query(i < 0 ? "" : part.substring(0, i).trim(), i < 0 ? part : part.substring(i + 1)));
    }
    return list.toArray(new OrdQuery[0]);
  }

  /**
   * Resolves the ord. The stand-in resolves the last file: query to that file of the local disk
   * (see FilePath); a file that does not exist, and any other ord, cannot be resolved.
   */
  public BObject get()
  {
    OrdQuery[] q = parse();
    for (int i = q.length - 1; i >= 0; i--)
    {
      if (!q[i].getScheme().equals("file")) continue;
      FilePath path = new FilePath(q[i].getBody());
      if (!BFileSystem.INSTANCE.pathToLocalFile(path).exists()) throw new BajaRuntimeException("Unresolved ord: " + s);
      BIFile f = BFileSystem.INSTANCE.findFile(path);
      return (BObject)f;
    }
    throw new BajaRuntimeException("Unresolved ord: " + s);
  }

  @Override public String encodeToString() { return s; }

  @Override public String toString() { return s; }
  @Override public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).s.equals(s); }
  @Override public int hashCode() { return s.hashCode(); }
  @Override public BObject decodeFromString(String t) { return make(t); }

  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BOrd.class);
  @Override public Type getType() { return TYPE; }

  private final String s;

  private static final class Query implements OrdQuery
  {
    Query(String scheme, String body)
    {
      this.scheme = scheme;
      this.body = body;
    }

    @Override public String getScheme() { return scheme; }
    @Override public String getBody() { return body; }
    @Override public String toString() { return scheme + ":" + body; }

    private final String scheme;
    private final String body;
  }
}
