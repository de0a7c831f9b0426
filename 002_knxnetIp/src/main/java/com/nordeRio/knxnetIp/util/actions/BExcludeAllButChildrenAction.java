package com.nordeRio.knxnetIp.util.actions;

import com.nordeRio.knxnetIp.util.BIIncludeInTrace;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BExcludeAllButChildrenAction is an Action that excludes all the Traceables below the Network
 * from the trace files, except the target and its descendants, which are left unchanged.
 */
@NiagaraType
public class BExcludeAllButChildrenAction extends BTraceablesAction {

  // //////////////////////////////////////////////////////////////
  // Invoke to perform the action 
  // //////////////////////////////////////////////////////////////

   /**
    * Apply the action to all traceables below the target's Network.
    */
   public BValue invoke(BComponent target, BValue arg)
         throws Exception
   {
       // Stored so doIteration can compare each visited traceable against it.
       this.target = target;
       
       iterateAllTraceables( target );
       
       return null;
   }

   //////////////////////////////////////////////////////////////////
   // BTraceablesAction Overrides doIteration Method
   //////////////////////////////////////////////////////////////////

   /**
    * Exclude every traceable from traces except the target; the target's
    * descendants are not visited.
    */
   @Override
   protected final boolean doIteration(BIIncludeInTrace traceable)
   {
       // Returning false at the target stops the walk there, so the target and everything under it
       // keep their current includeInTrace. Every other traceable, including the target's
       // traceable ancestors, is set to false. The target is matched only if it is itself a
       // BIIncludeInTrace; otherwise its descendants are excluded as well.
       if ( ! traceable.equals( target ) )
       {
           traceable.setIncludeInTrace( false );
           
           return true;  // include traceables decendants for processing
       }
       // else leave target untouched
       
       return false; // don't iterate traceable's children
   }

   //////////////////////////////////////////////////////////////////
   // Attributes
   //////////////////////////////////////////////////////////////////

   private BComponent target;
   
   // ///////////////////////////////////////////////////////////////
   // Class
   // ///////////////////////////////////////////////////////////////

   public Type getType()
   {
      return TYPE;
   }

   public final static Type TYPE = Sys.loadType(BExcludeAllButChildrenAction.class);
}
