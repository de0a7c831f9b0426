/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.registry;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The types and agents that the modules on the class path declare, each module in its
 * META-INF/module-include.xml: &lt;type name=".." class=".."&gt; with &lt;agent on=".."/&gt; children.
 */
public final class Registry
{
  public static Registry get()
  {
    if (instance == null) instance = new Registry();
    return instance;
  }

  private Registry()
  {
    try
    {
      Enumeration<URL> urls = Registry.class.getClassLoader().getResources("META-INF/module-include.xml");
      while (urls.hasMoreElements())
      {
        try (InputStream in = urls.nextElement().openStream())
        {
          Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
          String module = doc.getDocumentElement().getAttribute("name");
          NodeList types = doc.getElementsByTagName("type");
          for (int i = 0; i < types.getLength(); i++)
          {
            Element t = (Element)types.item(i);
            String spec = module + ":" + t.getAttribute("name");
            classes.put(spec, t.getAttribute("class"));
            NodeList agents = t.getElementsByTagName("agent");
            for (int j = 0; j < agents.getLength(); j++)
              agentsOn.computeIfAbsent(((Element)agents.item(j)).getAttribute("on"), k -> new ArrayList<>()).add(spec);
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot read the module registry: " + e, e);
    }
  }

  /** The type of a spec such as knxnetIp:KnxNetwork. */
  public TypeInfo getType(String spec)
  {
    String cls = classes.get(spec);
    if (cls == null) throw new TypeNotFoundException(spec);
    try
    {
      return Sys.loadType(Class.forName(cls)).getTypeInfo();
    }
    catch (ClassNotFoundException e)
    {
      throw new TypeNotFoundException(spec);
    }
  }

  /** The registered concrete types that are the given type or extend it. */
  public TypeInfo[] getConcreteTypes(TypeInfo base)
  {
    List<TypeInfo> list = new ArrayList<>();
    for (String spec : classes.keySet())
    {
      TypeInfo t = getType(spec);
      if (!t.isAbstract() && t.is(base)) list.add(t);
    }
    return list.toArray(new TypeInfo[0]);
  }

  /** The specs of the agents declared on a type spec. */
  public String[] getAgentSpecs(String onSpec)
  {
    List<String> list = agentsOn.get(onSpec);
    return list == null ? new String[0] : list.toArray(new String[0]);
  }

  private static Registry instance;
  private final Map<String, String> classes = new LinkedHashMap<>();
  private final Map<String, List<String>> agentsOn = new LinkedHashMap<>();
}
