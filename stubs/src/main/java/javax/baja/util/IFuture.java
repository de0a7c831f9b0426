/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.util;

/** The pending result of work handed to a worker. The callers only pass it on (or null). */
public interface IFuture
{
}
