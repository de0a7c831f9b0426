/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.sys;

/**
 * The root of a running station. start() starts the tree (services register as they start),
 * then tells every component that the station has started and then that it is at steady state.
 */
public class BStation
  extends BComponent
{
  public BStation() { setMounted(true); }

  /** Starts this station and makes it the one Sys.getStation() answers. */
  public void startStation()
  {
    Sys.setStation(this);
    start();
    stationStarted = true;
    stationStartedAll();
    atSteadyStateAll();
  }

  public void stopStation()
  {
    stop();
    stationStarted = false;
    if (Sys.getStation() == this) Sys.setStation(null);
  }

  public boolean isStationStarted() { return stationStarted; }

  public static final Type TYPE = Sys.loadType(BStation.class);
  @Override public Type getType() { return TYPE; }

  private volatile boolean stationStarted;
}
