package com.nordeRio.knxnetIp.comms;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base-Class for all Counter-Objects. It offers
 * a simple method to increment a LONG-Value up to MAX and
 * a simple reset-Action to set all Counters to Zero.
 *
 */
@NiagaraType
@NiagaraAction( 
    name = "resetCounters"
)
public abstract class BCommsCounters
    extends BComponent
{

    /**
     * Adds one to the long counter in prop and stops at Long.MAX_VALUE instead of wrapping to a
     * negative value. For example, a counter at 5 becomes 6, but one at Long.MAX_VALUE stays
     * there.
     */
    public void incCounter(final Property prop)
    {
        final long count = getLong(prop);
        // Without this check, count + 1 would overflow to Long.MIN_VALUE.
        if (count < Long.MAX_VALUE)
        {
            setLong(prop, count + 1);
        }
    }
    
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "resetCounters"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code resetCounters} action.
   * Action method refer to {@link #doResetCounters}.
   * @see #resetCounters()
   * @see #doResetCounters()
   */
  public static final Action resetCounters = newAction(0, null);

  /**
   * Invoke the {@link #resetCounters() resetCounters} action.
   * @see #resetCounters
   * @see #doResetCounters()
   */
  public void resetCounters() { invoke(resetCounters, null, null); }

  /** 
   * Action method for the {@link #resetCounters() resetCounters} action.<p>
   * Sets  all Counter to zero.
   * @see #resetCounters() resetCounters()
   * @see #resetCounters
   */
  public void doResetCounters() 
  {
    // Every property of the concrete subclass is reset, so every counter property added to a
    // subclass must be of type long.
    Property[] props = getPropertiesArray();
    for(int ii = 0; ii < props.length; ++ii)
    {
        // setLong fails on any property whose type is not long.
        setLong(props[ii], 0);
    }
    
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BCommsCounters.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    
}
