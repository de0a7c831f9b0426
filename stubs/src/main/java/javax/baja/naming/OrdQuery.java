/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.naming;

/** One part of an ord: a scheme and its body, as in file:^knx/site.knxproj. */
public interface OrdQuery
{
  String getScheme();

  String getBody();
}
