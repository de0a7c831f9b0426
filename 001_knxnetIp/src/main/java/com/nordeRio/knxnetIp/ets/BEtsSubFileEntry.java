package com.nordeRio.knxnetIp.ets;

/**
 * One sub-file of a BEtsImportableSubFileComponent: a plain holder, not a Niagara type.
 */
public final class BEtsSubFileEntry
{
  public BEtsSubFileEntry(String fileNameInZip, String childId, String etsType)
  {
    this.fileNameInZip = fileNameInZip;
    this.childId = childId;
    this.etsType = etsType;
  }

  /**
   * The file name within the folder (or zip) of the component.
   */
  public final String fileNameInZip;

  /**
   * The name (unescaped) of the child slot the file is read into.
   */
  public final String childId;

  /**
   * The type spec (module:TypeName) of the child, made when the slot is missing.
   */
  public final String etsType;
}
