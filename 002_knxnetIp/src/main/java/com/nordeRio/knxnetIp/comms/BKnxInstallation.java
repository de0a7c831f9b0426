/*
 * Models one KNX installation under a local interface: on start it takes a unique installation id,
 * checks the licensed installation count and validates its multicast address and port into
 * configStatus, from which status and faultCause are derived. Multicast listeners share one end
 * point; the first successful registration opens it and starts a receive worker, and removing the
 * last listener stops the worker and closes the end point. Incoming frames of service type 5 go
 * straight to routing listeners, while service type 2 frames are queued on the worker, typed, and
 * search frames are handed to discovery listeners. A static list guarded by a static lock holds
 * every started installation for id allocation and lookup, and an optional routerConnection child
 * is kept in step with whether its type is installed.
 */
package com.nordeRio.knxnetIp.comms;

import com.tridium.nre.util.IPAddressUtil;
import com.nordeRio.knxnetIp.comms.enums.BKnxInstallationConfigStatus;
import com.nordeRio.knxnetIp.comms.enums.BKnxIpFrameValidationResultEnum;
import com.nordeRio.knxnetIp.comms.frames.BKnxIpFrameTypeEnum;
import com.nordeRio.knxnetIp.comms.frames.CoreSearchRequest;
import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.util.BIIncludeInTrace;
import com.nordeRio.knxnetIp.util.BKnxWorker;
import com.nordeRio.knxnetIp.util.CatchAll;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.license.Feature;
import javax.baja.license.LicenseManager;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatus;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;
import javax.baja.util.QueueFullException;

@NiagaraType

@NiagaraProperties({
  @NiagaraProperty(
      name = "status",
      type = "BStatus",
      defaultValue = "BStatus.ok",
      flags = 75
  ),
  @NiagaraProperty(
      name = "enabled",
      type = "boolean",
      defaultValue = "true"
  ),
  @NiagaraProperty(
      name = "faultCause",
      type = "String",
      defaultValue = "KnxStrings.EMPTY_STRING",
      flags = 67
  ),
  @NiagaraProperty(
      name = "configStatus",
      type = "BKnxInstallationConfigStatus",
      defaultValue = "BKnxInstallationConfigStatus.ok",
      flags = 75
  ),
  @NiagaraProperty(
      name = "knxInstallationId",
      type = "int",
      defaultValue = "0",
      flags = 65
  ),
  @NiagaraProperty(
      name = "multicastIpAddress",
      type = "String",
      defaultValue = "KnxSpec.SYSTEM_SETUP_MULTICAST_ADDRESS",
      facets = @Facet( "BFacets.make(BFacets.FIELD_EDITOR, \"platform:IpHostFE\")" )
  ),
  @NiagaraProperty(
      name = "multicastPortNumber",
      type = "int",
      defaultValue = "KnxSpec.KNXNETIP_PORT_NUMBER",
      facets = @Facet( "BFacets.makeInt(Constants.MIN_LOCAL_IP_PORT, Constants.MAX_IP_PORT_NUMBER)" )
  ),

  @NiagaraProperty(
      name = "maximumReceivedPacketsQueSize",
      type = "int",
      defaultValue = "Constants.MULTICAST_END_POINT_RECEIVE_QUEUE_SIZE_DEFAULT",
      facets = @Facet( "BFacets.make(BFacets.MIN, Constants.MULTICAST_END_POINT_RECEIVE_QUEUE_SIZE_MINIMUM)" )
      ),
  @NiagaraProperty(
      name = "multicastEndPoint",
      type = "BEndPoint",
      defaultValue = "new BEndPoint()",
      flags = 1
  )
      ,
  
  @NiagaraProperty(
      name = "commsCounters",
      type = "BCommsCounters",
      defaultValue = "new BFrameReceiverCommsCounters()", flags = 65540
  )
  ,
  @NiagaraProperty(
      name = "includeInTrace",
      type = "boolean",
      defaultValue = "true", flags = 65540
                                                          
  )    
})
public final class BKnxInstallation
    extends BComponent
    implements BIIncludeInTrace, IMulticastProvider, IEndPointListener
{
 ///////////////////////////////////////////////////////////////////////////
// Properties
///////////////////////////////////////////////////////////////////////////

  public static final Property status = newProperty(75, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property enabled = newProperty(0, true, null);

  public boolean getEnabled() { return getBoolean(enabled); }

  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }



  public static final Property faultCause = newProperty(67, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Property configStatus = newProperty(75, BKnxInstallationConfigStatus.ok, null);

  public BKnxInstallationConfigStatus getConfigStatus() { return (BKnxInstallationConfigStatus)get(configStatus); }

  public void setConfigStatus(BKnxInstallationConfigStatus v) { set(configStatus, v, null); }



  public static final Property knxInstallationId = newProperty(65, 0, null);
  // The id stays 0 until checkLicensed() runs; 0 means not yet assigned, and a value already set
  // is kept on restart.
  public int getKnxInstallationId() { return getInt(knxInstallationId); }
  public void setKnxInstallationId(int v) { setInt(knxInstallationId, v, null); }

  public static final Property multicastIpAddress = newProperty(0, "224.0.23.12",
      BFacets.make("fieldEditor", "platform:IpHostFE"));
  public String getMulticastIpAddress() { return getString(multicastIpAddress); }
  public void setMulticastIpAddress(String v) { setString(multicastIpAddress, v, null); }

  // Accepted range is 1 to 65535; the same number is used as both local and remote port when the
  // end point is opened.
  public static final Property multicastPortNumber = newProperty(0, 3671, BFacets.makeInt(1, 65535));
  public int getMulticastPortNumber() { return getInt(multicastPortNumber); }
  public void setMulticastPortNumber(int v) { setInt(multicastPortNumber, v, null); }

  // Read only when the receive worker is created, so a change takes effect the next time the end
  // point is opened.
  public static final Property maximumReceivedPacketsQueSize = newProperty(0, 5, BFacets.make("min", 2));
  public int getMaximumReceivedPacketsQueSize() { return getInt(maximumReceivedPacketsQueSize); }
  public void setMaximumReceivedPacketsQueSize(int v) { setInt(maximumReceivedPacketsQueSize, v, null); }

  // A single end point shared by every registered multicast listener of this installation.
  public static final Property multicastEndPoint = newProperty(1, new BEndPoint(), null);
  public BEndPoint getMulticastEndPoint() { return (BEndPoint)get(multicastEndPoint); }
  public void setMulticastEndPoint(BEndPoint v) { set(multicastEndPoint, v, null); }
  
    // Counts frames dropped because the worker queue was full or no worker existed.
    public static final Property commsCounters = newProperty(65540, new BFrameReceiverCommsCounters(), null);
    public BCommsCounters getCommsCounters() { return (BCommsCounters)get(commsCounters); }
    public void setCommsCounters(BCommsCounters v) { set(commsCounters, v, null); }
  
  
    // Gates every FINE trace message this component writes for sent and received frames.
    public static final Property includeInTrace = newProperty(65540, true, null);
    public boolean getIncludeInTrace() { return getBoolean(includeInTrace); }
    public void setIncludeInTrace(boolean v) { setBoolean(includeInTrace, v, null); }
  
   
  /**
   * Return Type of this component object.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxInstallation.class);
   
///////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////
 public BKnxInstallation(){};     
  
  public final boolean isParentLegal(BComponent parent) 
  { 
      // Only a local interface may hold an installation, since status, address and duplicate
      // checks read the parent as one.
      return parent instanceof BAbstractLocalInterface; 
  }
  
  private static final String KNX_INSTALLATION_LIMIT_KEY = "installation.limit";
  private static final int DEFAULT_KNX_INSTALLATION_LIMIT = 0;
  private static final int NO_KNX_INSTALLATION_LIMIT = -1;
  // Order matters: the id and license check must come first so a license fault is in configStatus
  // before updateConfigStatus() merges the address bits into it.
  public final void started()
  throws Exception
  {   super.started(); 
      checkLicensed();  // Will check and add Knx Installation id if not already present.
      
      checkRouterConnection(); // Adds the routerConnection slot when the knxServer:RouterConnection type is available
      
      updateConfigStatus();  //Will Update the configStatus Property
  }
  
  public final void stopped()
      throws Exception
      {
          super.stopped();
          // Removing this installation frees its id for lookup by getKnxInstallationById(); ids of
          // other installations are not renumbered.
          synchronized(knxInstallationsLock)
          {  
           if (knxInstallations.contains(this)) knxInstallations.remove(this);
          }
      }

  /**
   * Overridden changed method.
   */
  public void changed(Property property, Context context)
  {
      super.changed(property, context);
      
      // Every configStatus change is mirrored into the configFault flag, faultCause and status
      // through configOk() or configFail().
      if (property.equals(configStatus))
      { if(! getConfigStatus().isConfigFault()) configOk();
        else  configFail(getConfigStatus().toString(context));
      }
        
      if  (property.equals(enabled))
      {  if(!isRunning()) return;
         updateStatus();
      } 
      else
      if  (property.equals(multicastIpAddress) ||property.equals(multicastPortNumber) )
      {   if( context == null || !(context.equals(Context.copying) || context.equals(Context.decoding) ) )
          {   updateConfigStatus();  // Updates the configStatus Property
              // Duplicate detection depends on sibling installations, so the parent is asked to
              // recheck all of them, not only this one.
              if(this.getLocalInterface()!=null) this.getLocalInterface().checkConfigKnxInstallationsIps();
          }
      } 
      else
      if  (property.equals(maximumReceivedPacketsQueSize))
      {  
      } 
   
  }
      
  private void checkLicensed() 
  {
      // Id allocation and list membership share the static lock so two installations starting at
      // once cannot pick the same id.
      synchronized(knxInstallationsLock)
      {
         if( getKnxInstallationId() == 0 )
         {  int maxKnxInstallationId = 0;
          // A new id is one more than the highest id among registered installations; for ids 1 and
          // 3 already present this one gets 4, even though 2 is free.
          for(int i = 0; i< knxInstallations.size(); i++)
             {int knxInstallationId = knxInstallations.elementAt(i).getKnxInstallationId();
              if ( maxKnxInstallationId < knxInstallationId ) maxKnxInstallationId = knxInstallationId;
             }
          
          setKnxInstallationId(maxKnxInstallationId+1);
         }   //Make sure there is no duplication
         //Check License
        if ( ! this.knxInstallations.contains(this)  )  //make sure this bKnxInstallation is not already in the Knx_Installations_Vector
        {
            LicenseManager licenseManager = Sys.getLicenseManager();
            Feature feature = licenseManager.checkFeature("tridium", TYPE.getModule().getModuleName());   //feature named after this module
            // When the feature has no limit attribute the limit stays 0, so no installation is
            // licensed.
            int knxInstallationsLimit = DEFAULT_KNX_INSTALLATION_LIMIT;
            String knxInstallationsLimitAttribute=null;
            
            knxInstallationsLimitAttribute  = feature.get(KNX_INSTALLATION_LIMIT_KEY);
            if (knxInstallationsLimitAttribute != null)
            {   if (knxInstallationsLimitAttribute.equals("none")) {knxInstallationsLimit = NO_KNX_INSTALLATION_LIMIT;}
                else                  
                {
                    try
                    {
                      // An unparsable limit is passed to CatchAll and the limit stays at its
                      // default of 0.
                      knxInstallationsLimit = Integer.parseInt(knxInstallationsLimitAttribute);
                    }
                    catch (Throwable t)
                    {
                        CatchAll.throwable(t);
                    }
                }
            }
            
            // The count is taken before this installation is added; with a limit of 2 and two
            // installations already registered, 2 < 2 is false and this one is not licensed.
            boolean licenseOk =
                (knxInstallationsLimit == NO_KNX_INSTALLATION_LIMIT) ||
                (knxInstallations.size() < knxInstallationsLimit);
            
            // The installation is added even when unlicensed, so it still takes part in id
            // allocation and lookup.
            knxInstallations.addElement(this);
            
            if(!licenseOk) 
            {setConfigStatus(BKnxInstallationConfigStatus.knxInstallationNotLicensed);
             // Set after the configStatus change so the changed() callback above still records the
             // fault cause; from now on configOk() and configFail() leave faultCause and status
             // untouched.
             fatalFault = true;
            }
       }
       
      }
  } 
  
  private static final Object knxInstallationsLock = new Object();
  private static final Vector<BKnxInstallation> knxInstallations = new Vector<BKnxInstallation>(1,1);
  
  // Returns the first started installation with the given id, or null when none matches; stopped
  // installations are never found.
  public final static BKnxInstallation getKnxInstallationById(int id)   //static LookUp method:
  {  synchronized(knxInstallationsLock)
     {
        for (int i=0; i<knxInstallations.size(); i++)
         {if(knxInstallations.elementAt(i).getKnxInstallationId() == id)
             return knxInstallations.elementAt(i);
         }
     }
     return null;      
   }  

//////////////////////////////////////////////////////////////////
// Status
//////////////////////////////////////////////////////////////////

  public final void updateStatus()
  {
    int newStatus = getStatus().getBits();

    // Keep only the disabled and fault bits, they are recomputed below
    newStatus &= (BStatus.DISABLED | BStatus.FAULT);

    // With no parent the parent status counts as ok, so only this component's own flags decide.
    BAbstractLocalInterface localInterface = (BAbstractLocalInterface)getParent();
    BStatus parentStatus = (localInterface == null ? BStatus.ok : localInterface.getStatus());

    // Disabled follows either this component's enabled flag or a disabled parent; for example
    // enabled true under a disabled interface still yields DISABLED.
    if (getEnabled() && !parentStatus.isDisabled())
    {
      newStatus &= ~BStatus.DISABLED;
    }
    else
    {
      newStatus |= BStatus.DISABLED;
    }

    // A license fault, a config fault or a faulted parent each force FAULT; the bit clears only
    // when all three are absent.
    if (fatalFault || configFault || parentStatus.isFault())
      newStatus |= BStatus.FAULT;
    else
      newStatus &= ~BStatus.FAULT;

    setStatus(BStatus.make(newStatus));
    // Devices are re-evaluated after every status change because their own config status depends
    // on this installation.
    updateDevicesStatus();
  }

  public final void configOk()
  {
    // The flag is cleared even under a fatal fault, so that lifting it later would not leave a
    // stale config fault.
    configFault = false;
    if (fatalFault) return;

    setFaultCause("");
    updateStatus();
  }

  public final void configFail(String cause)
  {
    // An empty cause is treated as success.
    if (cause.equals("")) configOk();
    else
    {
      configFault = true;
      if (fatalFault) return;

      setFaultCause(cause);
      updateStatus();
    }
  }

  public boolean isConfigFault()
  {
      return configFault;
  }
  
  /**
   * Recompute the configStatus bits from the multicast address settings.
   */
  void updateConfigStatus()
  {
      // Starting from the current bits keeps any bits this method does not touch, such as a
      // license fault set by checkLicensed().
      int newStatus = getConfigStatus().getBits();
      String multicastIpAddressString = getMulticastIpAddress();
      BAbstractLocalInterface localInterface = getLocalInterface();

      // Bit 2 marks an address that is not a numeric IPv4 literal; bits 4 and 8 are cleared then
      // because they cannot be judged, though bit 8 may be set again by the duplicate check below.
      if (!IPAddressUtil.isNumericAddr(multicastIpAddressString) ||
          !IPAddressUtil.isIpv4Address(multicastIpAddressString))
      {
          newStatus |= 2;
          newStatus &= ~0xc;
      }
      else
      {
          newStatus &= ~2;
          try
          {
              InetAddress inetAddress =
                  InetAddress.getByAddress(IPAddressUtil.numericStringToByteArray(multicastIpAddressString));

              if (!inetAddress.isMulticastAddress())
              {
                  newStatus |= 4;
                  newStatus &= ~8;
              }
              else // Multi Cast Address and IPAddress are both valid
              {
                  newStatus &= ~4;
              }
          }
          catch (Exception ex)
          {
              // A failure to build the address is reported the same way as an unreadable address.
              newStatus |= 2;
              newStatus &= ~0xc;
          }
      }

      // Without a parent the duplicate bit keeps whatever value the branches above left.
      if (localInterface != null)
      {
          if (localInterface.isDuplicateMulticastIpAddressAndPort(this))
          {
              newStatus |= 8;
          }
          else
          {
              newStatus &= ~8;
          }
      }      
      // A new status object is always set, so changed() runs even when the bits are unchanged in
      // value.
      setConfigStatus(new BKnxInstallationConfigStatus(newStatus));
  }  
//////////////////////////////////////////////////////////////////
// Network and devices
//////////////////////////////////////////////////////////////////

  protected final BKnxNetwork getNetwork()
  {  
    // Walks up the ancestors and returns the nearest network, or null when there is none.
    for (BComplex parent = getParent(); parent != null; parent = parent.getParent())
      if (parent instanceof BKnxNetwork)  return (BKnxNetwork)parent;
    
     return null;
  }

  protected final void updateDevicesStatus()
  {
    BDevice[] devices = getDevices();

    for (int i = 0; i < devices.length; i++)
    {
      // Each device is handled on its own so an exception from one does not stop the rest;
      // ThreadDeath is still rethrown after being reported.
      if (devices[i] instanceof BKnxDevice)
        try
        {
          ((BKnxDevice)devices[i]).updateConfigStatus();
        }
        catch (Throwable t)
        {
          CatchAll.throwable(t);
          if (t instanceof ThreadDeath) throw (ThreadDeath)t;
        }
    }
  }

  protected final BDevice[] getDevices()
  {
    BKnxNetwork network = getNetwork();

    if (network != null)
    {
      return network.getDevices();
    }

    // An empty array lets callers loop without a null check when no network encloses this
    // installation.
    return new BDevice[0];
  }

  
//////////////////////////////////////////////////////////////////
// IMulticastProvider methods
//////////////////////////////////////////////////////////////////
  
  public final void registerMulticastListener(IMulticastListener listener)
  {
      if(!isRunning()) throw new NotRunningException("LocalInterface not running");
      // The config status is refreshed so the fault test below sees the current address and port,
      // not a stale result.
      updateConfigStatus();  // refresh configStatus before the status checks below
      
      if(getStatus().isDisabled()) throw new IllegalStateException("LocalInterface is disabled");
      if (getStatus().isFault()) throw new IllegalStateException("LocalInterface has a config fault");
    
      // The listener lock is taken before the worker lock here and in
      // unregisterMulticastListener(); keeping that nesting avoids the two methods deadlocking.
      synchronized(multicastListenersLock)
      {
          // A null list means the end point is not open, so only the first registration after a
          // close opens it.
          if (multicastListeners == null)
          { InetAddress multicastSetupIpAddress =null;
            
            // Parse failures are only printed and leave the address null.
            try {  multicastSetupIpAddress=InetAddress.getByAddress(IPAddressUtil.numericStringToByteArray(getMulticastIpAddress()));
            } catch (UnknownHostException ex)
            { ex.printStackTrace();
            } catch (NumberFormatException ex)
            {ex.printStackTrace();
            }
             
             BAbstractLocalInterface localInterface = (BLocalInterface)getParent(); 
             if(localInterface != null)
             {
                 // When the interface sends through its raw adapter, that adapter is opened before
                 // the end point; a failure there is reported and the end point is still opened.
                 if(localInterface.getUseBacnetToSend()) 
                                  {
                                    try 
                                    {localInterface.openRawAdapter();
                                    } catch (Throwable t) {CatchAll.throwable(t);} 
                                  }  
                try
                {                                    
                // This installation is passed as the end point listener, so received frames arrive
                // in receiveFrame().
                getMulticastEndPoint().openEndPoint(this, localInterface, localInterface.getLocalAddress(),   
                                                    multicastSetupIpAddress, 
                                                    getMulticastPortNumber(),getMulticastPortNumber() 
                                                    );
                }
                catch (SocketException ex) {ex.printStackTrace();}
                
                // The list and worker are created only after a successful open; otherwise the list
                // stays null and the check below throws.
                if (getMulticastEndPoint().isEndPointOpen())
                {                        
                    multicastListeners = new Vector<IMulticastListener>(1,1);
                    
                    synchronized (rxPacketWorkerLock)
                    {                                             // worker name is made from the local address and the multicast port
                        rxPacketWorker = BKnxWorker.make(RX_PACKET_WORKER_BASE_NAME + localInterface.getLocalAddress().getHostAddress()  +"Port" + getMulticastPortNumber() , getMaximumReceivedPacketsQueSize());
                        rxPacketWorker.start();
                    }   
                    
                } 
             }
                    
          }
          
          // Reached when the end point could not be opened or there is no parent interface.
          if (multicastListeners == null)   throw new IllegalStateException("multicastListeners == null");
                                                                                     
          // A listener already present is not added twice.
          if  (!multicastListeners.contains(listener)) multicastListeners.add(listener);
      } 
  } 
  
  public final void unregisterMulticastListener( IMulticastListener listener)
  {
      synchronized(multicastListenersLock)
      {
          if (multicastListeners != null)
          {
             while (multicastListeners.contains(listener))           multicastListeners.remove(listener);
             
             if (multicastListeners.size() == 0)                     multicastListeners = null;
          }
          
          // This also runs when nothing was registered, so closing is done whenever no listeners
          // remain.
          if (multicastListeners == null)
          {
              synchronized(rxPacketWorkerLock)
              {
                  if (rxPacketWorker != null)
                  {
                      // The worker is stopped before the end point closes so no queued frames are
                      // processed against a closed end point.
                      rxPacketWorker.stop();
                      rxPacketWorker = null;
                  }
              }   
              
              getMulticastEndPoint().closeEndPoint();
                                    
              BAbstractLocalInterface localInterface = (BLocalInterface)getParent();
                                
              if(localInterface != null)        
                                 localInterface.closeRawAdapter();                  
                                      
                             
          }
      }
  }
  
  public final void sendSearchRequest()
  throws IOException
  {
    // Throws rather than sending when the end point is missing or not open, which is the case
    // until a listener has registered.
    BEndPoint endPoint = getMulticastEndPoint();
        
    if (endPoint == null) throw new IOException("'Multicast' EndPoint is null.");

    if (!endPoint.isEndPointOpen())
      throw new IOException("'Multicast' EndPoint is not open.");
  
    try
    {
      // The request carries the end point's remote address and its local port.
      CoreSearchRequest searchRequest = new CoreSearchRequest( endPoint.getRemoteInetAddress(), endPoint.getLocalPort() );
      
      if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
        getLogger().fine( "tx " + searchRequest.toLogString() + KnxIpFrame.getToDeviceLogString(endPoint) );
      
      endPoint.send(searchRequest);
    }
    catch(IOException ex)
  	{
      throw ex;		
  	}
  }
 
  public BLocalInterface getLocalInterface()
  {
    return (BLocalInterface)getParent();
  }
  
  
  
//////////////////////////////////////////////////////////////////
// IEndPointListener methods
//////////////////////////////////////////////////////////////////

 public final void receiveFrame(KnxIpFrame frame)
  {
    // Runs on the end point's receive path for every frame, before any validation.
    if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
      getLogger().fine("rx frame " + frame.getLogString());

    // Invalid frames are logged and dropped; for validation ordinal 3 the header's protocol
    // version is added to the message.
    if (!frame.validationResult.equals(BKnxIpFrameValidationResultEnum.packetIsValid))
    {
         switch(frame.validationResult.getOrdinal())
         {          
          case 3:
              getLogger().log(Level.SEVERE, "Invalid Frame Header Received - " + frame.validationResult.getTag() +" - "+ frame.frameHeader.protocolVersion);
              break;
          default:
              getLogger().log(Level.SEVERE, "Invalid Frame Header Received - " + frame.validationResult.getTag());  
              break;
         }  
          return;
    }
    
    switch(frame.frameHeader.getServiceType())
    {
        // Service type 5 frames are passed to routing listeners directly on the receiving thread,
        // under the listener lock.
        case 5:
            synchronized(multicastListenersLock) 
            { if (multicastListeners != null)
              {
                 for(int i = 0; i < multicastListeners.size(); i++)
                 {
                  try
                  {
                      IMulticastListener listener = multicastListeners.elementAt(i);
                      
                      // Listeners that do not implement IRoutingListener are skipped for these
                      // frames.
                      if (listener instanceof IRoutingListener)
                      {
                        ((IRoutingListener)listener).receiveFrame(this, frame);
                      }
                  }
                  catch (final Throwable t)
                  {
                      // A failing listener is reported and the loop continues with the next one;
                      // only ThreadDeath escapes.
                      CatchAll.throwable(t);
                      if (t instanceof ThreadDeath) throw (ThreadDeath)t;
                  }
                 }           
              }
            }
        break;   
        // Service type 2 frames are not handled here but posted to the worker so the receive path
        // is not held up.
        case 2:
            synchronized (rxPacketWorkerLock)
            {
              if (this.rxPacketWorker != null)
              {
                  try
                  {
                      this.rxPacketWorker.post( new ReceivedFrame(frame) );
                  }
                  catch (QueueFullException ex)
                  {
                      // A full queue drops the frame, counts it and logs its bytes and source
                      // address and port.
                      getCommsCounters().incCounter(BFrameReceiverCommsCounters.rxFramesLostQueueFull);
  
                      getLogger().log(Level.SEVERE, getMulticastEndPoint().getEndPointName() + " Received Packet Lost - Queue Full - packet [ "
                              + frame.getHexString() + " ] from " + frame.packet.getAddress().getHostAddress()
                              + " srcPort = " + frame.packet.getPort(), ex);
                  }
                  catch (final Throwable t)
                  {
                      CatchAll.throwable(t);
                      if (t instanceof ThreadDeath) throw (ThreadDeath)t;
                  }
              }
              else
              {
                  // Without a worker, which happens when no listener is registered, the frame is
                  // dropped and counted.
                  getCommsCounters().incCounter(BFrameReceiverCommsCounters.rxFramesLostNoPacketWorker);
              }
            }    
        break;        
        default:
            // Any other service type is only traced.
            if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
              getLogger().fine("rx " + frame.toLogString() + " - Not Supported on a 'Multicast' EndPoint");
        break;      
    }
  }

  
  // Wraps one received frame as a task for the receive worker.
  protected final class ReceivedFrame implements Runnable
  {
      ReceivedFrame(KnxIpFrame frame)
      {
        this.frame = frame;
      }
      
      public void run()
      {
        if (this.frame != null)
        {
            // Exceptions from processing are logged here rather than passed on to the worker.
            try 
            {  processRxFrame(this.frame);
            } catch (Exception ex)
            { ex.printStackTrace(); getLogger().log(Level.SEVERE, "An exception occurred while processing a received frame.", ex);
            }
        }
        else    getLogger().info("frame == NULL in ReceivedFrame, rxPacketWorker.getName() = " + rxPacketWorker.getName());
      }
      
      private KnxIpFrame frame = null;
  }
   

  // Runs on the worker thread; validation is repeated with the same logging as receiveFrame().
  protected final void processRxFrame(KnxIpFrame frame)
  {
    if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))       getLogger().fine("rx non Routing frame " + frame.getLogString());
   
    if (!frame.validationResult.equals(BKnxIpFrameValidationResultEnum.packetIsValid))
    {
         switch(frame.validationResult.getOrdinal())
         {
          case 3:
              getLogger().log(Level.SEVERE, "Invalid Frame Header Received - " + frame.validationResult.getTag() +" - "+ frame.frameHeader.protocolVersion);
              break;
          default:
              getLogger().log(Level.SEVERE, "Invalid Frame Header Received - " + frame.validationResult.getTag());  
              break;
         }
          return;
    }
    switch(frame.frameHeader.getServiceType())
    {
        // Only service type 2 is processed, which is the only type receiveFrame() posts to the
        // worker.
        case 2:
            try
            {
              processKnxnetIpCore(frame);
            }
            catch(IOException ex)
            { ex.printStackTrace();
            }
        // An I/O failure while processing is printed and the frame is dropped.
        break;
        default:
            if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
              getLogger().fine("rx " + frame.toLogString() + " - Not Supported on a Multicast EndPoint");
        break;
    }
  }  
              
   protected final void processKnxnetIpCore(KnxIpFrame frame) throws IOException
   { 
     // The frame is converted to its typed form before dispatch, while the switch below still
     // reads the type from the frame as received.
     KnxIpFrame searchFrame = BKnxIpFrameTypeEnum.makeTypedFrame(frame);
    
       switch(frame.frameHeader.frameType.getOrdinal())
      {
          // KNXnet/IP search request (0x0201) and search response (0x0202)
          case 513:
          case 514:
            
            if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
             getLogger().fine("rx " + searchFrame.toLogString());   
            
            // Search frames are handed to listeners that implement IDiscoveryListener; a listener
            // that throws is reported and the others still get the frame.
            synchronized(multicastListenersLock)
            {
              if (multicastListeners != null)
              {
                  for(int i = 0; i < multicastListeners.size(); i++)
                  {
                  try
                  {
                      IMulticastListener listener = multicastListeners.elementAt(i);
                      
                      if (listener instanceof IDiscoveryListener)
                      {
                        ((IDiscoveryListener)listener).rcvSearchFrame(this, searchFrame);
                      }
                  }
                  catch (final Throwable t)
                  {
                      CatchAll.throwable(t);
                      if (t instanceof ThreadDeath) throw (ThreadDeath)t;
                  }
                 }           
              }
            }  
         break;
        default:
            // Other core frame types are only traced.
            if (getIncludeInTrace() && getLogger().isLoggable(Level.FINE))
              getLogger().fine("rx " + searchFrame.toLogString() + " - Not Supported on a Multicast EndPoint");
        break;
      } 
   }
///////////////////////////////////////////////////////////////////////////
// Router connection
///////////////////////////////////////////////////////////////////////////
private void checkRouterConnection() 
{
    // Keeps the routerConnection child in step with whether the knxServer:RouterConnection type is
    // installed.
    BValue value = get("routerConnection");
    try 
    { TypeInfo routerTypeInfo = Sys.getRegistry().getType("knxServer:RouterConnection");
      // An existing child of exactly that type is kept; a child of any other type is replaced by a
      // new instance.
      if ( value != null )
      { if (value.getType().getTypeInfo().equals(routerTypeInfo)  )
        {   return;  }
        else remove("routerConnection");
      }
      add("routerConnection", routerTypeInfo.getInstance().asValue(), 1);
    } catch (TypeNotFoundException ex) 
      {
        // When the type is not installed any leftover child is removed.
        if ( value != null )
        {remove("routerConnection");
        }
      }
        
}

// Returns the routerConnection child only when it implements ILDataConnection; otherwise returns
// null.
public final ILDataConnection getConnection()
{ 
  BValue value = get("routerConnection");
  if ( value != null )
  { if (value instanceof ILDataConnection) return (ILDataConnection) value;  
  }
   return null;
}

///////////////////////////////////////////////////////////////////////////
// Miscellaneous debugging and diagnostics methods
///////////////////////////////////////////////////////////////////////////               
protected static final Logger getLogger()
{
    return logKnxInstallation;
}

///////////////////////////////////////////////////////////////////////////
// Private Data Members
///////////////////////////////////////////////////////////////////////////
    private boolean configFault = false;
    // Set only by the license check and never cleared here; while set, configOk() and configFail()
    // change nothing but the configFault flag.
    private boolean fatalFault;
    
    private final Object multicastListenersLock = new Object();
    // Null whenever the end point is closed; non-null exactly while at least one listener is
    // registered after a successful open.
    private Vector<IMulticastListener> multicastListeners = null;
    
    private final Object rxPacketWorkerLock = new Object();
    // Created on the first successful registration and stopped when the last listener leaves;
    // receiveFrame() reads it under its lock.
    private BKnxWorker rxPacketWorker = null;
    
    // The logger name is built from this module's name, so its level can be set for this component
    // alone.
    private static final Logger logKnxInstallation =Logger.getLogger(TYPE.getModule().getModuleName() +".comms.knxInstallation");

    // Worker names are this prefix plus the local address and multicast port, which keeps names
    // distinct per interface and port.
    private static final String RX_PACKET_WORKER_BASE_NAME = "InstallationRxPktWrkr"; 
}
