package com.nordeRio.knxnetIp.ui.editors;

import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.nordeRio.knxnetIp.comms.BLocalInterfaces;
import com.nordeRio.knxnetIp.comms.BTcpIpAdapter;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The class BTcpIpAdapterFE is a field editor for
 * instances of the class 'com.nordeRio.knxnetIp.comms.BTcpIpAdapter'.
 * It offers the station's TCP/IP adapters, as the local interfaces'
 * fetchTcpIpHostSettings action reports them.
 */
@NiagaraType(
  agent=@AgentOn( types= { "knxnetIp:TcpIpAdapter" } )
)
public final class BTcpIpAdapterFE
  extends BFrozenEnumFE
{

//////////////////////////////////////////////////////////////////////////
//  Load/Save
//////////////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  {
    // Determine the parent local interfaces...
    BComplex parent = (BComplex) value;
    while ((parent != null) && !(parent instanceof BLocalInterfaces))
    {
      parent = parent.getParent();
    }

    if (parent != null)
    {
      localInterfaces = (BLocalInterfaces)parent;
    }

    // Entry 0 keeps the stored adapter when the platform does not report it. After that comes one
    // entry per adapter of the platform, as the adapter would be stored.
    BTcpIpAdapter current = (BTcpIpAdapter)value;
    BTcpIpHostSettings hostSettings = localInterfaces.fetchTcpIpHostSettings();
    BTcpIpAdapterSettings[] settings = hostSettings.getAdapters().getChildren(BTcpIpAdapterSettings.class);

    adapters = new BTcpIpAdapter[settings.length + 1];
    adapters[0] = (BTcpIpAdapter)current.newCopy();
    adapters[0].setMissing(!current.getAdapterId().equals(BTcpIpAdapter.NO_ADAPTER_SELECTED));

    int sel = 0;
    for (int i = 0; i < settings.length; i++)
    {
      BTcpIpAdapter adapter = new BTcpIpAdapter();
      adapter.setAdapterId(settings[i].getAdapterId());
      adapter.setDescription(settings[i].getDescription());
      adapter.setIpAddress(settings[i].getIpAddress());
      adapter.setSubnetMask(settings[i].getSubnetMask());
      adapter.setDisabled(!settings[i].getIsAdapterEnabled());
      adapters[i + 1] = adapter;

      if (adapter.getAdapterId().equals(current.getAdapterId()))
        sel = i + 1;
    }

    int first = (sel == 0) ? 0 : 1;
    int[] ordinals = new int[adapters.length - first];
    String[] tags = new String[ordinals.length];
    for (int i = 0; i < ordinals.length; i++)
    {
      ordinals[i] = i + first;
      tags[i] = SlotPath.escape(adapters[i + first].toString(cx));
    }

    super.doLoadValue(BDynamicEnum.make(sel, BEnumRange.make(ordinals, tags)), cx);
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // The adapter picked in the editor is written into the struct, which is then returned.
    BDynamicEnum dynEnum = (BDynamicEnum) super.doSaveValue(value, cx);
    BTcpIpAdapter chosen = adapters[dynEnum.getOrdinal()];
    BTcpIpAdapter adapter = (BTcpIpAdapter)value;

    adapter.setDescription(chosen.getDescription());
    adapter.setIpAddress(chosen.getIpAddress());
    adapter.setSubnetMask(chosen.getSubnetMask());
    adapter.setMissing(chosen.getMissing());
    adapter.setDisabled(chosen.getDisabled());
    adapter.setAdapterId(chosen.getAdapterId());

    return value;
  }

//////////////////////////////////////////////////////////////////////////
//  Attributes
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTcpIpAdapterFE.class);

  private BLocalInterfaces localInterfaces;
  private BTcpIpAdapter[] adapters;

}
