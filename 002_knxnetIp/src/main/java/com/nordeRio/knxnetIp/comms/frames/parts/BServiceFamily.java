/*
 * Describes one service family in a supported-service-families block: which family it is, whether
 * the device reported it, and the version it reported. The id is fixed at construction and is
 * read-only. Support and version are set when a block is decoded, and read back when it is encoded
 * or logged.
 */
package com.nordeRio.knxnetIp.comms.frames.parts;

import com.nordeRio.knxnetIp.knxSpec.BServiceFamilyEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperties
(
  {
    @NiagaraProperty(
      name = "serviceFamilyId",
      type = "BServiceFamilyEnum",
      defaultValue = "BServiceFamilyEnum.DEFAULT",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
      name = "support",
      type = "boolean",
      defaultValue = "false",
      facets = 
      {
        @Facet("BFacets.makeBoolean(lex.getText(\"serviceFamiliesDib.supported\"),lex.getText(\"serviceFamiliesDib.notSupported\"))")
      }
    ),
    @NiagaraProperty(
      name = "version",
      type = "int",
      defaultValue = "1"
    )
  }
)
public final class BServiceFamily 
  extends BStruct
{
  // Must stay declared above the support property: static fields initialise in textual order, so
  // lex has to exist already when the support facets below call lex.getText.
  private static final Lexicon lex = Lexicon.make("knxnetIp");

  public BServiceFamily()
  {
  }
  
  // Fixes the family id; the supported-service-families block uses this to give each of its slots
  // a distinct family.
  public BServiceFamily(BServiceFamilyEnum serviceFamily)
  {
    setServiceFamilyId(serviceFamily);
  }
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property serviceFamilyId = newProperty(Flags.READONLY, BServiceFamilyEnum.DEFAULT, null);

/**
   * Get the serviceFamilyId property.  
   * @see #serviceFamilyId
   */
  public BServiceFamilyEnum getServiceFamilyId() { return (BServiceFamilyEnum) get(serviceFamilyId); }

/**
   * Set the serviceFamilyId property.
   * @see #serviceFamilyId
   */
  public void setServiceFamilyId(BServiceFamilyEnum v) { set(serviceFamilyId, v, null); }

  // Defaults to unsupported; the facets give the true and false values their lexicon display
  // texts.
  public static final Property support = newProperty(0, false, BFacets.makeBoolean(lex.getText("serviceFamiliesDib.supported"), lex.getText("serviceFamiliesDib.notSupported")));

/**
   * Get the support property.  
   * @see #support
   */
  public boolean getSupport() { return getBoolean(support); }

/**
   * Set the support property.
   * @see #support
   */
  public void setSupport(boolean v) { setBoolean(support, v, null); }

  // Starts at 1 and is replaced by the version byte when the family appears in a decoded block.
  public static final Property version = newProperty(0, 1, null);

/**
   * Get the version property.  
   * @see #version
   */
  public int getVersion() { return getInt(version); }

/**
   * Set the version property.
   * @see #version
   */
  public void setVersion(int v) { setInt(version, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServiceFamily.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
