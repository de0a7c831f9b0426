/*
 * Base Niagara component for one KNXnet/IP local interface: it ties itself to a host TCP/IP
 * adapter, hands out UDP unicast and multicast sockets bound to that adapter, and reports its
 * health through status, configStatus and faultCause. On station start each instance registers in
 * a static list shared by every interface, gets an id if it has none and is counted against the
 * licensed interface limit; stop removes it from that list. Adapter and port-range edits recompute
 * the configStatus bits, and each configStatus change flows through configOk or configFail into
 * updateStatus, which also pushes status down to the child KnxInstallations. Socket calls share
 * socketAllocationLock, vAllocatedLocalSockets and lastUsedLocalPort to track which ports this
 * interface has handed out, and the adapter's InetAddress is cached in adapterInetAddress until it
 * is resolved again.
 */
package com.nordeRio.knxnetIp.comms;

import com.tridium.nre.util.IPAddressUtil;
import com.tridium.platBacnet.BBacnetEthernetPlatformService;
import com.tridium.platBacnet.BacnetEthernetAdapter;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.nordeRio.knxnetIp.comms.enums.BLocalInterfaceConfigStatus;
import com.nordeRio.knxnetIp.comms.enums.BObtainLocalSocketBehaviourEnum;
import com.nordeRio.knxnetIp.driver.BKnxDevice;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.util.BIIncludeInTrace;
import com.nordeRio.knxnetIp.util.CatchAll;
import com.nordeRio.knxnetIp.util.Dump;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.license.Feature;
import javax.baja.license.LicenseManager;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The annotations list the same slots that the hand-written Property fields and accessors below
 * declare; the get and set calls in this class go through those Property fields.
 */
@NiagaraType
@NiagaraProperties
(
 {
    @NiagaraProperty
    (
  	 name     = "status",
 	 type     = "BStatus",
 	 defaultValue = "BStatus.ok",
 	 flags             = 75
	),
    @NiagaraProperty
    (
	 name     = "enabled",
	 type     = "boolean",
	 defaultValue = "true"
	),
    @NiagaraProperty
    (
  	 name     = "faultCause",
 	 type     = "String",
 	 defaultValue = "KnxStrings.EMPTY_STRING",
 	 flags             = 67
	),
    @NiagaraProperty
    (
 	 name     = "configStatus",
	 type     = "BLocalInterfaceConfigStatus",
	 defaultValue = "BLocalInterfaceConfigStatus.ok",
	 flags    = 75
	),
    @NiagaraProperty
    (
	 name     = "localInterfaceId",
 	 type     = "int",
 	 defaultValue = "0",
 	 flags             = 65
	),
    @NiagaraProperty
    (
	 name     = "adapterId",
	 type     = "BTcpIpAdapter",
	 defaultValue = "new BTcpIpAdapter()",
	 flags    = 64,
 	 facets =
    		 @Facet
 		(
 		 "BFacets.make(BFacets.FIELD_EDITOR, \"knxnetIp:TcpIpAdapterFE\")"
 		)
	),
    @NiagaraProperty
    (
	 name     = "adapterDescription",
 	 type     = "String",
 	 defaultValue = "KnxStrings.EMPTY_STRING",
 	 flags             = 67
	),
    @NiagaraProperty
    (
	 name     = "adapterIpAddress",
 	 type     = "String",
 	 defaultValue = "KnxStrings.EMPTY_STRING",
 	 flags             = 67
	),
    @NiagaraProperty
    (
	 name     = "localPortMin",
 	 type     = "int",
 	 defaultValue = "Constants.MIN_LOCAL_PORT_DEFAULT",
	 facets   =
		@Facet
	    (
	     "BFacets.makeInt(null, Constants.MIN_LOCAL_IP_PORT, Constants.MAX_IP_PORT_NUMBER, 10)"
	    )
	),
    @NiagaraProperty
    (
	 name     = "localPortMax",
 	 type     = "int",
 	 defaultValue = "Constants.MAX_LCOAL_PORT_DEFAULT",
	 facets   =
	 @Facet
	    (
	     "BFacets.makeInt(null, Constants.MIN_LOCAL_IP_PORT, Constants.MAX_IP_PORT_NUMBER, 10)"
	    )
	),
    @NiagaraProperty
    (
	 name     = "lastUsedLocalPort",
 	 type     = "int",
 	 defaultValue = "Constants.NO_IP_PORT_NUMBER",
 	 flags             = 1
	),
    @NiagaraProperty
    (
	 name     = "obtainLocalSocketBehaviour",
	 type     = "BObtainLocalSocketBehaviourEnum",
	 defaultValue = "BObtainLocalSocketBehaviourEnum.DEFAULT"
	),
    @NiagaraProperty
    (
	 name     = "knxInstallation",
	 type     = "BKnxInstallation",
	 defaultValue = "new BKnxInstallation()"
	),
    @NiagaraProperty
    (
	 name     = "includeInTrace",
	 type     = "boolean",
	 defaultValue = "true",
	 flags    = 65540
	),
 }
)

public abstract class BAbstractLocalInterface
    extends BComponent implements BIIncludeInTrace
{
  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" BStatus ">   */

		public static final Property status = newProperty( 75, BStatus.ok, null );

		// Within this class only updateStatus writes status, rebuilding it from enabled, the two
		// fault flags and the parent network's status.
		public BStatus getStatus() { return (BStatus)get( status ); }

		public void setStatus( BStatus v ) { set( status, v, null ); }

  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" enabled ">   */
  	
		public static final Property enabled = newProperty( 0, true, null );

		public boolean getEnabled() { return getBoolean( enabled ); }

		public void setEnabled( boolean v ) { setBoolean( enabled, v, null ); }
    	
  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" faultCause ">   */
  	
		public static final Property faultCause = newProperty( 67, "", null );

		public String getFaultCause() { return getString( faultCause ); }

		// configOk clears faultCause and configFail fills it, but both leave it untouched while
		// fatalFault is set.
		public void setFaultCause( String v ) { setString( faultCause, v, null ); }
    	
  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" configStatus ">   */
  	
		public static final Property configStatus = newProperty( 75, BLocalInterfaceConfigStatus.ok, null );

		// configStatus is a bit set; setting it fires changed(), which sends a fault value to
		// configFail with its display text and any other value to configOk.
		public BLocalInterfaceConfigStatus getConfigStatus() { return (BLocalInterfaceConfigStatus)get( configStatus ); }

		public void setConfigStatus( BLocalInterfaceConfigStatus v ) { set( configStatus, v, null ); }

  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" localInterfaceId ">   */
  	
		public static final Property localInterfaceId = newProperty( 65, 0, null );

		// Zero means no id has been given yet; checkLicensed then replaces it with one more than
		// the highest id among the registered interfaces.
		public int getLocalInterfaceId() { return getInt( localInterfaceId ); }

		public void setLocalInterfaceId( int v ) { setInt( localInterfaceId, v, null ); }

  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" adapterId ">   */
  	
		public static final Property adapterId = newProperty( 64, new BTcpIpAdapter(),
				BFacets.make( BFacets.FIELD_EDITOR, "knxnetIp:TcpIpAdapterFE" ) );

		// The adapterId string inside this value is matched against the host TCP/IP settings by
		// getTcpIpAdapter; an empty string means no adapter has been chosen.
		public BTcpIpAdapter getAdapterId() { return (BTcpIpAdapter)get( adapterId ); }

		public void setAdapterId( BTcpIpAdapter v ) { set( adapterId, v, null ); }

  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" adapterDescription ">   */
  	
		public static final Property adapterDescription = newProperty( 67, "", null );

		public String getAdapterDescription() { return getString( adapterDescription ); }

		public void setAdapterDescription( String v ) { setString( adapterDescription, v, null ); }

  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" adapterIpAddress ">   */
  	
		public static final Property adapterIpAddress = newProperty( 67, "", null );

		public String getAdapterIpAddress() { return getString( adapterIpAddress ); }

		public void setAdapterIpAddress( String v ) { setString( adapterIpAddress, v, null ); }

  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" localPortMin ">   */
  	
		public static final Property localPortMin = newProperty( 0, 3500, BFacets.makeInt( null, 1, 65535, 10 ) );

		// localPortMin and localPortMax bound the inclusive range that obtainALocalSocket scans;
		// updateConfigStatus raises the bad-range bit when min is not below max, for example when
		// both are 3600.
		public int getLocalPortMin() { return getInt( localPortMin ); }

		public void setLocalPortMin( int v ) { setInt( localPortMin, v, null ); }

  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" localPortMax ">   */
  	
		public static final Property localPortMax = newProperty( 0, 4000, BFacets.makeInt( null, 1, 65535, 10 ) );

		public int getLocalPortMax() { return getInt( localPortMax ); }

		public void setLocalPortMax( int v ) { setInt( localPortMax, v, null ); }

  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" lastUsedLocalPort ">   */
  	
		public static final Property lastUsedLocalPort = newProperty( 1, -1, null );

		// Marks where the next port scan resumes; a value outside the current range, such as the
		// default of -1, is reset to localPortMin at the start of obtainALocalSocket.
		public int getLastUsedLocalPort() { return getInt( lastUsedLocalPort ); }

		public void setLastUsedLocalPort( int v ) { setInt( lastUsedLocalPort, v, null ); }

  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" obtainLocalSocketBehaviour ">   */
  	
		public static final Property obtainLocalSocketBehaviour = newProperty( 0, BObtainLocalSocketBehaviourEnum.DEFAULT, null );

		// With recyclePortsImmediately every scan restarts at localPortMin instead of continuing
		// after the last port handed out.
		public BObtainLocalSocketBehaviourEnum getObtainLocalSocketBehaviour() { return (BObtainLocalSocketBehaviourEnum)get( obtainLocalSocketBehaviour ); }

		public void setObtainLocalSocketBehaviour( BObtainLocalSocketBehaviourEnum v ) { set( obtainLocalSocketBehaviour, v, null ); }

  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/
    
  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" knxInstallation ">   */
  	
		public static final Property knxInstallation = newProperty( 0, new BKnxInstallation(), null );

		public BKnxInstallation getKnxInstallation() { return (BKnxInstallation)get( knxInstallation ); }

		public void setKnxInstallation( BKnxInstallation v ) { set( knxInstallation, v, null ); }

  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" includeInTrace ">   */

		public static final Property includeInTrace = newProperty( 65540, true, null );

		@Override
		public boolean getIncludeInTrace() { return getBoolean( includeInTrace ); }

		@Override
		public void setIncludeInTrace( boolean v ) { setBoolean( includeInTrace, v, null ); }

  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/
  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" Type ">   */
  		
  		public Type getType() { return TYPE; }
    	// checkLicensed uses TYPE's module name as the license feature name, and the logger name
    	// is built from it; TYPE is declared above logInterface, so static initialisation sets it
    	// first.
    	public static final Type TYPE = Sys.loadType(BAbstractLocalInterface.class);
  	
  	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/

  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" Construction and Initialisation ">   */
    
    /**
     * All implementations of {@code BAbstractLocalInterface} are not permitted to be
     * children of components other than instances of class {@code BLocalInterfaces}.
     */
	@Override
	public final boolean isParentLegal( BComponent c )
	{
		// Because of this rule, a parented interface always has a BLocalInterfaces parent, which
		// changed() casts to when it calls checkConfigAdapters.
		return c instanceof BLocalInterfaces; 
	}
    
  	@Override
	public void added( Property p, Context c )
	{
		// Adds with a null, decoding or copying context are a station load or a paste, so no
		// multicast check runs then; otherwise only a new BKnxInstallation child matters, and
		// knxInstallationAdded checks it only if it is already running.
		super.added( p, c );
		
		/*
		 * this could be a restore, or me being pasted into a device?
		 */
		if ( c == null || c.equals( Context.decoding ) || c.equals( Context.copying ) )
			return;		
		else if ( p.getType().equals( BKnxInstallation.TYPE ) )
			knxInstallationAdded( (BKnxInstallation) get( p ) );
		
		/*
		 * anything else don't matter
		 */
		else
			return;
	}
  	
  	@Override
	public void removed( Property p, BValue oldValue, Context c )
	{
  		// Removing an installation can make another installation the first holder of a multicast
  		// address and port, so every remaining installation re-checks; for example, if A and B
  		// shared one and A is removed, B stops being a duplicate.
  		super.removed( p, oldValue, c );
		
  		/*
		 * anything else don't matter
		 */
		if ( !p.getType().equals( BKnxInstallation.TYPE ) )
			return;
		
  		/*
  		 * but a knx installation does, the remaining KnxInstallations
  		 * have to re-validate their multicast IP addresses
  		 */
  		checkConfigKnxInstallationsIps();		
	}
  	
  	@Override
	public void reordered( Context c )
	 {
  		super.reordered( c );

  		// Only a running interface re-checks on reorder, because child order decides which
  		// installation counts as first; while starting, descendantsStarted does the same check.
  		if ( isRunning() )
	  		/*
	  		 * the KnxInstallations have to re-validate
	  		 * their multicast IP addresses
	  		 */
	  		checkConfigKnxInstallationsIps();
  	}
    
	@Override
	public final void started() throws Exception
	{
		super.started();

		// checkLicensed must come first: it may set localInterfaceNotLicensed, and
		// updateConfigStatus builds on the current configStatus bits, only setting or clearing the
		// four adapter and port bits and carrying the rest over.
		checkLicensed();

		updateConfigStatus();
	}

	@Override
	public final void stopped() throws Exception
	{
		super.stopped();
		
		// Leaving the static list lets the interface be registered and license-checked again on
		// its next start; its localInterfaceId stays, so it keeps the same id.
		synchronized ( localInterfacesLock )
		{
			if ( localInterfaces.contains( this ) )
				localInterfaces.remove( this );
		}
	}
  	
  	@Override
	public void descendantsStarted() throws Exception
	{
		super.descendantsStarted();
		
		// Runs once the children are started, so each KnxInstallation checks its multicast address
		// and port against siblings that are all present.
		checkConfigKnxInstallationsIps();		
	}
	  	
  	@Override
	public void changed( Property p, Context c )
	{
  		super.changed( p, c );
  		
		// This is a separate if, not part of the chain below, so a configStatus change is always
		// turned into configOk or configFail, even while the interface is stopped.
		if ( p.equals( configStatus ) )
		{
			if ( !getConfigStatus().isConfigFault() )
				configOk();
			else
				configFail( getConfigStatus().toString ( c ) );
		}

		if ( p.equals( enabled ) )
		{
			// An enabled change on a stopped interface is ignored here.
			if ( !isRunning() )
				return;
	       
	       // Recomputes the DISABLED bit from the new enabled value and passes the result on to
	       // the installations.
	       updateStatus();
			
		}
		else if( p.equals( adapterId ) )
        {
			// While stopped, only a decode (station load) gets past this point, and it only
			// refreshes the read-only description and IP address text before the isRunning return
			// below.
			if ( !isRunning() && ( c == null || !c.equals( Context.decoding ) ) )
				return;
			
            // Both values are copied from the BTcpIpAdapter selection so the read-only slots show
            // what was picked.
            setAdapterDescription( getAdapterId().getDescription() );
            setAdapterIpAddress( getAdapterId().getIpAddress() );            

			if ( !isRunning() )
				return;
            
            // The cached InetAddress is refreshed first so the config check and the device
            // connection checks that follow use the new adapter.
            updateLocalAddress();
            
            // A missing parent gives a NullPointerException, which is ignored; any other throwable
            // is passed to CatchAll.throwable, and the remaining steps still run.
            try
            {
            	( (BLocalInterfaces)getParent() ).checkConfigAdapters();
            }
            catch( NullPointerException ignored ) {}
            catch( Throwable t)
            {
            	CatchAll.throwable( t );
            }
            
            // Recomputes the not-selected, not-found and in-use bits for the new adapter.
            updateConfigStatus();              
            // Devices re-check their connections because the sockets they use depend on this
            // interface's adapter.
            checkDevices();
        }
		else if( p.equals( localPortMin ) )
        {        	
			// Evaluates as c == null || (not copying and not decoding), so a null-context edit
			// re-checks the port range while a copy or a load does not.
			if ( c == null || !c.equals( Context.copying ) && !c.equals( Context.decoding ) )
				updateConfigStatus();  
        }
		else if( p.equals( localPortMax ) )
        {
			if ( c == null || !c.equals( Context.copying ) && !c.equals( Context.decoding ) )
				updateConfigStatus();  
        }
	}
	
  	@Override
	public final String toString( Context context )
	{
		// Appends the id, e.g. ": id=2", to the base text.
		return super.toString( context ) + ": id=" + getLocalInterfaceId();
	}
  	
	/* 
	 * Licensing limitations are checked as the station starts in this slot callback, if the
	 * number of interfaces is exceeded the interface goes into fatal fault.
	 */
	private void checkLicensed()
	{
		// localInterfacesLock guards the static localInterfaces list, which every interface
		// instance shares.
		synchronized ( localInterfacesLock )
		{
			// Example: with registered interfaces holding ids 1 and 3, an interface with id 0 gets
			// 4; an id that is already non-zero is kept as it is.
			if ( getLocalInterfaceId() == 0 )
			{
				int maxLocalInterfaceId = 0;
				
				for ( int i = 0; i < localInterfaces.size(); ++i )
				{
					final int localInterfaceId = localInterfaces.elementAt( i ).getLocalInterfaceId();
					
					if ( maxLocalInterfaceId < localInterfaceId  )
						maxLocalInterfaceId = localInterfaceId;
				}
				
				setLocalInterfaceId( maxLocalInterfaceId + 1 );	
			}

			/*
			 * An interface is registered and checked only once.
			 */
			if ( !localInterfaces.contains( this ) )
			{
				final LicenseManager lm = Sys.getLicenseManager();
				// The feature is looked up under the "tridium" vendor with this module's name.
				final Feature feature   = lm.checkFeature( "tridium", TYPE.getModule().getModuleName() );
	
				// If the feature has no interface.limit attribute, or it fails to parse, the limit
				// stays at 0, so the size() < limit test below fails and the interface is marked
				// not licensed.
				int localInterfacesLimit = DEFAULT_LOCAL_INTERFACE_LIMIT;
				
				final String interfacesLimitAttribute = feature.get( LOCAL_INTERFACE_LIMIT_KEY );
				
				if ( interfacesLimitAttribute != null )
				{
					// "none" selects NO_LOCAL_INTERFACE_LIMIT (-1), which passes the license test
					// whatever the count.
					if ( interfacesLimitAttribute.equals  ( "none" ) )
						localInterfacesLimit = NO_LOCAL_INTERFACE_LIMIT;
	
					else
						try
						{
							// A value that is not a number reaches CatchAll.throwable and leaves
							// the default limit in place.
							localInterfacesLimit = Integer.parseInt( interfacesLimitAttribute );
						}
						catch( Throwable t )
						{
							CatchAll.throwable( t );
						}
				}
	
				// The count is taken before this interface is added; example: with a limit of 2
				// and two interfaces already registered, 2 < 2 is false, so this third one is not
				// licensed.
				boolean licenseOk = localInterfacesLimit == NO_LOCAL_INTERFACE_LIMIT || localInterfaces.size() < localInterfacesLimit;
				
				// the interface is officially registered, do this first
				localInterfaces.addElement( this );			
					
				// fatalFault is never set back to false in this class; from here on, configOk and
				// configFail return before touching faultCause or status.
				if ( !licenseOk )
				{
					setConfigStatus( BLocalInterfaceConfigStatus.localInterfaceNotLicensed );
					
					fatalFault = true;
				}
			}	
		}
	}
	
	/*   </editor-fold>   */
  	/*+ ------------------------------------------------------------  +*/
  	
  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" Interface and Knx installation management ">   */

	private void knxInstallationAdded( BKnxInstallation kI )
	{
		// A null or not-yet-running installation is skipped; descendantsStarted checks it once the
		// interface starts.
		if ( kI != null && kI.isRunning() )
			checkConfigKnxInstallationsIps();
	}
	
	/**
	 * Asks every KnxInstallation of this interface to re-check its configuration status.
	 */	
	public void checkConfigKnxInstallationsIps()
	{
		// Each installation is updated in its own try so one failure does not stop the rest; a
		// ThreadDeath is thrown again so a stopping thread still ends.
		final BKnxInstallation[] kInstallations = getKnxInstallations();
		
		for ( int i = 0; i < kInstallations.length; ++i )
		{
			BKnxInstallation kI =  kInstallations[ i ];
			
			try
			{
				kI.updateConfigStatus();
			}
			catch( Throwable t )
			{
				CatchAll.throwable( t );
				if ( t instanceof ThreadDeath )
					throw (ThreadDeath) t;
			}
		}
	}
	
	/**
	 * Returns true if a different KnxInstallation is the first one of this interface
	 * with the same multicast IP address and port number.
	 */
	public boolean isDuplicateMulticastIpAddressAndPort( BKnxInstallation kI )
	{
		// The first installation in child order that has a given address and port owns it;
		// example: if A, B and C share one, A gets false and B and C get true.
		boolean isDuplicate = false;
			
		final String installationAddress = kI.getMulticastIpAddress();
		final int installationPortNumber = kI.getMulticastPortNumber();
		
		// empty multicast Ip addresses are not checked here
		if ( !installationAddress.equals( "" ) )
		{
			// kI is expected to be among these children, so the loop always finds at least kI
			// itself unless another installation matches first.
			final BKnxInstallation[] kInstallations = getKnxInstallations();
			
			for ( int i = 0; i < kInstallations.length; ++i )
			{
				final BKnxInstallation installation = kInstallations[ i ];
				
				final String address      = installation.getMulticastIpAddress();
				final int portNumber = installation.getMulticastPortNumber();
				
				if ( address.equals( installationAddress ) && portNumber == installationPortNumber  )
				{
					if ( !installation.equals( kI ) )
						isDuplicate = true;
					
					// Stops at the first match: if that first match is kI itself, the result stays
					// false even when later children share the same address and port.
					break;
				}
			}
		}

		return isDuplicate;
	}
	
	private BKnxInstallation[] getKnxInstallations()
	{
		// getChildren returns them in slot order, which is the order the duplicate rule and the
		// reorder handling depend on.
		return (BKnxInstallation[]) getChildren( BKnxInstallation.class );
	}
  	
    public final void updateStatus()
    {
        // Only the FAULT and DISABLED bits survive the mask, and both are then set or cleared
        // explicitly, so the new status holds no other bits.
        int newStatus = getStatus().getBits();
        newStatus &= BStatus.FAULT | BStatus.DISABLED;      
        
        final BKnxNetwork net = getNetwork();
        // With no network found, the network is treated as ok and has no effect.
        final BStatus netStatus = net == null ? BStatus.ok : net.getStatus();
        
        // A disabled network disables the interface even when enabled is true.
        if( !getEnabled() || netStatus.isDisabled() )
            newStatus |= BStatus.DISABLED;
        else
            newStatus &= ~BStatus.DISABLED;
        
        // A fatal fault, a config fault or a network fault each set FAULT; all three must be clear
        // to clear it.
        if( fatalFault || configFault || netStatus.isFault() )
            newStatus |= BStatus.FAULT;
        else
            newStatus &= ~BStatus.FAULT;

        setStatus( BStatus.make( newStatus ) );
        
        // Installations work out their own status from this interface, so they are updated after
        // setStatus.
        updateKnxInstallationsStatus();
    }
    
    private void updateKnxInstallationsStatus()
    {
    	final BKnxInstallation[] kInstallations = (BKnxInstallation[]) getChildren( BKnxInstallation.class );
    	
    	for ( int i = 0; i < kInstallations.length; ++i )
    	{
    		try
    		{
    			kInstallations[i].updateStatus();
    		}
			catch( Throwable t )
			{
				CatchAll.throwable( t );
				if ( t instanceof ThreadDeath )
					throw (ThreadDeath) t;
			}
    	}
    }
    
    public final void configOk()
    {
        // configFault is recorded even under a fatal fault, so isConfigFault stays accurate; the
        // fatal fault keeps its own faultCause and status.
        configFault = false;
        if( fatalFault ) return;
       
        setFaultCause( "" );
        updateStatus();
    }

    public final void configFail( String cause )
    {
        // An empty cause counts as no fault and is handled by configOk.
        if( cause.equals( "" ))
            configOk();
        else
        {
            configFault = true;
            if( fatalFault ) return;
          
            setFaultCause( cause );
            updateStatus();
        }
    }
    
    public boolean isConfigFault()
    {
    	return configFault;
    }
                
    // Starts from the current bits so that bits not handled here are kept; example: with no
    // adapter selected and min 4000, max 3500, the result gains 0x02 and 0x10 and loses 0x04.
    void updateConfigStatus()
    {
        int newStatus = getConfigStatus().getBits();             
        
        final String adapterId = getAdapterId().getAdapterId();
        
        if ( adapterId.equals( "" ) )
        {
        	// adapter not selected
        	newStatus |= 0x02;
        	// remove any adapter not found bit
        	newStatus &= ~0x04;
        }
        else
        {        
        	newStatus &= ~0x02;
        	
        	// Only a selected adapter can be looked up, which is why the not-found bit is cleared
        	// when none is selected.
        	final BTcpIpAdapterSettings adapter = getTcpIpAdapter( adapterId );
        	
        	// adapter not found
        	if ( adapter == null )
        		newStatus |= 0x04;
        	else
        		newStatus &= ~0x04;
        }
                
        // Without a BLocalInterfaces parent the in-use bit keeps its previous value.
        BLocalInterfaces ifaces = getLocalInterfaces();
        
        if ( ifaces != null )
        {
            // ask parent (the group of interfaces) whether the adapter is already in use.
            if( ifaces.isAdapterAlreadyInUse( this ) )
                newStatus |= 0x08;
            else
                newStatus &= ~0x08;
        }
        
        // bad local port range
        if ( getLocalPortMin() >= getLocalPortMax() )
            newStatus |= 0x10;
        else
            newStatus &= ~0x10;

        // Setting configStatus fires changed(), which carries the new bits through configOk or
        // configFail into updateStatus.
        setConfigStatus( new BLocalInterfaceConfigStatus( newStatus ) );
    }

    /**
     * Asks every KNX device of the network to check its connections.
     */
    protected final void checkDevices()
    {
    	// Only BKnxDevice entries are asked to check; each call has its own try, and a ThreadDeath
    	// is thrown again.
    	final BDevice[] devices = getDevices();
    	
    	for( int i = 0; i < devices.length; ++i )
    		if( devices[ i ] instanceof BKnxDevice )
    			try
    			{
    				( (BKnxDevice)devices[ i ] ).checkConnections();
    			}
				catch( Throwable t )
				{
					CatchAll.throwable( t );
					if ( t instanceof ThreadDeath )
						throw (ThreadDeath) t;
				}
    }
    
    protected final BDevice[] getDevices()
    {
        final BKnxNetwork net = getNetwork();
        // An empty array stands for no network, so callers can loop without a null check.
        return net != null ? net.getDevices(): new BDevice[0];  
    }
    
    protected final BKnxNetwork getNetwork()
    {
        BComplex parent = getParent();
        // Returns null when the interface is not parented under a BLocalInterfaces.
        return parent == null || !(parent instanceof BLocalInterfaces) ? 
                null: (BKnxNetwork) ((BLocalInterfaces)parent).getNetwork();        
    }

    protected final BLocalInterfaces getLocalInterfaces()
    {
        BComplex parent = getParent();
        return parent == null || !(parent instanceof BLocalInterfaces) ?
        		null: ( (BLocalInterfaces) parent);
    }
    
   /*   </editor-fold>   */
   /*+ ------------------------------------------------------------  +*/

   /*+ ------------------------------------------------------------ +*/
   /*    <editor-fold defaultstate="collapsed" desc="Interface Unicast and Multicast Socket interface calls">   */
   /*    Child communicators make these calls to obtain and release their sockets, so that
          every port allocated on this local interface is tracked and handed out only once.      */

    @SuppressWarnings( "static-access" )
	public DatagramSocket obtainAMulticastSocket( InetAddress multicastAddress, int multicastPortNumber ) throws SocketException
    {
        // Returns a socket joined to the group on this interface's adapter, throws SocketException
        // for a bad port, a port already in use, a missing local address or a failed setup step,
        // and may return null after other failures.
        DatagramSocket newMulticastSocket 	= null;
        InetAddress localAddress 			= null;
        InetSocketAddress socketAddress 	= null;
        
        // The whole check-create-record sequence runs under socketAllocationLock so two callers
        // cannot claim the same port between the check and the add.
        synchronized( socketAllocationLock )
        {
	          //	(1)  Is the port number non-zero, and in the correct range?
	          //	(2)  Is the associated port number of this multicast group
	          //	     already in use for this local interface?
			
			if ( multicastPortNumber < 1 || multicastPortNumber > 65535 )
			{
				throw new SocketException( "The 'Multicast' port number must be between 1 and 65535." );
			}
			
			// The multicast port is checked against every port this interface has handed out,
			// unicast ones included.
			if ( this.vAllocatedLocalSockets.contains( new Integer( multicastPortNumber ) ) )
			{
				throw new SocketException( "The 'Multicast' port number " + multicastPortNumber 
										+ " is already allocated.");
			}
			
			try
			{
		      socketAddress = new InetSocketAddress( multicastAddress, multicastPortNumber );
			}
			catch( IllegalArgumentException ex )
			{
				throw new SocketException( "Unable to create an InetSocketAddress for the 'Multicast' address (" 
										 + multicastAddress + "), port number (" + multicastPortNumber + ") - Caused by :- " 
										 + ex.toString() );
			}
			
			// getLocalAddress resolves the adapter address on demand if it is not cached yet.
			localAddress = getLocalAddress();
			if ( localAddress == null )
			{
				throw new SocketException( "Unable to obtain the 'Multicast' socket, the local adapter InetAddress == NULL." );
			}
			

			NetworkInterface netInterface = null;
			InetSocketAddress localSocketAddress = null;
			
			try
			{
				// Looks up the network interface that owns the adapter address; it is used below
				// both to join the group and to pick the sending interface.
				netInterface = NetworkInterface.getByInetAddress( localAddress );
			}
			catch ( SocketException ex )
			{
			 throw new SocketException( "Unable to find a netowrk interface bound to InetAddress (" 
										 + localAddress + ") - Caused by :- " 
										 + ex.toString() );
			}

			try
			{
			  // The local bind address pairs the adapter address with the multicast port number.
			  localSocketAddress = new InetSocketAddress( localAddress, multicastPortNumber );
			}
			catch( IllegalArgumentException ex )
			{
			 throw new SocketException( "Unable to create an InetSocketAddress for the 'Multicast' address (" 
					 				 + multicastAddress + "), port number (" + multicastPortNumber + ") - Caused by :- " 
					 				 + ex.toString() );
			}
			
			
			// Create the KNX multicast socket
			
			try
			{
				// igmpAdapter is passed along as it is; it stays null unless openRawAdapter found
				// and opened a matching adapter.
				newMulticastSocket = new KnxMulticastSocket(
											multicastPortNumber,
											localSocketAddress, 
											socketAddress,
											igmpAdapter,
											localAddress );
			}
			catch ( IOException ex )
			{
			  ex.printStackTrace();
		      throw new SocketException( ex.toString() );
			}		
																	
			try
			{
				try
				{
				  // A 1000 ms timeout makes receive calls return with a SocketTimeoutException
				  // each second instead of blocking forever.
				  newMulticastSocket.setSoTimeout( 1000 );
				}
				catch ( SocketException ex )
				{
					throw new SocketException( "Unable to set SO_TIMEOUT on the 'Multicast' socket (" + multicastPortNumber 
												 + ") - Caused by :- " + ex.toString() );
				}
												
				try
				{
					// If I'm a multicast socket then join the group, and send through the same adapter
					// rather than wherever the routing table sends multicast.
					if ( newMulticastSocket instanceof MulticastSocket )
					{
						( (MulticastSocket) newMulticastSocket ).joinGroup( socketAddress, netInterface );
						( (MulticastSocket) newMulticastSocket ).setNetworkInterface( netInterface );
					}
				}
				catch ( IOException ex )
				{
					ex.printStackTrace();
					throw new SocketException( "Unable to join the 'Multicast Group' (" 
												 	+ socketAddress  + " on interface " 
												 	+ netInterface + ") - Caused by :- " + ex.toString() );
				}
				catch( Throwable t )
				{
					// Throwables that are not IOExceptions are handed to CatchAll.throwable here
					// and setup continues.
					CatchAll.throwable( t );
				}
				
				// This is the group port, already checked to be 1 to 65535, so it is the number
				// recorded as allocated.
				int portNumber = socketAddress.getPort(); 
				if ( portNumber >= 1
					&& portNumber <= 65535 )
				{
					if ( !this.vAllocatedLocalSockets.add( new Integer( portNumber ) ) )
					{			
						releaseAMulticastSocket( newMulticastSocket );
						newMulticastSocket = null;				
					}
				}			
			}
			catch ( SocketException ex )
			{
				// release closes the socket and frees its port entry before the exception is
				// passed on to the caller.
				releaseAMulticastSocket( newMulticastSocket );
			  throw ex;
			}
			catch( Throwable t )
			{
				// Any other failure also releases the socket, and the caller gets null instead of
				// an exception.
				CatchAll.throwable( t );
				
				releaseAMulticastSocket( newMulticastSocket );
				newMulticastSocket = null;
			}
        }
		
		return newMulticastSocket;
    }
    
    @SuppressWarnings( "static-access" )
	public void releaseAMulticastSocket( DatagramSocket multicastSocket )
    {
       
        // A null socket is ignored.
        if ( multicastSocket != null )
        {	
				synchronized( socketAllocationLock )
				{
					// A KnxMulticastSocket reports its group through getRemoteKnxSocketAddress;
					// any other socket is asked for its remote address.
					final InetSocketAddress multicastSocketAddress = (InetSocketAddress) ( multicastSocket instanceof KnxMulticastSocket ?  
					        ( (KnxMulticastSocket) multicastSocket).getRemoteKnxSocketAddress() : (InetSocketAddress) multicastSocket.getRemoteSocketAddress() );
					
					if ( !multicastSocket.isClosed() )
					{
						try
						{
	
							// A SocketException thrown in this block is an IOException, so it is
							// caught below, printed, and the socket is still closed.
							final InetAddress localAddress = getLocalAddress();
							
							if ( localAddress == null )
							{
								throw new SocketException( "Unable to obtain the 'Multicast' socket, the local adapter InetAddress == NULL." );
							}
							NetworkInterface netInterface = null;
							try
							{
							  netInterface = NetworkInterface.getByInetAddress( localAddress );
							}
							catch ( SocketException ex )
							{
							 throw new SocketException( "Unable to find a netowrk interface bound to InetAddress (" 
														 + localAddress + ") - Caused by :- " 
														 + ex.toString() );
							}
							
							
							 // If I'm a multicast socket then leave the group
							if ( multicastSocket instanceof MulticastSocket )
								( (MulticastSocket) multicastSocket ).leaveGroup( multicastSocketAddress, netInterface );
			  		 
							
						}
						catch (IOException ex)
						{
							ex.printStackTrace();
						}
					     multicastSocket.close();
					}
	
					// The entry is removed even when the socket was already closed, so the port
					// can be handed out again.
					int portNumber = multicastSocketAddress.getPort(); 
					if ( portNumber >= 1
							&& portNumber <= 65535 )
					{
		
						if ( this.vAllocatedLocalSockets.contains( new Integer( portNumber ) ) )
							this.vAllocatedLocalSockets.remove( new Integer( portNumber ) );
					}
				    
				}
        }
    }
    
    // These ports are skipped by the local port scan so a unicast socket never takes an
    // installation's multicast port.
    private int[] getMulticastPortNumbers( )
    {
    	final BKnxInstallation[] knxInstallations = (BKnxInstallation[]) getChildren( BKnxInstallation.class );
    	int[] multicastPortNumbers = new int[ knxInstallations.length ];
    	for ( int i = 0; i < knxInstallations.length; ++i )
    	{
    		multicastPortNumbers[ i ] = knxInstallations[ i ].getMulticastPortNumber();
    	}
    	
      	return multicastPortNumbers;
    }

    
    
    public final DatagramSocket obtainALocalSocket() throws SocketException
    {
   		// -1 means no port is given, so a free one is picked from the configured range.
   		return obtainALocalSocket( false, false, -1 );
    }
    
    public final DatagramSocket obtainALocalSocket( boolean broadcast ) throws SocketException
    {
    	return obtainALocalSocket( broadcast, false, -1 );
    }

    
    public final DatagramSocket  obtainALocalSocket( int portNumber ) throws SocketException
    {
    	return obtainALocalSocket( false, false, portNumber );
    }
    

    // Binds a UDP socket on the adapter address, either on the given port or on the next free port
    // in the range, records it as allocated and returns it, or throws SocketException.
    public final DatagramSocket obtainALocalSocket( boolean broadcast, boolean reuseAddress, int portNumber ) throws SocketException
     {
        synchronized ( socketAllocationLock )
        {
            DatagramSocket newLocalSocket = null;
            
            int minPort = getLocalPortMin();
            int maxPort = getLocalPortMax();
            int iPort   = getLastUsedLocalPort();
      
			// lastUsedLocalPort is kept inside the current range, since the range may have been
			// edited since the last call.
			if ( iPort < minPort || iPort > maxPort )
			{
				iPort = minPort;
				setLastUsedLocalPort( iPort );
			}
				 
              
            // Setting iPort to maxPort makes the first increment below wrap to minPort, so the
            // scan always starts at the bottom of the range.
            if ( getObtainLocalSocketBehaviour().equals( BObtainLocalSocketBehaviourEnum.recyclePortsImmediately ) )
                iPort = maxPort;

            final InetAddress localAddress = getLocalAddress();
            
	        if ( localAddress == null )
	        {
	        	throw new SocketException(  "Unable to obtain a local socket, the local adapter InetAddress == NULL." );
	        }
	              
			// Trace logging is decided once per call from includeInTrace and the FINE level.
			boolean traceOn = 
				this.getIncludeInTrace()
					&&
				getLogger().isLoggable( Level.FINE );
        
			// With reuseAddress or an explicit port, that one port is tried with no range scan and
			// no check against the allocated or multicast ports.
			if ( reuseAddress || portNumber != -1 )
			{   // use the port that the caller provided
				newLocalSocket = obtainALocalSocket( broadcast,
						reuseAddress,
						portNumber,
						localAddress,
						traceOn );
				
				// lastUsedLocalPort becomes the given port; if it lies outside the range, the next
				// call resets it to localPortMin.
				iPort = portNumber;
			}
			else
			{    // skip the multicast ports of the KnxInstallations
				int[] multicastPortNumbers = getMulticastPortNumbers();
				
				// Example: 3500 to 4000 gives 501 tries, so every port in the range is visited at
				// most once.
				int iNumPorts = maxPort - minPort + 1;
				
				for( int i = 0; i < iNumPorts; ++i )
				{
					// Pre-incrementing starts at the port after the last one used; example: last
					// 3700 tries 3701 to 4000, then 3500 to 3700.
					if ( ++iPort > maxPort )
						iPort = minPort;
					
					if(traceOn)getLogger().fine("checking if port " + iPort + " is available on local interface '" + getName() + "'");
									
					boolean portFree = true;
					
					for ( int j = 0; j < multicastPortNumbers.length; ++j )
					{
						if ( iPort == multicastPortNumbers[ j ] )
						{
							portFree = false;
							break;
						}
					}
					
					if ( !portFree )
					{
						if (traceOn) getLogger().fine("skipping over the KNXnet/IP 'Multicast' Port Number - " + iPort);
					}
					else if ( vAllocatedLocalSockets.contains( new Integer( iPort ) ) )
					{
						if (traceOn)getLogger().fine("skipping over Port Number " + iPort
								+ " on local interface '" + getName() + "' -  already in use.");
					}
					else
					{
						// A null result means the bind failed, for example because another process
						// holds the port, so the scan goes on to the next port.
						newLocalSocket = obtainALocalSocket( broadcast,
								reuseAddress,
								iPort,
								localAddress,
								traceOn );
					
						if ( newLocalSocket != null )
							break;
					}
				}
			}
          
			// The message names the range even when only one given port was tried.
			if ( newLocalSocket == null )
	        	throw new SocketException( "unable to find any available local ports in the range "
	                                    + minPort + " to " + maxPort
	                                    + " on local interface '" + getName() + "'" );
    
			if (traceOn)getLogger().fine("obtained local socket " + iPort + " on local interface '" + getName() + "'");
          
			  setLastUsedLocalPort( iPort );

			  if ( iPort >= 1
				  && iPort <= 65535 )
			  {
				  // Every handed-out port is recorded so later scans and multicast requests skip
				  // it until it is released.
				  vAllocatedLocalSockets.add( new Integer( iPort ) );
			  }
			  
			  return newLocalSocket;
        }
    }
    
    // Creates, binds and configures one socket; any failure closes it and returns null instead of
    // throwing, which lets the caller's scan go on.
    protected final DatagramSocket obtainALocalSocket( boolean broadcast,
                                                 boolean reuseAddress,
                                                 int portNumber,
                                                 InetAddress localAddress,
                                                 boolean traceOn )
    {
        DatagramSocket newLocalSocket = null;
        
        try
        {
            // The socket is created unbound so that SO_REUSEADDR can be set before bind, since the
            // option has to be set before binding to take effect.
            newLocalSocket = new DatagramSocket( null );
            newLocalSocket.setReuseAddress( reuseAddress );
            newLocalSocket.bind( new InetSocketAddress( localAddress, portNumber ) );
        }
        catch( SocketException ex )
        {
        	// bind can fail after the socket exists, so it is closed here before null is returned.
        	if ( newLocalSocket != null )
        	{
        		newLocalSocket.close();
        		newLocalSocket = null;
        	}
        	
        	if ( traceOn )
        		getLogger().fine("unable to obtain local socket " + portNumber 
        				+ " on local interface '" + getName() + "' - " + ex );
        	
        	return newLocalSocket;
        }
		catch( Throwable t )
		{
			CatchAll.throwable( t );
			
			if ( newLocalSocket != null )
			{
				newLocalSocket.close();
				newLocalSocket = null;
			}
			
			return newLocalSocket;
		}
        
		try
		{
          // Broadcast is turned on only when a caller asks for it.
          newLocalSocket.setBroadcast( broadcast );
		}
		catch( Throwable t )
		{
			CatchAll.throwable( t );
			
			newLocalSocket.close();
			newLocalSocket = null;
			
			return newLocalSocket;
		}
        
        try
        {
            // The same 1000 ms receive timeout as the multicast sockets.
            newLocalSocket.setSoTimeout( 1000 );
        }
        catch( SocketException ex)
        {
        	if ( traceOn )
        		getLogger().fine("unable to set SO_TIMEOUT on local socket " + portNumber 
        				+ " on local interface '" + getName() + "' - " + ex );
         
            newLocalSocket.close();
            newLocalSocket = null;
            
            return newLocalSocket;
        }
        
        return newLocalSocket;
    }
    
    
    public final void releaseALocalSocket( DatagramSocket localSocket )
    {   
    	if ( localSocket != null )
		{	    
		    synchronized( socketAllocationLock )
			{
				// The port is read before close because a closed socket reports -1, which would
				// fail the range check and leave the entry in the list.
				final int portNumber = localSocket.getLocalPort();
				if ( !localSocket.isClosed() )
				{
				  localSocket.close();
				}
				
				if ( portNumber >= 1
						&& portNumber <= 65535 )
				{
					if ( vAllocatedLocalSockets.contains( new Integer( portNumber ) ) )
						vAllocatedLocalSockets.remove( new Integer( portNumber ) );
				}
			}
		}
    }
    
    
    /* Datagram socket allocation state of this interface. */
    protected final Object         socketAllocationLock   = new Object( );
    // Vector methods are synchronized individually, but the contains-then-add steps here still
    // need socketAllocationLock around them.
    protected final Vector<Integer> vAllocatedLocalSockets = new Vector<>( 3, 2 );
    
    // Raw adapter from the BACnet Ethernet platform service; openRawAdapter sets it,
    // closeRawAdapter clears it, and it is passed to each KnxMulticastSocket.
    protected BacnetEthernetAdapter igmpAdapter;
 
      /*     *    *    *    *    *    *    *    *    *    *    *    *    */
      
  public final boolean isDeviceAccessible( InetAddress deviceInetAddress )
  {
	  // A device counts as reachable only through an enabled, present adapter on the same subnet.
	  if ( deviceInetAddress == null )
		  return false;
	  
      final BTcpIpAdapter adapter = getAdapterId();
      
      if ( adapter == null ||  adapter.getDisabled() || adapter.getMissing() )
          return false;
         
      // the device is accessible when it is inside the subnet of the adapter
      int deviceAddress = ByteArrayUtil.readInt( deviceInetAddress.getAddress(), 0 );
  
      // A null byte array means the adapter's IP text could not be parsed, which makes the device
      // unreachable.
      byte[] bytes = IPAddressUtil.numericStringToByteArray( adapter.getIpAddress() );
      if ( bytes == null )
          return false;
  
      // Each address is read as a 32-bit int from its first four bytes so the mask can be applied
      // with a single AND.
      int adapterAddress = ByteArrayUtil.readInt( bytes, 0 );
  
      bytes = IPAddressUtil.numericStringToByteArray( adapter.getSubnetMask() );
      if ( bytes == null )
          return false;
  
      int subnetMask = ByteArrayUtil.readInt( bytes, 0 );
      
      // Example: with a 24-bit mask, only the first three octets are compared, so the device is
      // reachable when they equal the adapter's.
      if ( ( deviceAddress & subnetMask ) == ( adapterAddress & subnetMask)  )
          return true;
  
      return false;
  }
  
  public final String getMacAddress()
  {
      final BTcpIpAdapterSettings adapter = getTcpIpAdapter();
      // An empty string is returned when the adapter cannot be found in the host settings.
      return adapter != null ? adapter.getMediaAccessControlAddress(): "";
  }
  
  protected final BTcpIpAdapterSettings getTcpIpAdapter()
  {
      String adapterId = getAdapterId().getAdapterId();
      
      return getTcpIpAdapter( adapterId );
  }
  
  protected final BTcpIpAdapterSettings getTcpIpAdapter( String adapterId )
  {
      // Host settings come from the parent BLocalInterfaces; null settings mean no adapter can be
      // found.
      BTcpIpHostSettings hostSettings = getLocalInterfaces().doFetchTcpIpHostSettings();
      
      if( hostSettings != null )
      {
          final SlotCursor<Property> cursor = hostSettings.getAdapters().getProperties();
          
          try
          {
          	BTcpIpAdapterSettings adapter; 
              // The first adapter whose id equals adapterId wins; the cursor only visits
              // BTcpIpAdapterSettings properties.
              while( cursor.next( BTcpIpAdapterSettings.class ) )
                  if( adapterId.equals ( ( adapter = (BTcpIpAdapterSettings)cursor.get() ).getAdapterId() ) )
                      return adapter;
          }
          finally
          {
              // The cursor is closed in finally so an early return or an exception does not leave
              // it open.
              cursor.close();
          }
      }
      
      return null;
  }  
  
  /**
   * Resolves the InetAddress of the selected TCP/IP adapter.
   */
  protected final void updateLocalAddress()
  {
      // On a stopped interface the cached address is left as it is.
      if ( !isRunning() )
          return;
      
      try
      {
          final BTcpIpAdapterSettings adapter = getTcpIpAdapter();
          
          if ( adapter == null )
          {
              adapterInetAddress = null;
              return;
          }
          // An adapter with no IP address clears the cache, so getLocalAddress returns null and
          // socket requests fail.
          if ( adapter.getIpAddress().equals( "" ) )
          {
              adapterInetAddress = null;
              return;
          }
          
          // The dotted address is turned into bytes and wrapped without a DNS lookup.
          adapterInetAddress = InetAddress.getByAddress( 
              IPAddressUtil.numericStringToByteArray( adapter.getIpAddress() ) );
      }
      catch( Exception ex )
      {
          // Any parse or lookup error is logged as SEVERE and clears the cache.
          getLogger().log( Level.SEVERE, "Invalid KNXnet/IP Interface configuration!", ex );
          adapterInetAddress = null;
      }
  }
  
  public final InetAddress getLocalAddress()
  {
      // Lazily resolves the address on first use; it stays null while the interface is stopped.
      if ( adapterInetAddress == null )
          updateLocalAddress();
	  
      return adapterInetAddress;
  }
  
  /**
   * Fills in the adapter IP address once the local address is known,
   * and lets the devices re-check their connections.
   */
  public final void pingInterface()
  {
	  // Does nothing until an adapter address resolves.
	  InetAddress addr = getLocalAddress();
	  if ( addr == null )
		  return;
	  else if ( getAdapterIpAddress().equals( "" ) )
	  {
		  // Only an empty adapterIpAddress is filled in, and devices re-check once it is known.
		  setAdapterIpAddress( addr.getHostAddress() ); 
		  
		  checkDevices();
	  }	  
  }
  
  public boolean getUseBacnetToSend()
  {
	  BTcpIpHostSettings hs = getLocalInterfaces().doFetchTcpIpHostSettings();
	  
      // True when the host settings do not use adapter-level settings.
      return !hs.getUsesAdapterLevelSettings();
  }

  protected final void openRawAdapter()
  {
      
      try
      {
      	// The platform service is initialised before an adapter is opened from it.
      	getBacnetPlatformService().init();
      	igmpAdapter = openAdapter();
      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
      
      // no matching adapter could be opened
      if ( igmpAdapter == null )
          return;
      
      // FINE logging on this interface's logger switches on plain stdout messages around the raw
      // adapter calls.
      if ( logInterface.isLoggable( Level.FINE ) )
        System.out.println( "calling igmpAdapter.commStart()" );
      
      // Communication starts only after an adapter was opened; otherwise the method returned
      // above.
      igmpAdapter.commStart();
  }
  
  protected final void closeRawAdapter()
  {
      if(igmpAdapter != null)
      {
          if ( logInterface.isLoggable( Level.FINE ) )
        	  System.out.println( "calling igmpAdapter.commStop()" );
          
          // Stop comes before cleanup, and the field is cleared afterwards so a later
          // openRawAdapter starts fresh.
          igmpAdapter.commStop();
          
          if ( logInterface.isLoggable( Level.FINE ) )
              System.out.println( "calling igmpAdapter.commCleanup()" );
          
          igmpAdapter.commCleanup();
          igmpAdapter = null;
      }
  }
    
  public static final BBacnetEthernetPlatformService getBacnetPlatformService()
  {
      try
      {
          // Looks up the running BBacnetEthernetPlatformService and leases and polls it before
          // handing it back.
          BBacnetEthernetPlatformService svc = (BBacnetEthernetPlatformService)Sys.getService( BBacnetEthernetPlatformService.TYPE );
          svc.lease( 0, 10L );
          svc.poll();
          
          return svc;
      }
      catch( Exception e )
      {
          e.printStackTrace();
          
          // Any failure is printed and null is returned.
          return null;
      }
  }  
  
  protected final BacnetEthernetAdapter openAdapter() throws Exception
  {
	// Both values are unescaped from slot-path form before being compared with the platform's
	// adapter names and descriptions.
	String ipAdapterName = SlotPath.unescape( getAdapterId().getAdapterId() );
	String ipAdapterDescription = SlotPath.unescape( getAdapterId().getDescription() );
	
    Vector<String> adapterTitles          = new Vector<>();
    Vector<String> adapterDescriptions    = new Vector<>();
    Vector<String> adapterNames           = new Vector<>();
    
    BacnetEthernetAdapter adapter = null;
    String matchedAdapterName = null;
    
    // The three vectors are filled in parallel, so the same index describes the same adapter.
    getBacnetPlatformService().getAdapterChoices
    		(
    			adapterTitles, 
    			adapterDescriptions, 
    			adapterNames
    		);
    
    for ( int i = 0; i < adapterNames.size(); ++i )
    {
    	String adapterTitle       = (String)adapterTitles.elementAt( i );        
    	String adapterDescription = (String)adapterDescriptions.elementAt( i );
    	String adapterName        = (String)adapterNames.elementAt( i );
    	
    	if ( getIncludeInTrace() && getLogger().isLoggable( Level.FINE ) )
    	{
    		System.out.println( "adapterTitle " + i + ":" + adapterTitle );
    		System.out.println( "adapterDescription " + i + ":" + adapterDescription );
    		System.out.println( "adapterName " + i + ":" + adapterName );
    	}
    	// An adapter matches when its name ends with the chosen id or its description starts the
    	// chosen description; the loop does not stop, so the last match wins.
    	if( adapterName.endsWith( ipAdapterName ) )
    		matchedAdapterName = adapterNames.elementAt( i );
    	else if( ipAdapterDescription.startsWith( adapterDescription ) )
    		matchedAdapterName = adapterNames.elementAt( i );
    }
    
    // Without a match null is returned and openRawAdapter skips commStart.
    if ( matchedAdapterName != null )
    	adapter = getBacnetPlatformService().openAdapter( matchedAdapterName );
    
    return adapter;
  }      
  
  /*     *    *    *    *    *    *    *    *    *    *    *    *    */
  /*      </editor-fold>                                            */
  /*+ ------------------------------------------------------------ +*/

  /*+ ------------------------------------------------------------ +*/
  /*   <editor-fold defaultstate="collapsed" desc=" Spy/SpyGraph ">   */
  
	/**
	 * Extend spy diagnostic for interfaces
	 */
	@Override
	public void spy( SpyWriter out ) throws Exception 
	{
		super.spy(out);
		
		// Adapter details are only written while the interface runs.
		if ( !isRunning() )
			return;
		
		out.startProps();
		
		out.trTitle( TYPE.getTypeName(), 2 );

		// The adapter settings row is written even when null, so the page shows that no adapter
		// was found.
		BTcpIpAdapterSettings adapterSettings = getTcpIpAdapter();
		out.prop( "TCP/IP Adapter:", adapterSettings );
		if ( adapterSettings != null )
		{
			out.prop( "  adapterId", adapterSettings.getAdapterId() );
			out.prop( "  isAdapterEnabled", adapterSettings.getIsAdapterEnabled() );
			out.prop( "  canDisableAdapter", adapterSettings.getCanDisableAdapter() );
			out.prop( "  description", adapterSettings.getDescription() );
			out.prop( "  isDhcpEnabled", adapterSettings.getIsDhcpEnabled() );
			out.prop( "  canUseDhcp", adapterSettings.getCanUseDhcp() );
			out.prop( "  defaultGateway", adapterSettings.getDefaultGateway() );
			out.prop( "  dnsHosts", Dump.dumpVec( adapterSettings.getDnsHosts() ) );
			out.prop( "  domain", adapterSettings.getDomain() );
			out.prop( "  ipaddress", adapterSettings.getIpAddress() );
			out.prop( "  subnetmask", adapterSettings.getSubnetMask() );
			out.prop( "  dhcpHost", adapterSettings.getDhcpHost() );
			out.prop( "  dchpLeaseGranted", adapterSettings.getDhcpLeaseGranted() );
			out.prop( "  dhcpLeaseExpires", adapterSettings.getDhcpLeaseExpires() );
		}

		// Shows the cached address as it is, without triggering a lookup.
		out.prop( "adapterInetAddress", adapterInetAddress != null ? adapterInetAddress.getHostAddress() : null );

		out.endProps();
	}

	
  	/*      </editor-fold>                                            */
  	/*+ ------------------------------------------------------------ +*/

  /*+ ------------------------------------------------------------ +*/
  /*   <editor-fold defaultstate="collapsed" desc=" Support ">    */
  
	protected static final Logger getLogger() { return logInterface; }
	   
	// License feature attribute holding the interface count limit, or "none".
	private static final String LOCAL_INTERFACE_LIMIT_KEY   = "interface.limit";
	// Used when the attribute is absent or fails to parse.
	private static final int DEFAULT_LOCAL_INTERFACE_LIMIT  = 0;
	private static final int NO_LOCAL_INTERFACE_LIMIT       = -1;
			
  	/*+ ------------------------------------------------------------  +*/
  	/*   <editor-fold defaultstate="collapsed" desc=" Attributes ">   */
		
		private boolean configFault = false;
		
		// Set only by checkLicensed when the licensed count is exceeded; it forces FAULT in
		// updateStatus and blocks configOk and configFail from changing status.
		private boolean fatalFault;
		
		// Static lock, so every interface instance takes the same lock for the shared registry.
		private static final Object localInterfacesLock = new Object();

		// Interfaces registered by checkLicensed since they started; its size is the count checked
		// against the license, and their ids feed new id assignment.
		private static final Vector<BAbstractLocalInterface> localInterfaces = new Vector<>( 1, 1 );
		
		// Cached adapter address, set by updateLocalAddress and read by the socket methods through
		// getLocalAddress.
		private InetAddress adapterInetAddress = null;
		
	    // Shared by every interface; its name is the module name plus ".comms.interface", and TYPE
	    // is already set when this initialiser runs.
	    private static final Logger logInterface = 
		    	Logger.getLogger( 
		    		BAbstractLocalInterface.TYPE.getModule().getModuleName() + ".comms.interface" );
	    
	/*   </editor-fold>   */
	/*+ ------------------------------------------------------------  +*/
  
  	/*      </editor-fold>                                            */
  	/*+ ------------------------------------------------------------ +*/
}
