/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.nre.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map from int keys to values, iterated in the order the keys were first put. An Iterator walks
 * the entries present when it was made, so the map may be changed (keys removed) while iterating.
 * Not synchronized.
 */
public class IntHashMap
{
  public IntHashMap() { map = new LinkedHashMap<>(); }

  public IntHashMap(int initialCapacity) { map = new LinkedHashMap<>(Math.max(1, initialCapacity)); }

  public int size() { return map.size(); }

  public boolean containsKey(int key) { return map.containsKey(key); }

  public Object get(int key) { return map.get(key); }

  /** Answers the previous value of the key, or null. */
  public Object put(int key, Object value) { return map.put(key, value); }

  /** Answers the removed value, or null. */
  public Object remove(int key) { return map.remove(key); }

  public void clear() { map.clear(); }

  public Iterator iterator()
  {
    List<Map.Entry<Integer, Object>> list = new ArrayList<>(map.size());
    for (Map.Entry<Integer, Object> e : map.entrySet()) list.add(new AbstractMap.SimpleImmutableEntry<>(e));
    return new Iterator(list);
  }

  /** Walks entries: next() moves to the next entry and answers its value; key() is its key. */
  public static final class Iterator
  {
    Iterator(List<Map.Entry<Integer, Object>> entries) { this.entries = entries; }

    public boolean hasNext() { return index + 1 < entries.size(); }

    public Object next()
    {
      if (!hasNext()) throw new java.util.NoSuchElementException();
      return entries.get(++index).getValue();
    }

    /** The key of the entry next() answered last. */
    public int key()
    {
      if (index < 0) throw new IllegalStateException("next() not called");
      return entries.get(index).getKey();
    }

    private final List<Map.Entry<Integer, Object>> entries;
    private int index = -1;
  }

  private final Map<Integer, Object> map;
}
