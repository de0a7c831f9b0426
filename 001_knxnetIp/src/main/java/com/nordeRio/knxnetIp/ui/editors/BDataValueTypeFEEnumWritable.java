package com.nordeRio.knxnetIp.ui.editors;

import com.nordeRio.knxnetIp.enums.BKnxPointTypeEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The data value type editor of EnumWritable points (knxnetIp:DataValueTypeFEEnumWritable). */
@NiagaraType
public final class BDataValueTypeFEEnumWritable
  extends BDataValueTypeFE
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataValueTypeFEEnumWritable.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BDataValueTypeFEEnumWritable() { pointType = BKnxPointTypeEnum.enumWriteable; }
}
