/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package com.tridium.sys.station;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Station-wide hooks. A save (run by BStationSaveJob) tells each save listener stationSave();
 * if all return, each is then told stationSaveOk(), otherwise stationSaveFail(reason). The
 * stand-in has no station file to write, so the save is only these notifications.
 */
public final class Station
{
  /** Told about station saves. */
  public interface SaveListener
  {
    void stationSave() throws Exception;
    void stationSaveOk() throws Exception;
    void stationSaveFail(String reason) throws Exception;
  }

  public static void addSaveListener(SaveListener l)
  {
    if (!LISTENERS.contains(l)) LISTENERS.add(l);
  }

  /** Saves the station: notifies the listeners; throws the failure after stationSaveFail was told. */
  public static synchronized void save() throws Exception
  {
    Exception failure = null;
    for (SaveListener l : LISTENERS)
    {
      try { l.stationSave(); }
      catch (Exception e) { if (failure == null) failure = e; }
    }
    for (SaveListener l : LISTENERS)
    {
      try
      {
        if (failure == null) l.stationSaveOk();
        else l.stationSaveFail(String.valueOf(failure));
      }
      catch (Exception e) { LOG.log(Level.WARNING, "save listener failed: " + e, e); }
    }
    if (failure != null) throw failure;
  }

  private static final Logger LOG = Logger.getLogger("sys.station");
  private static final List<SaveListener> LISTENERS = new CopyOnWriteArrayList<>();

  private Station() {}
}
