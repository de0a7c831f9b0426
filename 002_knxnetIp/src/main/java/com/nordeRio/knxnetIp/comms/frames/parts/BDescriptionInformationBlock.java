package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.comms.KnxInputStream;
import com.nordeRio.knxnetIp.comms.KnxOutputStream;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base for one KNXnet/IP description block. Each subclass reads and writes the same byte layout,
 * starting with a length byte and then a type byte.
 */
@NiagaraType
abstract class BDescriptionInformationBlock
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  abstract public void fromStream(KnxInputStream in) throws IOException;
  
  abstract public void toStream(KnxOutputStream out) throws IOException;
  
  /**
   * Appends fields to the caller's buffer without adding any leading or trailing separator.
   */
  abstract public void toLogString(StringBuffer sb);
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BDescriptionInformationBlock.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
