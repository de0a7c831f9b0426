package com.nordeRio.knxnetIp.point;

import com.nordeRio.knxnetIp.addresses.BGroupAddresses;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessage;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.comms.enums.BSendCemiMessageResultEnum;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.driver.BKnxPointDeviceExt;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;
import com.nordeRio.knxnetIp.point.actions.BKnxAction;
import com.nordeRio.knxnetIp.util.CatchAll;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BIWritablePoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IntHashMap;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.util.QueueFullException;

@NiagaraType
/*
The base proxy extension which is common to all KNX points.
*/
@NiagaraProperties({
  @NiagaraProperty(
    name = "knxId",
    type = "String",
    defaultValue = "KnxStrings.EMPTY_STRING",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "groupAddresses",
    type = "BGroupAddresses",
    defaultValue = "new BGroupAddresses()"
  ),
  @NiagaraProperty(
    name = "dataValueTypeId",
    type = "String",
    defaultValue = "KnxStrings.EMPTY_STRING"
  ),
  @NiagaraProperty(
    name = "pollEnable",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "pollOnceOnSubscribed",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "pollOnceOnOperational",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "pollUntilAnswer",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "pollAfterWrite",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "pollFrequency",
    type = "BPollFrequency",
    defaultValue = "BPollFrequency.normal"
  )
})
@NiagaraActions
({
  @NiagaraAction(
    name="pollNow"
  ),
  @NiagaraAction(
    name="writeNow"
  ),
  @NiagaraAction(
    name="dump",
    flags = Flags.HIDDEN
  )
})
@NiagaraTopic(
  name="busDataReceived" // the event when decoding a group address value
)
@NiagaraTopic(
  name="busDataExecuted" // the event when the point has executed a value taken from the bus
)
public abstract class BKnxProxyExt
  extends BProxyExt
  implements BIKnxPollable
{
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /** Slot for the <code>knxId</code> property.
   */
  public static final Property knxId = newProperty(Flags.READONLY | Flags.SUMMARY, "", null);

  /**
   * Get the <code>knxId</code> property.
   * @see #knxId
   */
  public String getKnxId() { return getString(knxId); }
  /**
   * Set the <code>knxId</code> property.
   * @see #knxId
   */
  public void setKnxId(String v) { setString(knxId, v, null); }

  /** Slot for the <code>groupAddresses</code> property.
   * The points associated group addresses.  The first address is the
   * primary group address.
   *
   */
  public static final Property groupAddresses = newProperty(0, new BGroupAddresses(), null);



  /**
   * Get the <code>groupAddresses</code> property.
   * The points associated group addresses.  The first address is the
   * primary group address.
   *
   * @see #groupAddresses
   */
  public BGroupAddresses getGroupAddresses() { return (BGroupAddresses)get(groupAddresses); }

  /**
   * Set the <code>groupAddresses</code> property.
   * The points associated group addresses.  The first address is the
   * primary group address.
   *
   * @see #groupAddresses
   */
  public void setGroupAddresses(BGroupAddresses v) { set(groupAddresses, v, null); }


  /** Slot for the <code>dataValueTypeId</code> property.
   *
   */
  public static final Property dataValueTypeId = newProperty(0, "", null);

  /**
   * Get the <code>dataValueTypeId</code> property.
   *
   */
  public String getDataValueTypeId() { return getString(dataValueTypeId); }
  /**
   * Set the <code>dataValueTypeId</code> property.
   *
   */
  public void setDataValueTypeId(String v) { setString(dataValueTypeId, v, null); }

  /** Slot for the <code>pollEnable</code> property.
   */
  public static final Property pollEnable = newProperty(0, false, null);

  /**
   * Get the <code>pollEnable</code> property.
   *
   */
  public boolean getPollEnable() { return getBoolean(pollEnable); }
  /**
   * Set the <code>pollEnable</code> property.
   *
   */
  public void setPollEnable(boolean v) { setBoolean(pollEnable, v, null); }

  /** Slot for the <code>pollOnceOnSubscribed</code> property.
   * Poll one time  when the point is subscribed.
   *
   */
  public static final Property pollOnceOnSubscribed = newProperty(0, false, null);

  /**
   * Get the <code>pollOnceOnSubscribed</code> property.
   * Poll one time  when the point is subscribed.
   *
   */
  public boolean getPollOnceOnSubscribed() { return getBoolean(pollOnceOnSubscribed); }
  /**
   * Set the <code>pollOnceOnSubscribed</code> property.
   * Poll one time  when the point is subscribed.
   *
   */
  public void setPollOnceOnSubscribed(boolean v) { setBoolean(pollOnceOnSubscribed, v, null); }

  /** Slot for the <code>pollOnceOnOperational</code> property.
   *
   */
  public static final Property pollOnceOnOperational = newProperty(0, false, null);

  /**
   * Get the <code>pollOnceOnOperational</code> property.
   *
   */
  public boolean getPollOnceOnOperational() { return getBoolean(pollOnceOnOperational); }
  /**
   * Set the <code>pollOnceOnOperational</code> property.
   *
   */
  public void setPollOnceOnOperational(boolean v) { setBoolean(pollOnceOnOperational, v, null); }

  /** Slot for the <code>pollUntilAnswer</code> property.
   * Keep polling until an answer is received.
   *
   */
  public static final Property pollUntilAnswer = newProperty(0, false, null);

  /**
   * Get the <code>pollUntilAnswer</code> property.
   * Keep polling until an answer is received.
   *
   */
  public boolean getPollUntilAnswer() { return getBoolean(pollUntilAnswer); }
  /**
   * Set the <code>pollUntilAnswer</code> property.
   * Keep polling until an answer is received.
   *
   */
  public void setPollUntilAnswer(boolean v) { setBoolean(pollUntilAnswer, v, null); }

  /** Slot for the <code>pollAfterWrite</code> property.
   * Poll one time after a Good Write (confirmation received).
   *
   */
  public static final Property pollAfterWrite = newProperty(0, false, null);

  /**
   * Get the <code>pollAfterWrite</code> property.
   * Poll one time after a Good Write (confirmation received).
   *
   */
  public boolean getPollAfterWrite() { return getBoolean(pollAfterWrite); }
  /**
   * Set the <code>pollAfterWrite</code> property.
   * Poll one time after a Good Write (confirmation received).
   *
   */
  public void setPollAfterWrite(boolean v) { setBoolean(pollAfterWrite, v, null); }

  /** Slot for the <code>pollFrequency</code> property.
   *
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  /**
   * Get the <code>pollFrequency</code> property.
   *
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  /**
   * Set the <code>pollFrequency</code> property.
   *
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  /** Slot for the <code>pollNow</code> action.
   * Send a read request once, asap
   *
   */
  public static final Action pollNow = newAction(0, null);

  /**
   * Invoke the <code>pollNow</code> action.
   * Send a read request once, asap
   *
   */
  public void pollNow() { invoke(pollNow, null, null); }

  /** Slot for the <code>writeNow</code> action.
   * Write the write value to KNX
   *
   */
  public static final Action writeNow = newAction(0, null);

  /**
   * Invoke the <code>writeNow</code> action.
   * Write the write value to KNX
   *
   */
  public void writeNow() { invoke(writeNow, null, null); }

  /** Slot for the <code>dump</code> action.
   *
   *
   */
  public static final Action dump = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the <code>dump</code> action.
   *
   */
  public void dump() { invoke(dump, null, null); }

  /** Slot for the <code>busDataReceived</code> topic.
   *
   *
   */
  public static final Topic busDataReceived = newTopic(0, null);

  /**
   * Fire an event for the <code>busDataReceived</code> topic.
   *
   */
  public void fireBusDataReceived(BValue event) { fire(busDataReceived, event, null); }

  /** Slot for the <code>busDataExecuted</code> topic.
   */
  public static final Topic busDataExecuted = newTopic(0, null);

  /**
   * Fire an event for the <code>busDataExecuted</code> topic.
   */
  public void fireBusDataExecuted(BValue event) { fire(busDataExecuted, event, null); }


  public Type getType() { return TYPE;   }
  public static final Type TYPE = Sys.loadType(BKnxProxyExt.class);

  /**
   * Start callback.
   */
  public void started() throws Exception
  {
    super.started();
    // deviceFacets is derived from the data value type, so it is readonly
    setFlags(deviceFacets, Flags.READONLY);
    checkDataValueTypeFacets();
    // this method finds 'unresolved' subordinate action slot references.
    checkActionSlots();
    // The value stays stale until the first bus data decodes into readOk.
    setStale(true, null);
    // Seeding oldStatus here means a point that is already operational at start does not count as
    // a transition on its first status change.
    oldStatus = this.getStatus();
    // Is parent point Writable? if NO, so hide the 'writeNow' action
    if (!(getParentPoint() instanceof BIWritablePoint))
    {
      // writeNow is hidden for a non-writable parent; write() would ignore it anyway because
      // getMode() is readonly.
      setFlags(writeNow, Flags.HIDDEN);
    }
  }

  public void stopped() throws Exception
  {
    synchronized(pollSubscribedLock)
    {
      if (pollSubscribed)
      {
        network().getPollScheduler().unsubscribe(this);
        pollSubscribed = false;
      }
    }
    device().getGroupDataManager().unregisterProxyExt(this);
    super.stopped();  // descendants stopped
  }

  /**
   * Callback for when a property has changed.  The status and the
   * polling properties (pollEnable, pollOnceOnSubscribed,
   * pollOnceOnOperational, pollUntilAnswer) decide whether the
   * extension is subscribed with the poll scheduler or polled once.
   */
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (!isRunning()) return;

    if (!property.equals(groupAddresses))
    {
      if (property.equals(status))
      {
        // keep our own status bits, but take the fault bit from the device
        BStatus newStatus = BStatus.make(getStatus().getBits() & ~BStatus.FAULT | device().getStatus().getBits() & BStatus.FAULT);
        // Poll-once-on-operational fires only on a transition. oldStatus must be non-operational
        // and newStatus operational, so a status change between two operational states does not
        // poll again.
        if (isOperational(newStatus))
        {
          // Going down or disabled dropped the poll-enabled subscription of a subscribed
          // extension (below), so it is taken up again on the way back.
          if (!isOperational(oldStatus) && getPollEnable() && isSubscribed())
          {
            try { readSubscribed(null); }
            catch(Exception e) { e.printStackTrace(); }
          }
          if (!isOperational(oldStatus) && getPollOnceOnOperational())
          {
            if (getPollUntilAnswer())
            {
              try { readSubscribed(null); }
              catch(Exception e) { e.printStackTrace(); }
            }
            else doPollNow();
          }
        }
        else
        {
          if (isOperational(oldStatus))
          {
            // A fault keeps any poll-until-answer subscription in place, while disable or down
            // drops it. The value is marked stale in every case of leaving the operational state.
            if (!newStatus.isFault()) { try { readUnsubscribed(null); } catch(Exception e) { e.printStackTrace(); } }
            setStale(true, null);
          }
        }
        // oldStatus is updated only after the comparison above; moving this earlier would hide
        // every transition.
        oldStatus = newStatus;
      }
      else if (property.equals(pollOnceOnOperational) || property.equals(pollOnceOnSubscribed))
      {
        // Operator precedence makes this (both poll-once flags off) OR (pollUntilAnswer off). So
        // with pollUntilAnswer off, any change to a poll-once flag tries to unsubscribe, and
        // readUnsubscribed still keeps the extension hosted while pollEnable applies.
        if (!getPollOnceOnOperational() && !getPollOnceOnSubscribed() || !getPollUntilAnswer())
        {
          try { readUnsubscribed(null); } catch(Exception e) { e.printStackTrace(); }
        }
        else if (isSubscribed())
        {
          try { readSubscribed(null); } catch(Exception e) { e.printStackTrace(); }
        }
      }
      else if (property.equals(dataValueTypeId))
      {
        BDataValueTypeDef def = getActingDataValueTypeDef();
        // Device facets are only replaced when an acting definition exists. The poll-once below
        // runs even when it does not.
        if (def != null)
        {
          // Construct facets for the parent point
          setDeviceFacets(def.getDefinedFacets(getParentPoint()));
          if (getParentPoint() != null) { getParentPoint().setFacets(getDeviceFacets()); }
        }
        // poll once if already operational
        BStatus newStatus = BStatus.make(getStatus().getBits() & ~BStatus.FAULT | device().getStatus().getBits() & BStatus.FAULT);
        // After a type change the point is re-read if it is operational, whatever its previous
        // status was.
        if (isOperational(newStatus) && getPollOnceOnOperational())
        {
          if (getPollUntilAnswer())
          {
            try { readSubscribed(null); } catch(Exception e) { e.printStackTrace(); }
          }
          else doPollNow();
        }
      }
      else if (property.equals(pollEnable))
      {
        try
        {
          // Polling is only subscribed when the extension is also enabled.
          if (getPollEnable() && getEnabled()) readSubscribed(null);
          else readUnsubscribed(null);
        } catch(Exception e) { e.printStackTrace(); }
      }
      else if (property.equals(pollUntilAnswer))
      {
        // Only when neither pollUntilAnswer nor pollEnable is left on is the subscription dropped.
        if (!getPollUntilAnswer() && !getPollEnable()) { try { readUnsubscribed(null); } catch(Exception e) { e.printStackTrace(); } }
      }
    }
  }//changed()

  public void descendantsStarted()
    throws Exception
  {
    super.descendantsStarted();
    device().getGroupDataManager().registerProxyExt(this);
  }

  /**
   * Called by the poll scheduler while this extension is subscribed;
   * posts a read request.
   */
  public void poll()
  {
    commsTrace("poll()");
    if (log.isLoggable(Level.FINE)) { log.fine(getGroupAddresses().getPrimaryGroupAddress() + " poll"); }
    doPollNow();
  }

  /**
   * Update the status from the group address configuration.
   */
  public final void updateConfigStatus()
  {
    IntHashMap groupAddresses = getGroupAddresses().getGroups();
    // An empty group address map marks a read fault. Reads and writes use the primary address, so
    // nothing can be sent without one.
    if (groupAddresses.size() == 0)
    {
      readFail("No valid 'Group Addresses' configured.");
    }
    else if (getFaultCause().equals("Read fault: No valid 'Group Addresses' configured."))
    {
      // The current read value is re-reported to clear the configuration fault.
      readOk(this.getReadValue());
    }
  }

  //-------------------------------------------------------------------------------------------------
  // D A T A   R E C E I V E D
  //-------------------------------------------------------------------------------------------------

    /**
     * Determines if a status indicates a good operational point.
     */
  static final boolean isOperational(BStatus s) { return !(s.isDisabled()|| s.isDown()|| s.isFault()); }

  public void registerLDataListener()
  {
    // The configuration status is refreshed even when the extension is not running. Registration
    // with the group data manager needs it running.
    updateConfigStatus();
    if (!isRunning()) return;

      device().getGroupDataManager().registerProxyExt(this);
      setStale(true, null);
  }

  public void unregisterLDataListener()
  {
    if (!isRunning()) return;

    device().getGroupDataManager().unregisterProxyExt(this);
  }

  /**
   * Decode the received message data and update the read value.
   */
  public void setValue(CemiMessage msg)
  {
    commsTrace("setValue(...)");
    CemiMessageData data;
    try { data = msg.getData() ; }
    catch(Exception e) { e.printStackTrace(); readFail("data unavailable"); return; }
    try
    {
      BStatusValue val = decodeFromBytes(data);
      ValueExecuteWatcher.newValue(this, val); // before readOk, which has the point execute the value
      readOk(val);
      fireBusDataReceived(val);
      checkPollOnceSatisfied(msg);
    }
    catch(IllegalArgumentException e) { readFail(e.getMessage()); }
    catch(Exception e) { readFail(e.getMessage()); }
  }

  void checkPollOnceSatisfied(final CemiMessage msg)
  {
    commsTrace("checkPollOnceSatisfied(...)");
    // Only a telegram to the primary group address ends poll-until-answer; data on secondary
    // addresses leaves the subscription alone. Addresses are compared as ints.
    if (msg.getDestination().getAddress() == this.getGroupAddresses().getPrimaryGroupAddress().getAddress())
    {
      // This drops a poll-until-answer subscription. A pollEnable subscription survives because
      // readUnsubscribed returns early for it while operational.
      try { readUnsubscribed(null); } catch(Exception e) { e.printStackTrace(); }
    }
  }

  /**
   * Abstract method to be implemented by derived proxy ext classes
   * to parse the message data into a KNX value.
   */
  public abstract BStatusValue decodeFromBytes(CemiMessageData data)
    throws IllegalArgumentException;


  /**
   * Decode the data into every extension sharing the primary group address.
   */
  protected void readOkAll(CemiMessageData msgData)
  {
    int primaryGroupAddress = this.getGroupAddresses().getPrimaryGroupAddress().getAddress();
    // This returns every extension registered under the same primary group address, this one
    // included. null means none are registered.
    Vector<BKnxProxyExt>  v = device().getGroupDataManager().getGroupedExtensions(primaryGroupAddress);
    if (v != null)
    {
      for (int i = 0; i < v.size(); i++)
      {
        BKnxProxyExt ext = v.elementAt(i);
        try
        {
          BStatusValue val = ext.decodeFromBytes(msgData);
          ext.readOk(val);
        }
        catch(Throwable t)
        {
          // ThreadDeath is rethrown so a thread stop is not swallowed. Any other failure marks
          // only that extension as failed, and the loop continues with the rest.
          if (t instanceof ThreadDeath) throw ((ThreadDeath)t);
          ext.readFail(t.getMessage());
        }
      }//for
    }//if
  }


  public Type getDeviceExtType() { return BKnxPointDeviceExt.TYPE; }

  /**
   * Read/write if the parent point is writable, otherwise readonly.
   */
  public BReadWriteMode getMode()
  {
    // The parent point must be set; getMode is not null-checked.
    return (getParentPoint().isWritablePoint())? BReadWriteMode.readWrite: BReadWriteMode.readonly;
  }

  /**
   * Subscribe with the poll scheduler when polling is enabled, or when
   * polling until answer with one of the poll once options set.
   * Otherwise poll once if pollOnceOnSubscribed is set.
   */
  public void readSubscribed(Context cx)
    throws Exception
  {
    // pollSubscribed is only read or changed under this lock, so it stays true exactly while this
    // extension is subscribed with the poll scheduler. A second subscribe or unsubscribe then
    // becomes a no-op.
    synchronized(pollSubscribedLock)
    {
      if (pollSubscribed)
      {
        if (log.isLoggable(Level.FINE)) { log.fine("Already Sub <" + this + '>'); }
        return; // nothing to do here
      }
      // Order matters: pollEnable takes precedence over pollUntilAnswer. pollUntilAnswer
      // subscribes only when a poll-once flag is set. pollOnceOnSubscribed alone gives a single
      // immediate read with no subscription.
      if (getPollEnable()) // subscribe and poll forever every polltime
      {
        network().getPollScheduler().subscribe(this);
        pollSubscribed = true;
        if (log.isLoggable(Level.FINE)) { log.fine("Sub [Poll Enabled] <" + this + '>'); }
      }
      else if (getPollUntilAnswer())
      {
        if (getPollOnceOnOperational() || getPollOnceOnSubscribed())
        {
          network().getPollScheduler().subscribe(this);
          pollSubscribed = true;
          if (log.isLoggable(Level.FINE)) { log.fine("Sub [Poll Until Answer] <" + this + '>'); }
        }
      }
      else if (getPollOnceOnSubscribed() && !isUnoperational())
      {
        doPollNow();
      }
    }//sync
  }

  /**
   * Unsubscribe from the poll scheduler, unless the extension is
   * operational, subscribed and polling is enabled.
   */
  public void readUnsubscribed(Context cx)
    throws Exception
  {
    synchronized(pollSubscribedLock)
    {
      if (!pollSubscribed)
      {
        if (log.isLoggable(Level.FINE)) { log.fine("Already Unsub <" + this + '>'); }
        return;
      }

      // When unoperational, the extension is always unsubscribed. Otherwise it stays subscribed
      // only while the point is, or should be, subscribed and pollEnable is on.
      if (!isUnoperational())
      {
        if (isSubscribedDesired() || isSubscribed())
        {
          if (getPollEnable())
          {
            if (log.isLoggable(Level.FINE))
            {
              log.fine("NOT Unsub [Poll Enabled] <" + this + '>');
            }
            return; // this statement keeps the extension hosted in the poll scheduler.
          }
        }
      }

      network().getPollScheduler().unsubscribe(this);
      pollSubscribed = false; //maintain state now not subscribed
      if (log.isLoggable(Level.FINE)) { log.fine("Unsub <" + this + '>'); }
    }//sync
  }

  public void readFail(String cause)
  {
    commsTrace("readFail(...) cause = " + cause);
    super.readFail(cause);
  }

  public boolean write(Context cx)
    throws Exception
  {
    commsTrace("write(...)");
    if (getMode() != BReadWriteMode.readonly)
    {
      BStatusValue out = getWriteValue();
      // A null status means no active priority level, so nothing is posted and false is returned.
      if (out.getStatus().isNull()) 
      { 
        commsTrace("the point is auto'd with no fallback");
        return false; }

      if (network().getLogger().isLoggable(Level.FINE))
      {
        network().getLogger().fine("Write <" + this + "> " + out);
      }

      commsTrace("Posting a WriteAsyncRequest <" + this + "> " + out);
      try {
        // true only means the write was queued. The outcome arrives later through writeCompleted.
        return enqueueTunnelWrite(out);
      }
      catch(Exception e)
      {
        commsTrace("Posting of WriteAsyncRequest Failed");
        writeFail(lex.getText("postWriteFail") + ": " + e);
        network().getLogger().log(Level.SEVERE, "Could not post write for " + getParent().getName(), e);
        return false;
      }
    }
    return false;
  }

  public final void writeFail(String cause)
  {
    commsTrace("writeFail(...)");
    if (log.isLoggable(Level.FINE))
    {
      log.log(Level.SEVERE, getSlotPath().toDisplayString() + ' ' + getParentPoint().getOutStatusValue() + " to " + getWriteValue() + ' ' + cause);
    }
    super.writeFail(cause);
  }




  //-------------------------------------------------------------------------------------------------
  // D A T A   E N C O D E D
  //-------------------------------------------------------------------------------------------------

  protected boolean setWriteValueAndWrite(BStatusValue out)
  {
    // The write value is set before encoding, so writeFail logs show the value that was attempted.
    setWriteValue(out);
    return enqueueTunnelWrite(out);
  }

  private boolean enqueueTunnelWrite(BStatusValue out)
  {
    try
    {
      // With no definition there is nothing to encode: the write fails on the check below.
      CemiMessageData msgData = getDataValueTypeDef() == null ? null : encodeToBytes(out);
      return enqueueTunnelWrite(msgData);
    }
    catch(IllegalArgumentException ex)
    {
      writeFail(ex.getMessage());
      return false;
    }
  }

  private boolean enqueueTunnelWrite(CemiMessageData msgData)
  {
    try
    {
      BDataValueTypeDef def = getDataValueTypeDef();
      // An unknown data value type fails the write before anything is posted.
      if (def == null)
      {
        writeFail("The specified Data Value Type " + getDataValueTypeId() + " is not supported.");
        return false;
      }
      else
      {
        device().getGroupDataManager().postWrite(
          this, getGroupAddresses().getPrimaryGroupAddress(), def, msgData);
        return true;
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      writeFail(ex.getMessage());
      return false;
    }
  }

  /**
   * A confirmation for a Group Write Request has been received.
   */
  public void writeCompleted(BSendCemiMessageResultEnum result, CemiMessageData msgData)
  {
    if (result == null)
    {
      writeFail("write operation returned a 'null'");
      return;
    }

    if (msgData == null)
    {
      writeFail("write operation lost the write message data");
      return;
    }

    if (result.equals(BSendCemiMessageResultEnum.good))
    {
      // The echoed message data is decoded, so the write value and the shared read values reflect
      // what was sent on the bus, not the requested value.
      BStatusValue val = decodeFromBytes(msgData);
      writeOk(val);
      readOkAll(msgData);
      // The poll after write runs only while the parent point is subscribed and pollAfterWrite is
      // set.
      if (this.getParentPoint().isSubscribed())
      {
        if (getPollAfterWrite()) { pollNow(); }
      }
    }
    else writeFail("confirmation - " + result.getDisplayTag(null));
  }

  public abstract CemiMessageData encodeToBytes(BStatusValue value)
    throws IllegalArgumentException;


  /**
   * Set the fault cause string.
   */
  public void setFaultCause(String v)
  {
    // While the data value type spec is missing, clearing the fault cause is turned into the
    // spec-not-found message, so the fault text does not go blank.
    if (v.equals("") && m_bDataValueTypeSpecNotFound)
    {
      super.setFaultCause(DATA_VALUE_TYPE_SPEC_NOT_FOUND);
      return;
    }
    super.setFaultCause(v);
  }

  public void setStatus(BStatus v)
  {
    // While the spec is missing, the fault bit is forced on every status set. The other status
    // bits are kept.
    if (!v.isFault() && m_bDataValueTypeSpecNotFound)
    {
      super.setStatus(BStatus.make(v, v.getBits() | BStatus.FAULT));
      return;
    }
    super.setStatus(v);
  }

  //-------------------------------------------------------------------------------------------------
  // M I S C   M E T H O D S
  //-------------------------------------------------------------------------------------------------

  public void doDump()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(getName()).append("group addreses:").append(getGroupAddresses().dump());
    System.out.println(sb.toString());
  }

  public void doPollNow()
  {
    commsTrace("doPollNow() posting async runnable");
    try
    {
      if (!isUnoperational())
      {
        // Reads are posted only while operational. When the device read queue is full, the point
        // is read-faulted rather than left waiting.
        device().getGroupDataManager().postRead(this , getGroupAddresses().getPrimaryGroupAddress());
      }
    }
    catch(QueueFullException ex)
    {
      log.log(Level.SEVERE,
        "Failed to enqueue a 'read request' for '" + getParentPoint().getDisplayName(null) +
        "'. The 'Read' queue for Device '" + getDevice().getDisplayName(null) + "' is full.");
      readFail("The 'Read' queue is full.");
    }
    catch(Throwable t) { CatchAll.throwable(t); }
  }

  public void doWriteNow()
  {
    commsTrace("doWriteNow");
    try
    {
      write(null);
    }
    catch(Exception e)
    {
      commsTrace("doWriteNow Failed - " + e.getMessage());
      e.printStackTrace();
    }
  }

  public String toString(Context cx)
  {
    // Slots are loaded before the primary address is read, so toString works on an unloaded
    // address set.
    getGroupAddresses().loadSlots();
    return super.toString(cx) + " - Group Address:" + getGroupAddresses().getPrimaryGroupAddress();
  }

  public BDataValueTypeDef getDataValueTypeDef()
  {
    try
    {
      BDataValueTypeDef spec =
        network().getKnxDataDefs().getKnxDefs().getDataValueTypeDef(getDataValueTypeId());
      // The not-found flag is refreshed on every lookup. updateStatus runs only when the flag
      // flips, and it goes through the setStatus override above.
      setDataValueTypeSpecNotFound(spec == null);
      return spec;
    }
    catch(Exception ex) { setDataValueTypeSpecNotFound(true); }
    catch(Throwable t) { CatchAll.throwable(t); }
    // This is reached when the lookup threw. A missing spec then counts as not found.
    setDataValueTypeSpecNotFound(true);
    return null;
  }

  public BDataValueTypeDef getActingDataValueTypeDef()
  {
    BDataValueTypeDef dataDef = getDataValueTypeDef();
    if (dataDef == null) return null;
    // Composite types and single fields act as themselves. Otherwise only a type with exactly one
    // field acts through that field. Zero or several fields give null, and the facets are left
    // unchanged.
    if (
            dataDef.isCompositeDataValueType() ||
            dataDef.isAField()
            ) return dataDef;
    BDataValueTypeDef[] fields = dataDef.getDataValueTypeFieldDefs();
    if (fields.length == 1)
    {
      fields[0].loadSlots();
      return fields[0];
    }
    else
    {
      return null;
    }
  }

  private void setDataValueTypeSpecNotFound(boolean notFound)
  {
    if (m_bDataValueTypeSpecNotFound != notFound)
    {
      m_bDataValueTypeSpecNotFound = notFound;
      updateStatus();
    }
  }

  protected boolean m_bDataValueTypeSpecNotFound = false;
  protected static final String DATA_VALUE_TYPE_SPEC_NOT_FOUND = "'Data Value Type' Spec. Not Found";

  private void checkDataValueTypeFacets()
  {
    if (getParentPoint() != null)
    {
      String s = getParentPoint().getType().getTypeName();
      // The field editor name joins the type spec, "FE" and the parent point's type name. For
      // example, a parent type named "NumericWritable" gives the type spec followed by
      // "FENumericWritable".
      setFacets(dataValueTypeId, BFacets.make("fieldEditor", BDataValueType.TYPE.getTypeSpec() + "FE" + s));
    }
  }

  protected final BKnxDevice device()
  {
    // getDevice throws NotRunningException before the component runs. The fallback walks up the
    // parents, but only when a station exists. The method returns null when no BKnxDevice ancestor
    // is found, and network() dereferences the result.
    try { return (BKnxDevice)getDevice(); }
    catch(NotRunningException ex)
    {
      // nasty way to finding the configured parent
      if (Sys.getStation() != null)
      {
        for(BComplex parent = (BComplex)getParent(); // really a BControlPoint
            parent != null;
            parent = (BComplex)parent.getParent())
        {
          if (parent instanceof BKnxDevice) { return (BKnxDevice)parent; }
        }//for()
      }
    }
    catch(Throwable t) { CatchAll.throwable(t); }
    return null;
  }

  protected final BKnxNetwork network()
  {
    return device().getKnxNetwork();
  }

  /**
   * Adds the slots defined by the parent point's KNX actions
   * which are missing on this extension.
   */
  public final void checkActionSlots()
  {
    BKnxAction[] actions = (BKnxAction[])getParentPoint().getChildren(BKnxAction.class);
    for (int i = 0; i < actions.length; i++)
    {
      BKnxAction action = actions[i];
      BKnxAction.SlotDefinition[] slotDefs = action.getSlotDefinitions();
      for (int j = 0; j < slotDefs.length; j++)
      {
        BKnxAction.SlotDefinition slotDef = slotDefs[j];
        // Only missing slots are added, so existing slots keep their values and flags.
        if (get(slotDef.slotName) == null)
        {
          add(slotDef.slotName, slotDef.value, slotDef.flags, slotDef.facets, null);
        }
      }//for
    }//for
  }//checkActionSlots()

  /**
   * Writes a comms trace message with the group address and device address.
   */
  protected void commsTrace(final String traceMessage)
  {
    // The trace text is built only while comms trace is on, which keeps tracing off the hot path
    // otherwise.
    if (BKnxNetwork.isCommsTraceOn())
    {
      StringBuffer sb = new StringBuffer(
        "  Group Address = " +
        this.getGroupAddresses().getPrimaryGroupAddress());
      BKnxDevice device = this.device();
      if (device != null)
      {
        if (device.getDeviceInetAddress() != null)
        {
          sb.append("  device().getDeviceInetAddress().getHostAddress() = " +
            device().getDeviceInetAddress().getHostAddress());
        }
        else sb.append("  device().getDeviceInetAddress() = " +
          device().getDeviceInetAddress());
      }
      else sb.append("\tdevice() == null !!!");
      BKnxNetwork.commsTrace(TYPE, traceMessage + sb.toString());
    }
  }//commsTrace(..)

  private boolean pollSubscribed = false;
  private final Object pollSubscribedLock = new Object();
  // oldStatus holds the last status seen by changed(), with the device fault bit merged in.
  private BStatus oldStatus = BStatus.DEFAULT;

  protected static final Lexicon lex = Lexicon.make(BKnxProxyExt.class);
  public static final Logger log = 
    Logger.getLogger(TYPE.getModule().getModuleName() + ".proxyext");
}
