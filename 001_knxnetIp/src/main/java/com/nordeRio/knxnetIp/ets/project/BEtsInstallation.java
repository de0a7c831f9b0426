package com.nordeRio.knxnetIp.ets.project;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.IEtsGroupRangesContainer;
import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An installation of an ETS project (the Installation element of its installation file, 0.xml),
 * named "Installation Data - n" under its project. Its children are the areas of its topology and
 * the top group ranges of its group addresses.
 */
@NiagaraType
public final class BEtsInstallation
  extends BEtsImportableComponent
  implements IEtsGroupRangesContainer
{

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsInstallation.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  @Override
  public XmlPropertyImportSpec[] getImportSpecs() { return emptyImportSpecs; }

  @Override
  public XmlChildImportSpec[] getImportChildSpecs() { return childImportSpecs; }

  @Override
  public String getIdPropertyName() { return ""; }

  private static final XmlChildImportSpec[] childImportSpecs =
  {
    XmlChildImportSpec.make("Area", BEtsArea.class.getName(), "Project/Installations/Installation/Topology"),
    XmlChildImportSpec.make("GroupRange", BEtsGroupRange.class.getName(), "Project/Installations/Installation/GroupAddresses/GroupRanges")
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
    String name = getName();
    return name == null ? getType().toString() : SlotPath.unescape(name);
  }
}
