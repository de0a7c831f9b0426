/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** An enum whose values are the public static instances of its class, tagged by field name. */
public abstract class BFrozenEnum
  extends BEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  @Override public final int getOrdinal() { return ordinal; }

  @Override
  public String getTag()
  {
    return getRange().getTag(ordinal);
  }

  @Override
  public BEnumRange getRange()
  {
    BEnumRange r = range;
    if (r == null) range = r = rangeOf(getClass());
    return r;
  }

  static BEnumRange rangeOf(Class<?> cls)
  {
    List<Integer> ords = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    List<BFrozenEnum> values = new ArrayList<>();
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || f.getType() != cls || f.getName().equals("DEFAULT")) continue;
      try
      {
        f.setAccessible(true);
        BFrozenEnum v = (BFrozenEnum)f.get(null);
        if (v == null || values.contains(v)) continue;
        values.add(v);
        ords.add(v.ordinal);
        tags.add(f.getName());
      }
      catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
    int[] o = new int[ords.size()];
    for (int i = 0; i < o.length; i++) o[i] = ords.get(i);
    return new BEnumRange(o, tags.toArray(new String[0]), values.toArray(new BFrozenEnum[0]), Sys.loadType(cls));
  }

  @Override public boolean equals(Object o) { return this == o; }
  @Override public int hashCode() { return ordinal; }

  @Override
  public BObject decodeFromString(String s) { return getRange().get(s); }

  public static final Type TYPE = Sys.loadType(BFrozenEnum.class);
  @Override public Type getType() { return TYPE; }

  private final int ordinal;
  private BEnumRange range;
}
