/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.agent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.baja.registry.Registry;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;

/** An ordered list of agents. */
public final class AgentList
{
  /**
   * The agents the registry declares on the type, then on its supertypes and on the interfaces
   * each implements, nearest first; each agent once.
   */
  public static AgentList make(Type type)
  {
    Set<String> specs = new LinkedHashSet<>();
    Registry reg = Sys.getRegistry();
    for (Class<?> c = type.getTypeClass(); c != null; c = c.getSuperclass())
    {
      addSpecs(reg, Sys.loadType(c), specs);
      for (Class<?> i : c.getInterfaces())
        if (BInterface.class.isAssignableFrom(i)) addSpecs(reg, Sys.loadType(i), specs);
    }
    List<AgentInfo> list = new ArrayList<>();
    for (String spec : specs)
    {
      try { list.add(new AgentInfo(spec, reg.getType(spec).getType())); }
      catch (TypeNotFoundException e) { /* an agent whose class is not here is left out */ }
    }
    return new AgentList(list);
  }

  private static void addSpecs(Registry reg, Type t, Set<String> specs)
  {
    for (String s : reg.getAgentSpecs(t.toString())) specs.add(s);
  }

  private AgentList(List<AgentInfo> agents) { this.agents = agents; }

  /** A new list of the agents the filter includes. */
  public AgentList filter(AgentFilter filter)
  {
    List<AgentInfo> list = new ArrayList<>();
    for (AgentInfo a : agents) if (filter.include(a)) list.add(a);
    return new AgentList(list);
  }

  public AgentInfo[] list() { return agents.toArray(new AgentInfo[0]); }

  private final List<AgentInfo> agents;
}
