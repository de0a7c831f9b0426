/*
 * Holds the shared string constants: the "knxproj" token, three XML namespace URIs,
 * identifier-style keys, a message text and user-facing label pairs. The class is abstract and its
 * only constructor is private, so it is never instantiated and its values are read statically.
 */
package com.nordeRio.knxnetIp.wb;

public abstract class WbStrings
{
  private WbStrings()
  {
    //noop
  }

  public static final String k_sknxproj = "knxproj";
  /**
   * These three namespace URIs differ only in their trailing number: 12, 13 and 14.
   */
  public static final String XMLNS_KNX_EXTRA_12 = "http://knx-vendor.example/knx/extra/12";
  public static final String XMLNS_KNX_EXTRA_13 = "http://knx-vendor.example/knx/extra/13";
  public static final String XMLNS_KNX_EXTRA_14 = "http://knx-vendor.example/knx/extra/14";

  /**
   * These values are plain camel-case identifiers, while the constants after them hold
   * human-readable text.
   */
  public static final String k_sdiscoverDevices = "discoverDevices";
  public static final String k_sknxInstallations = "knxInstallations";
  public static final String k_simportDevices = "importDevices";
  public static final String k_simportPane = "importPane";
  public static final String k_sLEXimportedEtsProjectFileInUse = "importedEtsProjectFile.inUse";
  public static final String k_sDiscoverImportDevices = "Discover/Import Devices";
  public static final String k_sImportAnEtsProjectFile = "Import an ETS project file";
  public static final String k_sImportPointsFromAnEtsProject = "Import Points from an ETS project";
  /**
   * This message names the 'IImportEtsProjectFilesManager' interface that a 'manager' must
   * implement; the constant holds only the text.
   */
  public static final String k_smanagerMustImplementImportKNXFilesManagerInterface =
    "'manager' must implement the 'IImportEtsProjectFilesManager' interface.";

  public static final String k_sloadFromCache  = "loadFromCache";
  public static final String k_sfileInCache    = "fileInCache";
  public static final String k_sloadFromFile   = "loadFromFile";
  public static final String k_ssourceFileLabel       = "sourceFileLabel";
  public static final String k_ssourceFile            = "sourceFile";
  public static final String k_snameDecorationLabel   = "nameDecorationLabel";
  public static final String k_snameDecoration        = "nameDecoration";
  public static final String k_snewFileTemplateNameLabel   = "newFileTemplateNameLabel";
  public static final String k_snewFileTemplateName        = "newFileTemplateName";


  /**
   * Each pair below puts a dotted ".label" key first and its readable label text second, ending in
   * " :".
   */
  public static final String k_sLEXknxInstallationToSearch_label = "knxInstallationToSearch.label";
  public static final String k_sKnxInstallation_to_search  = "'Knx Installation' to search :";

  public static final String k_sLEXfileToImport_label = "fileToImport.label";
  public static final String k_sFile_to_import  = "File to import :";

  public static final String k_sLEXnameDecoration_label = "nameDecoration.label";
  public static final String k_sName_Decoration  = "Name Decoration :";

  public static final String k_sLEXnameInCache_label = "nameInCache.label";
  public static final String k_sName_in_cache  = "Name in cache :";
}
