package com.nordeRio.knxnetIp.util.actions;

import com.nordeRio.knxnetIp.util.BIIncludeInTrace;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BExcludeAllOtherTraceablesAction is an Action that excludes ALL the Traceables below the
 * Network, except the one the action was invoked on, from all trace files.
 */
@NiagaraType
public final class BExcludeAllOtherTraceablesAction extends BTraceablesAction {

  // //////////////////////////////////////////////////////////////
  // Invoke to perform the action 
  // //////////////////////////////////////////////////////////////

   /**
    * Apply the action to all traceables below the target's Network.
    */
   public BValue invoke(BComponent target, BValue arg)
         throws Exception
   {
       // Stored so doIteration can skip it.
       this.target = target;
       
       iterateAllTraceables( target );
       
       return null;
   }

   //////////////////////////////////////////////////////////////////
   // BTraceablesAction Overrides doIteration Method
   //////////////////////////////////////////////////////////////////

   /**
    * Exclude every traceable from traces except the target.
    */
    @Override
    protected final boolean doIteration( BIIncludeInTrace traceable )
    {
        // The target keeps its current value and is not set to true. All others below the Network
        // are excluded, including the target's own descendants.
        if( !traceable.equals( target ) )
        {
            traceable.setIncludeInTrace( false );
        }

        // Always true, so the whole tree below the Network is walked.
        return true;
    }

    private BComponent target;

   // ///////////////////////////////////////////////////////////////
   // Class
   // ///////////////////////////////////////////////////////////////

   public Type getType()
   {
      return TYPE;
   }

   public final static Type TYPE = Sys.loadType(BExcludeAllOtherTraceablesAction.class);
}
