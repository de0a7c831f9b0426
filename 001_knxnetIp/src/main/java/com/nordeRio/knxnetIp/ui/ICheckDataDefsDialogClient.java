package com.nordeRio.knxnetIp.ui;

import com.nordeRio.knxnetIp.driver.BKnxNetwork;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/** A view that has BCheckDataDefsDialog check its network's data definitions (BKnxPointManager). */
public interface ICheckDataDefsDialogClient
{
  /** The network whose (the station's) data definitions are checked. */
  BKnxNetwork getNetwork();

  /** Finishes loading the value into the view, once the definitions are checked. */
  void doLoadValueAsync(BObject obj, Context cx);
}
