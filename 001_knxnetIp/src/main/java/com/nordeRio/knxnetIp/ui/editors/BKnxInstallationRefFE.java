/*
 * Shows a KNX installation reference as a fixed-choice enum whose options come from a KNX network.
 * That network is the one that owns the edited value or, failing that, a KNX network beside the
 * owning network in the same driver container. doLoadValue finds the network, asks its local
 * interfaces for a current installation enum, and falls back to the stored enum when none is
 * returned. doSaveValue writes the chosen enum back into the same reference object.
 */
package com.nordeRio.knxnetIp.ui.editors;

import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.nordeRio.knxnetIp.comms.BKnxInstallationRef;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The class BKnxInstallationRefFE is a field editor for
 * instances of the class 'com.nordeRio.knxnetIp.comms.BKnxInstallationRef'.
 */
@NiagaraType(
  agent=@AgentOn( types= { "knxnetIp:KnxInstallationRef" } )
)
public final class BKnxInstallationRefFE
  extends BFrozenEnumFE
{

//////////////////////////////////////////////////////////////////////////
//  Load/Save
//////////////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  {
    // Determine parent network device...
    if (value instanceof BComplex)
    {
      BComplex parent = (BComplex) value;
      // Walks up to the nearest device network of any kind. If the value sits under a non-KNX
      // network, the first KNX network among that network's siblings is used instead, and its
      // slots are loaded before use.
      while ((parent != null) && !(parent instanceof BDeviceNetwork))
      {
        parent = parent.getParent();
      }

      if (parent != null)
      {
        if (!(parent instanceof BKnxNetwork))
        {
          BDriverContainer driverContainer = (BDriverContainer)parent.getParent();
          BDeviceNetwork[] devNetworks = (BDeviceNetwork[])driverContainer.getChildren(BDeviceNetwork.class);

          for (int i = 0; i < devNetworks.length; ++i)
          {
            if (devNetworks[i] instanceof BKnxNetwork)
            {
              devNetworks[i].loadSlots();
              knxNetwork = (BKnxNetwork)devNetworks[i];
              break;
            }
          }  // End of for loop...
        }
        else
        {
          knxNetwork = (BKnxNetwork)parent;
        }
      }
    }

    BKnxInstallationRef reference = (BKnxInstallationRef)value;
    BDynamicEnum dynEnum = reference.getKnxInstallationIdEnum();

      // knxNetwork must already be set here, by the search above, an earlier load or setNetwork;
      // when the search finds nothing, the field keeps its previous value.
      BDynamicEnum dynEnumNew = knxNetwork.getLocalInterfaces().fetchKnxInstallationsEnum(dynEnum);

      if (dynEnumNew != null)
        super.doLoadValue(dynEnumNew, cx);
      else
        super.doLoadValue(dynEnum, cx);
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // super.doSaveValue returns the chosen enum, which is stored into the same reference object
    // before that object is returned; a value of any other type is returned untouched.
    BDynamicEnum dynEnum = (BDynamicEnum) super.doSaveValue(value, cx);
    if (value instanceof BKnxInstallationRef)
    {
      ((BKnxInstallationRef)value).setKnxInstallationIdEnum(dynEnum);

      return value;
    }
    return value;
  }

//////////////////////////////////////////////////////////////////////////
//  Access
//////////////////////////////////////////////////////////////////////////

  /**
   * Set the knx network to use.
   */
  public void setNetwork(BKnxNetwork network)
  {
    knxNetwork = network;
  }

//////////////////////////////////////////////////////////////////////////
//  Attributes
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxInstallationRefFE.class);

  private BKnxNetwork knxNetwork;

}
