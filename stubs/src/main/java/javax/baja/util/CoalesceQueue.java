/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-in first-out queue, bounded by a maximum size, in which an ICoalesceable item whose
 * coalesce key equals that of a pending item replaces that item (see ICoalesceable) instead of
 * being added. The queue itself is the lock of its state.
 */
public class CoalesceQueue
{
  /** A queue of at most maxSize items (a size below 1 means unbounded). */
  public CoalesceQueue(int maxSize) { this.maxSize = maxSize; }

  /**
   * Adds the item at the end, or coalesces it with the pending item of an equal key.
   * @throws QueueFullException if the item would be added to a queue already holding maxSize items.
   */
  public synchronized void enqueue(Object item)
  {
    if (item == null) throw new NullPointerException("null item");
    if (item instanceof ICoalesceable)
    {
      Object key = ((ICoalesceable)item).getCoalesceKey();
      for (int i = 0; i < items.size(); i++)
      {
        Object o = items.get(i);
        if (o instanceof ICoalesceable && key != null && key.equals(((ICoalesceable)o).getCoalesceKey()))
        {
          items.set(i, ((ICoalesceable)o).coalesce((ICoalesceable)item));
          notifyAll();
          return;
        }
      }
    }
    if (maxSize > 0 && items.size() >= maxSize)
      throw new QueueFullException("Queue full (" + maxSize + " items)");
    items.add(item);
    notifyAll();
  }

  /** Takes the first item, or answers null if the queue is empty. */
  public synchronized Object dequeue() { return items.isEmpty() ? null : items.remove(0); }

  public synchronized int size() { return items.size(); }

  public synchronized boolean isEmpty() { return items.isEmpty(); }

  /** A snapshot of the pending items, first to be run first. */
  public synchronized Object[] toArray() { return items.toArray(); }

  private final int maxSize;
  private final List<Object> items = new ArrayList<>();
}
