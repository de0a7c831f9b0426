package com.nordeRio.knxnetIp.xml;

/**
 * XmlChildImportSpec is a helper class used to group together the element name to be
 * parsed with the name of the class that (possibly) corresponds to that element, and
 * the name of the group(s) of elements that may have to be skipped during the parsing
 * of the requested elements.
 */
public final class XmlChildImportSpec {

  /**
   * Stores an empty string, not null, when no groups are to be swallowed.
   */
  public static final XmlChildImportSpec make(String elementName, String childClassName) {
    return factory(elementName, childClassName, "");
  }

  /**
   * Several group names travel in one string; this class does not split or check it.
   */
  public static final XmlChildImportSpec make(String elementName, String childClassName, String swallowGroupElemNames) {
    return factory(elementName, childClassName, swallowGroupElemNames);
  }

  /**
   * The only place fields are set; with no setters, a spec never changes after creation. Values
   * are stored unchecked.
   */
  private static final XmlChildImportSpec factory(String elementName, String childClassName, String swallowGroupElemNames) {
    XmlChildImportSpec childImportSpec = new XmlChildImportSpec();
    childImportSpec.elementName = elementName;
    childImportSpec.childClassName = childClassName;
    childImportSpec.swallowGroupElemNames = swallowGroupElemNames;

    return childImportSpec;
  }
  /**
   * Private so instances come only through make.
   */
  private XmlChildImportSpec() {
    super();
  }
  public String getElementName() {
    return elementName;
  }

  public String getChildClassName() {
    return childClassName;
  }

  public String getSwallowGroupElemNames() {
    return swallowGroupElemNames;
  }

  /**
   * The name of the XML element to parse.
   */
  private String elementName;

  /**
   * Some XML elements correspond to a NiagaraX Object.
   * This is the Fully Qualified Name (fqn) of the class.
   */
  private String childClassName;

  /**
   * Names of the embedded element groups that may have to be skipped while parsing
   * the requested element.
   */
  private String swallowGroupElemNames;

}
