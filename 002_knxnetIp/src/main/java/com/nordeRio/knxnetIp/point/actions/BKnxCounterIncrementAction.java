/*
 * Increments a numeric KNX counter by a BDouble amount, clamped to the min and max facets of the
 * point's out slot. The units and precision for the parameter come from those same facets.
 */
package com.nordeRio.knxnetIp.point.actions;

import com.nordeRio.knxnetIp.point.BKnxProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * KnxCounterIncrementAction for KNX counters.
 */
@NiagaraType
public final class BKnxCounterIncrementAction
  extends BKnxCounterAction
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxCounterIncrementAction.class);
  
  /**
   * Keeps only the units and precision from the out facets, so the parameter is shown in the
   * point's units. A null unit, or any exception, returns BFacets.NULL.
   */
  public BFacets getFacets()
  {
    try
    {
      BControlPoint pt = (BControlPoint)getParent();
      BFacets pointFacets = pt.getSlotFacets(pt.getOutProperty());
      
      BUnit realUnits = null;
      int precision = 0;
      
      if (pointFacets != null)
      {
        realUnits = (BUnit)pointFacets.getFacet("units");
        
        if ((realUnits != null) && realUnits.isNull())
          return BFacets.NULL;
        
        precision = pointFacets.geti("precision", 0);
      }
        
      return BFacets.makeNumeric(realUnits, precision);
    }
    catch (Exception e)
    {
      return BFacets.NULL;
    }
  }

 public Type getParameterType()
 {
   return BDouble.TYPE;
 }

 public BValue invoke(BComponent target, BValue arg)
   throws Exception
 {
   BNumericPoint pt = (BNumericPoint)invokeCheck(target, arg);

   BFacets pointFacets = pt.getSlotFacets(pt.getOutProperty());  // this is where the out facets are stored
   // If the min or max facet is absent it falls back to an infinity, which leaves the sum
   // unclamped.
   double min = pointFacets.getd("min", Double.NEGATIVE_INFINITY);
   double max = pointFacets.getd("max", Double.POSITIVE_INFINITY);
   double inc = ((BINumeric)arg).getNumeric();
   double now = pt.getNumeric();
   
   // A sum past a bound is written as a preset of that bound. For example, now 98, amount 5 and
   // max 100 give 103, so 100 is preset. The min check covers negative amounts.
   if ((now+inc) > max)
     doCounterPreset((BKnxProxyExt)pt.getProxyExt(), BDouble.make(max), null);
   else
   {
     if ((now+inc) < min)
       doCounterPreset((BKnxProxyExt)pt.getProxyExt(), BDouble.make(min), null);
     else
       doCounterIncrement((BKnxProxyExt)pt.getProxyExt(), arg, null);
   }
   
   return null;
 }
}
