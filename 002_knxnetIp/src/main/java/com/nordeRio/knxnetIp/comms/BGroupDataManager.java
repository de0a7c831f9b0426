package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.addresses.BGroupAddress;
import com.nordeRio.knxnetIp.addresses.BKnxAddressStyle;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessage;
import com.nordeRio.knxnetIp.comms.cemi.CemiMessageData;
import com.nordeRio.knxnetIp.comms.enums.BSendCemiMessageResultEnum;
import com.nordeRio.knxnetIp.comms.frames.ConnectedRequestIpFrame;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;
import com.nordeRio.knxnetIp.knxSpec.BApciCodesEnum;
import com.nordeRio.knxnetIp.knxSpec.BCemiMessageCodesEnum;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;
import com.nordeRio.knxnetIp.util.BKnxWorker;
import com.nordeRio.knxnetIp.util.CatchAll;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.baja.driver.BDeviceExt;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IntHashMap;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.ICoalesceable;
import javax.baja.util.IFuture;

/**
 * Device extension that routes KNX group telegrams between the data connection and the proxy
 * extensions of one device. Reads and writes are queued on the lDataWorker and sent one at a time
 * under sendRequestLock. Incoming indications are delivered to every proxy extension registered on
 * the destination group address.
 */
@NiagaraType
@NiagaraProperties({
  // Defaults and ranges: worker queue size 1000 with a minimum of 2; hopCount 0 to 7, default 6;
  // maxPendingReads 1 to 10, default 4; readBeforeWriteTimeout 100 to 6000 ms, default 500 ms.
  @NiagaraProperty(
    name = "lDataWorker",
    type = "BKnxWorker",
    defaultValue = "BKnxWorker.make(BGroupDataManager.L_DATA_WORKER_NAME, Constants.L_DATA_MANAGER_QUEUE_SIZE_DEFAULT)",
    flags = 5,
    facets = @Facet("BFacets.make(BFacets.MIN, Constants.L_DATA_MANAGER_QUEUE_SIZE_MINIMUM)")
  ),

  @NiagaraProperty(
    name = "hopCount",
    type = "int",
    defaultValue = "KnxSpec.HOP_COUNT_DEFAULT",
    flags = 4,
    facets = @Facet("BFacets.makeInt(KnxSpec.HOP_COUNT_MINIMUM, KnxSpec.HOP_COUNT_MAXIMUM)")
  ),

  @NiagaraProperty(
    name = "maxPendingReads",
    type = "int",
    defaultValue = "KnxSpec.PENDING_DATA_LINK_LAYER_READS_DEFAULT",
    facets = {
      @Facet("BFacets.make(BFacets.MIN, KnxSpec.PENDING_DATA_LINK_LAYER_READS_MINIMUM)"),
      @Facet("BFacets.make(BFacets.MAX, KnxSpec.PENDING_DATA_LINK_LAYER_READS_MAXIMUM)")
    }
  ),

  @NiagaraProperty(
    name = "readBeforeWriteTimeout",
    type = "BRelTime",
    defaultValue = "BRelTime.make(KnxSpec.DATA_LINK_LAYER_READ_REPLY_TIMEOUT_MILLIS_DEFAULT)",
    facets = {
      @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE)"),
      @Facet("BFacets.make(BFacets.MIN, BRelTime.make(KnxSpec.DATA_LINK_LAYER_READ_REPLY_TIMEOUT_MILLIS_MINIMUM))"),
      @Facet("BFacets.make(BFacets.MAX, BRelTime.make(KnxSpec.DATA_LINK_LAYER_READ_REPLY_TIMEOUT_MILLIS_MAXIMUM))")
    }
  )
})
@NiagaraActions({
    @NiagaraAction(
      name = "dumpObjectMap"
    ),

    @NiagaraAction(
      name = "checkPendingReads",
      flags = 4
    )
})
public final class BGroupDataManager
  extends BDeviceExt
  implements IConnectionClient
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.nordeRio.knxnetIp.comms.BGroupDataManager(3252952743)1.0$ @*/

  //region Property "lDataWorker"

  /**
   * Slot for the {@code lDataWorker} property.
   * @see #getLDataWorker
   * @see #setLDataWorker
   */
  public static final Property lDataWorker = newProperty(5, BKnxWorker.make("LDataWorker", 1000), BFacets.make("min", 2));

  /**
   * Get the {@code lDataWorker} property.
   * @see #lDataWorker
   */
  public BKnxWorker getLDataWorker() { return (BKnxWorker)get(lDataWorker); }

  /**
   * Set the {@code lDataWorker} property.
   * @see #lDataWorker
   */
  public void setLDataWorker(BKnxWorker v) { set(lDataWorker, v, null); }

  //endregion Property "lDataWorker"

  //region Property "hopCount"

  /**
   * Slot for the {@code hopCount} property.
   * @see #getHopCount
   * @see #setHopCount
   */
  public static final Property hopCount = newProperty(4, 6, BFacets.makeInt( 0, 7 ));

  /**
   * Get the {@code hopCount} property.
   * @see #hopCount
   */
  public int getHopCount() { return getInt(hopCount); }

  /**
   * Set the {@code hopCount} property.
   * @see #hopCount
   */
  public void setHopCount(int v) { setInt(hopCount, v, null); }

  //endregion Property "hopCount"

  //region Property "maxPendingReads"

  /**
   * Slot for the {@code maxPendingReads} property.
   * @see #getMaxPendingReads
   * @see #setMaxPendingReads
   */
  public static final Property maxPendingReads = newProperty(0, 4, BFacets.make(BFacets.make("min", 1), BFacets.make("max", 10)));

  /**
   * Get the {@code maxPendingReads} property.
   * @see #maxPendingReads
   */
  public int getMaxPendingReads() { return getInt(maxPendingReads); }

  /**
   * Set the {@code maxPendingReads} property.
   * @see #maxPendingReads
   */
  public void setMaxPendingReads(int v) { setInt(maxPendingReads, v, null); }

  //endregion Property "maxPendingReads"

  //region Property "readBeforeWriteTimeout"

  /**
   * Slot for the {@code readBeforeWriteTimeout} property.
   * @see #getReadBeforeWriteTimeout
   * @see #setReadBeforeWriteTimeout
   */
  public static final Property readBeforeWriteTimeout = newProperty(0, BRelTime.make(500L), BFacets.make(BFacets.make(BFacets.make("showMilliseconds", BBoolean.TRUE), BFacets.make("min", BRelTime.make(100L))), BFacets.make("max", BRelTime.make(6000L))));

  /**
   * Get the {@code readBeforeWriteTimeout} property.
   * @see #readBeforeWriteTimeout
   */
  public BRelTime getReadBeforeWriteTimeout() { return (BRelTime)get(readBeforeWriteTimeout); }

  /**
   * Set the {@code readBeforeWriteTimeout} property.
   * @see #readBeforeWriteTimeout
   */
  public void setReadBeforeWriteTimeout(BRelTime v) { set(readBeforeWriteTimeout, v, null); }

  //endregion Property "readBeforeWriteTimeout"

  //region Action "dumpObjectMap"

  /**
   * Slot for the {@code dumpObjectMap} action.
   * @see #dumpObjectMap()
   */
  public static final Action dumpObjectMap = newAction(0, null);

  /**
   * Invoke the {@code dumpObjectMap} action.
   * @see #dumpObjectMap
   */
  public void dumpObjectMap() { invoke(dumpObjectMap, null, null); }

  //endregion Action "dumpObjectMap"

  //region Action "checkPendingReads"

  /**
   * Slot for the {@code checkPendingReads} action.
   * @see #checkPendingReads()
   */
  public static final Action checkPendingReads = newAction(4, null);

  /**
   * Invoke the {@code checkPendingReads} action.
   * @see #checkPendingReads
   */
  public void checkPendingReads() { invoke(checkPendingReads, null, null); }

  //endregion Action "checkPendingReads"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BGroupDataManager.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  
  private static final String L_DATA_WORKER_NAME = "LDataWorker";


  /////////////////////////////////////////////////////////////////
  // BDevice overrides
  /////////////////////////////////////////////////////////////////

  /**
   * only a KNX device may own this extension
   *
   * {@inheritDoc}
   */
  @Override
  public boolean isParentLegal(BComponent p) { return p instanceof BKnxDevice; }

  /////////////////////////////////////////////////////////////////
  // Component naming and containment
  /////////////////////////////////////////////////////////////////

  @Override
  public boolean isChildLegal(BComponent p) { return false; }

  /////////////////////////////////////////////////////////////////
  // IConnectionClient overrides
  /////////////////////////////////////////////////////////////////

  /**
   * registers this client with the data connection while the parent
   * device is enabled and not in fault, and unregisters it otherwise
   */
  public void updateStatus()
  {
    // With no data connection set this does nothing. Registration follows the device's enabled and
    // fault state.
    synchronized (dataConnectionLock)
    {
      if (dataConnection != null)
      {
        final BKnxDevice device = (BKnxDevice) getDevice();
        if ((device != null) && !device.isDisabled() && !device.isFault())
          dataConnection.registerClient(this);
        else
          dataConnection.unregisterClient(this);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void connectionOpened()
  {
    try
    {
      final BKnxDevice device = (BKnxDevice) getDevice();
      // The device is only marked ok or failed while it is running.
      if ((device != null) && device.isRunning()) device.pingOk();
    }
    catch (Throwable t) { CatchAll.throwable(t); }
  }//-----------------------------------------------------------------------

  /**
   * called through the connection client interface when the connection closes
   */
  @Override
  public void connectionClosing()
  {
    try
    {
      final BKnxDevice device = (BKnxDevice) getDevice();
      if ((device != null) && device.isRunning()) device.pingFail("Connection closed.");
    }
    catch (Throwable t) { CatchAll.throwable(t); }
    
    // Each step has its own try block, so a failure in one still lets the others run.
    try
    {
      //  notify any blocked reads or writes; release monitors
      synchronized (writeMonitor)
      {
        // This wakes a read-modify-write that is waiting for its read reply. It then finds no
        // reply and returns confirmTimedOut.
        writeMonitor.notifyAll();
      }
    }
    catch (Throwable t) { CatchAll.throwable(t); }
    
    try
    {
      //  remove all pending reads
      synchronized (pendingReadsMapLock)
      {
        // Pending reads are discarded without readFail. A ticket that is still scheduled later
        // finds the map empty and does not reschedule.
        pendingReadsMap.clear();
      }
    }
    catch (Throwable t) { CatchAll.throwable(t); }
  }//-----------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  public void processCemiMessage(final ICommsConnection connection, final ConnectedRequestIpFrame frame)
  {
    final CemiMessage msg = frame.getCemi();
    // Only L_Data indications that carry a group value are handled, meaning a response or a write.
    // Confirmations and read requests are ignored here.
    if (msg.getCemiMessageCode().equals(BCemiMessageCodesEnum.L_Data_ind)
          &&
          ( msg.getApciCode().equals(BApciCodesEnum.A_GroupValue_Response_PDU)
          ||
            msg.getApciCode().equals(BApciCodesEnum.A_GroupValue_Write_PDU) ) )
    {
      final int key = msg.getDestination().getAddress();

      //  remove pending reads
      synchronized (pendingReadsMapLock)
      {
        // A reply ends the pending read for its address, so doCheckPendingReads will not report a
        // timeout for it. One sender blocked on a full pendingReadsMap is woken.
        if (pendingReadsMap.containsKey(key))
        {
          pendingReadsMap.remove(key);

          //  notify waiting getters that there's an open slot
          pendingReadsMapLock.notify();
        }
      }

      // The Vector is the one stored in the map, and it is iterated here outside
      // groupAddressMapLock.
      final Vector<BKnxProxyExt> v = getGroupedExtensions(key);
      if (v != null)
      {
        // A ThreadDeath from one extension is held back until every extension has received the
        // value, then it is rethrown.
        java.lang.ThreadDeath caughtThreadDeath = null;
        for (int i = 0; i < v.size(); i++)
        {
          BKnxProxyExt ext = v.elementAt(i);
          try
          {
            ext.setValue(msg);
          }
          catch (Throwable t)
          {
            CatchAll.throwable(t);
            if (t instanceof ThreadDeath)
              caughtThreadDeath = (java.lang.ThreadDeath) t;
          }
        }
        if (caughtThreadDeath != null) throw caughtThreadDeath;
      }

      //  handle read-modify-write operations
      synchronized(writeMonitor)
      {
        // An indication for the destination being read-modified-written wakes the single waiter in
        // sendWriteRequest. Both responses and writes from other devices count as the current
        // value.
        if ( writeOperation != null
          && writeOperation.destination.getAddress() == key )
        {
          readBeforeWriteMsg = msg;
          writeMonitor.notify();
        }
      }
    }
  }//-----------------------------------------------------------------------
  
  
  /////////////////////////////////////////////////////////////////
  // public member functions
  /////////////////////////////////////////////////////////////////
  
  /**
   * map the group addresses of the extension into the group address map
   * @param ext Extension whose group addresses will be mapped
   * @return true if any addresses ended up being added
   */
  public boolean registerProxyExt(final BKnxProxyExt ext)
  {
    boolean addressesRegistered = false;

    // The result is true whenever the extension has at least one nonzero group, even if it was
    // already registered under all of them. An extension is never added twice to the same group.
    synchronized (groupAddressMapLock)
    {
      int newKey;
      final IntHashMap.Iterator iterator = ext.getGroupAddresses().getGroups().iterator();

      while (iterator.hasNext())
      {
        iterator.next();
        newKey = iterator.key();
        //  the zero key is never registered
        if (newKey != 0)
        {
          //  let's see if this key already exists in our map
          Vector<BKnxProxyExt> v = getGroupedExtensions(newKey);

          //  if there's no such key, then create it
          if (v == null)
          {
            //  this key doesn't exist, so create it...
            v = new Vector<BKnxProxyExt>();
            groupAddressMap.put(newKey, v);
          }

          //  if the key already exists, but it doesn't contain ext, add it
          if (!v.contains(ext))
          {
            v.add(ext);
          }

          addressesRegistered = true;
        }
      }
    }

    return addressesRegistered;
  }//-----------------------------------------------------------------------
  
  /**
   * remove an extension from every group of the group address map
   * @param ext extension to unregister
   */
  public void unregisterProxyExt(final BKnxProxyExt ext)
  {
    //  remove all entries reverse-mapped to the ext
    synchronized (groupAddressMapLock)
    {
      // Groups left empty are removed, so the map only contains addresses with at least one
      // listener.
      int newKey;
      //  iterate over all groups
      final IntHashMap.Iterator iterator = groupAddressMap.iterator();

      while (iterator.hasNext())
      {
        iterator.next();
        newKey = iterator.key();
        //  skip the zero key
        if (newKey != 0)
        {
          //  let's see if this key already exists in our map
          Vector<BKnxProxyExt> v = getGroupedExtensions(newKey);

          //  no point unregistering an object from an array
          //  that doesn't exist
          if (v != null)
          {
            //  just to be sure, remove all entries of the item
            while (v.contains(ext))
              v.removeElement(ext);

            //  drop the group once no extension is left in it
            if (v.isEmpty()) groupAddressMap.remove(newKey);
          }
        }
      }
    }
  }//-----------------------------------------------------------------------

  // Returns the stored Vector itself, or null when no extension is registered on the address. The
  // lock covers only the lookup; callers iterate afterwards.
  public Vector<BKnxProxyExt> getGroupedExtensions(final int address)
  {
    try
    {
      Vector v;
      synchronized (groupAddressMapLock)
      {
        v = ((Vector<BKnxProxyExt>)groupAddressMap.get(address));
      }
      return v;
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      return null;
    }
  }//-----------------------------------------------------------------------

  public void doDumpObjectMap()
  {
    // Prints every group address in 3-level form with the display names of its extensions' parents
    // to standard output. The map is read under groupAddressMapLock.
    StringBuffer sb = new StringBuffer();
    synchronized (groupAddressMapLock)
    {
    final IntHashMap.Iterator iterator = groupAddressMap.iterator();
    sb.append("---ALL GROUPS---\n");
    while(iterator.hasNext())
    {
      final Vector<BKnxProxyExt> v = (Vector)iterator.next();
      sb.append("  group key:" + BKnxAddressStyle.kas3LevelGroup.getFriendlyAddress(new BGroupAddress((int)iterator.key())) + " ");
      for(int i=0; i<v.size(); i++)
      {
        BComponent comp = (BComponent)v.get(i);
        sb.append(comp.getParent().getDisplayName(null)).append("  ");
      }
      sb.append("\n");
    }
    }
    System.out.println(sb.toString());
  }//-----------------------------------------------------------------------
  
  
  public IFuture postRead(final BKnxProxyExt originator,
                          final BGroupAddress sourceAddress)
  {
    LDataReadOperation operation = new LDataReadOperation(originator, sourceAddress);
    return getLDataWorker().post(operation);
  }
  
  public IFuture postWrite(final BKnxProxyExt originator,
                            final BGroupAddress destination,
                            final BDataValueTypeDef def,
                            final CemiMessageData msgData)
  {
    LDataWriteOperation operation = new LDataWriteOperation(originator, destination, def, msgData);
    return getLDataWorker().post(operation);
  }
  
  
  public void checkDataConnection(final ILDataConnection connection)
  {
    synchronized (dataConnectionLock)
    {
      // The current connection is dropped when null is passed or a different connection is given.
      // The finally block clears the reference even if unregisterClient throws.
      if ((dataConnection != null) && ((connection == null) || !dataConnection.equals(connection)))
      {
        try
        {
          dataConnection.unregisterClient(this);
        }
        finally
        {
          dataConnection = null;
        }
      }

      if (dataConnection == null)
      {
        dataConnection = connection;
      }

      if (dataConnection != null)
      {
        final BKnxDevice device = (BKnxDevice) getDevice();
        // Registration happens only while the device is enabled and not in fault; updateStatus
        // keeps it in step later.
        if ((device != null) && !device.isDisabled() && !device.isFault()) dataConnection.registerClient(this);
      }
    }
  }
  
  
  public boolean isConnected()
  {
    synchronized (dataConnectionLock)
    {
      return ((dataConnection != null) && dataConnection.isConnected());
    }
  }//-----------------------------------------------------------------------

  private
  BSendCemiMessageResultEnum sendReadRequest(final BGroupAddress groupAddress)
  {
    synchronized(sendRequestLock)
    {
      if(!isConnected()) return BSendCemiMessageResultEnum.notConnected;

      //  wait until there's a free slot for another pending read
      synchronized (pendingReadsMapLock)
      {
        // Caps outstanding reads at maxPendingReads (1 to 10). The wait is done in 100 ms slices
        // and the size is rechecked after each. An interrupt is only traced, and the loop keeps
        // waiting.
        while (pendingReadsMap.size() >= getMaxPendingReads())
        {
          try
          {
            pendingReadsMapLock.wait(100);
          }
          catch (java.lang.InterruptedException e)
          {
            if (isTraceHandledExceptionsOn())
            {
              e.printStackTrace();
            }
          }
          catch(Throwable t)
          {
            CatchAll.throwable(t);
            if (t instanceof ThreadDeath) throw (ThreadDeath) t;
          }
        }//While
      }

      // The send happens outside pendingReadsMapLock. The slot is claimed only after the request
      // was accepted, so a failed send never occupies a slot.
      final BSendCemiMessageResultEnum result = dataConnection.sendLDataReadRequest(getHopCount(), groupAddress);

      if (result.equals(BSendCemiMessageResultEnum.good))
      {
        synchronized (pendingReadsMapLock)
        {
          final int key = groupAddress.getAddress();
          // One entry is kept per group address. A repeated read pushes its deadline 3000 ms past
          // the newest send rather than adding a second slot.
          if (pendingReadsMap.containsKey(key))
          {
            //  only one is kept per group address; refresh its timeout
            ((PendingRead) pendingReadsMap.get(key)).ticks = Clock.ticks() + 3000L;
          }
          //  put the message in the queue, to be polled for timeout
          else
          {
            pendingReadsMap.put(key, new PendingRead(key, Clock.ticks() + 3000L));
          }

          //  lazy-load the schedule ticket
          if (pendingReadsTicket == null)
          {
            // The check is scheduled only when no ticket exists. doCheckPendingReads cancels the
            // ticket and then reschedules it for the remaining entries.
            pendingReadsTicket = Clock.schedule(this, BRelTime.make(3000L), checkPendingReads, null);
          }
        }//sync (pendingReadsMap)
      }

      return result;
    }//sync(sendRequestLock)
  }//-----------------------------------------------------------------------

  private
  BSendCemiMessageResultEnum sendWriteRequest(final LDataWriteOperation operation,
                                            final BGroupAddress groupAddress,
                                            final CemiMessageData msgData)
  {
    synchronized(sendRequestLock)
    {
      if(!isConnected()) return BSendCemiMessageResultEnum.notConnected;

      // A field write changes only some bits of the group value. The current value is read first,
      // the masked bits are replaced, and the full value is written back.
      if (operation.readModifyWrite)
      {
        // writeMonitor is held while the read is sent. It is released only inside wait(), so
        // processCemiMessage cannot match the reply before writeOperation and readBeforeWriteMsg
        // are set up.
        synchronized(writeMonitor)
        {
          try
          {
            // A single slot is enough because sendRequestLock lets only one send run at a time.
            // processCemiMessage compares the destination of each indication against it.
            writeOperation = operation;
            readBeforeWriteMsg = null;

            final BSendCemiMessageResultEnum result = sendReadRequest(groupAddress);

            if (result.equals(BSendCemiMessageResultEnum.good))
            {
              try
              {
                //  wait for the read response to arrive
                writeMonitor.wait(getReadBeforeWriteTimeout().getMillis());

                //  might have timed out without receiving a response
                if (readBeforeWriteMsg == null)
                {
                  return BSendCemiMessageResultEnum.confirmTimedOut;
                }

                final CemiMessageData rxData = readBeforeWriteMsg.getData();
                // The masked bits of the received value are cleared, then the new bits are ORed
                // in. Example: received 0xAC, mask 0x0F, data 0x03 gives 0xA3. The received
                // message's byte array is modified in place. Any exception here is reported as the
                // exception result.
                for (int i = 0; i < operation.msgData.data.length; i++)
                {
                  rxData.data[i] &= ~(operation.msgData.mask[i]);
                  rxData.data[i] |= operation.msgData.data[i];
                }

                // run() reports writtenData to the originators in place of the requested bytes,
                // because it holds the value that was actually transmitted.
                operation.writtenData = rxData;

                //  write the R-M-W data
                return dataConnection.sendLDataWriteRequest(getHopCount(), groupAddress, rxData);
              }
              catch (Exception e)
              {
                if (isTraceHandledExceptionsOn())
                {
                  e.printStackTrace();
                }
                return BSendCemiMessageResultEnum.exception;
              }
            }

            return result;
          }
          catch (Exception e)
          {
            if (isTraceHandledExceptionsOn())
            {
              e.printStackTrace();
            }
            return BSendCemiMessageResultEnum.exception;
          }
          finally
          {
            // Cleared on every path so that later indications for this address no longer count as
            // the read-before-write reply.
            writeOperation = null;
          }
        }//sync(writeMonitor)
      }//if readmodifywrite

      return dataConnection.sendLDataWriteRequest(getHopCount(), groupAddress, msgData);
    }//sync(sendRequestLock)
  }//-----------------------------------------------------------------------
  
  
  public void doCheckPendingReads()
  {
    synchronized (pendingReadsMapLock)
    {
      // The ticket is cleared first, so a call from the action, with no ticket due, does not leave
      // a second schedule running.
      if (pendingReadsTicket != null)
      {
        pendingReadsTicket.cancel();
        pendingReadsTicket = null;
      }

      //  fail and remove every expired read attempt
      IntHashMap.Iterator iterator = pendingReadsMap.iterator();
      long now = Clock.ticks();
      PendingRead pendingRead;
      Vector<BKnxProxyExt> v;
      while (iterator.hasNext())
      {
        pendingRead = (PendingRead)iterator.next();
        // Expired reads fail every extension on the group, not only the one that asked, because
        // all of them wait on the same reply.
        if (now >= pendingRead.ticks)
        {
          v = getGroupedExtensions(pendingRead.groupAddress);
          if (v != null)
          {
            //  time out each of the proxy points waiting for a response
            for (int i = 0; i < v.size(); i++)
            {
              final BKnxProxyExt ext = v.elementAt(i);
              try
              {
                //  notify the proxy ext
                ext.readFail("no Data following CONfirmation");
              }
              catch (Throwable t)
              {
                CatchAll.throwable(t);
                if (t instanceof ThreadDeath)
                  throw (java.lang.ThreadDeath) t;
              }
            }
          }

          // The entry is dropped even if there were no extensions, so an orphaned address never
          // holds a pending-read slot.
          pendingReadsMap.remove(pendingRead.groupAddress);
        }
      }//While

      //  re-check the first entry of the list
      iterator = null;
      // The delay is the first remaining entry's deadline minus now, at least 10 ms. Example: a
      // deadline 2500 ticks ahead schedules the next check in 2500 ms. When the map is empty, no
      // ticket is left and the next good send starts one.
      iterator = pendingReadsMap.iterator();
      if (iterator.hasNext())
      {
        pendingRead = (PendingRead) iterator.next();

        //  re-schedule for the appropriate amount of time
        pendingReadsTicket = Clock.schedule(this, BRelTime.make(Math.max(10L, pendingRead.ticks - now)), checkPendingReads, null);
      }
    }//sync (pendingReadsMap)
  }//---------------------------------------------------------------------------------------
  
  
  /**
   * a pending read request: the group address it was sent to and the
   * tick value at which it times out
   */
  private static final class PendingRead
  {
    private final int groupAddress;
    /**
     * Clock.ticks() value at which the read counts as failed; it is 3000 ms after the latest send.
     */
    private       long ticks;
    
    private PendingRead(final int groupAddr, final long tickValue)
    {
      groupAddress = groupAddr;
      ticks        = tickValue;
    }//---------------------------------------------------------------------------------------
  }//=======================================================================================
  
  
  private final class LDataReadOperation
    implements Runnable,
               ICoalesceable
  {
    protected final BKnxProxyExt originator;
    protected final BGroupAddress sourceGroupAddress;
    protected final int              hashCode;
    
    
    private LDataReadOperation(final BKnxProxyExt originator,
                               final BGroupAddress sourceAddress)
    {
      this.originator         = originator;
      this.sourceGroupAddress = sourceAddress;
      this.hashCode           = sourceAddress.hashCode();
    }

    /**
     * sends the read request; the reply or its timeout is handled
     * by <b>processCemiMessage</b> and <b>doCheckPendingReads</b>
     */
    @Override
    public void run()
    {
      try
      {
        BSendCemiMessageResultEnum result = sendReadRequest(sourceGroupAddress);
        if(!result.equals(BSendCemiMessageResultEnum.good))
        {
          originator.readFail("confirmation - " + result.getDisplayTag(null));
        }
      }
      catch(Throwable t)
      {
        CatchAll.throwable(t);
        originator.readFail(t.toString());
        if (t instanceof ThreadDeath)
          throw (java.lang.ThreadDeath) t;
      }
    }//-----------------------------------------------------------------------
    
    /**
     * The worker coalesces reads by group address. equals compares only the numeric address, so
     * two queued reads of one group become one request whatever their originator.
     */
    public Object getCoalesceKey() { return sourceGroupAddress; }
    
    public ICoalesceable coalesce(final ICoalesceable c)
    {
      final LDataReadOperation operation = (LDataReadOperation) c;

      // When equal, the queued read is kept and the new one is dropped. Only one request goes out,
      // and its reply reaches all extensions of the group.
      if(operation.equals(this))
        return this;
      
      //  if the operations are not the same, keep the newly
      //  constructed object
      return c;
    }//-----------------------------------------------------------------------
    
    public int hashCode() { return hashCode; }
    
    public boolean equals(final Object object)
    {
      if (object instanceof LDataReadOperation)
      {
        final LDataReadOperation operation = (LDataReadOperation) object;
        return ( (sourceGroupAddress.getAddress() == operation.sourceGroupAddress.getAddress()) );
      }
      else return false;
    }//-----------------------------------------------------------------------
    
    public String toString()
    {
      final StringBuilder sb = new StringBuilder("LDataReadOperation (");
      sb.append("originator=" + originator);
      sb.append(", sourceGroupAddress=" + sourceGroupAddress);
      sb.append(")");
      return sb.toString();
    }//-----------------------------------------------------------------------
  }//=======================================================================================
  
  
  private final class LDataWriteOperation
    implements Runnable,
               ICoalesceable
  {
    protected final BKnxProxyExt  originator;
    protected final BGroupAddress         destination;
    protected final boolean        readModifyWrite;
    protected final int            hashCode;
    protected final CemiMessageData msgData;
    
    
    private LDataWriteOperation(final BKnxProxyExt  originator,
                                final BGroupAddress destination,
                                final BDataValueTypeDef def,
                                final CemiMessageData msgData)
    {
      this.originator      = originator;
      this.destination     = destination;
      // Field types get read-modify-write. Their coalescing identity is the destination; for other
      // types it is the originator.
      this.readModifyWrite = def.isAField();

      //  if field (and therefore R-M-W is necessary), check operation for destination - otherwise check for orig object
      this.hashCode        = (readModifyWrite) ? destination.hashCode() : originator.hashCode();

      this.msgData         = msgData;
    }
    
    public void run()
    {
      java.lang.ThreadDeath caughtThreadDeath = null;

      try
      {
        BSendCemiMessageResultEnum result = sendWriteRequest(this, destination, msgData);

        //  if read-modify-write, then writtenData will contain bytes as they were finally transmitted
        //  (none when the read before the write failed: the requested bytes are reported with the result)
        CemiMessageData data = ((readModifyWrite && writtenData != null) ? writtenData : msgData);

        try
        {
          originator.writeCompleted(result, data);
        }
        catch (Throwable t)
        {
          CatchAll.throwable(t);
          if (t instanceof ThreadDeath)
            throw (java.lang.ThreadDeath) t;
        }

        // Merged operations were absorbed by coalesce and never run themselves, so their
        // originators get the same result and data here.
        if (mergedWrites != null)
        {
          final Iterator<LDataWriteOperation> it = mergedWrites.iterator();
          LDataWriteOperation operation;
          while (it.hasNext())
          {
            operation = it.next();
            try
            {
              operation.originator.writeCompleted(result, data);
            }
            catch (Throwable t)
            {
              CatchAll.throwable(t);
              if (t instanceof ThreadDeath)
                throw (java.lang.ThreadDeath) t;
            }
          }//While
        }//if MergedWrites
      }
      catch(Throwable t)
      {
        // A ThreadDeath rethrown from a writeCompleted call above also ends up here, so the
        // remaining originators are told writeFail. The finally block then rethrows it.
        CatchAll.throwable(t);
        if (t instanceof ThreadDeath)
          caughtThreadDeath = (java.lang.ThreadDeath) t;

        final String failCause = t.toString();

        try
        {
          originator.writeFail(failCause);
        }
        catch (Throwable t2)
        {
          CatchAll.throwable(t2);
          if (t2 instanceof ThreadDeath)
            caughtThreadDeath = (java.lang.ThreadDeath) t2;
        }

        if (mergedWrites != null)
        {
          final Iterator<LDataWriteOperation> it = mergedWrites.iterator();
          LDataWriteOperation operation;
          while (it.hasNext())
          {
            operation = it.next();
            try
            {
              operation.originator.writeFail(failCause);
            }
            catch (Throwable t2)
            {
              CatchAll.throwable(t2);
              if (t2 instanceof ThreadDeath)
                caughtThreadDeath = (java.lang.ThreadDeath) t2;
            }
          }//While
        }//if MergedWrites
      }
      finally
      {
        if (caughtThreadDeath != null) throw caughtThreadDeath;
      }
    }//-----------------------------------------------------------------------
    
    
    /**
     * The operation is its own key, so coalescing follows equals and hashCode. Read-modify-writes
     * match by destination, data length and optimize flag; other writes match by originator.
     */
    public Object getCoalesceKey() { return this; }
    
    
    public ICoalesceable coalesce(final ICoalesceable c)
    {
      //  if we are doing R-M-W ops,
      if (readModifyWrite)
      {
        //  NOTE: this function will be called only for equal coalesce keys,
        //  so there's no need to check destination and/or originator
        final LDataWriteOperation two = (LDataWriteOperation) c;
        
        //  sizes and opt states have to be equal before merging
        if ( (msgData.data.length == two.msgData.data.length)
          && (msgData.shouldOptimize() == two.msgData.shouldOptimize()) )
        {
          //  merge the bytes of both in place, thus merging both data sets into one
          for (int i = 0; i < msgData.data.length; i++)
          {
            //  mask out the bits of msg1, then set the new data...
            msgData.data[i] = (byte)((msgData.data[i] & ~(two.msgData.mask[i])) | two.msgData.data[i]);
            
            //  primary Mask will always accumulate
            msgData.mask[i] |= two.msgData.mask[i];
          }
          
          //  remember the merged ops so their originators get notified on completion
          if (mergedWrites == null)
          {
            mergedWrites = new Vector<LDataWriteOperation>(1, 1);
          }
          mergedWrites.add(two);
        }
        
        // The queued operation is kept even when lengths or optimize flags differ and nothing was
        // merged. In that case the newer operation is not added to mergedWrites.
        return this;
      }//end if (readModifyWrite)
      
      //  otherwise keep the newer operation
      return c;
    }//-----------------------------------------------------------------------
    
    
    public int hashCode() { return hashCode; }
    
    public boolean equals(final Object object)
    {
      if(object instanceof LDataWriteOperation)
      {
        final LDataWriteOperation o = (LDataWriteOperation)object;
        
        if(readModifyWrite)
        {
          return ( destination.getAddress() == o.destination.getAddress() )
            &&   ( readModifyWrite == o.readModifyWrite  )
            &&   ( msgData.data.length == o.msgData.data.length )
            &&   ( (msgData.shouldOptimize() == o.msgData.shouldOptimize()) );
        }
        
        return originator == o.originator;
      }
      else return false;
    }//-----------------------------------------------------------------------
    
    
    public String toString()
    {
      final StringBuilder sb = new StringBuilder("LDataWriteOperation (");
      sb.append("originator="     + (originator == null ? "null" : originator.toString()));
      sb.append(", destination="  + (destination == null ? "null" : destination.toString()));
      sb.append(", readModifyWrite=" + readModifyWrite);
      sb.append(", hashCode="     + hashCode);
      sb.append(", msgData="          + (msgData == null ? "null" : msgData.toString()));
      sb.append(", mergedWrites="      + (mergedWrites == null ? "null" : mergedWrites.toString()));
      sb.append(", writtenData="          + (writtenData == null ? "null" : writtenData.toString()));
      sb.append(")");
      return sb.toString();
    }//-----------------------------------------------------------------------
    
    
    private Vector<LDataWriteOperation> mergedWrites = null;
    
    //  the data actually sent by a read-modify-write operation
    protected CemiMessageData writtenData;
  }//=======================================================================================
  
  
  // Returns true when the device or its logger cannot be reached, so handled exceptions are
  // printed rather than silently lost.
  private boolean isTraceHandledExceptionsOn()
  {
    try
    {
      return (((BKnxDevice) getDevice()).getLogger().isLoggable(Level.FINEST));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return true;
    }
  }//-----------------------------------------------------------------------
  
  //  Map of group addresses (as keys) to Vectors of the proxy extensions
  //  registered on them, for a direct lookup when seeking the proxy to set a value on
  private final Object groupAddressMapLock = new Object();

  // Keys are the integer group addresses; values are Vectors of BKnxProxyExt. Guarded by
  // groupAddressMapLock.
  private IntHashMap groupAddressMap = new IntHashMap(100);

  private final Object dataConnectionLock = new Object();

  private ILDataConnection dataConnection;
  
  // Serializes all sends, so at most one read-modify-write is in progress at any time.
  private final Object sendRequestLock = new Object();
  
  //  used for Read-Modify-Write ops, when the write has to wait on the parent read
  private final Object writeMonitor = new Object();
  // Both fields are guarded by writeMonitor.
  private LDataWriteOperation writeOperation;
  private CemiMessage readBeforeWriteMsg;
  
  //  put the read-requests messages in a queue so they can be dealt with when they time out
  //  or get a response
  private final Object pendingReadsMapLock  = new Object();
  // Keys are the integer group addresses; values are PendingRead. Guarded by pendingReadsMapLock,
  // together with pendingReadsTicket.
  private final IntHashMap pendingReadsMap  = new IntHashMap();
  private Clock.Ticket     pendingReadsTicket;
}//=======================================================================================
