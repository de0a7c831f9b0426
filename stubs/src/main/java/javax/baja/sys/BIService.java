/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/** A component that the station registers as a service under its service types. */
public interface BIService
  extends BInterface
{
  Type[] getServiceTypes();
  void serviceStarted() throws Exception;
  void serviceStopped() throws Exception;

  Type TYPE = Sys.loadType(BIService.class);
}
