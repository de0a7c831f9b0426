/*
 * Struct holding one dynamic enum that picks a proxy device by ordinal; until a real range is set,
 * its only entry is ordinal 0, tagged as no proxy device selected.
 */
package com.nordeRio.knxnetIp.comms;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
        name = "proxyDeviceIdEnum",
        type = "BDynamicEnum",
        defaultValue = "BDynamicEnum.make(0, BEnumRange.make(new String[] { SlotPath.escape(\"No 'Proxy Device' selected\") }))"
)

public final class BProxyDeviceRef extends BStruct {

  /**
   * The tag is escaped with SlotPath.escape because spaces and quotes are not valid in enum tags;
   * ordinal 0 as the nothing-selected entry matches the installation enums built in
   * BLocalInterfaces.
   */
  public static final Property proxyDeviceIdEnum = newProperty(0, BDynamicEnum.make(0, BEnumRange.make(new String[] { SlotPath.escape("No 'Proxy Device' selected") })), null);

  public BDynamicEnum getProxyDeviceIdEnum()
  {
    return (BDynamicEnum)get(proxyDeviceIdEnum);
  }
  public void setProxyDeviceIdEnum(BDynamicEnum v) { set(proxyDeviceIdEnum, v, null); }


  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BProxyDeviceRef.class);
}
