package com.nordeRio.knxnetIp.point.actions;

import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BKnxAction is the base class for all actions that
 * may be invoked on KnxPoints.
 */
@NiagaraType
public abstract class BKnxAction
  extends BAction
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }

  /** Return the control point type this action may be invoked on. */
  public abstract Type getControlPointType();

  public static final Type TYPE = Sys.loadType(BKnxAction.class);

  /**
   * Return the point's com object size as an enum.
   *
   * @return the point's com object size as an enum
   */
  public BKnxComObjectSizeEnum getComObjectSize()
  {
    // This is the base default; none of the counter actions shown override it.
    return BKnxComObjectSizeEnum.DEFAULT;
  }

  ////////////////////////////////////////////////////////////////
  // Action methods
  ////////////////////////////////////////////////////////////////

  public String getActionSlotName()
  {
    // The slot name is derived from the type name, e.g. "KnxCounterResetAction" becomes
    // "counterReset". At least one character must remain after stripping, or substring throws.
    String s = getType().getTypeName();
    if (s.startsWith("Knx")) s = s.substring(3);
    if (s.endsWith("Action")) s = s.substring(0, s.length()-6);
    s = s.substring(0, 1).toLowerCase() + s.substring(1);
    return s;
  }

  /** Override to define dynamic slots; none by default. */
  public SlotDefinition[] getSlotDefinitions()
  {
    return new SlotDefinition[0];
  }

  /** Override to return Type if a parameter is needed. */
  public Type getParameterType()
  {
    return null;
  }

  /** Override to have a non-null parameter default. */
  public BValue getParameterDefault()
  {
    // The default parameter is a fresh instance of the parameter type, and is null when the action
    // takes no parameter.
    Type t = getParameterType();
    if (t != null) return (BValue)t.getInstance();
    return null;
  }

  /** Override to return Type if action produces a result. */
  public Type getReturnType()
  {
    return null;
  }

  /** Facets for parameter are same as point's facets */
  public BFacets getFacets()
  {
    Type t = getParameterType();
    if (t != null)
    {
      // This assumes the parent is a control point. The parameter reuses the facets of the point's
      // out slot.
      BControlPoint pt = (BControlPoint)getParent();
      return pt.getSlotFacets(pt.getOutProperty());
    }

    return BFacets.NULL;
  }
  
  /** Check that this invocation is valid and return the control point */
  protected final BControlPoint invokeCheck(BComponent target, BValue arg)
  {
    // check running

    if (!target.isRunning())
    {
      // Checks run in order: running, point type, proxy extension type, disabled, parameter type.
      throw new IllegalStateException(getFriendlyActionName()
           + " cannot be invoked on " + target.getDisplayName(null) 
           + " while it is not running.");
    }

    // check target point type
    if (!target.getType().is(getControlPointType().getTypeInfo()))
    {
      throw new IllegalArgumentException(getFriendlyActionName()
           + " cannot be invoked on " + target.getType());
    }
    BControlPoint controlPoint = (BControlPoint)target;

    // check proxy ext type
    BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
    Type t = proxyExt.getType();
    // Any subtype of BKnxProxyExt passes this check.
    if (!t.is(BKnxProxyExt.TYPE))
    {
      throw new IllegalArgumentException(getFriendlyActionName()
           + " cannot be invoked on proxy point type " + t);
    }

    if (((BKnxProxyExt)proxyExt).isDisabled())
      throw new IllegalStateException(getFriendlyActionName()
           + " cannot be invoked on "  + target.getDisplayName(null) 
           + " while it is disabled.");
 
    // check parameter
    t = getParameterType();
    // When a parameter type is defined, a null arg throws a NullPointerException here.
    if ((t != null) && !arg.getType().is(t))
    {
      throw new IllegalArgumentException("Invalid "+ getFriendlyActionName() 
         + " parameter type "+arg.getType()+" for "+controlPoint);
    }
    
    return controlPoint;
  }

  private String getFriendlyActionName()
  {
    return "'" + TextUtil.toFriendly(getActionSlotName()) + "'";
  }

  /** Defines a Dynamic Slot. */
  public static class SlotDefinition
  {
    public static final SlotDefinition make(String slotName, BValue value, int flags, BFacets facets)
    {
      // This is a plain holder; the given references are stored as passed.
      SlotDefinition sd = new SlotDefinition();
      sd.slotName = slotName;
      sd.value    = value;
      sd.flags    = flags;
      sd.facets   = facets;
      return sd;
    }

    public String slotName;
    public BValue value;
    public int    flags;
    public BFacets facets;
  }

}
