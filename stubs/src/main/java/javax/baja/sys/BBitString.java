/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.util.TextUtil;
import javax.baja.util.Lexicon;

/** A set of named bits. */
public abstract class BBitString
  extends BSimple
{
  public abstract boolean getBit(int ordinal);

  /** Keeps the ordinals and tags of a bit string type, for its subclasses. */
  public static class Support
  {
    public Support(BBitString instance) { this.instance = instance; }

    public void add(int ordinal, String tag)
    {
      ordinals.add(ordinal);
      tags.add(tag);
    }

    public int[] getOrdinals()
    {
      int[] r = new int[ordinals.size()];
      for (int i = 0; i < r.length; i++) r[i] = ordinals.get(i);
      return r;
    }

    public boolean isOrdinal(int ordinal) { return ordinals.contains(ordinal); }
    public boolean isTag(String tag) { return tags.contains(tag); }

    public String getTag(int ordinal)
    {
      int i = ordinals.indexOf(ordinal);
      if (i < 0) throw new InvalidEnumException("Invalid ordinal " + ordinal);
      return tags.get(i);
    }

    public int tagToOrdinal(String tag)
    {
      int i = tags.indexOf(tag);
      if (i < 0) throw new InvalidEnumException("Invalid tag " + tag);
      return ordinals.get(i);
    }

    /** The tag as the module's lexicon gives it, else the tag made friendly. */
    public String getDisplayTag(int ordinal, Context cx)
    {
      String tag = getTag(ordinal);
      Type t = instance == null ? null : instance.getType();
      String s = t == null ? null : Lexicon.make(t.getModuleName()).get(tag, null);
      return s != null ? s : TextUtil.toFriendly(tag);
    }

    private final BBitString instance;
    private final List<Integer> ordinals = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
  }

  public static final Type TYPE = Sys.loadType(BBitString.class);
  @Override public Type getType() { return TYPE; }
}
