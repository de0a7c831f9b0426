/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.file;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A file of any kind, as a file: ord resolves to it. */
public class BDataFile
  extends BObject
  implements BIFile
{
  public BDataFile(BIFileStore store) { this.store = store; }

  @Override public BIFileStore getStore() { return store; }

  @Override public String toString() { return store.toString(); }

  public static final Type TYPE = Sys.loadType(BDataFile.class);
  @Override public Type getType() { return TYPE; }

  private final BIFileStore store;
}
