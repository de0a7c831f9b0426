/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/** The runtime type of a class: its module, its name and how to make an instance. */
public final class Type
{
  Type(Class<?> cls, String module, String name)
  {
    this.cls = cls;
    this.module = module;
    this.name = name;
  }

  public BModule getModule() { return Sys.getModule(module); }
  public String getModuleName() { return module; }
  public String getTypeName() { return name; }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(module, name); }
  public TypeInfo getTypeInfo() { return new TypeInfo(this); }
  public Class<?> getTypeClass() { return cls; }
  public String getTypeClassName() { return cls.getName(); }

  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }
  public boolean is(TypeInfo t) { return t != null && is(t.getType()); }

  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()) || cls.isInterface(); }

  public Type getSuperType()
  {
    Class<?> s = cls.getSuperclass();
    return s == null || !BObject.class.isAssignableFrom(s) ? null : Sys.loadType(s);
  }

  /** A new instance; a simple answers its DEFAULT. */
  public BObject getInstance()
  {
    try
    {
      if (BSimple.class.isAssignableFrom(cls))
      {
        try { return (BObject)cls.getField("DEFAULT").get(null); }
        catch (NoSuchFieldException e) { /* fall through to the constructor */ }
      }
      Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot make an instance of " + this + ": " + e, e);
    }
  }

  public String getDisplayName(Context cx)
  {
    String s = Lexicon.make(module).get(name + ".displayName", null);
    return s != null ? s : javax.baja.nre.util.TextUtil.toFriendly(name);
  }

  @Override public String toString() { return module + ":" + name; }

  @Override public boolean equals(Object o) { return o instanceof Type && ((Type)o).cls == cls; }

  @Override public int hashCode() { return cls.hashCode(); }

  private final Class<?> cls;
  private final String module;
  private final String name;
}
