package com.nordeRio.knxnetIp.ui.editors;

import com.nordeRio.knxnetIp.enums.BKnxPointTypeEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The data value type editor of StringPoint points (knxnetIp:DataValueTypeFEStringPoint). */
@NiagaraType
public final class BDataValueTypeFEStringPoint
  extends BDataValueTypeFE
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataValueTypeFEStringPoint.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BDataValueTypeFEStringPoint() { pointType = BKnxPointTypeEnum.stringPoint; }
}
