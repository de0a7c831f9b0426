package com.nordeRio.knxnetIp.comms;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Discovery KNxInstallations
 * 
 */
@NiagaraType
@NiagaraProperty(
    name = "knxInstallationToSearch",
    type = "int",
    defaultValue = "-1",
    flags = 0,
    facets = {}
)
public final class BDiscoveryKnxInstallations
        extends BVector
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "knxInstallationToSearch"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code knxInstallationToSearch} property.
   * @see #getKnxInstallationToSearch
   * @see #setKnxInstallationToSearch
   */
  public static final Property knxInstallationToSearch = newProperty(0, -1, null);

  /**
   * Get the {@code knxInstallationToSearch} property.
   * @see #knxInstallationToSearch
   */
  public int getKnxInstallationToSearch() { return getInt(knxInstallationToSearch); }

  /**
   * Set the {@code knxInstallationToSearch} property.
   * @see #knxInstallationToSearch
   */
  public void setKnxInstallationToSearch(int v) { setInt(knxInstallationToSearch, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BDiscoveryKnxInstallations.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public boolean isParentLegal(BComponent parent)
    {
        // Returning false rejects every component parent, so any attempt to add this vector under
        // a component is refused.
        return false;
    }

    /**
     * @return the discovered KNX installation ids held as child slots
     */
    public BInteger[] getKnxInstallationIds()
    {
       // loadSlots runs first so that lazily loaded child slots are present before they are
       // collected; without it the returned array could be empty or incomplete. The result holds
       // only children that are BInteger instances, and it may be an empty array when nothing was
       // added.
       this.loadSlots();
       return (BInteger[])this.getChildren(BInteger.class);
    }
}
