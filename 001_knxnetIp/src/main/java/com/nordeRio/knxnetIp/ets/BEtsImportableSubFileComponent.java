package com.nordeRio.knxnetIp.ets;

import com.nordeRio.knxnetIp.ets.enums.BEtsNameSpaceEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An ETS component read from a folder (or password protected zip) of the project archive: a main
 * file, and then sub-files of the same folder, each into a child component.
 */
@NiagaraType
public abstract class BEtsImportableSubFileComponent
  extends BEtsImportableComponent
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsImportableSubFileComponent.class);

  ////////////////////////////////////////////////////////////////
  // Files
  ////////////////////////////////////////////////////////////////

  /**
   * The name, within the folder, of the main file of this component for the schema of the project
   * file; "" if there is none.
   */
  public abstract String getFileNameInZip(BEtsNameSpaceEnum targetNamespace);

  /**
   * The sub-files to import once the main file has been read and this component added to the
   * project file; null for none. Each names the child it is read into (childId, the child's slot
   * name unescaped) and the type spec that makes that child if it is missing.
   */
  public abstract BEtsSubFileEntry[] getSubFiles(BEtsProjectFile etsProjectFile);
}
