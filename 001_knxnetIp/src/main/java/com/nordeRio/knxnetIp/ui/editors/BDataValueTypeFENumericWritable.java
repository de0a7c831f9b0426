package com.nordeRio.knxnetIp.ui.editors;

import com.nordeRio.knxnetIp.enums.BKnxPointTypeEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The data value type editor of NumericWritable points (knxnetIp:DataValueTypeFENumericWritable). */
@NiagaraType
public final class BDataValueTypeFENumericWritable
  extends BDataValueTypeFE
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataValueTypeFENumericWritable.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BDataValueTypeFENumericWritable() { pointType = BKnxPointTypeEnum.numericWriteable; }
}
