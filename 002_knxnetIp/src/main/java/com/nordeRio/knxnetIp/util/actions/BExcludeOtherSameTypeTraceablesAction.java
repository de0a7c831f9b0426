package com.nordeRio.knxnetIp.util.actions;

import com.nordeRio.knxnetIp.util.BIIncludeInTrace;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BExcludeOtherSameTypeTraceablesAction is an Action that excludes ALL the Traceables
 * of the same type as the one activated by this action,
 * from each trace file.
 */
@NiagaraType
public final class BExcludeOtherSameTypeTraceablesAction extends BTraceablesAction {

  // //////////////////////////////////////////////////////////////
  // Invoke to perform the action 
  // //////////////////////////////////////////////////////////////

   /**
    * Apply the action to all traceables below the target's Network.
    */
   public BValue invoke(BComponent target, BValue arg)
         throws Exception
   {
       this.target = target;
       // Captured once per invoke. Matching uses Type.equals, so subtypes of the target's type are
       // not affected.
       targetType = target.getType();
       
       iterateAllTraceables( target );
       
       return null;
   }

   //////////////////////////////////////////////////////////////////
   // BTraceablesAction Overrides doIteration Method
   //////////////////////////////////////////////////////////////////

    @Override
    protected final boolean doIteration( BIIncludeInTrace traceable )
    {
        // The target is skipped and keeps its value; traceables of other types are left untouched.
        if( !traceable.equals( target ) && traceable.getType().equals( targetType ) )
        {
            traceable.setIncludeInTrace( false );
        }
        // Always descend, so same-type traceables at any depth below the Network are reached.
        return true;
    }

    private BComponent target;
    private Type targetType;
    
   // ///////////////////////////////////////////////////////////////
   // Class
   // ///////////////////////////////////////////////////////////////

   public Type getType()
   {
      return TYPE;
   }

   public final static Type TYPE = Sys.loadType(BExcludeOtherSameTypeTraceablesAction.class);
}
