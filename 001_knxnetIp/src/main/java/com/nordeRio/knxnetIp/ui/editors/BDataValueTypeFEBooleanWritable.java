package com.nordeRio.knxnetIp.ui.editors;

import com.nordeRio.knxnetIp.enums.BKnxPointTypeEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The data value type editor of BooleanWritable points (knxnetIp:DataValueTypeFEBooleanWritable). */
@NiagaraType
public final class BDataValueTypeFEBooleanWritable
  extends BDataValueTypeFE
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataValueTypeFEBooleanWritable.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BDataValueTypeFEBooleanWritable() { pointType = BKnxPointTypeEnum.booleanWriteable; }
}
