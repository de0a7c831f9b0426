package com.nordeRio.knxnetIp.wb;

import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileImportStateEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileVerificationResultEnum;
import com.nordeRio.knxnetIp.ets.job.BEtsProjectFileImportJob;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;

/**
 * Runs the import of an ETS project file for a manager (an IImportEtsProjectFilesManager): asks
 * which file (one of the cache of the BKnxWbService, or a .knxproj file to load, kept in the
 * cache under its file name with an optional decoration), checks the file (asking for the
 * password of a protected project), and submits a BEtsProjectFileImportJob, which the manager's
 * learn then shows. A cached file that is fully imported and unchanged (or not checked for
 * changes) is not read again: its cached devices and points are used.
 */
public class ImportEtsProjectFilesController
{
  /**
   * @return null: the import leaves nothing to undo.
   */
  public CommandArtifact doImport(BAbstractManager manager, String title, boolean discoverDevices, Context cx)
    throws Exception
  {
    if (!(manager instanceof IImportEtsProjectFilesManager))
      throw new IllegalArgumentException(WbStrings.k_smanagerMustImplementImportKNXFilesManagerInterface);

    BImportedEtsProjectFiles cache = BKnxWbService.getService().getImportedEtsProjectFiles();
    BImportedEtsProjectFile[] cachedFiles = cache.getChildren(BImportedEtsProjectFile.class);

    // Which file: one of the cache, or one to load
    BGridPane pane = new BGridPane(1);
    BListDropDown fileInCache = new BListDropDown();
    fileInCache.getList().addItem("(" + WbStrings.k_sloadFromFile + ": " + lex(WbStrings.k_sLEXfileToImport_label, WbStrings.k_sFile_to_import) + " " + WbStrings.k_ssourceFile + ")");
    for (int i = 0; i < cachedFiles.length; i++)
      fileInCache.getList().addItem(cachedFiles[i].toString(cx) + " [" + cachedFiles[i].getImportState().getTag() + "]");
    fileInCache.setSelectedIndex(0);
    BTextField sourceFile = new BTextField("", 60);
    BTextField nameDecoration = new BTextField("", 20);
    pane.add(WbStrings.k_sfileInCache, fileInCache);
    pane.add(WbStrings.k_ssourceFile, sourceFile);
    pane.add(WbStrings.k_snameDecoration, nameDecoration);

    if (new BDialog(manager, title, pane, BDialog.OK_CANCEL).open() != BDialog.OK)
      return null;

    BImportedEtsProjectFile importedFile;
    int choice = fileInCache.getSelectedIndex();
    if (choice > 0)
    {
      importedFile = cachedFiles[choice - 1];
    }
    else
    {
      String source = sourceFile.getText().trim();
      if (source.equals(""))
        return null;
      BOrd ord = BOrd.make(source.indexOf(':') > 1 ? source : "file:" + source);

      String[] parts = TextUtil.split(source.replace('\\', '/'), '/');
      String name = parts[parts.length - 1];
      if (!nameDecoration.getText().trim().equals(""))
        name += " " + nameDecoration.getText().trim();

      BValue existing = cache.get(SlotPath.escape(name));
      if (existing instanceof BImportedEtsProjectFile && ((BImportedEtsProjectFile)existing).getEtsProjectFileOrd().equals(ord))
      {
        importedFile = (BImportedEtsProjectFile)existing;
      }
      else if (existing != null)
      {
        BDialog.open(manager, title, lex(WbStrings.k_sLEXimportedEtsProjectFileInUse, "The name '" + name + "' is in use in the cache of imported ETS project files."), BDialog.OK);
        return null;
      }
      else
      {
        importedFile = new BImportedEtsProjectFile();
        importedFile.setEtsProjectFileOrd(ord);
        cache.add(SlotPath.escape(name), importedFile);
      }
    }

    // A complete import of an unchanged file is used as it is.
    boolean useCachedData = false;
    if (importedFile.getImportState().equals(BEtsProjectFileImportStateEnum.importComplete))
    {
      if (importedFile.getCheckForSourceFileChanges())
        importedFile.verifyEtsProjectFile();
      useCachedData = !importedFile.getCheckForSourceFileChanges() ||
                      importedFile.getLastVerificationResult().equals(BEtsProjectFileVerificationResultEnum.FileOk);
    }

    BEtsProjectFileImportJob job = BEtsProjectFileImportJob.make(importedFile, discoverDevices);
    job.setUseCachedData(useCachedData);
    if (!useCachedData)
    {
      boolean valid = false;
      String problem = null;
      try
      {
        valid = job.validateEtsProjectFile();
        boolean passwordNeeded = job.isPasswordNeeded();
        for (int tries = 0; !valid && passwordNeeded && tries < MAX_PASSWORD_TRIES; tries++)
        {
          char[] password = askPassword(manager, title);
          if (password == null)
            return null;
          // A new job, so that the problems of the last try don't fail it
          job = BEtsProjectFileImportJob.make(importedFile, discoverDevices);
          job.setPassword(password);
          valid = job.validateEtsProjectFile();
        }
        problem = job.getImportProblemReports().getImportProblemReportString();
      }
      catch (Exception ex)
      {
        problem = ex.getMessage();
      }
      if (!valid)
      {
        BDialog.open(manager, title, "Cannot import '" + importedFile.toString(cx) + "':\n" + problem, BDialog.OK);
        return null;
      }
    }

    ((IImportEtsProjectFilesManager)manager).clearDiscoveredRows();
    job.submit(cx);
    manager.getLearn().setJob(job);
    return null;
  }

  /**
   * The password of the protected project, or null if the user cancels.
   */
  private static char[] askPassword(BAbstractManager manager, String title)
  {
    BGridPane pane = new BGridPane(1);
    BTextField password = new BTextField("", 30);
    pane.add("password", password);
    if (new BDialog(manager, title, pane, BDialog.OK_CANCEL).open() != BDialog.OK)
      return null;
    return password.getText().toCharArray();
  }

  private static String lex(String key, String def)
  {
    return Lexicon.make(ImportEtsProjectFilesController.class).get(key, def);
  }

  private static final int MAX_PASSWORD_TRIES = 3;
}
