/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A growable array of items of one class. */
public class Array<T>
{
  /** An empty array of items of the class. */
  public Array(Class<T> cls)
  {
    this.cls = cls;
    list = new ArrayList<>();
  }

  /** An array holding the given items, in order. */
  @SuppressWarnings("unchecked")
  public Array(T[] items)
  {
    cls = (Class<T>)items.getClass().getComponentType();
    list = new ArrayList<>(Arrays.asList(items));
  }

  public boolean contains(Object item) { return list.contains(item); }

  public void add(T item) { list.add(item); }

  public int size() { return list.size(); }

  /** Reverses the order of the items; answers this array. */
  public Array<T> reverse()
  {
    Collections.reverse(list);
    return this;
  }

  /** The items, in a Java array of the items' class, just long enough. */
  @SuppressWarnings("unchecked")
  public T[] trim() { return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size())); }

  private final Class<T> cls;
  private final List<T> list;
}
