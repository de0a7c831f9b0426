package com.nordeRio.knxnetIp.wb;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A group range imported from an ETS project file: its imported points (BImportedPoint) and the
 * group ranges in it (BImportedPointGroup). The importedPoints of an imported file is the root
 * group, without id or name.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "knxId",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
),
@NiagaraProperty(
  name = "depth",
  type = "int",
  defaultValue = "0",
  flags = 1
),
@NiagaraProperty(
  name = "groupName",
  type = "String",
  defaultValue = "\"\"",
  flags = 1
)
})
public final class BImportedPointGroup
  extends BComponent
{
  /**
   * Slot for the {@code knxId} property.
   * The ETS id of the group range.
   * @see #getKnxId
   * @see #setKnxId
   */
  public static final Property knxId = newProperty(1, "", null);

  /**
   * Get the {@code knxId} property.
   */
  public String getKnxId() { return getString(knxId); }

  /**
   * Set the {@code knxId} property.
   * @see #knxId
   */
  public void setKnxId(String v) { setString(knxId, v, null); }

  /**
   * Slot for the {@code depth} property.
   * The depth of the group in the group ranges.
   * @see #getDepth
   * @see #setDepth
   */
  public static final Property depth = newProperty(1, 0, null);

  /**
   * Get the {@code depth} property.
   */
  public int getDepth() { return getInt(depth); }

  /**
   * Set the {@code depth} property.
   * @see #depth
   */
  public void setDepth(int v) { setInt(depth, v, null); }

  /**
   * Slot for the {@code groupName} property.
   * The name of the group range.
   * @see #getGroupName
   * @see #setGroupName
   */
  public static final Property groupName = newProperty(1, "", null);

  /**
   * Get the {@code groupName} property.
   */
  public String getGroupName() { return getString(groupName); }

  /**
   * Set the {@code groupName} property.
   * @see #groupName
   */
  public void setGroupName(String v) { setString(groupName, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BImportedPointGroup.class);

  ////////////////////////////////////////////////////////////////
  // Constructors & unique static 'make' Method
  ////////////////////////////////////////////////////////////////

  public static BImportedPointGroup make(String knxId, int depth, String groupName)
  {
    BImportedPointGroup group = new BImportedPointGroup();
    group.setKnxId(knxId);
    group.setDepth(depth);
    group.setGroupName(groupName);
    return group;
  }

  ////////////////////////////////////////////////////////////////
  // BImportedPointGroup
  ////////////////////////////////////////////////////////////////

  /**
   * The groups directly in this group.
   */
  public BImportedPointGroup[] getImportedPointGroups()
  {
    return getChildren(BImportedPointGroup.class);
  }

  @Override
  public boolean isChildLegal(BComponent child)
  {
    return child instanceof BImportedPointGroup || child instanceof BImportedPoint;
  }

  @Override
  public String toString()
  {
    return getGroupName().equals("") ? super.toString() : getGroupName();
  }
}
