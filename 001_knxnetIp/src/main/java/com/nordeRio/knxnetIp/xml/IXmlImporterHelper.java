package com.nordeRio.knxnetIp.xml;

/**
 * What an XmlImporter needs from the job it works for: where to report problems, how far it has
 * got, whether to stop, and how to turn an XML enumeration value into an enum tag.
 */
public interface IXmlImporterHelper
{
  /**
   * The reports of the import; add returns true once there are so many that the import should
   * stop.
   */
  ImportProblemReports getImportProblemReports();

  /**
   * The progress through the file being imported, 0 to 100.
   */
  void updateProgress(int percent);

  /**
   * The tag of the enum value that the XML text of the attribute stands for (e.g. "1 Bit" gives
   * "_1_Bit"); the text itself where the two are the same.
   */
  String preProcessEnumImport(XmlPropertyImportSpec propertySpec, String rawValue);

  /**
   * True once the import should stop.
   */
  boolean isCancelled();
}
