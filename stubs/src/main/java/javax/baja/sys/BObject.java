/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** Root of every typed object. */
public abstract class BObject
  implements BInterface
{
  public Type getType() { return Sys.loadType(getClass()); }

  public boolean isValue() { return this instanceof BValue; }

  public BComponent asComponent() { return (BComponent)this; }
  public BValue asValue() { return (BValue)this; }
  public BObject asObject() { return this; }

  @SuppressWarnings("unchecked")
  public <T> T as(Class<T> cls) { return cls.isInstance(this) ? (T)this : null; }

  public String toString(Context cx) { return toString(); }

  public BIcon getIcon() { return BIcon.std("object.png"); }

  public String getTypeDisplayName(Context cx) { return getType().getDisplayName(cx); }

  /** The lexicon of the module of this object's type. */
  public javax.baja.util.Lexicon getLexicon() { return javax.baja.util.Lexicon.make(getType().getModuleName()); }

  /** The agents the registry declares on this object's type and the types it extends. */
  public javax.baja.agent.AgentList getAgents(Context cx) { return javax.baja.agent.AgentList.make(getType()); }

  public static final Type TYPE = Sys.loadType(BObject.class);
}
