package com.nordeRio.knxnetIp.ui.editors;

import com.nordeRio.knxnetIp.enums.BKnxPointTypeEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The data value type editor of NumericPoint points (knxnetIp:DataValueTypeFENumericPoint). */
@NiagaraType
public final class BDataValueTypeFENumericPoint
  extends BDataValueTypeFE
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataValueTypeFENumericPoint.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BDataValueTypeFENumericPoint() { pointType = BKnxPointTypeEnum.numericPoint; }
}
