package com.nordeRio.knxnetIp.xml;

import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;

import javax.baja.sys.Property;

/**
 * XmlPropertyImportSpec ties an XML attribute to the property of the component that it is imported
 * into, with the attribute's XML type. The attribute is read from the element the component is
 * made from, or from an element below it named by a path of element names separated by '/'
 * (e.g. "ProjectInformation" for Project/ProjectInformation@Name).
 */
public final class XmlPropertyImportSpec
{
  /**
   * An attribute of the component's own element.
   */
  public static final XmlPropertyImportSpec make(String attributeName, Property property, BEtsAttributeTypeEnum attributeType)
  {
    return factory("", attributeName, property, attributeType);
  }

  /**
   * An attribute of the element at the path below the component's own element; "" is the element
   * itself.
   */
  public static final XmlPropertyImportSpec make(String elementPath, String attributeName, Property property, BEtsAttributeTypeEnum attributeType)
  {
    return factory(elementPath, attributeName, property, attributeType);
  }

  private static final XmlPropertyImportSpec factory(String elementPath, String attributeName, Property property, BEtsAttributeTypeEnum attributeType)
  {
    XmlPropertyImportSpec spec = new XmlPropertyImportSpec();
    spec.elementPath = elementPath == null ? "" : elementPath;
    spec.attributeName = attributeName;
    spec.property = property;
    spec.attributeType = attributeType;
    return spec;
  }

  private XmlPropertyImportSpec()
  {
    super();
  }

  public String getElementPath()
  {
    return elementPath;
  }

  public String getAttributeName()
  {
    return attributeName;
  }

  public Property getProperty()
  {
    return property;
  }

  public BEtsAttributeTypeEnum getAttributeType()
  {
    return attributeType;
  }

  /**
   * The path of element names from the component's element to the element holding the attribute;
   * "" for the component's element itself.
   */
  private String elementPath;

  /**
   * The name of the attribute; "xmlns" reads the namespace the element is in.
   */
  private String attributeName;

  /**
   * The property that receives the value.
   */
  private Property property;

  /**
   * The XML type of the attribute.
   */
  private BEtsAttributeTypeEnum attributeType;
}
