package com.nordeRio.knxnetIp.ui;

import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxDataDefs;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxStationDataDefs;
import com.nordeRio.knxnetIp.wb.BKnxWbDataDefs;
import com.nordeRio.knxnetIp.wb.BKnxWbService;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

/**
 * Checks the KNX data definitions: the Workbench's (BKnxWbService) must be good; the station's
 * (its network's) must be good and of the Workbench's version. If the station's are missing,
 * damaged or of another version, the dialog offers to copy the Workbench's into the station.
 */
@NiagaraType
public final class BCheckDataDefsDialog
  extends BDialog
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCheckDataDefsDialog.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private BCheckDataDefsDialog(ICheckDataDefsDialogClient client, String message, int buttons)
  {
    super(client instanceof BWidget ? (BWidget)client : null, TITLE, message, buttons);
  }

  /** Checks the definitions, as the point manager's command does: says so when they are good. */
  public static boolean doCheckDataDefs(ICheckDataDefsDialogClient client, Context cx)
  {
    return check(client, true);
  }

  /** Checks the definitions as the client loads obj, then lets the client finish loading it. */
  public static boolean doCheckDataDefs(ICheckDataDefsDialogClient client, BObject obj, Context cx)
  {
    boolean good = check(client, false);
    client.doLoadValueAsync(obj, cx);
    return good;
  }

  /** Whether both definitions are good and of one version (after a copy, if the user chose one). */
  private static boolean check(ICheckDataDefsDialogClient client, boolean sayWhenGood)
  {
    BKnxWbService service = BKnxWbService.getService();
    BKnxWbDataDefs wbDefs = service == null ? null : service.getKnxDataDefs();
    if (wbDefs == null || !wbDefs.isDataIntegrityGood(true))
    {
      new BCheckDataDefsDialog(client, "The Workbench's KNX data definitions are missing or damaged, so the station's cannot be checked.", OK).open();
      return false;
    }
    BKnxNetwork network = client.getNetwork();
    BKnxStationDataDefs stationDefs = network == null ? null : network.getKnxDataDefs();
    if (stationDefs == null)
    {
      new BCheckDataDefsDialog(client, "There is no KNX network, so the station's KNX data definitions cannot be checked.", OK).open();
      return false;
    }

    String version = wbDefs.getKnxDefs().getVersion();
    String problem = null;
    if (!stationDefs.isDataIntegrityGood(true))
      problem = "The station's KNX data definitions are not good (" + stationDefs.getStatus().getTag() + ").";
    else if (!version.equals(stationDefs.getVersion()))
      problem = "The station's KNX data definitions are version " + stationDefs.getVersion() + ", the Workbench's are version " + version + ".";
    if (problem == null)
    {
      if (sayWhenGood) new BCheckDataDefsDialog(client, "The KNX data definitions are good (version " + version + ").", OK).open();
      return true;
    }

    String question = problem + "\nCopy the Workbench's KNX data definitions (version " + version + ") into the station?";
    if (new BCheckDataDefsDialog(client, question, YES_NO).open() != YES) return false;
    stationDefs.setKnxDefs((BKnxDataDefs)wbDefs.getKnxDefs().newCopy(true));
    stationDefs.doCheckDataIntegrity();
    boolean good = stationDefs.isDataIntegrityGood(false);
    System.out.println(good
      ? "The station's KNX data definitions are now version " + stationDefs.getVersion() + "."
      : "The station's KNX data definitions are still not good (" + stationDefs.getStatus().getTag() + ").");
    return good;
  }

  private static final String TITLE = "Check Data Definitions";
}
