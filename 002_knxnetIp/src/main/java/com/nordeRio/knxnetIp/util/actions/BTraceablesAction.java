package com.nordeRio.knxnetIp.util.actions;

import com.nordeRio.knxnetIp.util.BIIncludeInTrace;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAction;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTraceablesAction is the abstract base of the Actions that change which
 * traceables are included in the trace files.
 */
@NiagaraType
abstract public class BTraceablesAction extends BAction {

   //////////////////////////////////////////////////////////////////
   // BAction
   //////////////////////////////////////////////////////////////////

   /**
    * Get the parameter type.
    */
   public final Type getParameterType()
   {
      // A null parameter type means the action takes no argument.
      return null;
   }

   /**
    * Get the parameter default value.
    */
   public final BValue getParameterDefault()
   {
      return null;
   }

   /**
    * Get the return type.
    */
   public final Type getReturnType()
   {
      // Returns nothing; each subclass's invoke returns null.
      return null;
   }

   //////////////////////////////////////////////////////////////////
   // doIteration Overrides
   //////////////////////////////////////////////////////////////////

    /** Override this method with your Traceable iteration specific behavior.
     * 
     * @return true if the traceables children should be included & iterated.
     * In other words, return true if you're not done iterating children of traceable. 
     */
    abstract boolean doIteration( BIIncludeInTrace traceable );

    // ////////////////////////////////////////////////////////////////
    // Root Iterator
    // ////////////////////////////////////////////////////////////////
    
    /**
     * Iterate all children of the target's Network, & all of their descendants.
     */
    protected final void iterateAllTraceables(BComponent target)
    {
        // The walk starts at the Network's children, so the Network itself is never passed to
        // doIteration.
        BDeviceNetwork network = getNetwork( target );
        iterateTraceables( network );
    }
   
    // ////////////////////////////////////////////////////////////////
    // Iterator
    // ////////////////////////////////////////////////////////////////
    
    /**
     * Iterate object's children, collecting traceables to be included
     * in Niagara trace files. 
     */
    protected final void iterateTraceables( BComponent object )
    {
        // Include child Traceables in trace
        BComplex[] children = (BComplex[])object.getChildren( BComplex.class );
        // Depth-first: a child's whole subtree is finished before its next sibling.
        for( int i = 0; i < children.length; i++ )
        {
            BComplex child = children[i];
            // Defaults to true, so non-traceable components are still descended into and
            // traceables below them are reached.
            boolean iterateChildren = true;
            
            if( child instanceof BIIncludeInTrace )
            {
                iterateChildren = doIteration( (BIIncludeInTrace)child );
            }

            // Only BComponents are recursed into, since iterateTraceables takes a BComponent.
            // Other BComplex children can be visited but are not descended.
            if( iterateChildren && ( child instanceof BComponent ) )
            {
                iterateTraceables( (BComponent)child );
            }
        }
    }
    
    private BDeviceNetwork getNetwork(BComponent target)
    {
        // A target that is itself a BDeviceNetwork is its own Network.
        if ( target instanceof BDeviceNetwork )
        {
            return (BDeviceNetwork)target;
        }
        
        // else find parent Network
        BComplex parent = target.getParent();
        
        // Walks upward; the nearest enclosing BDeviceNetwork wins.
        while( parent != null )
        {
            if ( parent instanceof BDeviceNetwork )
            {
                return (BDeviceNetwork)parent;
            }
            
            parent = parent.getParent();
        }
        
        return null;
    }
    
   // ///////////////////////////////////////////////////////////////
   // Class
   // ///////////////////////////////////////////////////////////////

   public Type getType()
   {
      return TYPE;
   }

   public final static Type TYPE = Sys.loadType(BTraceablesAction.class);
}
