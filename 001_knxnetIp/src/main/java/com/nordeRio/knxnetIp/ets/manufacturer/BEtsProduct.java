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
 * A product of a hardware (Product element), named by its Id ("M-xxxx_H-..._P-...").
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "productId",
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
public final class BEtsProduct
  extends BEtsImportableComponent
{
  /**
   * Slot for the {@code productId} property.
   * The ETS id of the product.
   * @see #getProductId
   * @see #setProductId
   */
  public static final Property productId = newProperty(1, "", null);

  /**
   * Get the {@code productId} property.
   */
  public String getProductId() { return getString(productId); }

  /**
   * Set the {@code productId} property.
   * @see #productId
   */
  public void setProductId(String v) { setString(productId, v, null); }

  /**
   * Slot for the {@code text} property.
   * The name of the product.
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

  public static final Type TYPE = Sys.loadType(BEtsProduct.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return emptyChildImportSpecs; }

  @Override
  public String getIdPropertyName() { return "productId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Id", productId, BEtsAttributeTypeEnum.xs_ID),
    XmlPropertyImportSpec.make("Text", text, BEtsAttributeTypeEnum.xs_string)
  };
}
