package com.nordeRio.knxnetIp.ets;

import com.nordeRio.knxnetIp.xml.XmlChildImportSpec;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The base of the components an ETS project file is imported into. Each one says which XML
 * attributes become its properties (getImportSpecs), which XML elements become its children
 * (getImportChildSpecs) and which property names it under its parent (getIdPropertyName); see
 * XmlImporter.
 */
@NiagaraType
public abstract class BEtsImportableComponent
  extends BComponent
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEtsImportableComponent.class);

  ////////////////////////////////////////////////////////////////
  // Import specs
  ////////////////////////////////////////////////////////////////

  /**
   * The XML attributes imported into the properties of this component; null or empty for none.
   */
  public abstract XmlPropertyImportSpec[] getImportSpecs();

  /**
   * The XML elements imported as children of this component; null or empty for none.
   */
  public abstract XmlChildImportSpec[] getImportChildSpecs();

  /**
   * The name of the property whose value names this component under its parent (the ETS Id); ""
   * to be named after its type.
   */
  public abstract String getIdPropertyName();

  ////////////////////////////////////////////////////////////////
  // Containment
  ////////////////////////////////////////////////////////////////

  /**
   * An imported ETS element lives only in the tree of an imported ETS project file.
   */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BEtsImportableComponent;
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  protected static final XmlChildImportSpec[] emptyChildImportSpecs = new XmlChildImportSpec[0];

  protected static final XmlPropertyImportSpec[] emptyImportSpecs = new XmlPropertyImportSpec[0];

  protected static Logger log = Logger.getLogger("knxnetIp.ets");
}
