/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.firewall;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A port on which the station serves clients: the public port (-1 for none), its IP protocol and
 * the adapter it is reachable on, which make up a firewall rule named by getRuleHint(). The
 * stand-in has no firewall to configure: updating or removing the rule only logs it.
 */
public class BServerPort
  extends BComponent
{
  public static final Property publicServerPort = newProperty(0, -1, null);
  public static final Property ipProtocol = newProperty(0, BIpProtocolEnum.tcp, null);
  public static final Property adapter = newProperty(0, "any", null);
  public static final Property ruleHintOverride = newProperty(0, "", null);

  public int getPublicServerPort() { return getInt(publicServerPort); }
  public void setPublicServerPort(int v) { setInt(publicServerPort, v, null); }
  public BIpProtocolEnum getIpProtocol() { return (BIpProtocolEnum)get(ipProtocol); }
  public String getAdapter() { return getString(adapter); }
  public void setAdapter(String v) { setString(adapter, v, null); }
  public String getRuleHintOverride() { return getString(ruleHintOverride); }

  /** The name of this port's firewall rule: the override if set, else one made from the handle. */
  protected String getRuleHint()
  {
    if (!getRuleHintOverride().isEmpty()) return getRuleHintOverride();
    return getType().getTypeName() + "." + getHandleOrd().toString().replace(':', '$');
  }

  /** Updates the firewall rule of this port (adapter, protocol, public port). */
  public void updateFirewallRules()
  {
    if (LOG.isLoggable(Level.FINE))
      LOG.fine("rule " + getRuleHint() + ": " + getAdapter() + ":" + getIpProtocol() + "/" + getPublicServerPort() + " updated");
  }

  /** Removes the firewall rule of this port. */
  public void removeFirewallRules()
  {
    if (LOG.isLoggable(Level.FINE)) LOG.fine("rule " + getRuleHint() + " removed");
  }

  /** While running, a change of the port, protocol or adapter (or of a subclass's override of them) updates the rule. */
  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (!isRunning()) return;
    String n = property.getName();
    if (n.equals("publicServerPort") || n.equals("ipProtocol") || n.equals("adapter")) updateFirewallRules();
  }

  public static final Type TYPE = Sys.loadType(BServerPort.class);
  @Override public Type getType() { return TYPE; }

  private static final Logger LOG = Logger.getLogger("platform.firewall");
}
