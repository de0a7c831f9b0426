/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

import java.util.Iterator;
import java.util.List;

/** Walks the slots of a complex. */
public class SlotCursor<T extends Slot>
  implements Iterable<T>
{
  SlotCursor(BComplex owner, List<BComplex.Entry> entries)
  {
    this.owner = owner;
    this.entries = entries;
  }

  public boolean next()
  {
    if (index + 1 >= entries.size()) { index = entries.size(); return false; }
    index++;
    return true;
  }

  /** Moves to the next slot whose value is an instance of the class. */
  public boolean next(Class<?> cls)
  {
    while (next()) if (cls.isInstance(entries.get(index).value)) return true;
    return false;
  }

  @SuppressWarnings("unchecked")
  public T slot() { return (T)entries.get(index).slot; }
  public Action action() { return (Action)entries.get(index).slot; }
  public BValue get() { return entries.get(index).value; }
  public void close() {}

  @Override
  public Iterator<T> iterator()
  {
    return new Iterator<T>()
    {
      public boolean hasNext() { return index + 1 < entries.size(); }
      public T next() { SlotCursor.this.next(); return slot(); }
    };
  }

  private final BComplex owner;
  private final List<BComplex.Entry> entries;
  private int index = -1;
}
