package com.nordeRio.knxnetIp.ets.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the KNX XML schema (namespace) of an ETS project file, as knx_master.xml declares
 * it (schema 10 to 14, which link com objects to group addresses through Connectors). The file
 * names inside the archive also depend on it (see BEtsImportableSubFileComponent.getFileNameInZip).
 */
@NiagaraType
@NiagaraEnum
(
        range =
        {
                @Range(value = "unknown", ordinal = BEtsNameSpaceEnum.UNKNOWN),
                @Range(value = "knxProject10", ordinal = BEtsNameSpaceEnum.KNX_PROJECT_10),
                @Range(value = "knxProject11", ordinal = BEtsNameSpaceEnum.KNX_PROJECT_11),
                @Range(value = "knxProject12", ordinal = BEtsNameSpaceEnum.KNX_PROJECT_12),
                @Range(value = "knxProject13", ordinal = BEtsNameSpaceEnum.KNX_PROJECT_13),
                @Range(value = "knxProject14", ordinal = BEtsNameSpaceEnum.KNX_PROJECT_14)
        },
        defaultValue = "unknown"
)
public final class BEtsNameSpaceEnum
        extends BFrozenEnum
{

  public static final int UNKNOWN                     = 0;
  public static final int KNX_PROJECT_10              = 1;
  public static final int KNX_PROJECT_11              = 2;
  public static final int KNX_PROJECT_12              = 3;
  public static final int KNX_PROJECT_13              = 4;
  public static final int KNX_PROJECT_14              = 5;

  public static BEtsNameSpaceEnum make(int ordinal)
  {
    return (BEtsNameSpaceEnum) unknown.getRange().get(ordinal, false);
  }

  public static BEtsNameSpaceEnum make(String tag)
  {
    return (BEtsNameSpaceEnum) unknown.getRange().get(tag);
  }

  /**
   * The ordinal of the namespace of a knx_master.xml or project file, e.g. 3 for
   * "http://knx.org/xml/project/12"; 0 (unknown) for any other text.
   */
  public int getOrdinal(String namespaceUri)
  {
    if (namespaceUri != null)
    {
      String ns = namespaceUri.trim();
      for (int i = 1; i < NAMESPACES.length; i++)
      {
        if (NAMESPACES[i].equals(ns))
        {
          return i;
        }
      }
    }
    return UNKNOWN;
  }

  // Indexed by ordinal. Schema 10 and 11 are ETS4, 12 to 14 ETS5 (up to 5.6).
  private static final String[] NAMESPACES =
  {
    "",
    "http://knx.org/xml/project/10",
    "http://knx.org/xml/project/11",
    "http://knx.org/xml/project/12",
    "http://knx.org/xml/project/13",
    "http://knx.org/xml/project/14"
  };

  private BEtsNameSpaceEnum(int ordinal)
  {
    super(ordinal);
  }

  public static final BEtsNameSpaceEnum unknown
          = new BEtsNameSpaceEnum(UNKNOWN);

  public static final BEtsNameSpaceEnum knxProject10
          = new BEtsNameSpaceEnum(KNX_PROJECT_10);

  public static final BEtsNameSpaceEnum knxProject11
          = new BEtsNameSpaceEnum(KNX_PROJECT_11);

  public static final BEtsNameSpaceEnum knxProject12
          = new BEtsNameSpaceEnum(KNX_PROJECT_12);

  public static final BEtsNameSpaceEnum knxProject13
          = new BEtsNameSpaceEnum(KNX_PROJECT_13);

  public static final BEtsNameSpaceEnum knxProject14
          = new BEtsNameSpaceEnum(KNX_PROJECT_14);

  public static final BEtsNameSpaceEnum DEFAULT = unknown;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEtsNameSpaceEnum.class);

}
