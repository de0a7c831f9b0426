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

/**
 * This objects contains the reference to the selected KnxInstallation.
 * 
 */
@NiagaraType
@NiagaraProperty(
    name = "knxInstallationIdEnum",
    type = "BDynamicEnum",
    defaultValue = "BDynamicEnum.make(0, BEnumRange.make(new String[] { SlotPath.escape(\"No 'KNX Installation' selected\") }))",
    flags = 0,
    facets = {}
)
public final class BKnxInstallationRef
    extends BStruct
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "knxInstallationIdEnum"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code knxInstallationIdEnum} property.
   * @see #getKnxInstallationIdEnum
   * @see #setKnxInstallationIdEnum
   */
  public static final Property knxInstallationIdEnum = newProperty(0, BDynamicEnum.make(0, BEnumRange.make(new String[] { SlotPath.escape("No 'KNX Installation' selected") })), null);

  /**
   * Get the {@code knxInstallationIdEnum} property.
   * @see #knxInstallationIdEnum
   */
  public BDynamicEnum getKnxInstallationIdEnum() { return (BDynamicEnum)get(knxInstallationIdEnum); }

  /**
   * Set the {@code knxInstallationIdEnum} property.
   * @see #knxInstallationIdEnum
   */
  public void setKnxInstallationIdEnum(BDynamicEnum v) { set(knxInstallationIdEnum, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BKnxInstallationRef.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    
}
