/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.agent;

import javax.baja.sys.Type;

/** Chooses agents of an AgentList. */
public abstract class AgentFilter
{
  /** Keeps the agents whose type is the given type or extends it. */
  public static AgentFilter is(Type type)
  {
    return new AgentFilter()
    {
      @Override public boolean include(AgentInfo agent) { return agent.getAgentType().is(type); }
    };
  }

  public abstract boolean include(AgentInfo agent);
}
