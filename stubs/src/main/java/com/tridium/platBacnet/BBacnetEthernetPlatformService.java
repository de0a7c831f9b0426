/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package com.tridium.platBacnet;

import java.io.IOException;
import java.util.Vector;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The platform's BACnet-Ethernet (raw Ethernet) service. This host offers no raw Ethernet
 * adapters: getAdapterChoices lists none and openAdapter fails.
 */
public class BBacnetEthernetPlatformService
  extends BComponent
  implements BIService
{
  /** Prepares the service for use; nothing to prepare here. */
  public void init() {}

  /** Reads the platform's state again; nothing changes here. */
  public void poll() {}

  /** Adds the title, description and name of each adapter to the three lists: none here. */
  public void getAdapterChoices(Vector<String> titles, Vector<String> descriptions, Vector<String> names) throws Exception {}

  /** Opens the adapter of the given name; there is none, so this always throws IOException. */
  public BacnetEthernetAdapter openAdapter(String name) throws Exception
  {
    throw new IOException("No BACnet Ethernet adapter named " + name);
  }

  @Override public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  @Override public void serviceStarted() throws Exception {}
  @Override public void serviceStopped() throws Exception {}

  public static final Type TYPE = Sys.loadType(BBacnetEthernetPlatformService.class);
  @Override public Type getType() { return TYPE; }
}
