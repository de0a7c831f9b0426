package com.nordeRio.knxnetIp.ets.manufacturer;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A parameter of an application program (Parameter element), named by its Id.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "parameterId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "parameterName",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "text",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
)
})
public final class BEtsParameter
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code parameterId} property.
   * The ETS id of the parameter.
   * @see #getParameterId
   * @see #setParameterId
   */
  public static final Property parameterId = newProperty(1, "", null);

  /**
   * Get the {@code parameterId} property.
   */
  public String getParameterId() { return getString(parameterId); }

  /**
   * Set the {@code parameterId} property.
   * @see #parameterId
   */
  public void setParameterId(String v) { setString(parameterId, v, null); }

  /**
   * Slot for the {@code parameterName} property.
   * The name of the parameter.
   * @see #getParameterName
   * @see #setParameterName
   */
  public static final Property parameterName = newProperty(1, "", null);

  /**
   * Get the {@code parameterName} property.
   */
  public String getParameterName() { return getString(parameterName); }

  /**
   * Set the {@code parameterName} property.
   * @see #parameterName
   */
  public void setParameterName(String v) { setString(parameterName, v, null); }

  /**
   * Slot for the {@code text} property.
   * The text of the parameter.
   * @see #getText
   * @see #setText
   */
  public static final Property text = newProperty(1, "", null);

  /**
   * Get the {@code text} property.
   */
  public String getText() { return getString(text); }

  /**
   * Set the {@code text} property.
   * @see #text
   */
  public void setText(String v) { setString(text, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsParameter.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return emptyChildImportSpecs; }

  @Override
  public String getIdPropertyName() { return "parameterId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Id", parameterId, BEtsAttributeTypeEnum.xs_ID),
    XmlPropertyImportSpec.make("Name", parameterName, BEtsAttributeTypeEnum.xs_string),
    XmlPropertyImportSpec.make("Text", text, BEtsAttributeTypeEnum.xs_string)
  };
}
