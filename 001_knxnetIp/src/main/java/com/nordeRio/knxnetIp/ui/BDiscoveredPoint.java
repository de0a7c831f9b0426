package com.nordeRio.knxnetIp.ui;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.addresses.BGroupAddresses;
import com.nordeRio.knxnetIp.addresses.BKnxAddressStyleEnum;
import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.enums.BKnxPointTypeEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsComObjectPriorityEnum;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;
import com.nordeRio.knxnetIp.wb.BKnxWbDataDefs;
import com.nordeRio.knxnetIp.wb.BKnxWbService;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * A group address (or a group range) found in an imported ETS project, as the point manager's
 * learn table shows it. A group holds the group ranges and group addresses below it as child
 * BDiscoveredPoints; a group address with a composite data value type holds one child per field.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "groupName", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "groupAddresses", type = "BGroupAddresses", defaultValue = "new BGroupAddresses()"),
  @NiagaraProperty(name = "knxId", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "depth", type = "int", defaultValue = "0", flags = Flags.READONLY),
  @NiagaraProperty(name = "isGroup", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
  @NiagaraProperty(name = "useComposite", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "sendNotReceive", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "dataValueTypeId", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "comObjectSize", type = "BKnxComObjectSizeEnum", defaultValue = "BKnxComObjectSizeEnum.DEFAULT"),
  @NiagaraProperty(name = "priority", type = "BEtsComObjectPriorityEnum", defaultValue = "BEtsComObjectPriorityEnum.DEFAULT"),
  @NiagaraProperty(name = "readFlag", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "writeFlag", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "communicationFlag", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "transmitFlag", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "updateFlag", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "readOnInitFlag", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "pollAfterWrite", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "deviceFacets", type = "BFacets", defaultValue = "BFacets.NULL", flags = Flags.READONLY)
})
public final class BDiscoveredPoint
  extends BVector
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the {@code groupName} property: the name of the group range or group address. */
  public static final Property groupName = newProperty(0, "", null);
  public String getGroupName() { return getString(groupName); }
  public void setGroupName(String v) { setString(groupName, v, null); }

  /** Slot for the {@code groupAddresses} property. */
  public static final Property groupAddresses = newProperty(0, new BGroupAddresses(), null);
  public BGroupAddresses getGroupAddresses() { return (BGroupAddresses)get(groupAddresses); }
  public void setGroupAddresses(BGroupAddresses v) { set(groupAddresses, v, null); }

  /** Slot for the {@code knxId} property: the ETS Id of the group range or group address. */
  public static final Property knxId = newProperty(0, "", null);
  public String getKnxId() { return getString(knxId); }
  public void setKnxId(String v) { setString(knxId, v, null); }

  /** Slot for the {@code depth} property: 0 for a top group range, one more per level below. */
  public static final Property depth = newProperty(Flags.READONLY, 0, null);
  public int getDepth() { return getInt(depth); }
  public void setDepth(int v) { setInt(depth, v, null); }

  /** Slot for the {@code isGroup} property: a group range rather than a group address. */
  public static final Property isGroup = newProperty(Flags.READONLY, false, null);
  public boolean getIsGroup() { return getBoolean(isGroup); }
  public void setIsGroup(boolean v) { setBoolean(isGroup, v, null); }

  /** Slot for the {@code useComposite} property: a composite value taken whole, not by its fields. */
  public static final Property useComposite = newProperty(0, false, null);
  public boolean getUseComposite() { return getBoolean(useComposite); }
  public void setUseComposite(boolean v) { setBoolean(useComposite, v, null); }

  /** Slot for the {@code sendNotReceive} property. */
  public static final Property sendNotReceive = newProperty(0, false, null);
  public boolean getSendNotReceive() { return getBoolean(sendNotReceive); }
  public void setSendNotReceive(boolean v) { setBoolean(sendNotReceive, v, null); }

  /** Slot for the {@code dataValueTypeId} property: the KNX_ID of the data value type, e.g. DPST-1-1. */
  public static final Property dataValueTypeId = newProperty(0, "", null);
  public String getDataValueTypeId() { return getString(dataValueTypeId); }
  public void setDataValueTypeId(String v) { setString(dataValueTypeId, v, null); }

  /** Slot for the {@code comObjectSize} property. */
  public static final Property comObjectSize = newProperty(0, BKnxComObjectSizeEnum.DEFAULT, null);
  public BKnxComObjectSizeEnum getComObjectSize() { return (BKnxComObjectSizeEnum)get(comObjectSize); }
  public void setComObjectSize(BKnxComObjectSizeEnum v) { set(comObjectSize, v, null); }

  /** Slot for the {@code priority} property: the ETS priority of the communication objects. */
  public static final Property priority = newProperty(0, BEtsComObjectPriorityEnum.DEFAULT, null);
  public BEtsComObjectPriorityEnum getPriority() { return (BEtsComObjectPriorityEnum)get(priority); }
  public void setPriority(BEtsComObjectPriorityEnum v) { set(priority, v, null); }

  /** Slot for the {@code readFlag} property. */
  public static final Property readFlag = newProperty(0, false, null);
  public boolean getReadFlag() { return getBoolean(readFlag); }
  public void setReadFlag(boolean v) { setBoolean(readFlag, v, null); }

  /** Slot for the {@code writeFlag} property. */
  public static final Property writeFlag = newProperty(0, false, null);
  public boolean getWriteFlag() { return getBoolean(writeFlag); }
  public void setWriteFlag(boolean v) { setBoolean(writeFlag, v, null); }

  /** Slot for the {@code communicationFlag} property. */
  public static final Property communicationFlag = newProperty(0, false, null);
  public boolean getCommunicationFlag() { return getBoolean(communicationFlag); }
  public void setCommunicationFlag(boolean v) { setBoolean(communicationFlag, v, null); }

  /** Slot for the {@code transmitFlag} property. */
  public static final Property transmitFlag = newProperty(0, false, null);
  public boolean getTransmitFlag() { return getBoolean(transmitFlag); }
  public void setTransmitFlag(boolean v) { setBoolean(transmitFlag, v, null); }

  /** Slot for the {@code updateFlag} property. */
  public static final Property updateFlag = newProperty(0, false, null);
  public boolean getUpdateFlag() { return getBoolean(updateFlag); }
  public void setUpdateFlag(boolean v) { setBoolean(updateFlag, v, null); }

  /** Slot for the {@code readOnInitFlag} property. */
  public static final Property readOnInitFlag = newProperty(0, false, null);
  public boolean getReadOnInitFlag() { return getBoolean(readOnInitFlag); }
  public void setReadOnInitFlag(boolean v) { setBoolean(readOnInitFlag, v, null); }

  /** Slot for the {@code pollAfterWrite} property. */
  public static final Property pollAfterWrite = newProperty(0, false, null);
  public boolean getPollAfterWrite() { return getBoolean(pollAfterWrite); }
  public void setPollAfterWrite(boolean v) { setBoolean(pollAfterWrite, v, null); }

  /** Slot for the {@code deviceFacets} property: the facets the data value type gives a point. */
  public static final Property deviceFacets = newProperty(Flags.READONLY, BFacets.NULL, null);
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscoveredPoint.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** A group range. */
  public static BDiscoveredPoint make(String knxId, int depth, String groupName)
  {
    BDiscoveredPoint p = new BDiscoveredPoint();
    p.setKnxId(knxId);
    p.setDepth(depth);
    p.setGroupName(groupName);
    p.setIsGroup(true);
    return p;
  }

  /** A group address, with a copy of the group addresses, shown in the style (unless it is unknown). */
  public static BDiscoveredPoint make(String knxId, int depth, BKnxAddressStyleEnum style, String name, BGroupAddresses groupAddresses)
  {
    BDiscoveredPoint p = make(knxId, depth, name);
    p.setIsGroup(false);
    BGroupAddresses copy = (BGroupAddresses)groupAddresses.newCopy(true);
    if (style != null && !style.equals(BKnxAddressStyleEnum.unknown))
      for (BGroupAddress a : copy.getChildren(BGroupAddress.class)) a.setStyle(style);
    p.setGroupAddresses(copy);
    return p;
  }

  /** The Workbench's definition of the data value type, or null if it has none (or there are no definitions). */
  public BDataValueTypeDef getDataValueTypeDef()
  {
    BKnxWbService service = BKnxWbService.getService();
    BKnxWbDataDefs defs = service == null ? null : service.getKnxDataDefs();
    return defs == null || defs.getKnxDefs() == null ? null : defs.getKnxDefs().getDataValueTypeDef(getDataValueTypeId());
  }

  /**
   * The control point types a point of the data value type may have: those whose
   * BKnxPointTypeEnum ordinal is a digit of the definition's NPTA_ID (of its field's, for a type
   * that is not composite). Writable types come only with the write flag, each before its
   * read-only one. Without a definition, or one that names no type, every kind may be had.
   */
  public static MgrTypeInfo[] toTypes(BDataValueTypeDef def, boolean writeFlag)
  {
    String ids = "";
    if (def != null)
    {
      ids = def.getNPTA_ID();
      if (!def.isCompositeDataValueType())
        for (BDataValueTypeDef field : def.getDataValueTypeFieldDefs()) ids += field.getNPTA_ID();
    }
    List<MgrTypeInfo> types = new ArrayList<>();
    for (int point = BKnxPointTypeEnum.BOOLEAN_POINT; point < POINT_TYPES.length; point += 2)
    {
      if (writeFlag && (ids.isEmpty() || ids.indexOf('0' + point + 1) >= 0)) types.add(MgrTypeInfo.make(POINT_TYPES[point + 1]));
      if (ids.isEmpty() || ids.indexOf('0' + point) >= 0) types.add(MgrTypeInfo.make(POINT_TYPES[point]));
    }
    return types.toArray(new MgrTypeInfo[0]);
  }

  /** The device facets follow the data value type: those its definition gives a point of its kind. */
  @Override
  public void changed(Property property, Context cx)
  {
    super.changed(property, cx);
    if (property != dataValueTypeId || Context.copying.equals(cx)) return;
    BFacets facets = BFacets.NULL;
    try
    {
      BDataValueTypeDef def = getDataValueTypeDef();
      MgrTypeInfo[] types = toTypes(def, true);
      if (def != null && types.length > 0) facets = def.getDefinedFacets(types[0].newInstance());
    }
    catch (Exception e)
    {
      // No definitions here (no Workbench service), or none fits: no facets.
    }
    setDeviceFacets(facets);
  }

  @Override
  public String toString(Context cx) { return getGroupName(); }

  /** The control point types by BKnxPointTypeEnum ordinal: each read-only kind, then its writable one. */
  private static final Type[] POINT_TYPES = {
    null,
    BBooleanPoint.TYPE, BBooleanWritable.TYPE,
    BEnumPoint.TYPE, BEnumWritable.TYPE,
    BNumericPoint.TYPE, BNumericWritable.TYPE,
    BStringPoint.TYPE, BStringWritable.TYPE
  };
}
