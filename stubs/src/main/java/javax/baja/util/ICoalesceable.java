/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.util;

/**
 * An item of a CoalesceQueue. While an item with an equal coalesce key is pending, a newly
 * queued item does not go to the end: the pending one is replaced, in its place, by
 * pending.coalesce(newItem).
 */
public interface ICoalesceable
{
  Object getCoalesceKey();

  /** Merges a newer item with an equal key into this pending one; answers the item to keep. */
  ICoalesceable coalesce(ICoalesceable c);
}
