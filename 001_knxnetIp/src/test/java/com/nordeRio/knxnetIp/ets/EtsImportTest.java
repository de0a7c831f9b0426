/*
 * Runs the ETS project import end to end on project files written into a temp dir by EtsProject.
 * Each test puts the file into the import cache of a freshly started BKnxWbService with cached,
 * makes a BEtsProjectFileImportJob for it, validates it, then submits it with run and waits. It
 * then checks the cache state, the devices and the points. The job service and the workbench
 * service are shared through fields set in start. A password has to be set before the validation
 * that should succeed, and the controller test uses await instead of run because the controller
 * submits the job itself.
 */
package com.nordeRio.knxnetIp.ets;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.workbench.mgr.BAbstractManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nordeRio.knxnetIp.addresses.BKnxAddressStyleEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileImportStateEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileVerificationResultEnum;
import com.nordeRio.knxnetIp.ets.job.BEtsProjectFileImportJob;
import com.nordeRio.knxnetIp.wb.BImportedDevice;
import com.nordeRio.knxnetIp.wb.BImportedEtsProjectFile;
import com.nordeRio.knxnetIp.wb.BImportedPoint;
import com.nordeRio.knxnetIp.wb.BImportedPointGroup;
import com.nordeRio.knxnetIp.wb.BKnxWbService;
import com.nordeRio.knxnetIp.wb.IImportEtsProjectFilesManager;
import com.nordeRio.knxnetIp.wb.ImportEtsProjectFilesController;

/** The ETS project import: the job, the import cache and the controller, on project files made by EtsProject. */
class EtsImportTest
{
  /**
   * A new directory for each test, holding both the project files and cache.xml, so no test sees
   * another's cache or files.
   */
  @TempDir File dir;
  BJobService jobService;
  BKnxWbService service;

  /**
   * Submitting a job needs the job service, so it is started before the workbench service and
   * stopped after it.
   */
  @BeforeEach
  void start()
  {
    jobService = new BJobService();
    jobService.start();
    service = newService();
  }

  @AfterEach
  void stop()
  {
    service.stop();
    jobService.stop();
  }

  @Test
  void importsPlainProjectFile() throws Exception
  {
    BImportedEtsProjectFile file = cached(EtsProject.write(dir, EtsProject.entries(), null));
    BEtsProjectFileImportJob job = BEtsProjectFileImportJob.make(file, true);
    // An unencrypted archive validates with no password set and asks for none.
    assertTrue(job.validateEtsProjectFile());
    assertFalse(job.isPasswordNeeded());
    // The assertion message is the problem report string, so a failed import shows its reasons.
    assertEquals(BJobState.success, run(job).getJobState(), job.getImportProblemReports().getImportProblemReportString());

    assertEquals(BEtsProjectFileImportStateEnum.importComplete, file.getImportState());
    assertEquals(BKnxAddressStyleEnum.threeLevel, file.getGroupAddressStyle());
    // Only the IP-enabled device (the power supply, with no program, is passed over); it has no
    // instance name, so it is named by its product
    BImportedDevice[] devices = file.getImportedDevices().getImportedDevices();
    assertEquals(1, devices.length);
    // The knx id, individual address, device name and mask version, joined by single spaces into
    // one string so that one assertion checks them all.
    assertEquals("P-0001-0_DI-1 1.1.0 IP Router MV-0705", devices[0].getKnxId() + " " + devices[0].getIndividualDeviceAddress().getFriendlyAddress()
      + " " + devices[0].getDeviceName() + " " + devices[0].getMaskVersion());

    BImportedPointGroup lights = (BImportedPointGroup)file.getImportedPoints().get("Lights");
    BImportedPointGroup switching = (BImportedPointGroup)lights.get("Switching");
    assertEquals("P-0001-0_GR-2 1", switching.getKnxId() + " " + switching.getDepth());
    // 1/0/2 has no com object, so no point
    assertEquals(1, switching.getChildren(BImportedPoint.class).length);
    assertEquals("1/0/1 2 _1_Bit DPST-1-1 Low send active RWCT--", describe(file, "Switching", "Hall switch"));
    // "R-CTU-" means read, communication, transmit and update are set, while write and read on
    // init are cleared.
    assertEquals("1/1/1 2 _2_Bytes DPST-9-1 High receive inactive R-CTU-", describe(file, "Values", "Temperature"));
  }

  @Test
  void importsPasswordProtectedProjectFile() throws Exception
  {
    BImportedEtsProjectFile file = cached(EtsProject.write(dir, EtsProject.entries(), "secret"));
    BEtsProjectFileImportJob job = BEtsProjectFileImportJob.make(file, false);
    // Without a password the protected archive does not validate and reports that one is needed;
    // the same job validates once the password is set.
    assertFalse(job.validateEtsProjectFile());
    assertTrue(job.isPasswordNeeded());
    job.setPassword("secret".toCharArray());
    assertTrue(job.validateEtsProjectFile());
    assertEquals(BJobState.success, run(job).getJobState(), job.getImportProblemReports().getImportProblemReportString());
    assertEquals("1/0/1 2 _1_Bit DPST-1-1 Low send active RWCT--", describe(file, "Switching", "Hall switch"));
  }

  @Test
  void cacheActions() throws Exception
  {
    File knxproj = EtsProject.write(dir, EtsProject.entries(), null);
    BImportedEtsProjectFile file = cached(knxproj);
    BEtsProjectFileImportJob job = BEtsProjectFileImportJob.make(file, false);
    assertTrue(job.validateEtsProjectFile());
    run(job);

    file.verifyFile();
    assertEquals(BEtsProjectFileVerificationResultEnum.FileOk, file.getLastVerificationResult());
    // Moving the modification time by 60000 ms (one minute) is what lets verifyFile see a change
    // in the source file.
    assertTrue(knxproj.setLastModified(knxproj.lastModified() + 60000));
    file.verifyFile();
    assertEquals(BEtsProjectFileVerificationResultEnum.FileHasChanged, file.getLastVerificationResult());

    File cacheFile = new File(service.getImportCacheFile());
    // This delete must succeed, so the run above has already written the cache; deleting it here
    // lets the next delete prove the flag change wrote it again.
    assertTrue(cacheFile.delete());
    file.setCheckForSourceFileChanges(!file.getCheckForSourceFileChanges());
    assertTrue(cacheFile.delete(), "changing checkForSourceFileChanges saves the cache");
    file.saveToCache();
    // The new service reads the same cache.xml, so what it finds is what saveToCache wrote, not
    // objects kept in memory.
    BKnxWbService fresh = newService();
    try
    {
      BImportedEtsProjectFile read = (BImportedEtsProjectFile)fresh.getImportedEtsProjectFiles().get(file.getName());
      assertEquals(BEtsProjectFileImportStateEnum.importComplete, read.getImportState());
      assertEquals(file.getEtsProjectFileOrd(), read.getEtsProjectFileOrd());
      assertEquals(1, read.getImportedDevices().getImportedDevices().length);
      assertEquals("1/1/1 2 _2_Bytes DPST-9-1 High receive inactive R-CTU-", describe(read, "Values", "Temperature"));
    }
    finally
    {
      // Stopped in finally, so a failed assertion does not leave a second service running.
      fresh.stop();
    }

    // Clearing resets the state to notImported and empties both the device list and the point
    // groups.
    file.clearImportCache();
    assertEquals(BEtsProjectFileImportStateEnum.notImported, file.getImportState());
    assertEquals(0, file.getImportedDevices().getImportedDevices().length);
    assertEquals(0, file.getImportedPoints().getImportedPointGroups().length);

    // With the source file gone, verification gives FileNotFound rather than FileHasChanged.
    assertTrue(knxproj.delete());
    file.verifyFile();
    assertEquals(BEtsProjectFileVerificationResultEnum.FileNotFound, file.getLastVerificationResult());
  }

  @Test
  void controllerAsksForFileAndPasswordAndSubmitsTheJob() throws Exception
  {
    File knxproj = EtsProject.write(dir, EtsProject.entries(), "secret");
    Manager manager = new Manager();
    // The real input is kept and restored in finally; otherwise later tests would read the
    // scripted answers.
    InputStream in = System.in;
    // The first dialog: file in cache (keep "load from file"), source file, name decoration, OK;
    // the second: the password, OK
    System.setIn(new ByteArrayInputStream(("\n" + knxproj.getPath() + "\n\n\nsecret\n\n").getBytes()));
    try
    {
      // doImport returns null here, so the job is reached through the manager's learn.
      assertNull(new ImportEtsProjectFilesController().doImport(manager, "Import Points from an ETS project", false, null));
    }
    finally
    {
      System.setIn(in);
    }
    assertTrue(manager.cleared);
    BEtsProjectFileImportJob job = (BEtsProjectFileImportJob)manager.getLearn().getJob();
    // await, not run: the controller has already submitted the job.
    assertEquals(BJobState.success, await(job).getJobState(), job.getImportProblemReports().getImportProblemReportString());
    // The controller put the file into the cache under the escaped name "protected.knxproj".
    assertSame(service.getImportedEtsProjectFiles().get(SlotPath.escape("protected.knxproj")), job.getImportedEtsProjectFile());
    assertEquals(BEtsProjectFileImportStateEnum.importComplete, job.getImportedEtsProjectFile().getImportState());
    assertNotNull(job.getDiscoveredPoints().get("Lights"));
  }

  @Test
  void validationNeedsMasterDataAndTheRightPassword() throws Exception
  {
    Map<String, String> entries = EtsProject.entries();
    // Without knx_master.xml the file fails validation even though no password is involved.
    entries.remove("knx_master.xml");
    BEtsProjectFileImportJob job = BEtsProjectFileImportJob.make(cached(EtsProject.write(dir, entries, null)), false);
    assertFalse(job.validateEtsProjectFile());
    assertFalse(job.isPasswordNeeded());

    job = BEtsProjectFileImportJob.make(cached(EtsProject.write(dir, EtsProject.entries(), "secret")), false);
    // A wrong password fails validation and says so in the reports; no exception comes out of
    // validateEtsProjectFile.
    job.setPassword("wrong".toCharArray());
    assertFalse(job.validateEtsProjectFile());
    assertTrue(job.getImportProblemReports().getImportProblemReportString().contains("Wrong password"));
  }

  @Test
  void importFailsOnUnknownNamespaceAndSkipsPointWithMixedSizes() throws Exception
  {
    Map<String, String> entries = EtsProject.entries();
    // The master data now names namespace version 99, not 14; validation still passes, and the
    // failure only shows while the job runs.
    entries.put("knx_master.xml", entries.get("knx_master.xml").replace("project/14", "project/99"));
    BImportedEtsProjectFile file = cached(EtsProject.write(dir, entries, null));
    BEtsProjectFileImportJob job = BEtsProjectFileImportJob.make(file, false);
    assertTrue(job.validateEtsProjectFile());
    assertEquals(BJobState.failed, run(job).getJobState());
    assertTrue(job.getImportProblemReports().getImportProblemReportString().contains("Unknown/Unsupported XML-Namespace - http://knx.org/xml/project/99"));
    assertEquals(BEtsProjectFileImportStateEnum.importFailed, file.getImportState());

    // The actuator's 2 byte com object also on 1/0/1, with the two 1 bit ones
    entries = EtsProject.entries();
    entries.put("P-0001/0.xml", entries.get("P-0001/0.xml").replace("Receive GroupAddressRefId=\"P-0001-0_GA-3", "Receive GroupAddressRefId=\"P-0001-0_GA-1"));
    // A different directory gives a different path, so cached adds this file under a new slot name
    // and the first write is not overwritten.
    file = cached(EtsProject.write(new File(dir, "sizes"), entries, null));
    job = BEtsProjectFileImportJob.make(file, false);
    assertTrue(job.validateEtsProjectFile());
    assertEquals(BJobState.failed, run(job).getJobState());
    assertTrue(job.getImportProblemReports().getImportProblemReportString().contains("Different 'ComObjectSize's found for GroupAddress P-0001-0_GA-1"));
    // The point with the conflicting sizes is left out, while its group range is still imported.
    assertNull(file.getImportedPoints().get("Lights").asComponent().get("Switching").asComponent().get(SlotPath.escape("Hall switch")));
  }

  /** A started service whose import cache is a file in the temp dir. */
  BKnxWbService newService()
  {
    BKnxWbService s = new BKnxWbService();
    // The cache lives in the per-test dir, so each test starts with no cache and every service
    // made in a test shares one file.
    s.setImportCacheFile(new File(dir, "cache.xml").getPath());
    s.start();
    return s;
  }

  /** A new imported file in the cache of the service for the project file. */
  BImportedEtsProjectFile cached(File knxproj)
  {
    BImportedEtsProjectFile file = new BImportedEtsProjectFile();
    file.setEtsProjectFileOrd(BOrd.make("file:" + knxproj.getPath()));
    // The slot is named by the escaped path, so two project files at one path would take the same
    // name.
    service.getImportedEtsProjectFiles().add(SlotPath.escape(knxproj.getPath()), file);
    return file;
  }

  static BEtsProjectFileImportJob run(BEtsProjectFileImportJob job) throws InterruptedException
  {
    job.submit(null);
    return await(job);
  }

  static BEtsProjectFileImportJob await(BEtsProjectFileImportJob job) throws InterruptedException
  {
    // Waits on the job's monitor until its state is complete; each wait ends after 10 s at most,
    // so the state is checked again even if no notify comes.
    synchronized (job)
    {
      while (!job.getJobState().isComplete())
        job.wait(10000);
    }
    // A job may mark itself complete before its run ends (it saves the cache last): let it end.
    while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Job:")))
      Thread.sleep(10);
    // Returned so that callers can chain getJobState on the result.
    return job;
  }

  /**
   * Address, depth, size, datapoint type, priority, direction, activity and flags (RWCTUI) of the
   * imported point of the file in the group range (under Lights).
   */
  static String describe(BImportedEtsProjectFile file, String range, String name)
  {
    // Groups are looked up by plain name, and the point by its escaped name, as the importer adds
    // children under escaped names.
    BImportedPoint p = (BImportedPoint)file.getImportedPoints().get("Lights").asComponent().get(range).asComponent().get(SlotPath.escape(name));
    // The order of the flags matches "RWCTUI", so index i picks the letter for flag i.
    boolean[] flags = { p.getReadFlag(), p.getWriteFlag(), p.getCommunicationFlag(), p.getTransmitFlag(), p.getUpdateFlag(), p.getReadOnInitFlag() };
    StringBuilder s = new StringBuilder(p.getGroupAddresses().getPrimaryGroupAddress().getFriendlyAddress() + " " + p.getDepth() + " " + p.getComObjectSize().getTag()
      + " " + p.getDataValueTypeId() + " " + p.getPriority().getTag() + (p.getSendNotReceive() ? " send " : " receive ") + (p.getIsActive() ? "active " : "inactive "));
    // Each flag that is set shows its letter, and each cleared one shows '-'.
    for (int i = 0; i < flags.length; i++)
      s.append(flags[i] ? "RWCTUI".charAt(i) : '-');
    return s.toString();
  }

  /** A manager for the controller: it only notes that its discovered rows were cleared. */
  static final class Manager extends BAbstractManager implements IImportEtsProjectFilesManager
  {
    /**
     * Only records the call, so the test can check that the controller cleared the rows.
     */
    @Override
    public void clearDiscoveredRows() { cleared = true; }

    boolean cleared;
  }
}
