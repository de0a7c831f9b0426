/*
 * Shows a proxy device reference as a fixed-choice enum listing the KNX devices of the network
 * that owns the edited value. doLoadValue finds that network, then getEnumRange builds the option
 * range from getProxyDevices, getProxyDeviceById and getDeviceName. When the built range differs
 * from the stored one, the stored enum is replaced while its selected ordinal is kept. doSaveValue
 * writes the chosen enum back into the same reference object.
 */
package com.nordeRio.knxnetIp.ui.editors;

import com.tridium.util.ArrayUtil;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.nordeRio.knxnetIp.comms.BProxyDeviceRef;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxDeviceFolder;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;

import java.util.Vector;

import javax.baja.driver.BDevice;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The class BProxyDeviceRefFE is a field editor for
 * instances of the class 'com.nordeRio.knxnetIp.comms.BProxyDeviceRef'.
 */
@NiagaraType(
  agent=@AgentOn( types= { "knxnetIp:ProxyDeviceRef" } )
)
public final class BProxyDeviceRefFE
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
      // Only a BKnxNetwork ancestor is accepted; without one, knxNetwork keeps whatever setNetwork
      // or an earlier load left in it.
      while ((parent != null) && !(parent instanceof BKnxNetwork))
      {
        parent = parent.getParent();
      }

      if (parent != null)
      {
        knxNetwork = (BKnxNetwork)parent;
      }
    }

    BProxyDeviceRef reference = (BProxyDeviceRef)value;
    BDynamicEnum dynEnum = reference.getProxyDeviceIdEnum();

    BEnumRange enumRange = getEnumRange(dynEnum);

    // The enum is rebuilt only when the device list has changed, and the stored ordinal is carried
    // over so the current choice stays selected.
    if (!dynEnum.getRange().equals(enumRange))
      dynEnum = BDynamicEnum.make(dynEnum.getOrdinal(), enumRange);

    super.doLoadValue(dynEnum, cx);
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    BDynamicEnum dynEnum = (BDynamicEnum) super.doSaveValue(value, cx);
    if (value instanceof BProxyDeviceRef)
    {
      ((BProxyDeviceRef)value).setProxyDeviceIdEnum(dynEnum);

      return value;
    }
    return value;
  }

//////////////////////////////////////////////////////////////////////////
//  Access
//////////////////////////////////////////////////////////////////////////

  public void setNetwork(BKnxNetwork network)
  {
    knxNetwork = network;
  }

//////////////////////////////////////////////////////////////////////////
//  Attributes
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyDeviceRefFE.class);

  private BKnxNetwork knxNetwork;

////////////////////////////////////////////////////////////////
// Private...
////////////////////////////////////////////////////////////////

  private BEnumRange getEnumRange(BDynamicEnum dynamicEnum)
  {
    BKnxDevice currentProxyDevice = getProxyDeviceById(dynamicEnum.getOrdinal());

    // An extra 'not found' entry is needed when the referenced device no longer exists
    int idx = ((currentProxyDevice == null) && (dynamicEnum.getOrdinal() != 0)) ? 2 : 1;

    BKnxDevice[] knxDevices = getProxyDevices();

    int knxDeviceCount = knxDevices.length + idx;
    int[] ordinals = new int[knxDeviceCount];
    String[] tags = new String[knxDeviceCount];

    ordinals[0] = 0;
    tags[0] = SlotPath.escape("No 'Proxy Device' selected");

    if (idx == 2)
    {
      ordinals[1] = dynamicEnum.getOrdinal();
      tags[1] = SlotPath.escape(dynamicEnum.getTag() +" ["+ getLexicon().get("notFound") +"]");
    }

    for (int i = 0; i < knxDevices.length; i++)
    {
      BKnxDevice knxDevice = knxDevices[i];

      knxDevice.loadSlots();

      // The ordinal is the device id, so the saved enum identifies the device rather than its
      // position in the list.
      ordinals[i + idx] = knxDevice.getDeviceId();
      String name = SlotPath.escape(getDeviceName(knxDevice));
      tags[i + idx] = name;
    }

    return BEnumRange.make(ordinals, tags);
  }

  // Builds a path from the display names of the enclosing device folders, outermost first, ending
  // with the device's own name; a device D in folder B inside folder A gives A/B/D. A device with
  // no KNX network ancestor gets a fixed message instead.
  private String getDeviceName(BKnxDevice knxDevice)
  {
    BComplex parent = knxDevice.getParent();
    Array<String> names = new Array<String>(String.class);
    while ((parent != null) && !(parent instanceof BKnxNetwork))
    {
      if (parent instanceof BKnxDeviceFolder)
      {
        names.add(parent.getDisplayName(getCurrentContext()));
      }
      parent = parent.getParent();
    }

    if (parent != null)
    {
      String name = knxDevice.getDisplayName(getCurrentContext());
      StringBuffer sb = new StringBuffer(name.length());
      if (names.size() > 0)
      {
        // Names were gathered from the device outward, so they are reversed to read from the
        // network down.
        String[] path = (String[])names.reverse().trim();
        sb.append(ArrayUtil.join(path, "/"));
        sb.append("/");
      }
      sb.append(name);
      return sb.toString();
    }
    return "Parent 'KnxNetwork' not found !!!";
  }

  private BKnxDevice getProxyDeviceById(int id)
  {
    // Ordinal 0 means no device is selected, so no search is made and null is returned.
    if (id != 0)
    {
      BKnxNetwork network = knxNetwork;
      BDevice[] knxDevices = network.getDevices();
      for (int i = 0; i < knxDevices.length; i++)
      {
        if (knxDevices[i] instanceof BKnxDevice)
        {
          BKnxDevice knxDevice = (BKnxDevice)knxDevices[i];

          knxDevice.loadSlots();

          if (knxDevice.getDeviceId() == id)
          {
            return knxDevice;
          }
        }
      }
    }
    return null;
  }

  // Keeps only the BKnxDevice entries of the network's device list, in the order the network
  // returns them.
  private BKnxDevice[] getProxyDevices()
  {
    BKnxNetwork network = knxNetwork;
    BDevice[] devices = network.getDevices();

    Vector<BKnxDevice> vector = new Vector<BKnxDevice>(0, 1);
    for (int i = 0; i < devices.length; i++)
    {
      if (devices[i] instanceof BKnxDevice)
      {
        vector.add((BKnxDevice)devices[i]);
      }
    }

    BKnxDevice[] knxDevices = vector.toArray(new BKnxDevice[vector.size()]);
    return knxDevices;
  }

}
