package com.nordeRio.knxnetIp.util.actions;

import com.nordeRio.knxnetIp.util.BIIncludeInTrace;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIncludeChildrenAction is an Action that adds ALL the Traceables Children and descendants to 
 * ALL the trace files not already containing them.
 */
@NiagaraType
public final class BIncludeChildrenAction extends BTraceablesAction {

  // //////////////////////////////////////////////////////////////
  // Invoke to perform the action 
  // //////////////////////////////////////////////////////////////

   /**
    * Apply the action to the target's descendants.
    */
   public BValue invoke(BComponent target, BValue arg)
         throws Exception
   {
       // The walk starts at the target rather than its Network, so only descendants are visited
       // and the target's own flag is not changed.
       iterateTraceables( target );
       
       return null;
   }

   //////////////////////////////////////////////////////////////////
   // BTraceablesAction Overrides doIteration Method
   //////////////////////////////////////////////////////////////////

   @Override
   protected final boolean doIteration(BIIncludeInTrace traceable)
   {
       traceable.setIncludeInTrace( true );
       // Continue into each traceable's children so every level below the target is included.
       return true;
   }

   // ///////////////////////////////////////////////////////////////
   // Class
   // ///////////////////////////////////////////////////////////////

   public Type getType()
   {
      return TYPE;
   }

   public final static Type TYPE = Sys.loadType(BIncludeChildrenAction.class);
}
