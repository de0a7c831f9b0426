package com.nordeRio.knxnetIp.wb;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The cache of imported ETS project files (BImportedEtsProjectFile children) of the
 * BKnxWbService, which saves it.
 */
@NiagaraType
public final class BImportedEtsProjectFiles
  extends BComponent
{

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BImportedEtsProjectFiles.class);

  ////////////////////////////////////////////////////////////////
  // Containment
  ////////////////////////////////////////////////////////////////

  @Override
  public boolean isChildLegal(BComponent child)
  {
    return child instanceof BImportedEtsProjectFile;
  }
}
