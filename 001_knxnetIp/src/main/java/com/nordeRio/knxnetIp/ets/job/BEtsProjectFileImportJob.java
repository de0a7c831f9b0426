package com.nordeRio.knxnetIp.ets.job;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.BEtsImportableSubFileComponent;
import com.nordeRio.knxnetIp.ets.BEtsProjectFile;
import com.nordeRio.knxnetIp.ets.BEtsSubFileEntry;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsNameSpaceEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileImportStateEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileVerificationResultEnum;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsManufacturerData;
import com.nordeRio.knxnetIp.ets.master.BEtsMasterData;
import com.nordeRio.knxnetIp.ets.master.importSpecs.BEtsMasterDataImportSpec;
import com.nordeRio.knxnetIp.ets.project.BEtsProject;
import com.nordeRio.knxnetIp.job.IDevicesJob;
import com.nordeRio.knxnetIp.wb.BImportedEtsProjectFile;
import com.nordeRio.knxnetIp.xml.IXmlImporterHelper;
import com.nordeRio.knxnetIp.xml.ImportProblemReports;
import com.nordeRio.knxnetIp.xml.XmlImporter;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;
import com.nordeRio.knxnetIp.zip.EncryptedZipInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.zip.BZipFile;
import javax.baja.file.zip.BZipSpace;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

@NiagaraType
@NiagaraProperties
({
	@NiagaraProperty(
		name = "etsProjectFileOrd",
		type = "BOrd",
		defaultValue = "BOrd.NULL"
	),
	@NiagaraProperty(
		name = "useCachedData",
		type = "boolean",
		defaultValue = "false"
	),
	@NiagaraProperty(
		name = "discoveredDevices",
		type = "BVector",
		defaultValue = "new BVector()",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "discoveredPoints",
		type = "BVector",
		defaultValue = "new BVector()",
		flags = Flags.READONLY
	)
	
})
@NiagaraTopic
(
	name = "deviceLearned"
)


public final class BEtsProjectFileImportJob 
    extends BSimpleJob 
    implements IXmlImporterHelper,
               IDevicesJob
{
   //region Properties - etsProjectFileOrd
  
  public static final Property etsProjectFileOrd = newProperty(0, BOrd.NULL, null);
  
  public BOrd getEtsProjectFileOrd() { return (BOrd)get(etsProjectFileOrd); }
  public void setEtsProjectFileOrd(BOrd v) { set(etsProjectFileOrd, v, null); }

  //endregion Properties - etsProjectFileOrd


   //region Properties - useCachedData
  
  public static final Property useCachedData = newProperty(0, false, null);

  public boolean getUseCachedData() { return getBoolean(useCachedData); }
  public void setUseCachedData(boolean v) { setBoolean(useCachedData, v, null); }

  //endregion Properties - useCachedData


   //region Properties - discoveredDevices
  
  public static final Property discoveredDevices = newProperty(Flags.READONLY, new BVector(), null);
  
  public BVector getDiscoveredDevices() { return (BVector)get(discoveredDevices); }
  public void setDiscoveredDevices(BVector v) { set(discoveredDevices, v, null); }

  //endregion Properties - discoveredDevices


   //region Properties - discoveredPoints
  
  public static final Property discoveredPoints = newProperty(Flags.READONLY, new BVector(), null);
  
  public BVector getDiscoveredPoints() { return (BVector)get(discoveredPoints); }
  public void setDiscoveredPoints(BVector v) { set(discoveredPoints, v, null); }

  //endregion Properties - discoveredPoints


   //region Topics - deviceLearned
  
  /**
   * Slot for the <i>deviceLearned</i> topic.
   */
  public static final Topic deviceLearned = newTopic(0, null);

  /**
   * Fire an event for the <i>deviceLearned</i> topic.
   */
  public void fireDeviceLearned(final BValue event) { fire(deviceLearned, event, null); }

  //endregion Topics - deviceLearned
  

   //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtsProjectFileImportJob.class);

  //endregion Type

	
	//region Constructors & unique static 'make' Method

	public final static BEtsProjectFileImportJob make(BImportedEtsProjectFile etsProjectFile, boolean discoverDevices)
	{
		return factory(etsProjectFile, discoverDevices);
	}

	// The import reads the ORD from the given imported file. discoverDevices is kept for the
	// discovery step in run.
	private static final BEtsProjectFileImportJob factory(BImportedEtsProjectFile etsProjectFile, boolean discoverDevices)
	{
		BEtsProjectFileImportJob job = new BEtsProjectFileImportJob();
		job.importedEtsProjectFile = etsProjectFile;
		job.discoverDevices = discoverDevices;
		return job;
	}

	//endregion Constructors & unique static 'make' Method

	//region Action Overrides - (public void run(Context cx))
  @Override
  public void run(Context cx) throws Exception
  {
  	// The object 'cx' is ignored/un-used.
  	
  	try
  	{
  		progressOffset = 0;

  		// With cached data the archive is not read again, and only the discovery step below runs.
  		if (!getUseCachedData())
  		{
  			importEtsProjectFile();
  			if (getJobState().equals(BJobState.canceling))
  			{
  				// Only an import in the importStarted state becomes importCanceled; other states
  				// are left as they are.
  				if (importedEtsProjectFile.getImportState().equals(BEtsProjectFileImportStateEnum.importStarted))
  					importedEtsProjectFile.setImportState(BEtsProjectFileImportStateEnum.importCanceled);
  				canceled();
  			}
  			// A started import is marked complete only if the job is still running.
  			if (getJobState().isRunning() && importedEtsProjectFile.getImportState().equals(BEtsProjectFileImportStateEnum.importStarted))
  				importedEtsProjectFile.setImportState(BEtsProjectFileImportStateEnum.importComplete);
  			// The cache is saved whatever the outcome of the import.
  			importedEtsProjectFile.doSaveToCache();
  		}
  		else
  		{
  			Thread.sleep(100);
  		}

  		// Discovery runs only for a complete import in a job that is still running.
  		// discoverDevices selects device or point discovery.
  		if (getJobState().isRunning() && importedEtsProjectFile.getImportState().equals(BEtsProjectFileImportStateEnum.importComplete))
  		{
  			// Discovery gets whatever is left of the bar. After 70 percent for the files and 15
  			// for interpretation the offset is 85, so the scale is (100 - 85) / 100 = 0.15. With
  			// cached data the offset stays 0 and discovery gets the whole bar.
  			progressScale = (100 - progressOffset) / 100;

  			// Interpret the Discovery
  			if (discoverDevices)
  				importedEtsProjectFile.interpretImportedDevicesAsDiscoveryDevices(this);
  			else
  				importedEtsProjectFile.interpretImportedPointsAsDiscoveryPoints(this);

  			// Problems reported during discovery fail the job, with their text in the message.
  			ImportProblemReports importProblemReports = getImportProblemReports();
  			if (importProblemReports != null && !importProblemReports.isEmpty())
  				failed(new Exception("Cannot validate source file" + importProblemReports.getImportProblemReportString()));

  			if (getJobState().equals(BJobState.canceling))
  				canceled();
  		}
  	}
  	catch (Exception ex)
  	{
  		// Every failure is written to the job log, printed, and rethrown wrapped.
  		log().failed(ex.toString());
  		ex.printStackTrace();
  		throw new Exception(ex);
  	}
   }
	
	// run may already have called failed() or canceled(). success is passed on only while the job
	// is not yet complete, so that earlier outcome is kept.
	@Override
	public void success()
	{
		if (!getJobState().isComplete())
			super.success();
	}
	
	//endregion Action Overrides
	
	//region IDevicesJob Implementation

	public BVector getLearnedDevices()
	{
		return getDiscoveredDevices();
	}
	
	//endregion IDevicesJob Implementation
	
	
	//region ETS Project Import Methods

	// Validates the ETS project archive file (normally a '*.knxproj' file)
	// referred to by the 'etsProjectFileOrd' of the imported ETS project file.
	// Returns TRUE if successful.
	public boolean validateEtsProjectFile() throws Exception
	{
		boolean contentValidated = false;
		
		// Null, BOrd.NULL and a blank ORD all count as no file given, and each one throws.
		if (importedEtsProjectFile == null ||
				importedEtsProjectFile.getEtsProjectFileOrd() == null || 
				importedEtsProjectFile.getEtsProjectFileOrd() == BOrd.NULL || 
				importedEtsProjectFile.getEtsProjectFileOrd().toString().trim().equals(""))
		{
			logError("No ETS project file specified to import.");
			throw new Exception("No ETS project file specified to import.");
		}
		else
		{
			// We have been supplied with an 'etsProjectFileOrd' and
			// we have a valid 'knxProj' field NON-'null' value ...
			// Let's process it ...
			
			BOrd bf = importedEtsProjectFile.getEtsProjectFileOrd();
			
			// All is good, we have an 'ORD' - 
			// if the ORD is referring to a file, then we have to ensure that it 
			// ends in '.knxproj' ...
			
			// (we do this quickly here or else we would have to fetch its
			// value, which could be a slow process and likely i/o based!).
			//
			// However we do need to do a 'isValue()' on the BOrd to ensure that it
			// is a value (otherwise the ".toString()" might incur i/o).

			if (!bf.isValue())
			{
				logError("The BOrd (of an ETS project file) is not a value.");
				throw new Exception("The BOrd (of an ETS project file) is not a value.");
			}
			
			String etsProjectFileName = bf.asValue().toString();

			// Only the ORD text is checked here. The file itself is first touched by bf.get().
			if (!etsProjectFileName.endsWith(".knxproj"))
			{
				logError("The ETS project filename specified ('" + etsProjectFileName + "') MUST end with '.knxproj'.");
				throw new Exception("The ETS project filename specified ('" + etsProjectFileName + "') does not end with '.knxproj'.");
			}
			else
			{
				logMessage("The etsProjectFileOrd filename DOES end with '.knxproj'.");
				
				BObject oSrcFile = null;
				
				try
				{
					// The File Specified SHOULD be a 'BZipFile' ...
					
					oSrcFile = bf.get();
				}
				catch (Exception ex)
				{
					// The file was not found ...
					getImportProblemReports().add("Import source file \"" + bf + "\" not found.");
					// A file that cannot be resolved is recorded as FileNotFound, and the method
					// returns false instead of throwing.
					importedEtsProjectFile.setLastVerificationResult(BEtsProjectFileVerificationResultEnum.FileNotFound);
					return false; // File Not Ok.
				}
				
				// Validate the file that we have been supplied with...
				
				if (etsProjectFileName.endsWith(".knxproj"))
				{
					BIFileStore srcFileStore = ((BIFile)oSrcFile).getStore();
					BZipFile zipEtsProjectFile = null;
					
					// Open the ZIP File ...
					try
					{
						zipEtsProjectFile = new BZipFile(srcFileStore);
						
						contentValidated = validateEtsProjectFileContent(zipEtsProjectFile);
					}
					catch (Exception ex)
					{
						// Errors while opening or reading the archive become problem reports, and
						// validation returns false.
						getImportProblemReports().add(ex.getMessage());
					}
					finally
					{
						// The zip file is closed on every path, including failures.
						if (zipEtsProjectFile != null && zipEtsProjectFile.isOpen())
							zipEtsProjectFile.close();
						zipEtsProjectFile = null;
					}
				}
			}
		}
		return contentValidated;
	}

	private boolean validateEtsProjectFileContent(BZipFile zipEtsProjectFile) throws Exception
	{
		boolean bRet = false;

		if (zipEtsProjectFile != null)
		{
			logMessage("The ETS project file supplied IS an 'instance of' BZipFile.");
			logMessage("zipEtsProjectFile.getFileName() = '" + zipEtsProjectFile.getFileName() + "'.");
			// We have been supplied with a 'ZIP' File ...

			zipEtsProjectFile.open();
			BZipSpace zipSpace = zipEtsProjectFile.getZipSpace();
			
			bRet = validateEtsProjectFileRootFolder(zipSpace);
		}
		else
		{
			logMessage("The ETS project file supplied is NOT an 'instance of' BZipFile.");
		}

		return bRet;
	}


	private boolean validateEtsProjectFileRootFolder(BZipSpace zipSpace) throws Exception
	{
		// These are reset on every validation, so results from an earlier archive or password do
		// not carry over.
		m_bFoundKnxMaster = false;
		m_bPasswordNeeded = false;
		fileFolderPairs = new Vector<KnxFileFolderPair>(10,10);
		
		boolean bFoundKnxMaster = false;
		Vector<KnxFileFolderPair> ffps = new Vector<KnxFileFolderPair>(10,10);
		
		BIFile[] files = zipSpace.listFiles();
		logMessage("Files in zip file : " + files.length);
		for (int i = 0; i < files.length; i++)
		{
			BIFile f = files[i];
			logMessage("File " + (i + 1) + " name : " + f.getFileName());
			if (f.getFileName().equals("knx_master.xml"))
			{
				// Only the first knx_master.xml is recorded, and its size feeds the progress
				// scaling.
				if (! bFoundKnxMaster)
				{
					bFoundKnxMaster = true;
					m_bFoundKnxMaster = true;
	
					KnxFile knxFile = new KnxFile();
					knxFile.fileName = f.getFileName();
					knxFile.size = f.getSize();
					m_knxFile_Master = knxFile;
				}
				continue;
			}
			
			if (f.isDirectory())
			{
				// look for folder with M-xxxx name
				// look for folder with P-xxxx name
				// Find if a folder/file pair already exists
				KnxFileFolderPair kffp = null;
				// A .zip or .signature file listed earlier may already have created the pair for
				// this base name.
				for (int j=0; j < ffps.size(); j++)
				{
					KnxFileFolderPair kffp_loop = ffps.get(j);
					if (kffp_loop.baseName.equals(f.getFileName()))
					{
						kffp_loop.foundFolder = true;  // dup
						kffp = kffp_loop;
						break;
					}
				}
				if (kffp == null)
				{
					kffp = new KnxFileFolderPair();
					kffp.baseName= f.getFileName(); // 6 chars in length
					kffp.foundFolder= true;
					if (!ffps.contains(kffp))
						ffps.add(kffp);
				}
				// process sub files
				BIFile[] subFiles = zipSpace.getChildren(f);
				Vector<KnxFile> vFiles = new Vector<KnxFile>(10, 10);
				for (int j=0; j < subFiles.length; j++)
				{
					BIFile subFile = subFiles[j];
					if (subFile.isDirectory())
						continue;
					
					KnxFile knxFile = new KnxFile();
					knxFile.fileName = subFile.getFileName();
					knxFile.size = subFile.getSize();	
					vFiles.add(knxFile);
				}
				vFiles.trimToSize();
				kffp.files = vFiles.toArray(new KnxFile[0]);
			}
			else
			{
				// Look for file with XXXXXX.zip name
				// Look for file with XXXXXX.signature name
				// Find if a folder/file pair already exists
				boolean bFoundIt = false;
				String fileName = f.getFileName();
				String baseName = FileUtil.getBase(fileName);
				for (int j=0; j < ffps.size(); j++)
				{
					KnxFileFolderPair kffp = ffps.get(j);
					if (kffp.baseName.equals(baseName))
					{
						if (f.getExtension().equals("zip"))
						{
							kffp.foundZipFile = true;
							
							// Without a password the encrypted archive is only noted as present.
							// Its entries are not listed, and the pair's files stay null.
							if (m_sPassword != null)
							{
								// Open the zip file
								File tempFile = null;
								FileInputStream fis = null;    
								EncryptedZipInputStream zdis = null; 
								ZipInputStream zis = null;
								try
								{
									tempFile = ExtractFile(f);
									
									fis = new FileInputStream(tempFile);
									zdis = new EncryptedZipInputStream(fis, m_sPassword);
									zis = new ZipInputStream(zdis);

									// process files in the zip file
									Vector<KnxFile> vFiles = new Vector<KnxFile>(10, 10);
									
									ZipEntry zipEntry = null;
									// Listing stops at the first null entry, and directory entries
									// are not counted.
									while (zis.available() != 0)
									{
										zipEntry = zis.getNextEntry();
										if (zipEntry == null)
											break;
										
										if (zipEntry.isDirectory())
											continue;
										
										KnxFile knxFile = new KnxFile();
										knxFile.fileName = zipEntry.getName();
										knxFile.size = zipEntry.getSize();				
										vFiles.add(knxFile);
									}
									vFiles.trimToSize();
									kffp.files = vFiles.toArray(new KnxFile[0]);
									
									zis.close();
									zis = null;
									zdis.close();
									zdis = null;
									fis.close();
									fis = null;

								}
								catch (Exception ex)
								{
									throw ex;
								}
								finally
								{
									if (zis != null)
									{
										zis.close();
										zis = null;
									}
									if (zdis != null)
									{
										zdis.close();
										zdis = null;
									}
									if (fis != null)
									{
										fis.close();
										fis = null;
									}
									if (tempFile != null)
										tempFile.delete();
								}
							}
						}
						if (f.getExtension().equals("signature"))
						{
							kffp.foundSignatureFile = true;
						}
						bFoundIt = true;
						break;
					}
				}
				// No pair exists for this base name yet, so a new one is started. Folders and
				// files both look pairs up by base name, so the order in which the archive lists
				// them does not matter.
				if (!bFoundIt)
				{
					KnxFileFolderPair newKFFP = new KnxFileFolderPair();
					newKFFP.baseName = baseName; // 6 chars in length
					if (f.getExtension().equals("zip"))
					{
						newKFFP.foundZipFile = true;
						
						if (m_sPassword != null)
						{
							// Open the zip file
							File tempFile = null;
							FileInputStream fis = null;    
							EncryptedZipInputStream zdis = null; 
							ZipInputStream zis = null;
							try
							{
								tempFile = ExtractFile(f);
								
								fis = new FileInputStream(tempFile);
								zdis = new EncryptedZipInputStream(fis, m_sPassword);
								zis = new ZipInputStream(zdis);

								// process files in the zip file
								Vector<KnxFile> vFiles = new Vector<KnxFile>(10, 10);
								
								ZipEntry zipEntry = null;
								while (zis.available() != 0)
								{
									zipEntry = zis.getNextEntry();
									if (zipEntry == null)
										break;
									
									if (zipEntry.isDirectory())
										continue;
									
									KnxFile knxFile = new KnxFile();
									knxFile.fileName = zipEntry.getName();
									knxFile.size = zipEntry.getSize();				
									vFiles.add(knxFile);
								}
								vFiles.trimToSize();
								newKFFP.files = vFiles.toArray(new KnxFile[0]);
								
								zis.close();
								zis = null;
								zdis.close();
								zdis = null;
								fis.close();
								fis = null;

							}
							catch (Exception ex)
							{
								throw ex;
							}
							finally
							{
								if (zis != null)
								{
									zis.close();
									zis = null;
								}
								if (zdis != null)
								{
									zdis.close();
									zdis = null;
								}
								if (fis != null)
								{
									fis.close();
									fis = null;
								}
								if (tempFile != null)
									tempFile.delete();
							}
						}
					}
					if (f.getExtension().equals("signature"))
					{
						newKFFP.foundSignatureFile = true;
					}
					if (!ffps.contains(newKFFP))
						ffps.add(newKFFP);
				}
			}
		}
		ffps.trimToSize();
		
		// An archive without knx_master.xml, or without any folder or file pair, is rejected.
		if (!bFoundKnxMaster || ffps.size() <= 0)
			return false;
		
		// process ffps' collection to identify M- and P-
		boolean foundProblem = false;
		for (int i=0; i < ffps.size(); i++)
		{
			// A pair is valid only with a six-character base name ("M-" or "P-" plus four
			// characters, as the folder names above show) and a matching .signature file.
			KnxFileFolderPair kffp = ffps.get(i);
			// check for good pairs or mis-matches..
			if (kffp.baseName == null || kffp.baseName.equals(""))
			{
				// sanity check
				foundProblem = true;
			}
			else if (kffp.baseName.length() != 6 || !kffp.foundSignatureFile)
			{
				// mismatch found;
				foundProblem = true;
			}
			else
			{
				// Manufacturer data is accepted only as a folder, while a project may be a folder
				// or a zip.
				if (kffp.baseName.startsWith("M-") && kffp.foundFolder)
				{
					kffp.isManufacturer = true;
					fileFolderPairs.add(kffp);
				}
				if (kffp.baseName.startsWith("P-") && (kffp.foundFolder || kffp.foundZipFile))
				{
					kffp.isProject = true;
					fileFolderPairs.add(kffp);
					if (kffp.foundZipFile)
						m_bPasswordNeeded = true;
				}
				// A valid-looking base name that is neither a manufacturer folder nor a project
				// still fails validation.
				if (!kffp.isManufacturer && !kffp.isProject)
				{
					foundProblem = true;
				}
			}
		}
		fileFolderPairs.trimToSize();

		if (foundProblem)
			return false;
		
		// Once any project is zipped, validation keeps failing until setPassword has been called,
		// and isPasswordNeeded reports true.
		if (m_bPasswordNeeded && m_sPassword == null)
			return false;

		return true;
	}
	
	// Imports the ETS project archive file (normally a '*.knxproj' file)
	// referred to by the 'etsProjectFileOrd' of the imported ETS project file.
	private void importEtsProjectFile() throws Exception
	{
		// The import caches are cleared before the ORD is checked, so a rejected ORD still clears
		// them.
		try
		{
			// Clear all Imported Data Caches ...
			importedEtsProjectFile.doClearImportCache();

			if (importedEtsProjectFile.getEtsProjectFileOrd() == null || 
					importedEtsProjectFile.getEtsProjectFileOrd() == BOrd.NULL || 
					importedEtsProjectFile.getEtsProjectFileOrd().toString().trim().equals(""))
			{
				logError("No ETS project file specified to import.");
				throw new Exception("No ETS project file specified to import.");
			}
			else
			{
				// We have been supplied with an 'etsProjectFileOrd' and
				// we have a valid 'knxProj' field NON-'null' value ...
				// Let's process it ...
				
				BOrd bf = importedEtsProjectFile.getEtsProjectFileOrd();
				
				// All is good, we have an 'ORD' - 
				// if the ORD is referring to a file, then we have to ensure that it 
				// ends in '.knxproj' ...
				
				// (we do this quickly here or else we would have to fetch its
				// value, which could be a slow process and likely i/o based!).
				//
				// However we do need to do a 'isValue()' on the BOrd to ensure that it
				// is a value (otherwise the ".toString()" might incur i/o).

				if (!bf.isValue())
				{
					logError("The BOrd (of an ETS project file) is not a value.");
					throw new Exception("The BOrd (of an ETS project file) is not a value.");
				}
				
				String etsProjectFileName = bf.asValue().toString();
				
				if (!etsProjectFileName.endsWith(".knxproj"))
				{
					logError("The ETS project filename specified ('" + etsProjectFileName + "') MUST end with '.knxproj'.");
					throw new Exception("The ETS project filename specified ('" + etsProjectFileName + "') does not end with '.knxproj'.");
				}

				try
				{
					logMessage("The etsProjectFileOrd filename DOES end with '.knxproj'.");
					
					boolean bContentProcessed = false;
					
					// A file already verified as FileOk and fully imported is not read again. Its
					// stored elements are only interpreted again.
					if (importedEtsProjectFile.getLastVerificationResult() == BEtsProjectFileVerificationResultEnum.FileOk && 
							importedEtsProjectFile.getImportState().equals(BEtsProjectFileImportStateEnum.importComplete))
					{
						// The ETS project has already been Validated & Imported ... do not do so again ...
						if (log.isLoggable(Level.FINE))
						{
							log.fine(TYPE.getTypeName() + "::importEtsProjectFile - Using Cached Import");
							log.fine("\timportedEtsProjectFile.getLastVerificationResult().getTag() = " + importedEtsProjectFile.getLastVerificationResult().getTag());
						}
						bContentProcessed = true;
					}
					else
					{
						// The ETS project has NOT already been Validated & Imported ...
						if (log.isLoggable(Level.FINE))
						{
							log.fine(TYPE.getTypeName() + "::importEtsProjectFile - NOT Using Cached Import");
							log.fine("\timportedEtsProjectFile.getLastVerificationResult().getTag() = " + importedEtsProjectFile.getLastVerificationResult().getTag());
						}
						// The ETS project (file) has not yet been Validated & Imported ...
						// (Or at least we don't have a successful import)
						// Get going ...
						importedEtsProjectFile.setImportState(BEtsProjectFileImportStateEnum.importStarted);
						
						if (etsProjectFileName.endsWith(".knxproj"))
						{
							BIFileStore srcFileStore = ((BIFile)bf.get()).getStore();
							
							BZipFile zipEtsProjectFile = null;
					
							// Open the ZIP File ...
							try
							{
								zipEtsProjectFile = new BZipFile(srcFileStore);
								bContentProcessed = processEtsProjectFileContent(zipEtsProjectFile);
	
								// The modification time is stored and the file verified only when
								// the content was processed and the state is still importStarted.
								if (bContentProcessed && (importedEtsProjectFile.getImportState().equals(BEtsProjectFileImportStateEnum.importStarted)))
								{
									// Add the 'Last Modified Date' and then
									// Verify the Imported 'etsProjectFileOrd'...
									importedEtsProjectFile.setLastImportedFileModificationTime(zipEtsProjectFile.getLastModified());
									importedEtsProjectFile.verifyEtsProjectFile();
								}
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
		
								String s = "ERROR: - An Exception occurred in function 'importEtsProjectFile()' in 'BEtsProjectFileImportJob.java'.\n\r" + 
										ex.getMessage();
								
								getImportProblemReports().add(s);
								
		  					throw new Exception(s, ex);
							}
							finally
							{
								if (zipEtsProjectFile != null && zipEtsProjectFile.isOpen())
									zipEtsProjectFile.close();
								zipEtsProjectFile = null;
							}
						}
					}
	
					if (bContentProcessed)
					{
						// Now interpret/Process the contents of the
						// {last successfully imported} etsProjectFileOrd as
						// Devices and Points for the Niagara Framework ...
						progressScale = ETS_PROJECT_INTERPRET_PORTION;
						importedEtsProjectFile.getEtsProjectFile().interpretEtsElementsAsImportedDevicesAndPoints(this);
						progressOffset += progressScale * 100;
					}
					else if (getJobState().isRunning())
						getImportProblemReports().add("The content of the ETS project file '" + etsProjectFileName + "' could not be imported.");
					// Problems collected while the job is still running are logged and then fail
					// the job and the import.
					if (getJobState().isRunning() && 
							importProblemReports != null && 
							!importProblemReports.isEmpty())
					{
						logError(importProblemReports.getImportProblemReportString());
						failed(null);
						importedEtsProjectFile.setImportState(BEtsProjectFileImportStateEnum.importFailed);
					}
				}
				catch (Exception ex)
				{
					// Any failure here fails the job and marks the import failed. It is not
					// rethrown to run.
					failed(ex);
					importedEtsProjectFile.setImportState(BEtsProjectFileImportStateEnum.importFailed);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new Exception(ex);
		}
	}

	private boolean processEtsProjectFileContent(BZipFile zipEtsProjectFile) throws Exception
	{
		boolean bRet = false;

		if (zipEtsProjectFile != null)
		{
			logMessage("The ETS project file supplied IS an 'instance of' BZipFile.");
			
			// We have been supplied with a 'ZIP' File ...

			zipEtsProjectFile.open();
			BZipSpace zipSpace = zipEtsProjectFile.getZipSpace();

			boolean bSubFoldersImported = false;
			boolean bSubFoldersImportedOK = true;

			// Relies on m_knxFile_Master and fileFolderPairs as left by
			// validateEtsProjectFileRootFolder, so validation must run on this same job before an
			// import.
			long totalSize = m_knxFile_Master.size;
			// Work out each file's share of the import progress
			// from its size relative to the total size of all files
			for (int i = 0; i < fileFolderPairs.size(); i++)
			{
				KnxFileFolderPair kffp = fileFolderPairs.get(i);
				for (int j = 0; j < kffp.files.length; j++)
				{
					KnxFile knxFile = kffp.files[j];
					totalSize += knxFile.size;
				}
			}
			// Each file gets a share of the first 70 percent of the bar in proportion to its size.
			// With the master at 300 KB and 1000 KB in all, scale = 0.7 * 300 / 1000 = 0.21, so
			// the master moves the bar from 0 to 21 percent.
			m_knxFile_Master.scale = (0.7f * (float)m_knxFile_Master.size) / (float)totalSize;
			for (int i = 0; i < fileFolderPairs.size(); i++)
			{
				KnxFileFolderPair kffp = fileFolderPairs.get(i);
				for (int j = 0; j < kffp.files.length; j++)
				{
					KnxFile knxFile = kffp.files[j];
					knxFile.scale = (0.7f * (float)knxFile.size) / (float)totalSize;
				}
			}
			
			if (!getJobState().isRunning())
				return false;
			
			// We process 'knx_master.xml' first ...
			if (m_bFoundKnxMaster)
			{
				// The master has to be read first because it sets the project file's target
				// namespace. getFileNameInZip later uses that namespace to choose each folder's
				// file name.
				try
				{
					// reads 'knx_master.xml' ...
					if (!processEtsProjectFileMaster(zipSpace))
						return false;
				}
				catch (Throwable t)
				{
					throw new Exception("There was a problem loading/parsing the 'knx_master.xml' file.", t);
				}
			}

			if (!getJobState().isRunning())
				return false;

			// All project pairs are imported in one pass before any manufacturer pair. A job that
			// is no longer running stops between pairs and returns false.
			if (m_bFoundKnxMaster && fileFolderPairs.size() > 0)
			{
				// then process Projects first, then Manufacturer data ...
				for (int i = 0; i < fileFolderPairs.size(); i++)
				{
					KnxFileFolderPair kffp = fileFolderPairs.get(i);
					if (kffp.isProject)
					{
						try
						{
							bSubFoldersImportedOK &= processEtsProjectFileSubFolder(zipSpace, kffp);
						}
						catch (Throwable t)
						{
							bSubFoldersImportedOK = false;
							throw new Exception("There was a problem parsing the '" + kffp.baseName + "' folder." + "\n\r" + t.getMessage(), t);
						}
					}
					if (!getJobState().isRunning())
						return false;
				}
				for (int i = 0; i < fileFolderPairs.size(); i++)
				{
					KnxFileFolderPair kffp = fileFolderPairs.get(i);
					if (kffp.isManufacturer)
					{
						try
						{
							bSubFoldersImportedOK &= processEtsProjectFileSubFolder(zipSpace, kffp);
						}
						catch (Throwable t)
						{
							bSubFoldersImportedOK = false;
							throw new Exception("There was a problem parsing the '" + kffp.baseName + "' folder." + "\n\r" + t.getMessage(), t);
						}
					}
					if (!getJobState().isRunning())
						return false;
				}
				bSubFoldersImported = true;
			}


			bSubFoldersImportedOK &= bSubFoldersImported;
			if (!getJobState().isRunning())
				return false;
			bRet = bSubFoldersImportedOK;
		}
		else
		{
			logMessage("The ETS project file supplied is NOT an 'instance of' BZipFile.");
		}

		return bRet;
	}
	
	private boolean processEtsProjectFileMaster(BZipSpace zipSpace) throws Throwable
	{
		boolean r = false;

		FilePath fp = new FilePath("knx_master.xml");
		BIFile biFile = zipSpace.findFile(fp);

		BEtsMasterData kmd = new BEtsMasterData();
		BEtsProjectFile etsProjectFile = importedEtsProjectFile.getEtsProjectFile();
		
		// The master always starts the bar at 0, so it has to be the first file imported.
		progressOffset = 0;
		progressScale = m_knxFile_Master.scale;
		
    XmlImporter xmlImporter = new XmlImporter();
  	// Reads the whole master file into kmd and reports progress through this job as the helper.
  	boolean b = xmlImporter.loadFromInputStream(this, biFile.getInputStream(), biFile.getSize(), kmd, new BEtsMasterDataImportSpec());

  	progressOffset += progressScale * 100;
		
  	if (b)
		{
    	// Successfully got the data into a 'BEtsMasterData' object ...
			String s = kmd.getXmlNameSpace();
			logMessage("knx_master.xml XML-Namespace = " + s);
    	
      int iOrdinal = BEtsNameSpaceEnum.DEFAULT.getOrdinal(s);
			// Save the 'XML Namespace'
    	etsProjectFile.setTargetNamespace(BEtsNameSpaceEnum.make(iOrdinal));
    	
    	// Ordinal 0 marks an unknown namespace. The namespace is still stored on the project file,
    	// but a problem is reported and the master data is not added.
    	if (iOrdinal == 0) { // unknown namespace
    		getImportProblemReports().add("Unknown/Unsupported XML-Namespace - " + s);
    		b = false;
    	}
			if (b)
	  	{
	  		// Save the info as a (one and only) child of the BEtsProjectFile ...
	  		XmlImporter.addChild(etsProjectFile, kmd, new BEtsMasterDataImportSpec());
	  	}
		}

		r = b;
  	return r;
	}

	// Copies an archive entry to a local temporary file (prefix "ets", default ".tmp" suffix) so
	// it can be opened as a FileInputStream. The caller owns that file and must delete it.
	private static File ExtractFile(BIFile inputFile) throws IOException
	{
		File tempFile = null;
		InputStream inStream = null;
		OutputStream outStream = null;
		try
		{
			tempFile = File.createTempFile("ets", null);
			if (log.isLoggable(Level.FINEST))
				System.out.println("tempFile = '" + tempFile.getAbsolutePath());
			inStream = inputFile.getInputStream();

			FilePath tempFilePath = BFileSystem.INSTANCE.localFileToPath(tempFile);
			BIFile tempBIFile = BFileSystem.INSTANCE.findFile(tempFilePath);
			outStream = tempBIFile.getOutputStream();
			
			byte[] b = new byte[1024];
			
			long lngSize = inputFile.getSize();
			// Copies in 1024-byte chunks until the entry's reported size has been written.
			for (long i = 0; i < lngSize; )
			{
				int bytesRead = inStream.read(b);
				outStream.write(b, 0 , bytesRead);
				i += bytesRead;
	  	}
			
			inStream.close();
  		inStream = null;
  		
  		outStream.close();
  		outStream = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new IOException(ex);
		}
		finally
		{
			if (inStream != null)
			{
				inStream.close();
				inStream = null;
			}
			if (outStream != null)
			{
				outStream.close();
				outStream = null;
			}
		}
		return tempFile;
	}
	
	private boolean processEtsProjectFileSubFolder(BZipSpace zipSpace, KnxFileFolderPair kffp) throws Throwable
	{
		boolean r = false;
		
		if (kffp.isManufacturer)
		{
			FilePath folderPath = new FilePath(kffp.baseName);
			r = processEtsProjectFileSubFolder(zipSpace, folderPath, kffp, new BEtsManufacturerData());
		}
		
		if (kffp.isProject)
		{
			// A zipped project is copied to a temporary local file, decrypted with m_sPassword and
			// read entry by entry. The temporary file is deleted in the finally block whether or
			// not the import succeeds.
			if (kffp.foundZipFile)
			{
				FilePath filePath = new FilePath(kffp.baseName + ".zip");
				BIFile bifFile = zipSpace.findFile(filePath);
				
				// Open the zip file
				File tempFile = null;
				FileInputStream fis = null;    
				EncryptedZipInputStream zdis = null; 
				ZipInputStream zis = null;
				try
				{
					tempFile = ExtractFile(bifFile);
					
					fis = new FileInputStream(tempFile);
					zdis = new EncryptedZipInputStream(fis, m_sPassword);
					zis = new ZipInputStream(zdis);
					
					// process files in the zip file
					r = processEtsProjectFileSubFolder(zis, kffp, new BEtsProject());
					
					zis.close();
					zis = null;
					zdis.close();
					zdis = null;
					fis.close();
					fis = null;

				}
				catch (Exception ex)
				{
					throw ex;
				}
				finally
				{
					if (zis != null)
					{
						zis.close();
						zis = null;
					}
					if (zdis != null)
					{
						zdis.close();
						zdis = null;
					}
					if (fis != null)
					{
						fis.close();
						fis = null;
					}
					if (tempFile != null)
						tempFile.delete();
				}
			}
			else
			{
				FilePath folderPath = new FilePath(kffp.baseName);
				r = processEtsProjectFileSubFolder(zipSpace, folderPath, kffp, new BEtsProject());
			}
		}
		
		return r;
	}
	
	private boolean processEtsProjectFileSubFolder(ZipInputStream zipInputStream, KnxFileFolderPair kffp, BEtsImportableSubFileComponent folderClass) throws Throwable
	{
		boolean b = false;
		
		boolean bSubFilesOk = true;
		String sName = kffp.baseName;
		logMessage("Procesing folder - " + sName);
		if (log.isLoggable(Level.FINE))
			log.fine("sName = '" + sName + "'");

		BEtsImportableSubFileComponent kp = folderClass;
		BEtsProjectFile etsProjectFile = importedEtsProjectFile.getEtsProjectFile();

		String projectFileName = kp.getFileNameInZip(etsProjectFile.getTargetNamespace());

		// An empty file name from the component type can match nothing, so it stops the import.
		if (projectFileName.equals(""))
			throw new Throwable("No 'File name In Zip' provided by '" + folderClass.getTypeDisplayName(null) + "'.");

		// A ZipInputStream only reads forward, so each entry is seen once, in archive order. It is
		// matched against the main file name and then against the sub-file names, and entries
		// matching neither are skipped.
		searchFilesInZipStream:
		for (ZipEntry zipEntry = null; (zipEntry = zipInputStream.getNextEntry()) != null; zipEntry = null)
		{
			if (zipEntry.getName().equals(projectFileName))
			{
				logMessage("Processing file - " + projectFileName);
				// If no listed file matches the name, the previous file's scale is used again.
				for (int i = 0; i < kffp.files.length; i ++)
				{
					KnxFile knxFile = kffp.files[i];
					if (knxFile.fileName.equals(projectFileName))
					{
						progressScale = knxFile.scale;
						break;
					}
				}
				XmlImporter xmlImporter = new XmlImporter();
		  	b = xmlImporter.loadFromInputStream(this, zipInputStream, zipEntry.getSize(), kp);
			
		  	progressOffset += progressScale * 100;
		  	if (b)
		  	{
		  		XmlImporter.addChild(etsProjectFile, kp, kp);
		  	}
			}
			else
			{
				// Process file names in any Sub Files ...
				BEtsSubFileEntry[] aSubFiles = kp.getSubFiles(etsProjectFile);
				// The sub-file list is fetched again for every entry, so it is read after the main
				// file may already have been added to the project file.
				if (aSubFiles != null)
				{
					if (log.isLoggable(Level.FINE))
					{
						log.fine("aSubFiles != null");
						log.fine("aSubFiles.length = " + aSubFiles.length);
					}
	
					for (int i = 0; i < aSubFiles.length; i++)
					{
						if (log.isLoggable(Level.FINE))
							log.fine("i = " + i);

						BEtsSubFileEntry subFileEntry = aSubFiles[i];

						String subFileName = subFileEntry.fileNameInZip;

						if (subFileName.equals(""))
							throw new Throwable("No 'File name In Zip' provided by '" + folderClass.getTypeDisplayName(null) + "'.");

						if (zipEntry.getName().equals(subFileName))
						{
							logMessage("Processing file - " + subFileName);

							// Get the 'BEtsImportableComponent' for this child ...
				  		BEtsImportableComponent component = (BEtsImportableComponent)kp.get(SlotPath.escape(subFileEntry.childId));

				  		// Uses the child slot named by the escaped childId. If there is none, a
				  		// new instance of the type named by etsType does the import instead.
				  		if (component == null)
				  		{
				  			// presumably we are processing one of the auxiliary data
				  			// folders (e.g. the ones where the enum data types are)...
				  			BTypeSpec oTS = BTypeSpec.make(subFileEntry.etsType);
				  			BObject oTSInstance = oTS.getInstance();
				  			component = (BEtsImportableComponent)oTSInstance;
				  		}

	  					for (int j = 0; j < kffp.files.length; j++)
	  					{
	  						KnxFile knxFile = kffp.files[j];
	  						if (knxFile.fileName.equals(subFileName))
	  						{
	  							progressScale = knxFile.scale;
	  							break;
	  						}
	  					}
	  					XmlImporter xmlImporter = new XmlImporter();
	  			  	boolean b2 = xmlImporter.loadFromInputStream(this, zipInputStream, zipEntry.getSize(), component);
	  			  	progressOffset += progressScale * 100;
	  			  	if (b2)
	  			  	{
	  			  		XmlImporter.addChild(kp, component, component);
	  			  	}
	  			  	b &= b2;
	  			  	bSubFilesOk &= b2;
	  			  	// Once an entry has been imported as a sub-file, the remaining sub-file names
	  			  	// are not checked and the loop moves on to the next entry.
	  			  	continue searchFilesInZipStream;
		  		}
					}
				}
				else
				{
					if (log.isLoggable(Level.FINE))
		  			log.fine("aSubFiles == null");
				}
			}
		}
		return b && bSubFilesOk;
	}	

	private boolean processEtsProjectFileSubFolder(BZipSpace zipSpace, FilePath folderPath, KnxFileFolderPair kffp, BEtsImportableSubFileComponent folderClass) throws Throwable
	{
		boolean r = false;
		
		logMessage("Procesing folder - " + folderPath);
		
		BIFile bifFolder = zipSpace.findFile(folderPath);
		// A base name that is not a folder is only logged, and this pair's import returns false.
		if (bifFolder.isDirectory())
		{
      String sName = kffp.baseName;
			if (log.isLoggable(Level.FINE))
				log.fine("sName = '" + sName + "'");
	
      BEtsImportableSubFileComponent kp = folderClass;
      BEtsProjectFile etsProjectFile = importedEtsProjectFile.getEtsProjectFile();
      String s = kp.getFileNameInZip(etsProjectFile.getTargetNamespace());
  		if (s.equals(""))
  			throw new Throwable("No 'File name In Zip' provided by '" + folderClass.getTypeDisplayName(null) + "'.");

			FilePath filePath = folderPath.merge(s);
			BIFile bifFile = null;
			try
			{
				bifFile = zipSpace.findFile(filePath);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new Throwable("The required file '" + filePath.getName() + "' was not found in folder '" + bifFolder.getFileName() + "'.");
			}
			if (bifFile != null)
			{
				logMessage("Processing file - " + bifFile.getFileName());
				
				for (int i = 0; i < kffp.files.length; i ++)
				{
					KnxFile knxFile = kffp.files[i];
					if (knxFile.fileName.equals(s))
					{
						progressScale = knxFile.scale;
						break;
					}
				}
				
				XmlImporter xmlImporter = new XmlImporter();
		  	boolean b = xmlImporter.loadFromInputStream(this, bifFile.getInputStream(), bifFile.getSize(), kp);
		  	progressOffset += progressScale * 100;
		  	if (b)
		  	{
		  		XmlImporter.addChild(etsProjectFile, kp, kp);
		  	}
		  	
		  	// Now import any sub files of 'kp' from the same folder
		  	// ('aSubFiles' MAY be 'null').
		  	int iSubFileIndex = 0;

		  	BEtsSubFileEntry[] aSubFiles = kp.getSubFiles(etsProjectFile);
		  	
		  	if (aSubFiles != null)
	  		{
	    		if (log.isLoggable(Level.FINE))
	    		{
	    			log.fine("aSubFiles != null");
	    			log.fine("aSubFiles.length = " + aSubFiles.length);
	    		}
	    		
	    		for (int i = iSubFileIndex; i < aSubFiles.length; i++, iSubFileIndex++)
	    		{
	    			if (log.isLoggable(Level.FINE))
	    			{
	    				log.fine("i = " + i);
	    				log.fine("iSubFileIndex = " + iSubFileIndex);
	    			}
	    			
	    			BEtsSubFileEntry subFileEntry = aSubFiles[i];

	    			logMessage("Processing file - " + subFileEntry.fileNameInZip);

	    			FilePath fpSubFile = folderPath.merge(subFileEntry.fileNameInZip);
	    			BIFile bifSubFile = zipSpace.findFile(fpSubFile);
	    			
	    			// Get the 'BEtsImportableComponent' for this child ...
	    			//
	    			// Here we want to use subFileEntry.childId
	    			// to get to the actual 'BEtsImportableComponent' that
	    			// will do the import work for this 'child' ...
	    			
	    			BEtsImportableComponent component = (BEtsImportableComponent)kp.get(SlotPath.escape(subFileEntry.childId));
	    			// Same lookup as the child slot above, with etsType used when the slot is
	    			// missing.
	    			if (component == null)
			  		{
			  			// presumably we are processing one of the auxiliary data
			  			// folders (e.g. the ones where the enum data types are)...
			  			BTypeSpec oTS = BTypeSpec.make(subFileEntry.etsType);
			  			BObject oTSInstance = oTS.getInstance();
			  			component = (BEtsImportableComponent)oTSInstance;
			  		}

	    			for (int j = 0; j < kffp.files.length; j++)
	    			{
	    				KnxFile knxFile = kffp.files[j];
	    				if (knxFile.fileName.equals(subFileEntry.fileNameInZip))
	    				{
	    					progressScale = knxFile.scale;
	    					break;
	    				}
	    			}
	    			// The same XmlImporter is reused for the main file and every sub-file.
	    			boolean b2 = xmlImporter.loadFromInputStream(this, bifSubFile.getInputStream(), bifSubFile.getSize(), component);
	    		  	progressOffset += progressScale * 100;
	    		  	if (b2)
	    		  	{
	    		  		XmlImporter.addChild(kp, component, component);
	    		  	}
	    		  	b &= b2;
	    		} // loop - i
	  		}
		  	else
		  	{
		    	if (log.isLoggable(Level.FINE))
		    		log.fine("aSubFiles == null");
		  	}
	
			r = b;
			}
			else
			{
				throw new Throwable("The required file '" + filePath.getName() + "' was not found in folder '" + bifFolder.getFileName() + "'.");
			}
		}
		else
		{
			logMessage("processEtsProjectFileSubFolder(...) found that 'kffp.baseName' ( = '" + kffp.baseName + "') does not refer to a directory in the zipSpace.");
		}

		return r;
	}

	//endregion ETS Project Import Methods

	//region Utility Methods
	
	private void updateJobPercent(int iPercent)
	{
    // Progress is reported only while the job is alive.
    if (isAlive())
    	progress(iPercent);
	}
	
	// The importer can check this to stop early. The job counts as cancelled as soon as it is no
	// longer alive.
	@Override
	public boolean isCancelled() { return !isAlive(); }

	//endregion Utility Methods
	
	//region Interface IXmlImporterHelper Override Methods
	
	//region getProblemReports() Method
	
	@Override
	public ImportProblemReports getImportProblemReports() 
	{
		// Created on first use, so callers always get a list even before any problem has been
		// reported.
		if (importProblemReports == null)
			importProblemReports = new ImportProblemReports();
		return importProblemReports;
	}
	
	//endregion getProblemReports() Method
  
	//region updateProgress(int progressValue) Method
	
  @Override
  public void updateProgress(int progressValue)
  {
  	// A scale of 0 means no share has been set yet, so these reports are dropped.
  	if (progressScale != 0)
  	{
 			// Maps the importer's 0..100 progress for the current file onto the whole bar. For
 			// example, offset 21, scale 0.35 and progressValue 50 give (int)(21 + 17.5) = 38,
 			// truncated toward zero.
 			int percent = (int)(progressOffset + (float)progressValue * progressScale);
 		 	updateJobPercent(percent);
  	}
  }
	
	//endregion updateProgress(int progressValue) Method

  //region preProcessEnumImport(XmlPropertyImportSpec propertySpec, String sNewVal)
  
  @Override
  public String preProcessEnumImport(XmlPropertyImportSpec propertySpec, String sNewVal)
  {
  	// For example, "1 Bit" becomes "_1_Bit" and "LegacyVarData" becomes "legacyVarData". Other
  	// attribute types and values pass through unchanged.
  	if (propertySpec.getAttributeType().equals(BEtsAttributeTypeEnum.knx_ComObjectSize_t))
		{
		  // "1 Bit" is a valid data enumeration string from the XML file,
			// but a space is not valid in a BEnumRange Tag String.
		  // "LegacyVarData" is also a valid data enumeration string from the XML file,
			// but its Tag begins with a lower case 'l'.
		  
			if (sNewVal.indexOf(" ") != -1)
		  {
			  // (we start the TAG with a "_" so not to confuse the Enum Tag Presentation formatter).
				return "_" + sNewVal.replace(' ', '_');
		  }
		  else if (sNewVal.equals("LegacyVarData"))
		  {
		    return "legacyVarData";
		  }
		}
		return sNewVal;
  }
  
  //endregion preProcessEnumImport(XmlPropertyImportSpec propertySpec, String sNewVal) 
  
	//endregion Interface IXmlImporterHelper Override Methods
  
  
  //region Accessors
  
  public final BImportedEtsProjectFile getImportedEtsProjectFile() { return importedEtsProjectFile; }
  
	// This is meaningful only after validateEtsProjectFile has run.
	public final boolean isPasswordNeeded()
  {
  	return m_bPasswordNeeded;
  }
  
  // The array is kept as given, not copied. It must be set before validation for the entries of
  // zipped projects to be listed.
  public final void setPassword(char[] password)
  {
  	m_sPassword = password;
  }
  //endregion Accessors  
  
  //region Logging Methods - (logMessage and logError)
  
  public void logMessage(String msg)
  {
  	if (log.isLoggable(Level.FINE))
    	log.fine(msg);
    log().message(msg);
  }
  
  private void logError(String msg)
  {
  	log.log(Level.SEVERE, msg);
  	log().failed(msg);
  }

  
  //endregion Logging Methods
  
  //region Private Data (Class Members)
  
  private BImportedEtsProjectFile importedEtsProjectFile = null;

	private boolean discoverDevices;
	
	private ImportProblemReports importProblemReports = null;

	//region 'private' variables used in progress bar calculations
	
	private float progressOffset = 0;
	private float progressScale = 0;
	private boolean m_bFoundKnxMaster = false;
	private KnxFile m_knxFile_Master;
	private boolean m_bPasswordNeeded = false;
	private char[] m_sPassword = null;
	private Vector<KnxFileFolderPair> fileFolderPairs = new Vector<KnxFileFolderPair>(10,10);
	
	//endregion 'private' variables used in progress bar calculations

	// Logging Instance Data Member ...
  private final static Logger log = Logger.getLogger(BEtsProjectFileImportJob.TYPE.getModule().getModuleName() + ".etsImportJob");
  
  private final static float ETS_PROJECT_IMPORT_PORTION = 0.70f;
  private final static float ETS_PROJECT_INTERPRET_PORTION = 0.15f;

	// Groups a base name found at the archive root with its folder, .zip and .signature entries
	// and the files they contain.
	private class KnxFileFolderPair
	{
		String baseName = null;
		boolean isProject = false;
		boolean isManufacturer = false;
		boolean foundFolder = false;
		boolean foundZipFile = false;
		boolean foundSignatureFile = false;
		KnxFile[] files = null;
	}

	// Describes one file in the archive: its size and its share of the progress bar. The scale
	// stays 1.0 until processEtsProjectFileContent computes it.
	private class KnxFile
	{
		String fileName;
		long size;
		float scale = 1.0f;
	}

	  
   //endregion Private Data (Class Members)
}
