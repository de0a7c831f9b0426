package com.nordeRio.knxnetIp.wb;

import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxDataDefs;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxStationDataDefs;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The Workbench's copy of the KNX data definitions, held by the BKnxWbService: the same as a
 * network's BKnxStationDataDefs (the definitions and the check of their integrity), under the
 * service instead of a network. load() fills it with the definitions that the module ships.
 */
@NiagaraType
public final class BKnxWbDataDefs
  extends BKnxStationDataDefs
{

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BKnxWbDataDefs.class);

  ////////////////////////////////////////////////////////////////
  // Containment
  ////////////////////////////////////////////////////////////////

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BKnxWbService;
  }

  ////////////////////////////////////////////////////////////////
  // Loading
  ////////////////////////////////////////////////////////////////

  /**
   * Puts the definitions that the module ships (DATA_DEFS_FILE, beside this class) in place of the
   * current ones, signature included; their integrity is checked as for any others. A failure is
   * logged and leaves the current ones.
   */
  public void load()
  {
    try (InputStream in = BKnxWbDataDefs.class.getResourceAsStream(DATA_DEFS_FILE))
    {
      if (in == null)
        throw new FileNotFoundException(DATA_DEFS_FILE);
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      setKnxDefs((BKnxDataDefs)read(root));
    }
    catch (Exception ex)
    {
      log.log(Level.WARNING, "Cannot load the KNX data definitions " + DATA_DEFS_FILE, ex);
    }
  }

  /**
   * A definition from its element: the element names its type (knxnetIp:&lt;element name&gt;),
   * each attribute sets the property of that name from its text, and each child element is a child,
   * a data value type named by its KNX_ID (as getDataValueTypeDef finds it).
   */
  private static BComponent read(Element e)
    throws Exception
  {
    BComponent c = (BComponent)BTypeSpec.make(TYPE.getModule().getModuleName(), e.getTagName()).getInstance();
    NamedNodeMap attributes = e.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++)
    {
      Node a = attributes.item(i);
      Property p = c.getProperty(a.getNodeName());
      if (p == null)
        throw new IllegalArgumentException(c.getType() + " has no property " + a.getNodeName());
      c.set(p, (BValue)((BSimple)c.get(p)).decodeFromString(a.getNodeValue()));
    }
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element))
        continue;
      BComponent child = read((Element)n);
      c.add(child instanceof BDataValueTypeDef ? SlotPath.escape(((BDataValueTypeDef)child).getKNX_ID()) : null, child);
    }
    return c;
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  /** The definitions that the module ships, a resource beside this class. */
  static final String DATA_DEFS_FILE = "knxDataDefs.xml";

  private static final Logger log = Logger.getLogger("knxnetIp.wb");
}
