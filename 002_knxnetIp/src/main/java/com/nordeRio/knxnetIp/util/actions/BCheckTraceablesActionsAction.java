package com.nordeRio.knxnetIp.util.actions;

import com.nordeRio.knxnetIp.util.BIIncludeInTrace;
import com.nordeRio.knxnetIp.util.KnxStrings;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAction;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BCheckTraceablesActionsAction is an Action that "checks" ALL the Traceables behavior
 * actions for existance below the Network object.
 */
@NiagaraType
public final class BCheckTraceablesActionsAction extends BTraceablesAction {

  // //////////////////////////////////////////////////////////////
  // Invoke for our Traceables Action 
  // //////////////////////////////////////////////////////////////

   /**
    * Add or remove the traceable actions on all traceables below the target's Network.
    */
   public BValue invoke(BComponent target, BValue arg)
         throws Exception
   {
       // Visits every traceable below the target's Network, not only the target's subtree.
       iterateAllTraceables( target );
       
       return null;
   }

   //////////////////////////////////////////////////////////////////
   // BTraceablesAction Overrides doIteration Method
   //////////////////////////////////////////////////////////////////

    @Override
    protected final boolean doIteration( BIIncludeInTrace traceable )
    {
        // addNotRemove defaults to false, so invoking this action directly, without
        // doCheckActions, removes the actions.
        if( addNotRemove )
        {
            // Add to all Traceables
            for( int i = 0; i < actions.length; i++ )
            {
                // checkAction adds a template only when it is missing, so repeated runs never
                // create duplicates.
                BCheckTraceablesActionsAction.checkAction( traceable, actions[i] );
            }
        }
        else
        {
            // Remove all Traceable actions from this Traceable
            SlotCursor<Action> sc = ((BComplex)traceable).getActions();
            // The cursor is closed even if a remove throws.
            try
            {
                // Only BTraceablesAction slots are removed; other actions on the traceable stay.
                while( sc.next( BTraceablesAction.class ) )
                {
                    ((BComponent)traceable).remove( sc.action().getName() );
                }
            }
            finally
            {
                sc.close();
            }
        }
        
        // Always true, so the descendants of every traceable are processed too.
        return true;
    }

    private static void checkAction( BIIncludeInTrace traceable, BTraceablesAction actionTemplate )
    {
        BAction action = null;
        SlotCursor<Action> sc = ((BComplex)traceable).getActions();
       try
       {
           // The first action of the template's class counts as already present.
           if ( sc.next( actionTemplate.getClass() ) )
           {
               action = (BAction)sc.get();
           }
       }
       finally
       {
           sc.close();
       }
        
        // behavior is not added - add it
        if ( action == null )
        {
            // The slot name is the escaped type display name, so it is a legal slot name. The
            // display name is a lexicon reference keyed by type name, e.g.
            // %lexicon(knxnetIp:IncludeChildrenAction)%.
            final String s = SlotPath.escape( actionTemplate.getTypeDisplayName( null ) );
            final String sDisplayName = "%lexicon(" + KnxStrings.MODULE_NAME_KNXNET_IP + ":"
                    + actionTemplate.getType().getTypeName() + ")%";
            // Each traceable gets a fresh copy, because a value can have only one parent.
            // TRANSIENT keeps the added action out of the saved station.
            Property prop = ((BComponent)traceable).add( s, actionTemplate.newCopy(),
                    Flags.TRANSIENT );
            ((BComponent)traceable).setDisplayName( prop, BFormat.make( sDisplayName ), null );
        }
    }
    

    /**
     * Add (or remove) the traceable actions on every traceable below the target's Network.
     */
    public static final void doCheckActions( BComponent target, boolean addNotRemove ) throws Exception
    {
        BCheckTraceablesActionsAction action = new BCheckTraceablesActionsAction();
        // Must be set before invoke, because doIteration reads it.
        action.addNotRemove = addNotRemove;
        
        action.invoke( target, null);  
    }
    
    private boolean addNotRemove;

    /**
     * Shared template instances; only copies of them are ever added to traceables.
     */
    private static final BTraceablesAction[] actions = 
    {
        new BIncludeAllOtherTraceablesAction(),
        new BExcludeAllOtherTraceablesAction(),
        new BIncludeChildrenAction(),
        new BExcludeAllButChildrenAction(),
        new BIncludeOtherSameTypeTraceablesAction(),
        new BExcludeOtherSameTypeTraceablesAction()
    };

   // ///////////////////////////////////////////////////////////////
   // Class
   // ///////////////////////////////////////////////////////////////

   public Type getType()
   {
      return TYPE;
   }

   public final static Type TYPE = Sys.loadType(BCheckTraceablesActionsAction.class);
}
