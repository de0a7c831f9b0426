/*
 * Defines a frozen Niagara enum with three connection choices, in the order tunnelling, proxy
 * routing and routing, and tunnelling serves as the default. Each value exists as one shared
 * static instance, and both make methods resolve through the range of those instances, so callers
 * get the same objects back rather than new ones.
 */
package com.nordeRio.knxnetIp.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * enum set tunneling/proxy routing/ip routing
 */
@NiagaraType
@NiagaraEnum(range = {

	@Range("tunnelling"),
    @Range("proxyRouting"),
    @Range("routing")
})
public final class BConnectionMethodEnum
  extends BFrozenEnum
{
  // Private, so the three static fields below are the only instances.
  private BConnectionMethodEnum(int ordinal)
  {
    super(ordinal);
  }
  
  // These ordinals must match the order of the @Range entries, which number from 0 in declaration
  // order.
  public static final int TUNNELLING   = 0;
  public static final int PROXY_ROUTING   = 1;
  public static final int ROUTING   = 2;
 
  public static final BConnectionMethodEnum tunnelling     = new BConnectionMethodEnum(TUNNELLING);
  public static final BConnectionMethodEnum proxyRouting     = new BConnectionMethodEnum(PROXY_ROUTING);
  public static final BConnectionMethodEnum routing     = new BConnectionMethodEnum(ROUTING);

  // Looks up by number, so make(ROUTING) returns the shared routing instance.
  public static BConnectionMethodEnum make(int ordinal)
  {
    return (BConnectionMethodEnum)tunnelling.getRange().get(ordinal, false);
  }
 
  // Looks up by tag, which must be one of the @Range names such as "proxyRouting".
  public static BConnectionMethodEnum make(String tag)
  {
    return (BConnectionMethodEnum)tunnelling.getRange().get(tag);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConnectionMethodEnum.class);

  ////////////////////////////////////////////////////////////////
  // Tag
  ////////////////////////////////////////////////////////////////

  public static final BConnectionMethodEnum DEFAULT = tunnelling;

}
