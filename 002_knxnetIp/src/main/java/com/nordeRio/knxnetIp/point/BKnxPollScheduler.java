/*
 * Polls items for a scheduler that may only sit under a BKnxNetwork. Each poll first checks the
 * parent network and skips the work while it is disabled, down or in fault. Next it logs the item
 * at FINE level and calls poll() on it as a BIKnxPollable. An item whose component is not running
 * is unsubscribed.
 */
package com.nordeRio.knxnetIp.point;

import com.nordeRio.knxnetIp.driver.BKnxNetwork;

import java.util.logging.Level;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BKnxPollScheduler
    extends BPollScheduler
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxPollScheduler.class);

  public final boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BKnxNetwork;
  }
  
  public void doPoll(BIPollable p)
              throws Exception
  {
    boolean    doIt = true;
    
    try {
      BKnxNetwork myNetwork = (BKnxNetwork)getParent();
      doIt = !myNetwork.isDisabled() && ! myNetwork.isDown() && ! myNetwork.isFault();
    } catch (Exception e) {
      // If reading the network state throws, polling goes ahead anyway.
      doIt = true;
    }
    
    if (!doIt) {
      // skip polling while the network is disabled, down or in fault
      return;
    }

    // The cast expects every polled item to be a BIKnxPollable; any other type makes doPoll throw
    // ClassCastException.
    BIKnxPollable dev = (BIKnxPollable)p;

    try {
      if (((BKnxNetwork)getParent()).getLogger().isLoggable(Level.FINE))
        ((BKnxNetwork)getParent()).getLogger().fine("Poll <" + p + ">");
    } catch (Exception e) {
      System.out.println("Exception when trying to Log 'Poll <???>' - " + e);
    }

    try
    {
      dev.poll();
    }
    catch(NotRunningException e) 
    {
      // Only NotRunningException removes the item; other exceptions from poll() pass out of
      // doPoll.
      unsubscribe(dev);
    }
  }
}
