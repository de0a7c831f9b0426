package com.nordeRio.knxnetIp.ets.project;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.IEtsGroupRangesContainer;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A group range (GroupRange element), named by its Id. Its children are the group ranges and group
 * addresses in it.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "groupRangeId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "groupRangeName",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "rangeStart",
  type = "int",
  defaultValue = "0",
  flags = 1
),
@NiagaraProperty(
  name = "rangeEnd",
  type = "int",
  defaultValue = "0",
  flags = 1
)
})
public final class BEtsGroupRange
  extends BEtsImportableComponent
  implements IEtsGroupRangesContainer
{
  /**
   * Slot for the {@code groupRangeId} property.
   * The ETS id of the group range.
   * @see #getGroupRangeId
   * @see #setGroupRangeId
   */
  public static final Property groupRangeId = newProperty(1, "", null);

  /**
   * Get the {@code groupRangeId} property.
   */
  public String getGroupRangeId() { return getString(groupRangeId); }

  /**
   * Set the {@code groupRangeId} property.
   * @see #groupRangeId
   */
  public void setGroupRangeId(String v) { setString(groupRangeId, v, null); }

  /**
   * Slot for the {@code groupRangeName} property.
   * The name of the group range.
   * @see #getGroupRangeName
   * @see #setGroupRangeName
   */
  public static final Property groupRangeName = newProperty(1, "", null);

  /**
   * Get the {@code groupRangeName} property.
   */
  public String getGroupRangeName() { return getString(groupRangeName); }

  /**
   * Set the {@code groupRangeName} property.
   * @see #groupRangeName
   */
  public void setGroupRangeName(String v) { setString(groupRangeName, v, null); }

  /**
   * Slot for the {@code rangeStart} property.
   * The first group address of the range.
   * @see #getRangeStart
   * @see #setRangeStart
   */
  public static final Property rangeStart = newProperty(1, 0, null);

  /**
   * Get the {@code rangeStart} property.
   */
  public int getRangeStart() { return getInt(rangeStart); }

  /**
   * Set the {@code rangeStart} property.
   * @see #rangeStart
   */
  public void setRangeStart(int v) { setInt(rangeStart, v, null); }

  /**
   * Slot for the {@code rangeEnd} property.
   * The last group address of the range.
   * @see #getRangeEnd
   * @see #setRangeEnd
   */
  public static final Property rangeEnd = newProperty(1, 0, null);

  /**
   * Get the {@code rangeEnd} property.
   */
  public int getRangeEnd() { return getInt(rangeEnd); }

  /**
   * Set the {@code rangeEnd} property.
   * @see #rangeEnd
   */
  public void setRangeEnd(int v) { setInt(rangeEnd, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsGroupRange.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return importSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return childImportSpecs; }

  @Override
  public String getIdPropertyName() { return "groupRangeId"; }

  private static final XmlPropertyImportSpec[] importSpecs =
  {
    XmlPropertyImportSpec.make("Id", groupRangeId, BEtsAttributeTypeEnum.xs_ID),
    XmlPropertyImportSpec.make("Name", groupRangeName, BEtsAttributeTypeEnum.xs_string),
    XmlPropertyImportSpec.make("RangeStart", rangeStart, BEtsAttributeTypeEnum.xs_int),
    XmlPropertyImportSpec.make("RangeEnd", rangeEnd, BEtsAttributeTypeEnum.xs_int)
  };

  private static final XmlChildImportSpec[] childImportSpecs =
  {
    XmlChildImportSpec.make("GroupRange", BEtsGroupRange.class.getName(), ""),
    XmlChildImportSpec.make("GroupAddress", BEtsGroupAddress.class.getName(), "")
  };

  ////////////////////////////////////////////////////////////////
  // IEtsGroupRangesContainer
  ////////////////////////////////////////////////////////////////

  @Override
  public BEtsGroupRange[] getGroupRanges()
  {
    return getChildren(BEtsGroupRange.class);
  }

  @Override
  public String toString()
  {
    return getGroupRangeName() + " (" + getGroupRangeId() + ")";
  }
}
