/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import java.util.Arrays;

import javax.baja.nre.util.TextUtil;
import javax.baja.util.Lexicon;

/** The ordinals and tags of an enum. */
public final class BEnumRange
  extends BSimple
{
  public static BEnumRange make(String[] tags)
  {
    int[] o = new int[tags.length];
    for (int i = 0; i < o.length; i++) o[i] = i;
    return new BEnumRange(o, tags, null, null);
  }

  public static BEnumRange make(int[] ordinals, String[] tags) { return new BEnumRange(ordinals.clone(), tags.clone(), null, null); }

  /**
   * Only a length mismatch is refused here. Niagara's range also refuses duplicate ordinals or
   * tags and tags that are not valid slot names.
   */
  BEnumRange(int[] ordinals, String[] tags, BFrozenEnum[] values, Type frozenType)
  {
    if (ordinals.length != tags.length) throw new IllegalArgumentException("ordinals and tags differ in length");
    this.ordinals = ordinals;
    this.tags = tags;
    this.values = values;
    this.frozenType = frozenType;
  }

  public int[] getOrdinals() { return ordinals.clone(); }

  private int indexOf(int ordinal)
  {
    for (int i = 0; i < ordinals.length; i++) if (ordinals[i] == ordinal) return i;
    return -1;
  }

  private int indexOf(String tag)
  {
    for (int i = 0; i < tags.length; i++) if (tags[i].equals(tag)) return i;
    return -1;
  }

  /** The tag of the ordinal; an ordinal outside the range is its own tag. */
  public String getTag(int ordinal)
  {
    int i = indexOf(ordinal);
    return i >= 0 ? tags[i] : String.valueOf(ordinal);
  }

  public String getDisplayTag(int ordinal, Context cx)
  {
    String tag = getTag(ordinal);
    if (frozenType != null)
    {
      String s = Lexicon.make(frozenType.getModuleName()).get(frozenType.getTypeName() + "." + tag, null);
      if (s != null) return s;
    }
    return TextUtil.toFriendly(SlotPath_unescape(tag));
  }

  private static String SlotPath_unescape(String s) { return javax.baja.naming.SlotPath.unescape(s); }

  public BEnum get(int ordinal) { return get(ordinal, true); }

  /** The value of the ordinal; a frozen range refuses an ordinal it lacks. */
  public BEnum get(int ordinal, boolean checked)
  {
    int i = indexOf(ordinal);
    if (values != null)
    {
      if (i < 0) throw new InvalidEnumException("Invalid ordinal " + ordinal + " for " + frozenType);
      return values[i];
    }
    if (i < 0 && checked) throw new InvalidEnumException("Invalid ordinal " + ordinal);
    return BDynamicEnum.make(ordinal, this);
  }

  public BEnum get(String tag)
  {
    int i = indexOf(tag);
    if (i < 0) throw new InvalidEnumException("Invalid tag " + tag + (frozenType == null ? "" : " for " + frozenType));
    return values != null ? values[i] : BDynamicEnum.make(ordinals[i], this);
  }

  @Override public String encodeToString()
  {
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < tags.length; i++) sb.append(i > 0 ? "," : "").append(tags[i]).append('=').append(ordinals[i]);
    return sb.append('}').toString();
  }
  @Override public String toString() { return encodeToString(); }

  @Override public boolean equals(Object o)
  {
    if (!(o instanceof BEnumRange)) return false;
    BEnumRange r = (BEnumRange)o;
    return Arrays.equals(ordinals, r.ordinals) && Arrays.equals(tags, r.tags);
  }
  @Override public int hashCode() { return Arrays.hashCode(tags); }

  public static final BEnumRange DEFAULT = new BEnumRange(new int[0], new String[0], null, null);
  public static final BEnumRange NULL = DEFAULT;
  public static final Type TYPE = Sys.loadType(BEnumRange.class);
  @Override public Type getType() { return TYPE; }

  private final int[] ordinals;
  private final String[] tags;
  private final BFrozenEnum[] values;
  private final Type frozenType;
}
