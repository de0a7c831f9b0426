/*
 * Registers a Niagara point folder type that adds no behavior of its own.
 */
package com.nordeRio.knxnetIp.point;

import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BKnxPointFolder extends BPointFolder {
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxPointFolder.class);
}
