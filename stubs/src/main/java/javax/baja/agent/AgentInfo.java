/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.agent;

import javax.baja.sys.Context;
import javax.baja.sys.Type;

/** An agent (a view or other helper type registered on a type): its id and its type. */
public final class AgentInfo
{
  AgentInfo(String agentId, Type agentType)
  {
    this.agentId = agentId;
    this.agentType = agentType;
  }

  /** The type spec of the agent, for example knxnetIp:KnxDeviceManager. */
  public String getAgentId() { return agentId; }

  public Type getAgentType() { return agentType; }

  /** The application the agent belongs to; agents here belong to none, so null. */
  public String getAppName() { return null; }

  public String getDisplayName(Context cx) { return agentType.getDisplayName(cx); }

  @Override public String toString() { return agentId; }

  private final String agentId;
  private final Type agentType;
}
