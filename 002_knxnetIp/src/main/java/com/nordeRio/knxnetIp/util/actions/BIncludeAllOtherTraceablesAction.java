package com.nordeRio.knxnetIp.util.actions;

import com.nordeRio.knxnetIp.util.BIIncludeInTrace;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIncludeAllOtherTraceablesAction is an Action that adds ALL the Traceables to 
 * ALL the trace files
 */
@NiagaraType
public class BIncludeAllOtherTraceablesAction extends BTraceablesAction {

  // //////////////////////////////////////////////////////////////
  // Invoke to perform the action 
  // //////////////////////////////////////////////////////////////

   /**
    * Apply the action to all traceables below the target's Network.
    */
   public BValue invoke(BComponent target, BValue arg)
         throws Exception
   {
       // The target gets no special handling: every traceable below its Network, the target
       // included, is set to included.
       iterateAllTraceables( target );
       
       return null;
   }

   //////////////////////////////////////////////////////////////////
   // BTraceablesAction Overrides doIteration Method
   //////////////////////////////////////////////////////////////////

    @Override
    protected final boolean doIteration( BIIncludeInTrace traceable )
    {
        // Set unconditionally; traceables already included stay included.
        traceable.setIncludeInTrace( true );
        // Always descend, so nested traceables are reached too.
        return true;
    }

   // ///////////////////////////////////////////////////////////////
   // Class
   // ///////////////////////////////////////////////////////////////

   public Type getType()
   {
      return TYPE;
   }

   public final static Type TYPE = Sys.loadType(BIncludeAllOtherTraceablesAction.class);
}
