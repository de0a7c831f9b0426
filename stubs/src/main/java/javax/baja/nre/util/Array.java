/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A growable array of items. */
public class Array<T>
{
  /** An array holding the given items, in order. */
  public Array(T[] items) { list = new ArrayList<>(Arrays.asList(items)); }

  public boolean contains(Object item) { return list.contains(item); }

  private final List<T> list;
}
