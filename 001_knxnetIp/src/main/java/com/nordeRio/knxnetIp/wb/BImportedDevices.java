/*
 * Holds the IP devices imported from an ETS project file as child components and refuses any other
 * kind of child.
 */
package com.nordeRio.knxnetIp.wb;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The IP devices imported from an ETS project file (BImportedDevice children).
 */
@NiagaraType
public final class BImportedDevices
  extends BComponent
{

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BImportedDevices.class);

  ////////////////////////////////////////////////////////////////
  // BImportedDevices
  ////////////////////////////////////////////////////////////////

  public BImportedDevice[] getImportedDevices()
  {
    // Gives only the children that are BImportedDevice components.
    return getChildren(BImportedDevice.class);
  }

  @Override
  public boolean isChildLegal(BComponent child)
  {
    // Any component that is not a BImportedDevice is refused when it is added, so the container
    // holds imported devices only.
    return child instanceof BImportedDevice;
  }
}
