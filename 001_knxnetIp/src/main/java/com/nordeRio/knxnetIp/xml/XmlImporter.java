package com.nordeRio.knxnetIp.xml;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.util.BTypeSpec;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * XmlImporter reads an ETS XML file into a tree of BEtsImportableComponents, streaming (StAX), so
 * that large files such as knx_master.xml are not held in memory.
 * <p>
 * The target component stands for the root element of the file. The specs of a component say
 * what it takes from the XML:
 * <ul>
 * <li>getImportSpecs: attributes of its own element, or of elements below it named by a path
 * (XmlPropertyImportSpec), into its properties;</li>
 * <li>getImportChildSpecs: elements below it that become child components (XmlChildImportSpec).
 * The swallow group names of a child spec are the wrapper elements between the component's element
 * and the child's element: element names separated by '/', with ',' between alternatives
 * ("Static/Parameters,Static/Parameters/Union"); "" when the child element is a direct child.
 * Each child is filled with its own specs and then added with addChild, named by its id
 * property.</li>
 * </ul>
 * Every other element is skipped with all it holds. The input stream is not closed, so that a
 * ZipInputStream can go on to its next entry. An importer may be used for one file after another.
 */
public class XmlImporter
{
  /**
   * Imports the XML read from the stream into the target, using the target's own specs.
   *
   * @param size the number of bytes the stream holds, for the progress; -1 if not known.
   * @return true if the whole file was read; false if it was cancelled, was not well formed, or too
   * many problems were reported.
   */
  public boolean loadFromInputStream(IXmlImporterHelper helper, InputStream in, long size, BEtsImportableComponent target)
    throws Exception
  {
    return loadFromInputStream(helper, in, size, target, target);
  }

  /**
   * Imports the XML read from the stream into the target, using the specs of another component
   * (such as BEtsMasterDataImportSpec for the master data).
   */
  public boolean loadFromInputStream(IXmlImporterHelper helper, InputStream in, long size, BEtsImportableComponent target, BEtsImportableComponent specs)
    throws Exception
  {
    this.helper = helper;
    this.size = size;
    this.stream = new CountingInputStream(in);
    this.lastPercent = -1;
    this.elementCount = 0;
    this.stopped = false;

    XMLStreamReader r = null;
    try
    {
      r = newFactory().createXMLStreamReader(stream);

      // The root element
      while (r.hasNext() && r.next() != XMLStreamConstants.START_ELEMENT)
      {
      }
      if (!r.isStartElement())
      {
        report("The file has no root element.");
        return false;
      }

      if (!applyProperties(r, target, specs, "") || !readContent(r, target, specs, ""))
        return false;

      helper.updateProgress(100);
      return true;
    }
    catch (XMLStreamException ex)
    {
      report("The XML file could not be read: " + ex.getMessage());
      return false;
    }
    finally
    {
      // Closing the reader leaves the underlying stream open.
      if (r != null)
        r.close();
    }
  }

  /**
   * Adds the child to the parent under the escaped value of the child's id property (named by the
   * specs), or, where there is none, its type name made friendly ("Ets Master Data"). A name
   * already taken gets " 1", " 2" ... appended. A child already under this parent stays as it is.
   */
  public static void addChild(BComponent parent, BEtsImportableComponent child, BEtsImportableComponent specs)
  {
    if (child.getParent() == parent)
      return;

    String name = "";
    String idPropertyName = specs.getIdPropertyName();
    if (idPropertyName != null && !idPropertyName.equals(""))
    {
      BValue id = child.get(idPropertyName);
      if (id != null)
        name = id.toString().trim();
    }
    if (name.equals(""))
      name = TextUtil.toFriendly(child.getType().getTypeName());

    String slotName = SlotPath.escape(name);
    for (int i = 1; parent.getSlot(slotName) != null; i++)
      slotName = SlotPath.escape(name + " " + i);

    parent.add(slotName, child);
  }

////////////////////////////////////////////////////////////////
// Parsing
////////////////////////////////////////////////////////////////

  /**
   * Reads the content of the current element (the reader is at its start) up to its end.
   *
   * @param component the component the content belongs to.
   * @param path the element names from the component's element to the current element.
   */
  private boolean readContent(XMLStreamReader r, BEtsImportableComponent component, BEtsImportableComponent specs, String path)
    throws Exception
  {
    while (r.hasNext())
    {
      int event = r.next();
      if (event == XMLStreamConstants.END_ELEMENT || event == XMLStreamConstants.END_DOCUMENT)
        return true;
      if (event != XMLStreamConstants.START_ELEMENT)
        continue;

      if (!tick())
        return false;

      String name = r.getLocalName();
      String elementPath = path.equals("") ? name : path + "/" + name;

      XmlChildImportSpec childSpec = findChildSpec(specs, name, path);
      if (childSpec != null)
      {
        BEtsImportableComponent child = newChild(childSpec);
        if (child == null)
        {
          if (stopped)
            return false;
          skip(r);
          continue;
        }
        if (!applyProperties(r, child, child, "") || !readContent(r, child, child, ""))
          return false;
        addChild(component, child, child);
      }
      else
      {
        if (!applyProperties(r, component, specs, elementPath))
          return false;
        if (isOnAPath(specs, elementPath))
        {
          if (!readContent(r, component, specs, elementPath))
            return false;
        }
        else
        {
          skip(r);
        }
      }
    }
    return true;
  }

  /**
   * Skips the current element with all it holds.
   */
  private static void skip(XMLStreamReader r)
    throws XMLStreamException
  {
    int depth = 1;
    while (depth > 0 && r.hasNext())
    {
      int event = r.next();
      if (event == XMLStreamConstants.START_ELEMENT)
        depth++;
      else if (event == XMLStreamConstants.END_ELEMENT)
        depth--;
    }
  }

  /**
   * The child spec of the element with this name under the path, or null.
   */
  private XmlChildImportSpec findChildSpec(BEtsImportableComponent specs, String name, String path)
  {
    XmlChildImportSpec[] childSpecs = specs.getImportChildSpecs();
    if (childSpecs == null)
      return null;
    for (int i = 0; i < childSpecs.length; i++)
    {
      if (!childSpecs[i].getElementName().equals(name))
        continue;
      String[] paths = wrapperPaths(childSpecs[i]);
      for (int j = 0; j < paths.length; j++)
        if (paths[j].equals(path))
          return childSpecs[i];
    }
    return null;
  }

  /**
   * True if the element at the path leads to a child element or to an attribute that the specs
   * import, so that it must be read rather than skipped.
   */
  private boolean isOnAPath(BEtsImportableComponent specs, String elementPath)
  {
    String prefix = elementPath + "/";
    XmlChildImportSpec[] childSpecs = specs.getImportChildSpecs();
    if (childSpecs != null)
    {
      for (int i = 0; i < childSpecs.length; i++)
      {
        String[] paths = wrapperPaths(childSpecs[i]);
        for (int j = 0; j < paths.length; j++)
          if (paths[j].equals(elementPath) || paths[j].startsWith(prefix))
            return true;
      }
    }
    XmlPropertyImportSpec[] propertySpecs = specs.getImportSpecs();
    if (propertySpecs != null)
    {
      for (int i = 0; i < propertySpecs.length; i++)
        if (propertySpecs[i].getElementPath().startsWith(prefix))
          return true;
    }
    return false;
  }

  /**
   * The wrapper paths of a child spec, split once and kept.
   */
  private String[] wrapperPaths(XmlChildImportSpec childSpec)
  {
    String[] paths = wrapperPaths.get(childSpec);
    if (paths == null)
    {
      String[] parts = TextUtil.split(childSpec.getSwallowGroupElemNames(), ',');
      paths = new String[parts.length];
      for (int i = 0; i < parts.length; i++)
      {
        String p = parts[i].trim();
        while (p.startsWith("/"))
          p = p.substring(1);
        while (p.endsWith("/"))
          p = p.substring(0, p.length() - 1);
        paths[i] = p;
      }
      wrapperPaths.put(childSpec, paths);
    }
    return paths;
  }

  /**
   * A new component for the child spec: its class name is a Java class name, or a type spec
   * (module:TypeName). Null, with a problem reported, if it can't be made.
   */
  private BEtsImportableComponent newChild(XmlChildImportSpec childSpec)
  {
    String className = childSpec.getChildClassName();
    try
    {
      Object o;
      if (className.indexOf(':') >= 0)
        o = BTypeSpec.make(className).getInstance();
      else
        o = Class.forName(className).getDeclaredConstructor().newInstance();
      return (BEtsImportableComponent)o;
    }
    catch (Exception ex)
    {
      report("Cannot make a '" + className + "' for the element '" + childSpec.getElementName() + "': " + ex);
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Sets the properties of the component from the attributes of the current element, which is at
   * the element path below the component's element.
   *
   * @return false if the import must stop.
   */
  private boolean applyProperties(XMLStreamReader r, BEtsImportableComponent component, BEtsImportableComponent specs, String elementPath)
  {
    XmlPropertyImportSpec[] propertySpecs = specs.getImportSpecs();
    if (propertySpecs == null)
      return true;

    for (int i = 0; i < propertySpecs.length; i++)
    {
      XmlPropertyImportSpec spec = propertySpecs[i];
      if (!spec.getElementPath().equals(elementPath))
        continue;

      String attributeName = spec.getAttributeName();
      String value = attributeName.equals("xmlns") ? r.getNamespaceURI() : r.getAttributeValue(null, attributeName);
      if (value == null)
        continue;

      Property property = spec.getProperty();
      try
      {
        component.set(property, convert(spec, component.get(property), value));
      }
      catch (Exception ex)
      {
        if (report("Cannot import " + r.getLocalName() + "@" + attributeName + " = '" + value + "' into '" + property.getName() + "' of a " + component.getType().getTypeName() + ": " + ex))
          return false;
      }
    }
    return true;
  }

  /**
   * The value of the text for a property holding the current value.
   */
  private BValue convert(XmlPropertyImportSpec spec, BValue current, String text)
    throws Exception
  {
    if (current instanceof BString)
      return BString.make(text);

    String v = text.trim();
    if (current instanceof BBoolean)
    {
      // xs:boolean and knx:Enable_t
      if (v.equalsIgnoreCase("true") || v.equals("1") || v.equals("Enabled"))
        return BBoolean.TRUE;
      if (v.equalsIgnoreCase("false") || v.equals("0") || v.equals("Disabled"))
        return BBoolean.FALSE;
      throw new IllegalArgumentException("not a boolean");
    }
    if (current instanceof BInteger)
      return BInteger.make(Integer.parseInt(v));
    if (current instanceof BLong)
      return BLong.make(Long.parseLong(v));
    if (current instanceof BDouble)
      return BDouble.make(Double.parseDouble(v));
    if (current instanceof BEnum)
      return ((BEnum)current).getRange().get(helper.preProcessEnumImport(spec, v));
    if (current instanceof BSimple)
    {
      BObject o = ((BSimple)current).decodeFromString(text);
      return (BValue)o;
    }
    throw new IllegalArgumentException("a " + (current == null ? "null" : current.getType().toString()) + " can't be imported from text");
  }

////////////////////////////////////////////////////////////////
// Progress, cancel, problems
////////////////////////////////////////////////////////////////

  /**
   * Counts an element, passes on the progress and checks for cancel.
   *
   * @return false if the import is cancelled.
   */
  private boolean tick()
  {
    if ((++elementCount % 64) != 0)
      return true;
    if (size > 0)
    {
      int percent = (int)Math.min(100L, stream.count * 100L / size);
      if (percent != lastPercent)
      {
        lastPercent = percent;
        helper.updateProgress(percent);
      }
    }
    if (helper.isCancelled())
    {
      stopped = true;
      return false;
    }
    return true;
  }

  /**
   * Adds a problem report.
   *
   * @return true if there are so many reports that the import stops.
   */
  private boolean report(String problem)
  {
    if (helper.getImportProblemReports().add(problem))
      stopped = true;
    return stopped;
  }

  private static XMLInputFactory newFactory()
  {
    XMLInputFactory factory = XMLInputFactory.newFactory();
    factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    return factory;
  }

  /**
   * Counts the bytes read, and does not close the stream it reads.
   */
  private static final class CountingInputStream
    extends FilterInputStream
  {
    CountingInputStream(InputStream in)
    {
      super(in);
    }

    @Override
    public int read()
      throws IOException
    {
      int b = super.read();
      if (b >= 0)
        count++;
      return b;
    }

    @Override
    public int read(byte[] b, int off, int len)
      throws IOException
    {
      int n = super.read(b, off, len);
      if (n > 0)
        count += n;
      return n;
    }

    @Override
    public long skip(long n)
      throws IOException
    {
      long skipped = super.skip(n);
      count += skipped;
      return skipped;
    }

    @Override
    public void close()
    {
      // The owner of the stream closes it.
    }

    long count;
  }

  private IXmlImporterHelper helper;
  private long size;
  private CountingInputStream stream;
  private int lastPercent;
  private int elementCount;
  private boolean stopped;
  private final Map<XmlChildImportSpec, String[]> wrapperPaths = new HashMap<XmlChildImportSpec, String[]>();
}
