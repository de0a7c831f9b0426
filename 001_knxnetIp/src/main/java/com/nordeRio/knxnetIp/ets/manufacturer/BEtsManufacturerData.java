package com.nordeRio.knxnetIp.ets.manufacturer;

import com.nordeRio.knxnetIp.ets.BEtsImportableSubFileComponent;
import com.nordeRio.knxnetIp.ets.BEtsProjectFile;
import com.nordeRio.knxnetIp.ets.BEtsSubFileEntry;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsNameSpaceEnum;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import java.util.Vector;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The <code>BEtsManufacturerData</code> holds what is imported from an M-xxxx folder of an ETS
 * project file: its Hardware.xml (hardware, products, hardware-to-program links) and, as sub-files,
 * the application programs that the devices of the imported projects use. It is added to the
 * project file under its manufacturer id (M-xxxx), which ETS ids start with (see
 * BEtsProjectFile.getReferee). Projects are imported before manufacturers, so the programs in use
 * are known when the sub-files are listed.
 */
@NiagaraType
@NiagaraProperty(
  name = "manufacturerId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
)
public final class BEtsManufacturerData
  extends BEtsImportableSubFileComponent
{
  /**
   * Slot for the {@code manufacturerId} property.
   * The id of the manufacturer (Manufacturer@RefId), e.g. "M-0083".
   * @see #getManufacturerId
   * @see #setManufacturerId
   */
  public static final Property manufacturerId = newProperty(1, "", null);

  /**
   * Get the {@code manufacturerId} property.
   */
  public String getManufacturerId() { return getString(manufacturerId); }

  /**
   * Set the {@code manufacturerId} property.
   * @see #manufacturerId
   */
  public void setManufacturerId(String v) { setString(manufacturerId, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsManufacturerData.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return childImportSpecs; }

  @Override
  public String getIdPropertyName() { return "manufacturerId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("ManufacturerData/Manufacturer", "RefId", manufacturerId, BEtsAttributeTypeEnum.xs_IDREF)
  };

  private static final XmlChildImportSpec[] childImportSpecs =
  {
    XmlChildImportSpec.make("Hardware", BEtsHardware.class.getName(), "ManufacturerData/Manufacturer/Hardware")
  };

  ////////////////////////////////////////////////////////////////
  // Files
  ////////////////////////////////////////////////////////////////

  /**
   * Hardware.xml, in every schema.
   */
  @Override
  public String getFileNameInZip(BEtsNameSpaceEnum targetNamespace)
  {
    return "Hardware.xml";
  }

  /**
   * One file per application program of this manufacturer that a device of the imported projects
   * uses: "&lt;ApplicationProgram Id&gt;.xml", read into the child named by that id, which is
   * added here if missing.
   */
  @Override
  public BEtsSubFileEntry[] getSubFiles(BEtsProjectFile etsProjectFile)
  {
    Vector<BEtsSubFileEntry> vSubFiles = new Vector<BEtsSubFileEntry>();
    Vector<String> vProgramIds = new Vector<String>();

    String[] hardware2ProgramIds = etsProjectFile.getHardware2ProgramIds();
    for (int i = 0; i < hardware2ProgramIds.length; i++)
    {
      BEtsHardware2Program hardware2Program = findHardware2Program(hardware2ProgramIds[i]);
      if (hardware2Program == null)
        continue;

      BEtsApplicationProgramRef[] refs = hardware2Program.getChildren(BEtsApplicationProgramRef.class);
      for (int j = 0; j < refs.length; j++)
      {
        String programId = refs[j].getRefId();
        if (programId.equals("") || vProgramIds.contains(programId))
          continue;
        vProgramIds.add(programId);

        if (get(SlotPath.escape(programId)) == null)
        {
          BEtsApplicationProgram program = new BEtsApplicationProgram();
          program.setApplicationProgramId(programId);
          add(SlotPath.escape(programId), program);
        }
        vSubFiles.add(new BEtsSubFileEntry(programId + ".xml", programId, BEtsApplicationProgram.TYPE.toString()));
      }
    }
    return vSubFiles.toArray(new BEtsSubFileEntry[vSubFiles.size()]);
  }

  /**
   * The Hardware2Program of this manufacturer with the id ("M-xxxx_H-..._HP-..."), found under its
   * hardware (the first two parts of the id); null if it is not here.
   */
  private BEtsHardware2Program findHardware2Program(String hardware2ProgramId)
  {
    String[] parts = TextUtil.split(hardware2ProgramId, '_');
    if (parts.length < 3 || !parts[0].equals(getManufacturerId()))
      return null;

    BValue hardware = get(SlotPath.escape(parts[0] + "_" + parts[1]));
    if (!(hardware instanceof BEtsHardware))
      return null;

    BValue hardware2Program = ((BEtsHardware)hardware).get(SlotPath.escape(hardware2ProgramId));
    return hardware2Program instanceof BEtsHardware2Program ? (BEtsHardware2Program)hardware2Program : null;
  }
}
