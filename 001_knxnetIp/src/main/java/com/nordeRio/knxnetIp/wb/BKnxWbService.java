package com.nordeRio.knxnetIp.wb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BIService;
import javax.baja.sys.BNumber;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Workbench service of the KNXnet/IP module. It holds the Workbench's KNX data definitions
 * (knxDataDefs, loaded as it starts from those the module ships) and the cache of imported ETS
 * project files (importedEtsProjectFiles), which it saves to a file (importCacheFile; "" for
 * .knxnetIp/etsImportCache.xml in the user's home) and reads back when it starts.
 * <p>
 * getService finds the running service; where none runs, it starts one of its own.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "knxDataDefs",
  type = "BKnxWbDataDefs",
  defaultValue = "new BKnxWbDataDefs()",
  flags = Flags.READONLY | Flags.TRANSIENT
),
@NiagaraProperty(
  name = "importedEtsProjectFiles",
  type = "BImportedEtsProjectFiles",
  defaultValue = "new BImportedEtsProjectFiles()",
  flags = Flags.READONLY
),
@NiagaraProperty(
  name = "importCacheFile",
  type = "String",
  defaultValue = "\"\"",
  flags = 0
)
})
@NiagaraAction(
  name = "saveImportCache"
)
public class BKnxWbService
  extends BComponent
  implements BIService
{
  /**
   * Slot for the {@code knxDataDefs} property.
   * The KNX data definitions of the Workbench.
   * @see #getKnxDataDefs
   * @see #setKnxDataDefs
   */
  public static final Property knxDataDefs = newProperty(Flags.READONLY | Flags.TRANSIENT, new BKnxWbDataDefs(), null);

  /**
   * Get the {@code knxDataDefs} property.
   */
  public BKnxWbDataDefs getKnxDataDefs() { return (BKnxWbDataDefs)get(knxDataDefs); }

  /**
   * Set the {@code knxDataDefs} property.
   * @see #knxDataDefs
   */
  public void setKnxDataDefs(BKnxWbDataDefs v) { set(knxDataDefs, v, null); }

  /**
   * Slot for the {@code importedEtsProjectFiles} property.
   * The cache of imported ETS project files.
   * @see #getImportedEtsProjectFiles
   * @see #setImportedEtsProjectFiles
   */
  public static final Property importedEtsProjectFiles = newProperty(Flags.READONLY, new BImportedEtsProjectFiles(), null);

  /**
   * Get the {@code importedEtsProjectFiles} property.
   */
  public BImportedEtsProjectFiles getImportedEtsProjectFiles() { return (BImportedEtsProjectFiles)get(importedEtsProjectFiles); }

  /**
   * Set the {@code importedEtsProjectFiles} property.
   * @see #importedEtsProjectFiles
   */
  public void setImportedEtsProjectFiles(BImportedEtsProjectFiles v) { set(importedEtsProjectFiles, v, null); }

  /**
   * Slot for the {@code importCacheFile} property.
   * The file the import cache is saved to; "" for .knxnetIp/etsImportCache.xml in the user's home.
   * @see #getImportCacheFile
   * @see #setImportCacheFile
   */
  public static final Property importCacheFile = newProperty(0, "", null);

  /**
   * Get the {@code importCacheFile} property.
   */
  public String getImportCacheFile() { return getString(importCacheFile); }

  /**
   * Set the {@code importCacheFile} property.
   * @see #importCacheFile
   */
  public void setImportCacheFile(String v) { setString(importCacheFile, v, null); }

  /**
   * Slot for the {@code saveImportCache} action: saves the cache of imported ETS project files.
   */
  public static final Action saveImportCache = newAction(0, null);

  /**
   * Invoke the {@code saveImportCache} action.
   */
  public void saveImportCache() { invoke(saveImportCache, null, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BKnxWbService.class);

  ////////////////////////////////////////////////////////////////
  // Service
  ////////////////////////////////////////////////////////////////

  /**
   * The running service; if none runs, one of its own, started on first use.
   */
  public static BKnxWbService getService()
  {
    BComponent[] services = Sys.getServices(TYPE);
    if (services.length > 0)
      return (BKnxWbService)services[0];

    synchronized (BKnxWbService.class)
    {
      if (instance == null)
      {
        BKnxWbService service = new BKnxWbService();
        service.start();
        instance = service;
      }
      return instance;
    }
  }

  @Override
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  @Override
  public void serviceStarted() throws Exception { }

  @Override
  public void serviceStopped() throws Exception { }

  /**
   * The service is the root of the Workbench's tree of KNX components: it counts as mounted while it
   * runs. It loads the KNX data definitions that the module ships and reads the saved import cache.
   */
  @Override
  public void started()
    throws Exception
  {
    super.started();
    setMounted(true);
    getKnxDataDefs().load();
    loadImportCache();
  }

  @Override
  public void stopped()
    throws Exception
  {
    setMounted(false);
    super.stopped();
  }

  ////////////////////////////////////////////////////////////////
  // Import cache
  ////////////////////////////////////////////////////////////////

  /**
   * Saves the cache of imported ETS project files (what is not transient: the parsed ETS tree of
   * each file is not kept). A failure is logged.
   */
  public synchronized void doSaveImportCache()
  {
    File file = getImportCacheLocalFile();
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElement("knxImportCache");
      root.setAttribute("version", "1");
      doc.appendChild(root);
      root.appendChild(encode(doc, "importedEtsProjectFiles", getImportedEtsProjectFiles(), false, 0));

      File parent = file.getAbsoluteFile().getParentFile();
      if (parent != null)
        parent.mkdirs();
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      try (OutputStream out = new FileOutputStream(file))
      {
        t.transform(new DOMSource(doc), new StreamResult(out));
      }
    }
    catch (Exception ex)
    {
      log.log(Level.WARNING, "Cannot save the ETS import cache to " + file, ex);
    }
  }

  /**
   * Reads the saved cache, if there is one, in place of the current one.
   */
  private synchronized void loadImportCache()
  {
    File file = getImportCacheLocalFile();
    if (!file.isFile())
      return;
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
      Element files = firstChildElement(doc.getDocumentElement());
      if (files == null)
        return;
      BImportedEtsProjectFiles cache = new BImportedEtsProjectFiles();
      decodeInto(cache, files);
      set(importedEtsProjectFiles, cache, Context.decoding);
    }
    catch (Exception ex)
    {
      log.log(Level.WARNING, "Cannot read the ETS import cache from " + file, ex);
    }
  }

  private File getImportCacheLocalFile()
  {
    String name = getImportCacheFile().trim();
    if (!name.equals(""))
      return new File(name);
    return new File(new File(System.getProperty("user.home"), ".knxnetIp"), "etsImportCache.xml");
  }

  /**
   * An element for the value: "c" for a complex, with an element per property that is not
   * transient, "s" for a simple, with its text. The class of the value, and for a dynamic slot its
   * flags, are kept.
   */
  private static Element encode(Document doc, String name, BValue value, boolean dynamic, int flags)
    throws Exception
  {
    Element e;
    if (value instanceof BComplex)
    {
      e = doc.createElement("c");
      BComplex c = (BComplex)value;
      Property[] props = c.getPropertiesArray();
      for (int i = 0; i < props.length; i++)
      {
        int f = c.getFlags(props[i]);
        BValue v = c.get(props[i]);
        if ((f & Flags.TRANSIENT) != 0 || v == null)
          continue;
        e.appendChild(encode(doc, props[i].getName(), v, props[i].isDynamic(), f));
      }
    }
    else
    {
      e = doc.createElement("s");
      e.setAttribute("v", encodeSimple((BSimple)value));
    }
    e.setAttribute("n", name);
    e.setAttribute("t", value.getClass().getName());
    if (dynamic)
      e.setAttribute("f", Integer.toString(flags));
    return e;
  }

  private static String encodeSimple(BSimple value)
    throws Exception
  {
    if (value instanceof BAbsTime)
      return Long.toString(((BAbsTime)value).getMillis());
    if (value instanceof BEnum)
      return ((BEnum)value).getTag();
    if (value instanceof BString || value instanceof BNumber || value instanceof BBoolean)
      return value.toString();
    return value.encodeToString();
  }

  /**
   * Sets the properties of the complex from the elements of its element: frozen ones in place,
   * dynamic ones added.
   */
  private static void decodeInto(BComplex c, Element e)
    throws Exception
  {
    NodeList nodes = e.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++)
    {
      if (!(nodes.item(i) instanceof Element))
        continue;
      Element child = (Element)nodes.item(i);
      String name = child.getAttribute("n");
      Property prop = c.getProperty(name);

      if (prop != null && !prop.isDynamic())
      {
        BValue current = c.get(prop);
        if (child.getTagName().equals("c") && current instanceof BComplex && current.getClass().getName().equals(child.getAttribute("t")))
          decodeInto((BComplex)current, child);
        else
          c.set(prop, decode(child), Context.decoding);
      }
      else if (c instanceof BComponent && prop == null)
      {
        int flags = child.hasAttribute("f") ? Integer.parseInt(child.getAttribute("f")) : 0;
        ((BComponent)c).add(name, decode(child), flags, null, Context.decoding);
      }
    }
  }

  private static BValue decode(Element e)
    throws Exception
  {
    Class<?> cls = Class.forName(e.getAttribute("t"));
    if (e.getTagName().equals("c"))
    {
      BComplex c = (BComplex)cls.getDeclaredConstructor().newInstance();
      decodeInto(c, e);
      return c;
    }

    String v = e.getAttribute("v");
    if (cls == BAbsTime.class)
      return BAbsTime.make(Long.parseLong(v));
    BSimple def = (BSimple)Sys.loadType(cls).getInstance();
    return (BValue)def.decodeFromString(v);
  }

  private static Element firstChildElement(Element e)
  {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element)
        return (Element)n;
    return null;
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private static BKnxWbService instance;

  private static final Logger log = Logger.getLogger("knxnetIp.wb");
}
