/*
 * Builds a minimal ETS project archive for import tests in two steps. entries() returns the
 * archive's paths mapped to XML text, built from small string helpers whose generated ids must
 * match one another across files. write() then zips that map to disk. Tests can edit the returned
 * map between the two calls to get altered or broken projects. With a password, write() moves each
 * entry under the project folder into an encrypted inner zip held in memory, and stores that zip
 * as one more outer entry after the rest.
 */
package com.nordeRio.knxnetIp.ets;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * A small ETS project file (.knxproj, schema 14) for the import tests: area 1, line 1 with an IP
 * router (1.1.0, IP-enabled hardware, no instance name) and an actuator (1.1.2); group ranges
 * Lights > Switching (1/0/1 "Hall switch", 1/0/2 "Unused") and Lights > Values (1/1/1
 * "Temperature"); one application program with a 1 bit and a 2 byte com object and their refs.
 */
public final class EtsProject
{
  /** The entries of the project file by path, in archive order; a test may change them. */
  public static Map<String, String> entries()
  {
    // A LinkedHashMap keeps insertion order, and write() follows that order when it adds zip
    // entries.
    Map<String, String> m = new LinkedHashMap<>();
    m.put("knx_master.xml", knx("<MasterData><MaskVersions><MaskVersion Id=\"MV-0705\"/></MaskVersions></MasterData>"));
    m.put("P-0001.signature", "");
    m.put("P-0001/project.xml", knx("<Project Id=\"P-0001\"><ProjectInformation Name=\"Test\" GroupAddressStyle=\"ThreeLevel\"/></Project>"));
    m.put("P-0001/0.xml", knx("<Project Id=\"P-0001\"><Installations><Installation Name=\"\"><Topology>"
      + "<Area Id=\"P-0001-0_A-1\" Address=\"1\"><Line Id=\"P-0001-0_L-1\" Address=\"1\">"
      + device(1, 0, "", "<ComObjectInstanceRef RefId=\"O-1_R-1\" IsActive=\"true\">" + connector("Receive", 1))
      + device(2, 2, " Name=\"Actuator\"", "<ComObjectInstanceRef RefId=\"O-1_R-1\" TransmitFlag=\"Enabled\">" + connector("Send", 1)
        + "<ComObjectInstanceRef RefId=\"O-2_R-2\">" + connector("Receive", 3))
      + "<DeviceInstance Id=\"P-0001-0_DI-3\" Name=\"Power supply\" Address=\"3\"/>" // no application program
      + "</Line></Area></Topology><GroupAddresses><GroupRanges>"
      + "<GroupRange Id=\"P-0001-0_GR-1\" Name=\"Lights\" RangeStart=\"2048\" RangeEnd=\"4095\">"
      + "<GroupRange Id=\"P-0001-0_GR-2\" Name=\"Switching\" RangeStart=\"2048\" RangeEnd=\"2303\">"
      + groupAddress(1, "Hall switch", 2049) + groupAddress(2, "Unused", 2050) + "</GroupRange>"
      + "<GroupRange Id=\"P-0001-0_GR-3\" Name=\"Values\" RangeStart=\"2304\" RangeEnd=\"2559\">"
      + groupAddress(3, "Temperature", 2305) + "</GroupRange></GroupRange>"
      + "</GroupRanges></GroupAddresses></Installation></Installations></Project>"));
    m.put("M-0001.signature", "");
    // Each hardware(n) declares product M-0001_H-n_P-n and Hardware2Program M-0001_H-n_HP-n, which
    // are the ids device(n) refers to, so device 1 is the IP router and device 2 the actuator.
    // Both point to application M-0001_A-1.
    m.put("M-0001/Hardware.xml", manufacturer("<Hardware>" + hardware(1, "IP Router", " IsIPEnabled=\"true\"") + hardware(2, "Actuator", "") + "</Hardware>"));
    // The ComObjectRef ids end in O-1_R-1 and O-2_R-2, the RefIds the device instances use. R-1
    // overrides the ReadFlag of its com object and R-2 its Priority.
    m.put("M-0001/M-0001_A-1.xml", manufacturer("<ApplicationPrograms><ApplicationProgram Id=\"M-0001_A-1\" MaskVersion=\"MV-0705\"><Static>"
      + "<ComObjectTable><ComObject Id=\"M-0001_A-1_O-1\" ObjectSize=\"1 Bit\" DatapointType=\"DPST-1-1\" Priority=\"Low\" ReadFlag=\"Disabled\""
      + " WriteFlag=\"Enabled\" CommunicationFlag=\"Enabled\" TransmitFlag=\"Disabled\" UpdateFlag=\"Disabled\" ReadOnInitFlag=\"Disabled\"/>"
      + "<ComObject Id=\"M-0001_A-1_O-2\" ObjectSize=\"2 Bytes\" DatapointType=\"DPST-9-1\" Priority=\"Low\" ReadFlag=\"Enabled\""
      + " WriteFlag=\"Disabled\" CommunicationFlag=\"Enabled\" TransmitFlag=\"Enabled\" UpdateFlag=\"Enabled\" ReadOnInitFlag=\"Disabled\"/></ComObjectTable>"
      + "<ComObjectRefs><ComObjectRef Id=\"M-0001_A-1_O-1_R-1\" RefId=\"M-0001_A-1_O-1\" ReadFlag=\"Enabled\"/>"
      + "<ComObjectRef Id=\"M-0001_A-1_O-2_R-2\" RefId=\"M-0001_A-1_O-2\" Priority=\"High\"/></ComObjectRefs>"
      + "</Static></ApplicationProgram></ApplicationPrograms>"));
    return m;
  }

  /**
   * Writes the entries into dir as plain.knxproj, or, with a password, as protected.knxproj whose
   * P-0001 folder is a P-0001.zip protected by it (zip4j, ZipCrypto).
   */
  public static File write(File dir, Map<String, String> entries, String password)
    throws IOException
  {
    dir.mkdirs();
    // The file name tells the two layouts apart, so a plain and a protected archive can sit in the
    // same directory.
    File file = new File(dir, password == null ? "plain.knxproj" : "protected.knxproj");
    // Collects the inner zip in memory; its bytes are complete only after protectedOut is closed.
    ByteArrayOutputStream projectZip = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file)))
    {
      net.lingala.zip4j.io.outputstream.ZipOutputStream protectedOut = password == null ? null
        : new net.lingala.zip4j.io.outputstream.ZipOutputStream(projectZip, password.toCharArray());
      for (Map.Entry<String, String> e : entries.entrySet())
      {
        // Only entries inside the project folder go to the inner zip; "P-0001.signature", the
        // manufacturer files and the master file stay in the outer one.
        if (protectedOut != null && e.getKey().startsWith("P-0001/"))
        {
          ZipParameters p = new ZipParameters();
          // Drops the 7-character "P-0001/" prefix, so "P-0001/0.xml" becomes "0.xml" inside
          // P-0001.zip.
          p.setFileNameInZip(e.getKey().substring(7));
          p.setEncryptFiles(true);
          p.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
          protectedOut.putNextEntry(p);
          protectedOut.write(e.getValue().getBytes(UTF_8));
          protectedOut.closeEntry();
          continue;
        }
        out.putNextEntry(new ZipEntry(e.getKey()));
        out.write(e.getValue().getBytes(UTF_8));
        out.closeEntry();
      }
      if (protectedOut != null)
      {
        // Closing writes the inner zip's central directory into projectZip; bytes taken before
        // this would be an incomplete archive. With a password but no project entries, this still
        // stores an empty P-0001.zip.
        protectedOut.close();
        out.putNextEntry(new ZipEntry("P-0001.zip"));
        out.write(projectZip.toByteArray());
        out.closeEntry();
      }
    }
    return file;
  }

  /**
   * Wraps body in the XML declaration and the KNX root in the schema 14 namespace that every XML
   * file of the archive uses.
   */
  private static String knx(String body)
  {
    return "<?xml version=\"1.0\" encoding=\"utf-8\"?><KNX xmlns=\"http://knx.org/xml/project/14\">" + body + "</KNX>";
  }

  /**
   * Nests body in the element for manufacturer M-0001, whose id prefixes the hardware and
   * application program ids.
   */
  private static String manufacturer(String body)
  {
    return knx("<ManufacturerData><Manufacturer RefId=\"M-0001\">" + body + "</Manufacturer></ManufacturerData>");
  }

  /**
   * name must be empty or carry its own leading space, as in " Name=\"Actuator\"". refs is placed
   * inside ComObjectInstanceRefs unchanged.
   */
  private static String device(int n, int address, String name, String refs)
  {
    return "<DeviceInstance Id=\"P-0001-0_DI-" + n + "\"" + name + " ProductRefId=\"M-0001_H-" + n + "_P-" + n + "\" Hardware2ProgramRefId=\"M-0001_H-" + n
      + "_HP-" + n + "\" Address=\"" + address + "\"><ComObjectInstanceRefs>" + refs + "</ComObjectInstanceRefs></DeviceInstance>";
  }

  /**
   * Emits the closing tag of the ComObjectInstanceRef the caller opened, so each such opening tag
   * in entries() must be followed by exactly one connector call.
   */
  private static String connector(String kind, int groupAddress)
  {
    return "<Connectors><" + kind + " GroupAddressRefId=\"P-0001-0_GA-" + groupAddress + "\"/></Connectors></ComObjectInstanceRef>";
  }

  /**
   * n forms the id P-0001-0_GA-n that connector refers to, while address is the raw numeric value.
   * name is inserted without XML escaping.
   */
  private static String groupAddress(int n, String name, int address)
  {
    return "<GroupAddress Id=\"P-0001-0_GA-" + n + "\" Name=\"" + name + "\" Address=\"" + address + "\"/>";
  }

  /**
   * ip is an extra attribute with its own leading space, or empty.
   */
  private static String hardware(int n, String product, String ip)
  {
    return "<Hardware Id=\"M-0001_H-" + n + "\"" + ip + "><Products><Product Id=\"M-0001_H-" + n + "_P-" + n + "\" Text=\"" + product + "\"/></Products>"
      + "<Hardware2Programs><Hardware2Program Id=\"M-0001_H-" + n + "_HP-" + n + "\"><ApplicationProgramRef RefId=\"M-0001_A-1\"/></Hardware2Program>"
      + "</Hardware2Programs></Hardware>";
  }
}
