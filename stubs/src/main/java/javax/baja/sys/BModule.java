/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A module: the unit that ships types, a lexicon and agents. */
public final class BModule
  extends BObject
{
  BModule(String name) { this.name = name; }

  public String getModuleName() { return name; }

  @Override public String toString() { return name; }

  public static final Type TYPE = Sys.loadType(BModule.class);
  @Override public Type getType() { return TYPE; }

  private final String name;
}
