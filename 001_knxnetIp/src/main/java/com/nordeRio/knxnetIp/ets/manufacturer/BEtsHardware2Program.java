package com.nordeRio.knxnetIp.ets.manufacturer;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The link of a hardware to the application program(s) it runs (Hardware2Program element), named
 * by its Id ("M-xxxx_H-..._HP-..."), which device instances refer to. Its children are
 * BEtsApplicationProgramRefs.
 */
@NiagaraType
@NiagaraProperty(
  name = "hardware2ProgramId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
)
public final class BEtsHardware2Program
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code hardware2ProgramId} property.
   * The ETS id of the hardware-to-program link.
   * @see #getHardware2ProgramId
   * @see #setHardware2ProgramId
   */
  public static final Property hardware2ProgramId = newProperty(1, "", null);

  /**
   * Get the {@code hardware2ProgramId} property.
   */
  public String getHardware2ProgramId() { return getString(hardware2ProgramId); }

  /**
   * Set the {@code hardware2ProgramId} property.
   * @see #hardware2ProgramId
   */
  public void setHardware2ProgramId(String v) { setString(hardware2ProgramId, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsHardware2Program.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return childImportSpecs; }

  @Override
  public String getIdPropertyName() { return "hardware2ProgramId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Id", hardware2ProgramId, BEtsAttributeTypeEnum.xs_ID)
  };

  private static final XmlChildImportSpec[] childImportSpecs =
  {
    XmlChildImportSpec.make("ApplicationProgramRef", BEtsApplicationProgramRef.class.getName(), "")
  };
}
