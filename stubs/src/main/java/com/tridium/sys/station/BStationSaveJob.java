/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package com.tridium.sys.station;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The job that saves the station (see Station.save()); it fails if the save fails. */
public class BStationSaveJob
  extends BSimpleJob
{
  @Override
  public void run(Context cx) throws Exception
  {
    log().message("Saving station");
    Station.save();
  }

  public static final Type TYPE = Sys.loadType(BStationSaveJob.class);
  @Override public Type getType() { return TYPE; }
}
