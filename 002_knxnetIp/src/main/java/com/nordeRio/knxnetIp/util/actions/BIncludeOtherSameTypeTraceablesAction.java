package com.nordeRio.knxnetIp.util.actions;

import com.nordeRio.knxnetIp.util.BIIncludeInTrace;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIncludeOtherSameTypeTraceablesAction is an Action that adds ALL the Traceables
 * of the same type as the one activated by this action,
 * to each trace file not already containing them.
 */
@NiagaraType
public final class BIncludeOtherSameTypeTraceablesAction extends BTraceablesAction {

  // //////////////////////////////////////////////////////////////
  // Invoke to perform the action 
  // //////////////////////////////////////////////////////////////

   /**
    * Apply the action to all traceables below the target's Network.
    */
   public BValue invoke(BComponent target, BValue arg)
         throws Exception
   {
       // Captured once per invoke; doIteration compares each traceable's exact type against it.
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
        // Exact type equality: subtypes and other types keep their value. The target matches its
        // own type and is included too.
        if( traceable.getType().equals( targetType ) )
        {
            traceable.setIncludeInTrace( true );
        }
        // Always descend, so matches at any depth below the Network are reached.
        return true;
    }

    private Type targetType;
    
   // ///////////////////////////////////////////////////////////////
   // Class
   // ///////////////////////////////////////////////////////////////

   public Type getType()
   {
      return TYPE;
   }

   public final static Type TYPE = Sys.loadType(BIncludeOtherSameTypeTraceablesAction.class);
}
