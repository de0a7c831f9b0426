/*
 * Keeps a cached record of one imported ETS project file and turns it into discovery results for
 * an import job. Its properties hold the source file ord, the last verification outcome and time,
 * the import state, the file modification time at import, the address style, group depth and
 * count, and trees of imported devices and imported point groups. verifyEtsProjectFile compares
 * the source file's current modification time with the stored one. The clear and save actions
 * reset the cached data or ask the enclosing BKnxWbService to persist its import cache. An import
 * job calls interpretImportedDevicesAsDiscoveryDevices to fire one BDiscoveredDevice per cached
 * device, and interpretImportedPointsAsDiscoveryPoints to mirror the point-group tree as nested
 * BDiscoveredPoint components, reporting progress through a counter shared across the recursive
 * calls.
 */
package com.nordeRio.knxnetIp.wb;

import com.nordeRio.knxnetIp.addresses.BIndividualDeviceAddress;
import com.nordeRio.knxnetIp.addresses.BKnxAddressStyleEnum;
import com.nordeRio.knxnetIp.ets.BEtsProjectFile;
import com.nordeRio.knxnetIp.ets.enums.BEtsComObjectPriorityEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileImportStateEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileVerificationResultEnum;
import com.nordeRio.knxnetIp.ets.job.BEtsProjectFileImportJob;
import com.nordeRio.knxnetIp.job.BDiscoveredDevice;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;
import com.nordeRio.knxnetIp.ui.BDiscoveredPoint;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This object contains a cache of import information of an ETS Project File (.knxproj) 
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name="etsProjectFileOrd",
  type="BOrd",
  defaultValue="BOrd.DEFAULT",
  flags=Flags.READONLY | Flags.DEFAULT_ON_CLONE,
  facets={@Facet("BFacets.make(BFacets.FIELD_EDITOR, \"workbench:StringFE\")")}
),
@NiagaraProperty(
  name="checkForSourceFileChanges",
  type="boolean",
  defaultValue="true",
  flags=Flags.HIDDEN
),
@NiagaraProperty(
  name="lastVerifiedTime",
  type="BAbsTime",
  defaultValue="BAbsTime.make(0)",
  flags=Flags.READONLY | Flags.DEFAULT_ON_CLONE
),
@NiagaraProperty(
  name="lastVerificationResult",
  type="BEtsProjectFileVerificationResultEnum",
  defaultValue="BEtsProjectFileVerificationResultEnum.DEFAULT",
  flags=Flags.READONLY | Flags.SUMMARY | Flags.DEFAULT_ON_CLONE
),
@NiagaraProperty(
  name="importState",
  type="BEtsProjectFileImportStateEnum",
  defaultValue="BEtsProjectFileImportStateEnum.DEFAULT",
  flags=Flags.READONLY | Flags.SUMMARY | Flags.DEFAULT_ON_CLONE
),
@NiagaraProperty(
  name="lastImportedFileModificationTime",
  type="BAbsTime",
  defaultValue="BAbsTime.make(0)",
  flags=Flags.READONLY | Flags.SUMMARY | Flags.DEFAULT_ON_CLONE
),
@NiagaraProperty(
  name="etsProjectFile",
  type="BEtsProjectFile",
  defaultValue="new BEtsProjectFile()",
  flags=Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
  name="groupAddressStyle",
  type="BKnxAddressStyleEnum",
  defaultValue="BKnxAddressStyleEnum.DEFAULT",
  flags=Flags.READONLY
),
@NiagaraProperty(
  name="maxGroupDepth",
  type="int",
  defaultValue="0",
  flags=Flags.READONLY
),
@NiagaraProperty(
  name="groupAddressCount",
  type="int",
  defaultValue="0",
  flags=Flags.READONLY
),
@NiagaraProperty(
  name="importedDevices",
  type="BImportedDevices",
  defaultValue="new BImportedDevices()",
  flags=Flags.READONLY
),
@NiagaraProperty(
  name="importedPoints",
  type="BImportedPointGroup",
  defaultValue="new BImportedPointGroup()",
  flags=Flags.READONLY
)
})

@NiagaraActions({
// Each action is invoked through the generated wrapper methods below and is handled by the
// matching doClearImportCache, doVerifyFile or doSaveToCache method, following the Niagara
// do-prefix convention.
@NiagaraAction(
  name="clearImportCache"
  ),
@NiagaraAction(
	name="verifyFile"
  ),
@NiagaraAction(
  name="saveToCache"
  )
})
public class BImportedEtsProjectFile
  extends BComponent 
{
  
  public BOrd getEtsProjectFileOrd() { return (BOrd)get(etsProjectFileOrd); }
  public void setEtsProjectFileOrd(BOrd v) { set(etsProjectFileOrd, v, null); }
  /**
   * BImportedEtsProjectFile - Source File 'ord' for the ETS Project File
   */
  public static final Property etsProjectFileOrd = newProperty(Flags.READONLY | Flags.DEFAULT_ON_CLONE, BOrd.DEFAULT, BFacets.make(BFacets.FIELD_EDITOR, "workbench:StringFE"));  
 
  // Setting this while the component is running, outside of decoding, makes changed() save the
  // whole import cache immediately.
  public boolean getCheckForSourceFileChanges() { return getBoolean(checkForSourceFileChanges); }
  public void setCheckForSourceFileChanges(boolean v) { setBoolean(checkForSourceFileChanges, v, null); }
  /**
   * BImportedEtsProjectFile - Check the source file for changes since the last import.
   */
  public static final Property checkForSourceFileChanges = newProperty(Flags.HIDDEN, true, null);  
  
  public BAbsTime getLastVerifiedTime() { return (BAbsTime)get(lastVerifiedTime); }
  public void setLastVerifiedTime(BAbsTime v) { set(lastVerifiedTime, v, null); }
  /**
   * BImportedEtsProjectFile - Time of the last import verification
   */
  public static final Property lastVerifiedTime = newProperty(Flags.READONLY | Flags.DEFAULT_ON_CLONE, BAbsTime.make(0), null);  
  
  public BEtsProjectFileVerificationResultEnum getLastVerificationResult() { return (BEtsProjectFileVerificationResultEnum)get(lastVerificationResult); }
  public void setLastVerificationResult(BEtsProjectFileVerificationResultEnum v) { set(lastVerificationResult, v, null); }
  /**
   * BImportedEtsProjectFile - Result of the last import verification
   */
  public static final Property lastVerificationResult = newProperty(Flags.READONLY | Flags.SUMMARY | Flags.DEFAULT_ON_CLONE, BEtsProjectFileVerificationResultEnum.DEFAULT, null);  
  
  public BEtsProjectFileImportStateEnum getImportState() { return (BEtsProjectFileImportStateEnum)get(importState); }
  public void setImportState(BEtsProjectFileImportStateEnum v) { set(importState, v, null); }
  /**
   * BImportedEtsProjectFile - Import state of the ETS Project File
   */
  public static final Property importState = newProperty(Flags.READONLY | Flags.SUMMARY | Flags.DEFAULT_ON_CLONE, BEtsProjectFileImportStateEnum.DEFAULT, null);  
  
  // verifyEtsProjectFile reports FileHasChanged only when the source file's current modification
  // time is strictly after this value, so the default of time zero makes any real file look
  // changed.
  public BAbsTime getLastImportedFileModificationTime() { return (BAbsTime)get(lastImportedFileModificationTime); }
  public void setLastImportedFileModificationTime(BAbsTime v) { set(lastImportedFileModificationTime, v, null); }
  /**
   * BImportedEtsProjectFile - Modification time of the source file at the last import
   */
  public static final Property lastImportedFileModificationTime = newProperty(Flags.READONLY | Flags.SUMMARY | Flags.DEFAULT_ON_CLONE, BAbsTime.make(0), null);  
  
  // Because this property is transient it is not saved with the cache, so after reloading it is a
  // fresh BEtsProjectFile while the non-transient imported devices and points keep their saved
  // data.
  public BEtsProjectFile getEtsProjectFile() { return (BEtsProjectFile)get(etsProjectFile); }
  public void setEtsProjectFile(BEtsProjectFile v) { set(etsProjectFile, v, null); }
  /**
   * BImportedEtsProjectFile - The imported ETS Project File 
   */
  public static final Property etsProjectFile = newProperty(Flags.READONLY | Flags.TRANSIENT, new BEtsProjectFile(), null);  
  
  
  public BKnxAddressStyleEnum getGroupAddressStyle() { return (BKnxAddressStyleEnum)get(groupAddressStyle); }
  public void setGroupAddressStyle(BKnxAddressStyleEnum v) { set(groupAddressStyle, v, null); }
  /**
   * BImportedEtsProjectFile - Address style of the imported Address Objects 
   */
  public static final Property groupAddressStyle = newProperty(Flags.READONLY, BKnxAddressStyleEnum.DEFAULT, null);  
  
  
  public int getMaxGroupDepth() { return getInt(maxGroupDepth); }
  public void setMaxGroupDepth(int v) { setInt(maxGroupDepth, v, null); }
  /**
   * BImportedEtsProjectFile - Maximum depth of the imported Groups
   */
  public static final Property maxGroupDepth = newProperty(Flags.READONLY, 0, null);  
  
  // Used as the divisor in updateProgress and in the final log line of a point import, so progress
  // reaches 100 only when the number of processed addresses equals this value.
  public int getGroupAddressCount() { return getInt(groupAddressCount); }
  public void setGroupAddressCount(int v) { setInt(groupAddressCount, v, null); }
  /**
   * BImportedEtsProjectFile - Number of imported Group Addresses
   */
  public static final Property groupAddressCount = newProperty(Flags.READONLY, 0, null);  
  
  
  public BImportedDevices getImportedDevices() { return (BImportedDevices)get(importedDevices); }
  public void setImportedDevices(BImportedDevices v) { set(importedDevices, v, null); }
  /**
   * BImportedEtsProjectFile - Information about all the imported KNX Device Objects 
   */
  public static final Property importedDevices = newProperty(Flags.READONLY, new BImportedDevices(), null);  
  
  
  // Root of the group tree that interpretImportedPointsAsDiscoveryPoints walks; the root itself
  // gets no discovered point, only the groups and addresses beneath it do.
  public BImportedPointGroup getImportedPoints() { return (BImportedPointGroup)get(importedPoints); }
  public void setImportedPoints(BImportedPointGroup v) { set(importedPoints, v, null); }
  /**
   * BImportedEtsProjectFile - Information about all the KNX Address Objects 
   */
  public static final Property importedPoints = newProperty(Flags.READONLY, new BImportedPointGroup(), null);  
  
  /**
   * BImportedEtsProjectFile - Clear the Import Cache of All Imported Devices and Address Objects  
   */
  public static final Action clearImportCache = newAction(0, null);  
  public void clearImportCache() { invoke(clearImportCache, null, null); }
  
  /**
   * BImportedEtsProjectFile - Verify the changes on the specified ETS Project File 
   */
  public static final Action verifyFile = newAction(0, null);  
  public void verifyFile() { invoke(verifyFile, null, null); }
  
  /**
   * BImportedEtsProjectFile - Save to Cache  
   */
  public static final Action saveToCache = newAction(0, null);  
  public void saveToCache() { invoke(saveToCache, null, null); }
  
//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  /** Get the type. */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BImportedEtsProjectFile.class);
    
///////////////////////////////////////////////////////////////
// BImportedEtsProjectFile Constructor
///////////////////////////////////////////////////////////////

  public BImportedEtsProjectFile() { }
  
////////////////////////////////////////////////////////////////
// Containment
////////////////////////////////////////////////////////////////

  public boolean isParentLegal(BComponent parent) { return (parent instanceof BImportedEtsProjectFiles); }

  // Changes are handled only while the component is running. Of all properties, only
  // checkForSourceFileChanges causes the import cache to be saved.
  @Override
  public void changed(Property prop, Context cx) 
  {
    // Property changes that arrive while the component is not running are ignored, so they cannot
    // trigger a cache save.
    if (!isRunning())
    {
      return;
    }
    
    boolean bSaveImportCache = false;

    if ( prop.equals( checkForSourceFileChanges ) )
    {
      bSaveImportCache = true;
    }
    
    if (bSaveImportCache)
    {
      // Skipping the decoding context keeps a value being restored while the cache is loaded from
      // triggering a save of that same cache.
      if (cx == null || !cx.equals(Context.decoding))  // not while decoding
      {
        doSaveToCache();
      }
    }
  }
  
////////////////////////////////////////////////////////////////
// BImportedEtsProjectFile
////////////////////////////////////////////////////////////////

  public String toString(Context cx)
  {
	String s = getImportFileName();
	// The file name from the ord is preferred; an ord without a file query yields an empty name,
	// and the display falls back to the default text plus the full ord.
	if (!s.equals("")) return s;
    return super.toString(cx) + " - " + getEtsProjectFileOrd().toString();
  }
  
////////////////////////////////////////////////////////////////
//Actions
////////////////////////////////////////////////////////////////

  /**
   * BImportedEtsProjectFile - Clear the Import Cache of All Imported Devices and Address Objects 
   */
  public void doClearImportCache()
  {
	  // Only the imported content is reset; the source ord, the verification result and time, and
	  // the recorded file modification time keep their values, and the save afterwards persists
	  // the emptied state.
	  setImportState(BEtsProjectFileImportStateEnum.notImported);
	  setEtsProjectFile( new BEtsProjectFile());
	  setGroupAddressStyle(BKnxAddressStyleEnum.DEFAULT);
	  setGroupAddressCount(0);
	  setMaxGroupDepth(0);
	  setImportedDevices( new BImportedDevices());
	  setImportedPoints( new BImportedPointGroup());
	  doSaveToCache();
  }

  /**
   * BImportedEtsProjectFile - Verify the changes on the specified ETS Project File 
   */
  public void doVerifyFile()
  {
	  verifyEtsProjectFile();
  }
  
  /**
   * BImportedEtsProjectFile - Save to Cache 
   */
  public void doSaveToCache()
  {
	  if (isMounted()) // only once this instance has been mounted
	  {
		  // The parent is a BImportedEtsProjectFiles, as isParentLegal requires, and that parent's
		  // own parent is cast to the workbench service that performs the import cache save.
		  BKnxWbService wbService = (BKnxWbService)getParent().getParent();
		  if (wbService != null) wbService.doSaveImportCache();			  
	  }
  }

  // Resolves the source ord and stores FileNotFound, FileHasChanged, FileOk or VerificationFailed
  // in lastVerificationResult, then stamps lastVerifiedTime with the current time whatever the
  // outcome.
  public final void verifyEtsProjectFile()
  {
    try
    {
		BEtsProjectFileVerificationResultEnum eResult = BEtsProjectFileVerificationResultEnum.FileNotFound;
		
		BOrd ordFile = getEtsProjectFileOrd();
		
		BObject o = null;
		
		// A failed resolution is treated like a missing file rather than a verification failure,
		// so an ord pointing nowhere leaves the result at FileNotFound.
		try{
			o = ordFile.get();
		}
		catch (Exception ex) 
		{
			o = null;
		}

		// A target that resolves but is not a BIFile also leaves the result at FileNotFound.
		if (o instanceof BIFile)
		{
			BIFile iFile = (BIFile) ordFile.get();
			if (iFile != null) 
			{
				BAbsTime timeLastModified = iFile.getLastModified();
				// Example: a file modified after the stored import time gives FileHasChanged,
				// while an equal time gives FileOk because isAfter is strict.
				if ( timeLastModified.isAfter( getLastImportedFileModificationTime() ) )
				{
					eResult = BEtsProjectFileVerificationResultEnum.FileHasChanged;
				}
				else
				{ 
					eResult = BEtsProjectFileVerificationResultEnum.FileOk;
				}
			}
		}
		
		setLastVerificationResult( eResult);
    }
    catch( Exception e )
    {
    	e.printStackTrace();
    	// Any exception while reading the file or comparing times, including one from the second
    	// ord resolution above, is recorded as VerificationFailed.
    	setLastVerificationResult( BEtsProjectFileVerificationResultEnum.VerificationFailed);
    }
    
    setLastVerifiedTime(BAbsTime.now());
  }


  // Builds one BDiscoveredDevice per cached device, filling name, id, IP address, individual
  // address, control endpoint and mask version and recording the source ord in encoded form, then
  // hands each to the job as soon as it is built; an empty device list only logs a count of zero.
  public void interpretImportedDevicesAsDiscoveryDevices( BEtsProjectFileImportJob job)
  {
	BImportedDevices importedDevices = getImportedDevices();
	BImportedDevice[] aDevices = importedDevices.getImportedDevices();
	for (int i=0; i<aDevices.length; i++)
	{
		BDiscoveredDevice discoveredDevice = new BDiscoveredDevice();

		discoveredDevice.setIpAddress( aDevices[i].getIpAddress());
		discoveredDevice.setFriendlyName( aDevices[i].getDeviceName());
		discoveredDevice.setEtsProjectFile( getEtsProjectFileOrd().encodeToString());
		discoveredDevice.setDeviceInstanceId( aDevices[i].getKnxId());
		// A copy of the address is set so the discovered device gets its own instance instead of
		// the one held by the imported device.
		discoveredDevice.setIndividualDeviceAddress( (BIndividualDeviceAddress)aDevices[i].getIndividualDeviceAddress().newCopy( true));
		discoveredDevice.getControlHPAI().setIpAddress( aDevices[i].getIpAddress());
		// The cached port is text; text that does not parse as an int, including an empty or null
		// value, leaves the control endpoint port at -1.
		int port = -1;
		try
		{
			port = Integer.parseInt( aDevices[i].getPort());
		}
		catch( NumberFormatException e) {}
		discoveredDevice.getControlHPAI().setPort( port);
		discoveredDevice.setMaskVersion(aDevices[i].getMaskVersion());
		
		job.logMessage( "Processed Device - '" + discoveredDevice.getFriendlyName() + "'");

		job.fireDeviceLearned( discoveredDevice);
	}
	
	job.logMessage( "Found " + aDevices.length + " Device(s)");
  }

  public void interpretImportedPointsAsDiscoveryPoints(BEtsProjectFileImportJob job)
      throws Exception
  {
    // The progress counter is instance state shared by all the recursive calls, so it is reset
    // here before each walk.
    m_iCurrentAddress = 0;
    
    // The walk starts at depth 0 with the cached root group and adds top-level discovered groups
    // directly to the job's discovered-points vector.
    interpretImportedPointGroupsAsDiscoveryPoints( 
    		0, 
    		getGroupAddressStyle(), 
    		getImportedPoints(), 
    		job.getDiscoveredPoints(),
    		job);
    
    // The count logged is the stored groupAddressCount, not the number of addresses actually
    // processed, which can be lower after a cancellation or a problem report.
    job.logMessage( "Found " + getGroupAddressCount() + " Group Address(es)");
  }

/** Beware: these are recursive
  */
  private void interpretImportedPointGroupsAsDiscoveryPoints
  (
		  	int iDepth,
		  	BKnxAddressStyleEnum groupAddressStyle,
		  	BImportedPointGroup discoveryGroupRanges,
		  	BVector discoveredPoints,						// array to add additional child group objects to
		  	BEtsProjectFileImportJob job
  )
      throws Exception
  {
	// Depth-first walk: for each child group of discoveryGroupRanges a discovered group is added
	// to discoveredPoints, its own subgroups are processed recursively into it, and then its
	// addresses are added, all one level deeper. The job state is checked before every group, so a
	// cancelled job stops at the next group boundary.
	try{
	    BImportedPointGroup[] aGroupRanges = discoveryGroupRanges.getImportedPointGroups();
	    
	    if( aGroupRanges != null )
	    {
	    	for( int k = 0; k < aGroupRanges.length; k++ )
	    	{
	    		// check for job cancellation
	    		if ( !job.getJobState().isRunning())
	    		{
	    			return;
	    		}
	    		
	    		String knxId = "";  // need for exception reporting
	    		
	    		try
	    		{
		    		BImportedPointGroup knxGroupRange = aGroupRanges[k];
		    		knxId = knxGroupRange.getKnxId();
		    		
	    			BDiscoveredPoint discoveredPointGroup =
		    			BDiscoveredPoint.make(	knxId, 
		    									iDepth, 
		    									knxGroupRange.getGroupName());
	    			
		    		// Names are escaped so any group text is a legal slot name; when two sibling
		    		// groups share a name the later one gets its KNX id appended, for example a
		    		// second group named Lights is added as Lights {Id = '<its id>'} in escaped
		    		// form.
		    		String sGroupRangeName = SlotPath.escape( discoveredPointGroup.getGroupName());
		    		if (discoveredPoints.get( sGroupRangeName) != null)
		    		{
		    			sGroupRangeName = sGroupRangeName + SlotPath.escape( " {Id = '" + knxGroupRange.getKnxId() + "'}");
		    		}
	    			discoveredPoints.add( sGroupRangeName, discoveredPointGroup);
					// The log shows the unescaped name so it reads as the group's text rather than
					// its slot form.
					job.logMessage( "Processed Group - '" + SlotPath.unescape(sGroupRangeName) + "'");
	    			
	    			// Recursive call...
	    			interpretImportedPointGroupsAsDiscoveryPoints
  					(
	    					iDepth + 1, 
	    					groupAddressStyle, 
	    					knxGroupRange, 
	    					discoveredPointGroup,
	    					job
  					);
	    			
	    			// Addresses are added after the subgroups, so within a discovered group the
	    			// nested groups come before the address points.
	    			interpretImportedPointsAsDiscoveryPoints
				  	(
				  			iDepth + 1, 
				  			groupAddressStyle, 
				  			knxGroupRange, 
				  			discoveredPointGroup,
				  			job
				  	);
	    		}
	    		
	    		catch (Exception ex) 
	    		{
	    			String sErr = "There was a problem in 'interpretImportedPointGroupsAsDiscoveryPoints', looping through the 'ImportedPointGroups' of an 'BImportedPointGroup' with KnxID = '"
	    					+ knxId
	    					+ "',  where iDepth = '" + iDepth 
	    					+ "' & discoveryGroupRanges = '" + discoveryGroupRanges.toString() + "'.";

	    			// A failure in one group becomes a problem report naming its id, depth and
	    			// parent; when the report list's add returns true the remaining sibling groups
	    			// at this level are skipped, otherwise the loop moves on to the next group.
	    			if (job.getImportProblemReports().add(sErr + "\n\r" + ex.toString()))
	    			{
	    				return;
	    			}	    			
	    		}
	    	}
	    }
	}
	catch( Throwable t )
	{
    	t.printStackTrace();
		// Any Throwable escaping the loop is wrapped with this level's depth and group; at nested
		// levels the caller's per-group catch turns it into a problem report, and at the top level
		// it propagates out of the import.
		throw new Exception( "There was a problem in 'interpretImportedPointGroupsAsDiscoveryPoints' where iDepth = '" + iDepth 
				+ "' & discoveryGroupRanges = '" + discoveryGroupRanges.toString() + "'.", t);		
	}
  }  
  
  

  // Chooses the data point type for an address: the first space-separated token of its data value
  // type id, mapped to its default data point type when the definitions hold one, otherwise the
  // token itself; with no usable token it falls back to the default for the com object size.
  // Example: an id of 'A B' is looked up as 'A', and if that lookup returns an empty string, 'A'
  // is returned unchanged.
  private static String interpretImportedPointDataPointType( BImportedPoint importedPoint)
  {
	 String[] dpts = TextUtil.split(importedPoint.getDataValueTypeId(), ' ');
	 String dataPointType;
	 if (dpts.length > 0 && !dpts[0].equals(""))
	 {
	 dataPointType = BKnxWbService.getService().getKnxDataDefs().getKnxDefs().getDefaultDatapointTypeForType( dpts[0]);
		 if (!dataPointType.equals("") )
		 {
			 return dataPointType;
		 }
		 return dpts[0]; // No default dataPointType has been entered for this found, so use the given one.
	 
	 }
	 
	 
	 return BKnxWbService.getService().getKnxDataDefs().getKnxDefs().getDefaultDatapointTypeForSize( importedPoint.getComObjectSize());
	 
  }
  
  
  private void interpretImportedPointsAsDiscoveryPoints
  (
		  	int iDepth,
		  	BKnxAddressStyleEnum groupAddressStyle,
		  	BImportedPointGroup knxGroupRange,
		  	BDiscoveredPoint discoveredGroup,
		  	BEtsProjectFileImportJob job
  )
      throws Exception
  {	 
	// Only direct children of type BImportedPoint are taken, so subgroups under the same group are
	// not treated as addresses here.
	BImportedPoint[] importedPoints = (BImportedPoint[])knxGroupRange.getChildren( BImportedPoint.class);
    for (int i=0; i < importedPoints.length; i++)
    {
  		// check for job cancellation
		if ( !job.getJobState().isRunning())
		{
			return;
		}
		
    	// exExtra gathers the loop index and, once read, the address id, so a problem report shows
    	// how far processing got before the failure.
    	String exExtra = "";
    	
		try
		{
			exExtra += "\n\ri = '" + i + "'";
			BImportedPoint importedPoint = importedPoints[i];
			String addressKnxId = importedPoint.getKnxId();			
			
			exExtra += "\n\raddressKnxId = '" + addressKnxId + "'";
            
            BDiscoveredPoint discoveredPoint =
	  				BDiscoveredPoint.make(addressKnxId,
	  									iDepth, 
	  									groupAddressStyle, 
	  									importedPoint.getPointName(), 
	  									importedPoint.getGroupAddresses());

			discoveredPoint.setComObjectSize( importedPoint.getComObjectSize());
			// The chosen type may be replaced below by the id of its definition when one is found.
			discoveredPoint.setDataValueTypeId(interpretImportedPointDataPointType(importedPoint));
            
            BEtsComObjectPriorityEnum priority = BEtsComObjectPriorityEnum.DEFAULT;
            priority = importedPoint.getPriority();
            discoveredPoint.setPriority( priority);
            
            boolean bSendNotReceive = false;
            bSendNotReceive = importedPoint.getSendNotReceive();
            discoveredPoint.setSendNotReceive( bSendNotReceive);
            
            boolean readFlag = false;
            readFlag = importedPoint.getReadFlag();
            discoveredPoint.setReadFlag( readFlag);
            boolean writeFlag = false;
            writeFlag = importedPoint.getWriteFlag();
            discoveredPoint.setWriteFlag( writeFlag);
            boolean communicationFlag = false;
            communicationFlag = importedPoint.getCommunicationFlag();
            discoveredPoint.setCommunicationFlag( communicationFlag);
            boolean transmitFlag = false;
            transmitFlag = importedPoint.getTransmitFlag();
            discoveredPoint.setTransmitFlag( transmitFlag);
            boolean updateFlag = false;
            updateFlag = importedPoint.getUpdateFlag();
            discoveredPoint.setUpdateFlag( updateFlag);
            boolean readOnInitFlag = false;
            readOnInitFlag = importedPoint.getReadOnInitFlag();
            discoveredPoint.setReadOnInitFlag( readOnInitFlag);
            
            // With no matching definition the point keeps the id chosen above and is handled as a
            // plain, non-composite address.
            BDataValueTypeDef dataValueTypeDef = BKnxWbService.getService().getKnxDataDefs().getKnxDefs().getDataValueTypeDef( discoveredPoint.getDataValueTypeId());
			if (dataValueTypeDef != null)
			{
				// Kept because field ids are derived below from the part of each field's id that
				// follows this one.
				String dataValueTypeId = dataValueTypeDef.getKNX_ID();
				
				discoveredPoint.setDataValueTypeId(dataValueTypeDef.getKNX_ID());
				
				// A composite type yields up to two entries: a point reading the whole composite
				// value under the original name, added only if the definition has a non-empty NPTA
				// id, and the original point renamed with ' Fields' holding one child point per
				// field.
				if (dataValueTypeDef.isCompositeDataValueType())
				{
					// Add an address point that accesses the actual composite data value type
					if ( !dataValueTypeDef.getNPTA_ID().equals(""))
					{
					 	BDiscoveredPoint compositeDiscoveryPoint = new BDiscoveredPoint();
					 	// The copy is taken before the rename below, so the composite point keeps
					 	// the plain group name along with the type, priority and flags already
					 	// set.
					 	compositeDiscoveryPoint.copyFrom(discoveredPoint);
						compositeDiscoveryPoint.setUseComposite( true);
						
	                    // Same naming rule as for plain addresses: the escaped name, then the
	                    // primary group address appended if that name is taken, then the KNX id
	                    // appended if it is still taken.
	                    String sGroupAddressName = SlotPath.escape( compositeDiscoveryPoint.getGroupName());
	                    if (discoveredGroup.get( sGroupAddressName) != null)
	                    {
	                    	sGroupAddressName = sGroupAddressName + SlotPath.escape( " (" + importedPoint.getGroupAddresses().getPrimaryGroupAddress().getAddress() + ")");
	                    }
	                    if (discoveredGroup.get( sGroupAddressName) != null)
	                    {
	                    	sGroupAddressName = sGroupAddressName + SlotPath.escape( " {Id = '" + importedPoint.getKnxId() + "'}");    
	                    }
	
	                    discoveredGroup.add( sGroupAddressName, compositeDiscoveryPoint);
					}
					// Add an address point that provides sub folders containing individual modifiable data point
					// fields that are part of the composite data value type
					
					String sGroupName = discoveredPoint.getGroupName() + " Fields";
					discoveredPoint.setGroupName( sGroupName);	// change the group name so that it is stored as a deeper group
                    // Without field definitions the renamed point is still added, just with no
                    // children.
                    BDataValueTypeDef[] aFieldDefs = dataValueTypeDef.getDataValueTypeFieldDefs();
                    if (aFieldDefs != null)
                    {
                    for (int j=0; j < aFieldDefs.length; j++)
                    {
                    	BDataValueTypeDef fieldSpec = aFieldDefs[j];
						fieldSpec.loadSlots();	// load all the slots of the field definition
                    	// Each field id is the address id plus '_F' plus the part of the field's
                    	// KNX id after the composite's id; for example composite id P and field id
                    	// P.2 give '<address id>_F.2'. A field id shorter than the composite id
                    	// throws here and is reported through the per-address catch.
                    	BDiscoveredPoint discoveredField =
				  				BDiscoveredPoint.make(addressKnxId + "_F" + fieldSpec.getKNX_ID().substring(dataValueTypeId.length()),
				  									iDepth + 1, 
				  									groupAddressStyle, 
				  									fieldSpec.getDPT_Name(), 
				  									importedPoint.getGroupAddresses());
                    	
                        // Fields take size and type from their own definition, but priority,
                        // direction and all six flags from the parent address.
                        discoveredField.setComObjectSize( fieldSpec.getComObjectSize());
                        discoveredField.setDataValueTypeId( fieldSpec.getKNX_ID());
                        
                        discoveredField.setPriority( discoveredPoint.getPriority());
                        discoveredField.setSendNotReceive( bSendNotReceive);
                        
                        discoveredField.setReadFlag( discoveredPoint.getReadFlag());
                        discoveredField.setWriteFlag( discoveredPoint.getWriteFlag());
                        discoveredField.setCommunicationFlag( discoveredPoint.getCommunicationFlag());
                        discoveredField.setTransmitFlag( discoveredPoint.getTransmitFlag());
                        discoveredField.setUpdateFlag( discoveredPoint.getUpdateFlag());
                        discoveredField.setReadOnInitFlag( discoveredPoint.getReadOnInitFlag());
                        
                        // Field points are added under their escaped field name, without the
                        // collision suffixes used for addresses.
                        discoveredPoint.add( SlotPath.escape( discoveredField.getGroupName()), discoveredField );
                    } // End For
                    } // End if 
				} // End if
			}
            
            // Example of the collision rule: if Light is already taken in this group, the point is
            // tried as Light (<primary group address>), and if that is taken too, the KNX id is
            // appended after it.
            String sGroupAddressName = SlotPath.escape( discoveredPoint.getGroupName());
            if (discoveredGroup.get( sGroupAddressName) != null)
            {
            	sGroupAddressName = sGroupAddressName + SlotPath.escape( " (" + importedPoint.getGroupAddresses().getPrimaryGroupAddress().getAddress() + ")");
            }
            if (discoveredGroup.get( sGroupAddressName) != null)
            {
            	sGroupAddressName = sGroupAddressName + SlotPath.escape( " {Id = '" + importedPoint.getKnxId() + "'}");    
            }

            // For a composite type this adds the ' Fields' point, with its per-field children,
            // after the composite point added above.
            discoveredGroup.add( sGroupAddressName, discoveredPoint);
			job.logMessage( "Processed Address - '" + SlotPath.unescape( sGroupAddressName) + "'");
            
            // Counted only after a successful add, so addresses that end in a problem report do
            // not advance progress.
            m_iCurrentAddress++;
            updateProgress( job);
            
		}
		catch( Exception ex )
		{
			String sErr = "There was a problem in 'interpretImportedPointsAsDiscoveryPoints', looping through the 'aGroupAddresses' of a 'BEtsGroupRange' with KnxID = '"
							+ knxGroupRange.getKnxId()
							+ "',  where iDepth = '" + iDepth
							+ "' & knxGroupRange = '" + knxGroupRange.toString() + "'.";

			sErr += " exExtra = " + exExtra;
			
  			// When the report list's add returns true the remaining addresses in this group are
  			// skipped; otherwise processing continues with the next one.
  			if (job.getImportProblemReports().add(sErr + "\n\r" + ex.toString()))
  			{
  				return;
  			}	    							
		}
    }
  }
  
 // Returns the last path segment of the last file query in the source ord, or an empty string when
 // the ord is null or has no file query; for example a file body of ^imports/site.knxproj gives
 // site.knxproj.
 public String getImportFileName()
 {
	 String s = "";
	 
	BOrd ord = getEtsProjectFileOrd();
	if (ord != null)
	{
		OrdQuery[] ordQueries = ord.parse();
		
		// Scanning from the end picks the last file query when an ord chains several queries.
		for (int i=ordQueries.length-1; i>=0; i--)
		{
			OrdQuery ordQuery = ordQueries[i];
			if(ordQuery.getScheme().equals("file"))
			{
				String sPath = ordQuery.getBody();
				String[] aPathParts = TextUtil.split(sPath, '/');
				s = aPathParts[aPathParts.length - 1];
				break;
			}
		}
	}
  	 return s;
 }
 
  
  private void updateProgress( BEtsProjectFileImportJob job)
  {
	  if (job != null)
	  {
	    // Integer percentage of processed addresses: with 50 of 400 done it reports 50 * 100 / 400
	    // = 12, rounding down.
	    job.updateProgress( m_iCurrentAddress * 100 / getGroupAddressCount());
	  } 
  }
  
  // Number of addresses processed in the current point walk; reset by
  // interpretImportedPointsAsDiscoveryPoints and read by updateProgress.
  private int m_iCurrentAddress = 0;
  
}
