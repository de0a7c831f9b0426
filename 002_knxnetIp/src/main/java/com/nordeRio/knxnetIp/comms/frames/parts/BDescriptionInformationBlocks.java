/*
 * Holds the pair of description blocks a KNXnet/IP device reports about itself: one device-info
 * block and one supported-service-families block. Both are filled together from an
 * IHardwareAndServicesDIBs source by setHardwareAndServicesDIBs. When there is no source it falls
 * back to freshly built default blocks, so each call replaces both properties at once.
 */
package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.comms.IHardwareAndServicesDIBs;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
(
  {
    // Both slots are READONLY and TRANSIENT: they are not edited by hand or saved with the
    // station, and are refreshed only through setHardwareAndServicesDIBs.
    @NiagaraProperty(
      name = "deviceInfo",
      type = "BDeviceInfoDIB",
      defaultValue = "new BDeviceInfoDIB()",
      flags = Flags.READONLY | Flags.TRANSIENT
    ),
    @NiagaraProperty(
      name = "supportedServiceFamilies",
      type = "BSupportedServiceFamiliesDIB",
      defaultValue = "new BSupportedServiceFamiliesDIB()",
      flags = Flags.READONLY | Flags.TRANSIENT
    )
  }
)
public final class BDescriptionInformationBlocks 
  extends BStruct  
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property deviceInfo = newProperty(Flags.READONLY | Flags.TRANSIENT, new BDeviceInfoDIB(), null);

/**
   * Get the deviceInfo property.  
   * @see #deviceInfo
   */
  public BDeviceInfoDIB getDeviceInfo() { return (BDeviceInfoDIB) get(deviceInfo); }

/**
   * Set the deviceInfo property.
   * @see #deviceInfo
   */
  public void setDeviceInfo(BDeviceInfoDIB v) { set(deviceInfo, v, null); }

  public static final Property supportedServiceFamilies = newProperty(Flags.READONLY | Flags.TRANSIENT, new BSupportedServiceFamiliesDIB(), null);

/**
   * Get the supportedServiceFamilies property.  
   * @see #supportedServiceFamilies
   */
  public BSupportedServiceFamiliesDIB getSupportedServiceFamilies() { return (BSupportedServiceFamiliesDIB) get(supportedServiceFamilies); }

/**
   * Set the supportedServiceFamilies property.
   * @see #supportedServiceFamilies
   */
  public void setSupportedServiceFamilies(BSupportedServiceFamiliesDIB v) { set(supportedServiceFamilies, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDescriptionInformationBlocks.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public boolean setHardwareAndServicesDIBs(IHardwareAndServicesDIBs dibs)
  {
    // A null source resets both blocks to defaults and returns false, so the caller can tell
    // nothing was available. A non-null source always returns true, whatever its blocks contain.
    if (dibs == null)
    {
      setDeviceInfo(new BDeviceInfoDIB());
      setSupportedServiceFamilies(new BSupportedServiceFamiliesDIB());
      return false;
    }
    else
    {
      setDeviceInfo(dibs.getDeviceInfoDIB());
      setSupportedServiceFamilies(dibs.getSupportedServicesDIB());
      return true;
    }
  }
}
