/*
 * Provides the Workbench point manager for KNX point device extensions and point folders. It lists
 * control points that carry KNX proxy extensions, adds KNX-specific columns, and learns new points
 * from group addresses found by an ETS project import. The controller turns off every command
 * except the data definition check unless both the workbench and the station definitions pass
 * their integrity checks. The model builds points with the matching proxy extension, and the learn
 * component shows discovered group addresses as a tree that becomes nested point folders on add.
 * The network cached on load feeds the data value type lookups used by the data-type, type and
 * optional-actions columns. Those columns keep each edit row's facets, allowed point types and
 * optional actions in step with its data value type, and the state object carries discovered
 * points across navigation.
 */
package com.nordeRio.knxnetIp.ui;

import com.tridium.util.ArrayUtil;
import com.nordeRio.knxnetIp.driver.BKnxNetwork;
import com.nordeRio.knxnetIp.enums.BKnxComObjectSizeEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsComObjectPriorityEnum;
import com.nordeRio.knxnetIp.ets.job.BEtsProjectFileImportJob;
import com.nordeRio.knxnetIp.knxDataDefs.BDataValueTypeDef;
import com.nordeRio.knxnetIp.knxDataDefs.BKnxStationDataDefs;
import com.nordeRio.knxnetIp.point.BDataValueType;
import com.nordeRio.knxnetIp.point.BKnxBooleanProxyExt;
import com.nordeRio.knxnetIp.point.BKnxEnumProxyExt;
import com.nordeRio.knxnetIp.point.BKnxNumericProxyExt;
import com.nordeRio.knxnetIp.point.BKnxPointFolder;
import com.nordeRio.knxnetIp.point.BKnxProxyExt;
import com.nordeRio.knxnetIp.point.BKnxStringProxyExt;
import com.nordeRio.knxnetIp.point.actions.BKnxAction;
import com.nordeRio.knxnetIp.ui.editors.BDataValueTypeFE;
import com.nordeRio.knxnetIp.util.CatchAll;
import com.nordeRio.knxnetIp.wb.BKnxWbDataDefs;
import com.nordeRio.knxnetIp.wb.BKnxWbService;
import com.nordeRio.knxnetIp.wb.IImportEtsProjectFilesManager;
import com.nordeRio.knxnetIp.wb.ImportEtsProjectFilesController;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.driver.ui.point.PointState;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.space.Mark;
import javax.baja.sync.Transaction;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrEditDialog;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Registered as a manager view on KNX point device extensions and KNX point folders, and offered
 * only to users who have write permission on them.
 */
@NiagaraType(
	agent=@AgentOn(
		types={ "knxnetIp:KnxPointDeviceExt",		
				"knxnetIp:KnxPointFolder" },
		requiredPermissions="W"
	)
)
@NiagaraAction(
		name="configureDefaultDataTypesForDataSizes"
	)
public final class BKnxPointManager
	extends BPointManager
	implements IImportEtsProjectFilesManager, ICheckDataDefsDialogClient
{
	public void configureDefaultDataTypesForDataSizes()
	{
		// Goes through the component's action machinery for the
		// configureDefaultDataTypesForDataSizes slot rather than calling the do-method directly.
		invoke(configureDefaultDataTypesForDataSizes, null, null);
	}

	public void doConfigureDefaultDataTypesForDataSizes() {
	}
	
	/**
	 * Constructor
	 * 
	 */
	public BKnxPointManager()
	{
	}

	protected MgrController makeController()
	{
		// Installs the KNX controller, which adds the data definition check command and decides
		// which of the other commands are enabled.
		return new KnxPointMgrController(this);
	}
	
	/** Wrapper inner class override */
	class KnxPointMgrController extends PointController
	{
		/**
		 * Constructor
		 * 
		 * @param manager
		 */
		public KnxPointMgrController(BKnxPointManager manager){
			super(manager);
			// The check command is owned by the manager widget and takes its label from the
			// lexicon key checkDataDefsCommand.
			this.checkDataDefsCommand = new CheckDataDefsCommand(manager);  
			this.checkDataDefsCommand.setFlags(7);		
		} 

		/**
		 * Method doDiscover
		 *
		 * @param cx Context
		 * @return CommandArtifact
		 * @throws Exception
		 */
		public CommandArtifact doDiscover(Context cx) throws Exception
		{
			// Runs the base discovery first and then starts the ETS project import for this
			// manager. The returned artifact comes from the import controller, and jobComplete
			// later casts the finished job to an ETS project import job.
			super.doDiscover(cx);
			return new ImportEtsProjectFilesController().doImport(
					getManager(),
					"Import Points from an ETS project",
					false, cx);
		}
		
		public MgrEdit makeEdit(String label){
			// Edits use KnxPointMgrEdit; TypeMgrColumn and DataValueTypeMgrColumn cast the edit
			// rows they receive to KnxPointMgrEditRow.
			return new KnxPointMgrEdit(getManager(), label);
		}

		/**
		 * Appends the check data defs command to the default commands.
		 * 
		 * @return IMgrCommand[]
		 */
		protected MgrController.IMgrCommand[] makeCommands(){
			// Keeps the base commands in their order and puts the check command last.
			return MgrController.append(
					super.makeCommands(), 
					new MgrController.IMgrCommand[] { checkDataDefsCommand });
		}
		
		/**
		 * Disables all commands except the check data defs command unless
		 * the workbench and station data definitions are both good.
		 */
		public void updateCommands(){
			
			// Starts out disabled. Any failed lookup or failed integrity check below leaves it
			// true, including a null service, null definitions or a missing network.
			boolean bDisableAll = true;
			
			try {
				BKnxWbService wbService = BKnxWbService.getService();
				if (wbService != null) {
					BKnxWbDataDefs wbDataDefs = wbService.getKnxDataDefs(); 
					if (wbDataDefs != null && wbDataDefs.isDataIntegrityGood(false)) {
						// Reads the network cached by doLoadValue. Before a value has loaded this
						// is null, so the commands stay disabled.
						BKnxNetwork network = ( (BKnxPointManager)getManager() ).network;
						if (network != null) {
							BKnxStationDataDefs stationDataDefs = network.getKnxDataDefs();
							if (stationDataDefs != null && stationDataDefs.isDataIntegrityGood(false)) {
								bDisableAll = false;
							}
						}
					}
				}

				if (bDisableAll) {
					// Only Command instances can be switched off here. The check command is
					// skipped, so it stays usable while every other command is off.
					MgrController.IMgrCommand[] commands = getCommands();
					for(int i = 0; i < commands.length; i++) {
						if (commands[i] instanceof Command && 
							!(commands[i] instanceof CheckDataDefsCommand)) {
							// Don't disable check data defs command ...
							((Command)commands[i]).setEnabled(false); 
						}
					}
				} else {
					// These base commands may have been turned off by an earlier failed check, so
					// they are re-enabled explicitly before the base class applies its own enable
					// rules.
					checkDataDefsCommand.setEnabled(true);
					newFolder.setEnabled(true);
					allDescendants.setEnabled(true);
					newCommand.setEnabled(true);
					learnMode.setEnabled(true);
					super.updateCommands();
				}
			}
			catch (Throwable t) {
				// Any throwable, errors included, goes to CatchAll instead of reaching the UI
				// caller.
				CatchAll.throwable(t);
			}
		} 	
		
		public CommandArtifact doCheckDataDefs(Context cx) throws Exception
		{		
			// The elapsed time is printed only when the manager logger is at FINE level.
			long start = System.currentTimeMillis();
			BCheckDataDefsDialog.doCheckDataDefs((ICheckDataDefsDialogClient)getManager(), cx);
			if (BKnxPointManager.log.isLoggable(Level.FINE)) {
				System.out.println("BKnxPointManager.KnxDeviceMgrController.doCheckDataDefs(...) Total: " + 
						(System.currentTimeMillis() - start));
			}
			// Runs again after the check so that command enablement reflects the definitions as
			// they now stand. Returns null, so there is no undo artifact.
			updateCommands();
			return null;
		}
		
		final class CheckDataDefsCommand extends MgrController.MgrCommand
		{
			CheckDataDefsCommand(BWidget owner)
			{
				super(owner, lex, "checkDataDefsCommand");
			}
        
			public CommandArtifact doInvoke() throws Exception
			{
				// Runs the check with a null context.
				return doCheckDataDefs(null);  
			} 	
		}  
		
		/**
		 * Assigned once in the constructor; makeCommands adds it to the command list and
		 * updateCommands keeps it enabled.
		 */
		public final MgrController.MgrCommand checkDataDefsCommand;
	}

	protected MgrModel makeModel()
	{
		// Installs the KNX model, which reshapes the table columns and builds points together with
		// their KNX proxy extensions.
		return new KnxPointMgrModel(this);
	}
	
	/** Wrapper inner class override */
	class KnxPointMgrModel extends PointModel
	{
		/**
		 * Constructor: KnxPointMgrModel
		 * 
		 * @param mgr
		 */
		KnxPointMgrModel(BKnxPointManager mgr){
			super(mgr);
		}

		protected MgrColumn[] makeColumns(){
			MgrColumn[] columns = super.makeColumns();
			
			// A throwaway boolean point with a KNX boolean proxy ext lets each base PropPath
			// column be probed for the kind of value it returns. This finds the enabled and facets
			// columns without depending on their positions.
			BControlPoint dummyPoint = new BBooleanPoint();
			BKnxProxyExt dummyProxyExt = newInstance(dummyPoint);
			dummyPoint.setProxyExt(dummyProxyExt);

			boolean foundOne = false;
			for (int i = 0; i < columns.length; i++)
			{
				MgrColumn column = columns[i];
				if (column instanceof MgrColumn.Type)
				{
					// The base type column is replaced by TypeMgrColumn, so a type change also
					// refreshes facets, allowed types and optional actions.
					columns[i] = new TypeMgrColumn();
				}
				if (column instanceof MgrColumn.PropPath)
				{
					Object obj = column.get(dummyPoint);
					if (obj instanceof BBoolean) 
					{
						// Each column that returns a BBoolean overwrites colEnabled, so the last
						// such column before the loop stops is the one kept.
						colEnabled = column;
					}
					if (obj instanceof BFacets)
					{
						// The first BFacets column becomes colPointFacets; the second becomes
						// colDeviceFacets, is made read-only and ends the scan. Example: facets at
						// positions 4 and 7 give point facets at 4 and device facets at 7, and
						// columns after 7 are neither probed nor replaced.
						if (foundOne)
						{
							colDeviceFacets = column;
							colDeviceFacets.setReadOnly();
							break;
						}
						colPointFacets = column;
						foundOne = true;
					}
				}
			}

			// Each KNX column reads through the point's proxyExt slot and is also stored in a
			// manager field, so the learn, edit and column classes can address cells by column
			// object.
			MgrColumn[] moreColumns = new MgrColumn[] {
					colKnxId = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BKnxProxyExt.knxId }, 5),
					colGroupAddress = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BKnxProxyExt.groupAddresses }, 1),
					colDataValueTypeId = new DataValueTypeMgrColumn(new Property[] { BControlPoint.proxyExt, BKnxProxyExt.dataValueTypeId }, 1),
					colPollEnable = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BKnxProxyExt.pollEnable }, 1),
					colPollOnceOnSub = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BKnxProxyExt.pollOnceOnSubscribed }, 3),
					colPollOnceOnOper = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BKnxProxyExt.pollOnceOnOperational }, 3),
					colPollUntilAnswer = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BKnxProxyExt.pollUntilAnswer }, 3),
					colPollAfterWrite = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BKnxProxyExt.pollAfterWrite }, 3),
					colPollFrequency = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BKnxProxyExt.pollFrequency }, 3),
					colOptionalActions = new OptionalActionsMgrColumn("optionalActions", 3)
			};
			// The KNX columns are appended after the base columns, which keep their order.
			columns = (MgrColumn[])ArrayUtil.add(columns, moreColumns);
			return columns;
		}		

		/**
		 * Registers the KNX proxy extension of each accepted point for component events, so its
		 * changes reach handleComponentEvent. Whether the point is accepted is still decided by
		 * the base model.
		 */
		public boolean accept(BComponent component){
			if (component instanceof BControlPoint)
			{ 
				BControlPoint controlPoint = (BControlPoint)component;
				BProxyExt proxyExt = (BProxyExt)controlPoint.getProxyExt();
				if (proxyExt instanceof BKnxProxyExt)
				{
					getManager().registerForComponentEvents(proxyExt, 1);
				}
			}
			return super.accept(component);
		}

		public int getSubscribeDepth(){
			// Subscribes one level below each row component.
			return 1;
		}

		public BComponent newInstance(MgrTypeInfo type) throws Exception{
			// Creates the chosen point type and attaches the proxy ext that matches its point
			// class, with the data value type id defaulting to DPST-1-1. Types outside the four
			// point classes are returned without a KNX ext.
			BComponent instance = type.newInstance();
			BControlPoint controlPoint = (BControlPoint)instance;
			BKnxProxyExt ext = newInstance(controlPoint);
			if (ext != null)
			{
				ext.setDataValueTypeId("DPST-1-1");
				controlPoint.setProxyExt(ext);
				return controlPoint;
			}
			return instance;
		}
		
		private final BKnxProxyExt newInstance(BControlPoint controlPoint) {
			// Boolean, enum, numeric and string points map to their KNX proxy ext classes, checked
			// in that order; any other class gives null.
			if (controlPoint instanceof BBooleanPoint)
				return new BKnxBooleanProxyExt();
			if (controlPoint instanceof BEnumPoint)
				return new BKnxEnumProxyExt();
			if (controlPoint instanceof BNumericPoint)
				return new BKnxNumericProxyExt();
			if (controlPoint instanceof BStringPoint)
				return new BKnxStringProxyExt();
			
			return null;
		}
		
		/**
		 * Method addInstances
		 *
		 * @param rows MgrEditRow[]
		 * @param cx Context
		 * @return CommandArtifact
		 * @throws Exception
		 */
		public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception
		{
			// Adds rows one at a time in order. An exception on one row stops the loop, and rows
			// added before it stay added.
			for (int i = 0; i < rows.length; ++i){
				addInstance(rows[i], cx);	
			}	
			return null;
		}
		
		private CommandArtifact addInstance(MgrEditRow row, Context cx) throws Exception
		{
			// Rows from the learn table carry a discovered point. Rows created with New have none
			// and take the else branch.
			BDiscoveredPoint disc = (BDiscoveredPoint)row.getDiscovery();
			BComponent instance = row.getTarget();
			if (disc != null)
			{
				Vector<BDiscoveredPoint> vParents = new Vector<BDiscoveredPoint>(disc.getDepth(), 1);
				BDataValueTypeDef def = disc.getDataValueTypeDef();
				
				// A non-group discovery without a data value type only logs at info level, and the
				// add still goes ahead.
				if (!disc.getIsGroup()) {
					// If disc is not a 'group', then we need to check for a DataValueTypeId...
					if (def == null) {
						log.info("Unable to add GroupAddress '" + disc.getGroupAddresses().getPrimaryGroupAddress().getFriendlyAddress() + "' - NO DataValueType SPECIFIED");
					}
				}

				// Discovered points below the top level are placed in nested folders that mirror
				// their ETS group hierarchy.
				if (disc.getDepth() > 0)
				{
					// Create a Vector of all the 'parents'...
					BDiscoveredPoint pParent = disc;
					// Collects the ancestors from nearest to farthest. Example: a point at depth 2
					// gives vParents = [depth-1 group, depth-0 group]. A null parent met before
					// depth 0 aborts the add.
					while (pParent.getDepth() > 0) {
						pParent = (BDiscoveredPoint)pParent.getParent();
						if (pParent == null)
							throw new Exception("Missing 'Discovery Point' parent.");
						vParents.add(pParent);
					}
				
					// Walk through the parents... in reverse order
					Object deviceExt = ((BIPointFolder)getCurrentValue()).getDeviceExt();
					// Walking the vector backwards creates the outermost group first, so the
					// depth-2 example ends in deviceExt/Group0/Group1/point.
					for (int i = vParents.size(); i > 0; i--) {
						pParent = (BDiscoveredPoint)vParents.get(i - 1);
						String sFolderName = "";
						// Apply slot path escaping to folder names
						sFolderName = SlotPath.escape(pParent.getGroupName());
						if (sFolderName.equals("")) {
							throw new Exception("sFolderName == ''");
						}
						BKnxPointFolder kpFolder = null;
						// An existing child with the escaped name is reused and cast to
						// BKnxPointFolder. A child of any other type under that name fails the
						// cast.
						BValue propParentFolder = ((BComponent)deviceExt).get(sFolderName);
						if (propParentFolder != null) {
							kpFolder = (BKnxPointFolder)propParentFolder;
						}
						else
						{
							kpFolder = new BKnxPointFolder();
						
							// The new folder is moved into its parent inside a transaction on the
							// parent, then read back by name. The next level is therefore created
							// under the child as held by the parent.
							Context tx = Transaction.start((BComponent)deviceExt, cx);
							Mark mark = new Mark(kpFolder, sFolderName);
							mark.moveTo((BObject)deviceExt, cx);
							Transaction.end((BComponent)deviceExt, tx);
							kpFolder = (BKnxPointFolder)((BComponent)deviceExt).get(sFolderName);
						}
					
						deviceExt = kpFolder;
					}
					
					// The instance needs a non-empty row name before it is moved into the
					// innermost folder.
					String sInstanceName = row.getName();
					if (sInstanceName == null || sInstanceName.equals("")) {
						throw new Exception("sInstanceName == ''");
					}
					Context tx = Transaction.start((BComponent)deviceExt, cx);
					Mark mark = new Mark(instance, sInstanceName);
					mark.moveTo((BObject)deviceExt, cx);
					Transaction.end((BComponent)deviceExt, tx);
				}
			}
			else
			{
				// Without a discovery, the instance goes to the row's target parent, or to the
				// device extension when no parent is set.
				Object targetParent = row.getTargetParent();
				if (targetParent == null)
				{
					targetParent = ((BIPointFolder)getCurrentValue()).getDeviceExt();
				}
				Context tx = Transaction.start((BComponent)targetParent, cx);
				Mark mark = new Mark(instance, row.getName());
				mark.moveTo((BObject)targetParent, cx);
				Transaction.end((BComponent)targetParent, tx);
			}
				
			return null;
		}
	}
	
	// Column that shows the optional KNX actions of a point as a BOptionalActions value. Saving it
	// adds or removes BKnxAction children on the point.
	public class OptionalActionsMgrColumn extends MgrColumn
	{

		protected OptionalActionsMgrColumn(String displayName)
		{
			super(displayName);
		}

		/**
		 * Method OptionalActionsMgrColumn
		 *
		 * @param displayName String
		 * @param flags int
		 */
		public OptionalActionsMgrColumn(String displayName, int flags){
			super(displayName, flags);
		}

		public Object get(Object row){
			if (row instanceof BControlPoint){
				// Listing uses a null row type, so only actions that already exist on the point
				// appear, and none of them are marked valid. A point without a KNX proxy ext, or with
				// a data value type id that is not in the network defs, gives unknownSize.
				BAbstractProxyExt proxyExt = ((BControlPoint)row).getProxyExt();
				BDataValueTypeDef def = (proxyExt instanceof BKnxProxyExt ? network.getKnxDataDefs().getKnxDefs().getDataValueTypeDef(
						((BKnxProxyExt)proxyExt).getDataValueTypeId()) : null);
				BKnxComObjectSizeEnum bKnxComObjectSize = (def == null ? BKnxComObjectSizeEnum.unknownSize : def.getComObjectSize());
				return getOptionalActions(null, bKnxComObjectSize, (BControlPoint)row);
			}
			return null;
		}
		
		public BValue load(MgrEditRow row) throws Exception{
			// In the edit dialog the row type is known, so the applicable action types are listed
			// as well and marked valid.
			return getOptionalActions(row);
		}
		
		public void save(MgrEditRow row, BValue value, Context cx) throws Exception
		{
			// Nothing is saved for a row that has no target point.
			BControlPoint point = (BControlPoint)row.getTarget();
			if (point != null){
				// create or remove the BKnxAction slots as selected...
				BOptionalAction optAaction;
				BOptionalAction[] optionalActions = (BOptionalAction[])value.asComponent().getChildren(BOptionalAction.class);
				for (int aa = 0; aa < optionalActions.length; aa++){
					optAaction = optionalActions[aa];
					// A fresh instance of the selected action type serves both as the slot to add
					// and as the class used to find existing children.
					BKnxAction knxAddAction = (BKnxAction)optAaction.getActionTypeInfo().getInstance();
					// Create adds the action only when the point has no child of that class, so
					// repeated saves do not duplicate it. Its display name is set to a lexicon
					// format built from the action's type.
					if (optAaction.getCreate()){
						BKnxAction[] aKnxActions = (BKnxAction[])point.getChildren(knxAddAction.getClass());
						if (aKnxActions.length == 0){
							point.add(knxAddAction.getActionSlotName(), knxAddAction);
							String newName = "%lexicon(" + knxAddAction.getType() + ")%";
							setActionName(point, knxAddAction.getActionSlotName(), BFormat.make(newName), cx);
						}
					}
					// Remove deletes every child of that class and clears the display name of each
					// before removing it.
					if (optAaction.getRemove()){
						BKnxAction[] aKnxActions = (BKnxAction[])point.getChildren(knxAddAction.getClass());
						for(int actAction = 0; actAction < aKnxActions.length; actAction++){ 
                            setActionName(point, aKnxActions[actAction].getName(), null, cx);
							point.remove(aKnxActions[actAction].getName());
						}
					}
				}
				((BKnxProxyExt)point.getProxyExt()).checkActionSlots();
			}
		}
		
		public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
		{
			// An editor is offered only when a single row is selected, and the current field
			// editor is reused if one is given. With several rows, the current editor is disabled
			// and null is returned.
			if (rows.length == 1)
			{
				BOptionalActions optionalActions = (BOptionalActions)rows[0].getCell(colIndex);
				BWbFieldEditor editor = (BWbFieldEditor)currentEditor;
				if (editor == null)
					editor = BWbFieldEditor.makeFor(optionalActions);
				editor.setEnabled(true);
				editor.loadValue(optionalActions);
				return editor; 
			}
			if (currentEditor != null)
				currentEditor.setEnabled(false);
			return null;
		}
	};
	
	private static void setActionName(BControlPoint point, String actionName, BFormat newDisplayName, Context context)
	{
	      // Sets or clears one slot's entry in the point's hidden displayNames map. A null or
	      // empty format removes the entry; otherwise the entry is added or replaced. If the
	      // result is the null map, the displayNames slot is removed. Otherwise the map is added
	      // as a hidden slot when none exists, or the existing slot is set. Example: removing the
	      // only entry removes the whole slot.
	      BNameMap displayNames = (BNameMap)point.get("displayNames");
	      BNameMap newNames = null;
           if (newDisplayName == null || newDisplayName.getFormat().length() == 0)
           {
              if (displayNames != null)
              {
            	  newNames = BNameMap.remove(displayNames, actionName);
              }
           }
           else
           {
        	   newNames = BNameMap.make((displayNames == null ? BNameMap.NULL : displayNames), actionName, newDisplayName);                    
           }
           if (newNames != null)
           {
              if (newNames.isNull())
              {
                 if (displayNames != null)
                 {
                    point.remove("displayNames", context);                    
                 }
              }
              else
              {
                 if (displayNames == null)
                 {
                    point.add("displayNames", newNames, Flags.HIDDEN, context);
                 } 
                 else
                 {
                    point.set("displayNames", newNames);                 
                 }
              }
           }
	}
	
	public final BOptionalActions getOptionalActions(MgrEditRow row){
		// Gets the row's point type by instantiating its type info, and the com object size from
		// the row's data value type cell, then builds the action list. If instantiation fails, the
		// type stays null and only existing actions are listed; an unknown id gives unknownSize.
		MgrTypeInfo rowTypeInfo = row.getType();
		javax.baja.sys.Type rowType = null;
		try {
			rowType = rowTypeInfo.newInstance().getType();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Get DataValueType for row
		String dataValueTypeId = row.getCell(colDataValueTypeId).toString();
		BDataValueTypeDef dataValueTypeDef = network.getKnxDataDefs().getKnxDefs().getDataValueTypeDef(dataValueTypeId);
		BKnxComObjectSizeEnum comObjectSize = (dataValueTypeDef == null ? BKnxComObjectSizeEnum.unknownSize : dataValueTypeDef.getComObjectSize());
	
		return getOptionalActions(rowType, comObjectSize, (BControlPoint)row.getTarget());
	}
	
	public static final BOptionalActions getOptionalActions(javax.baja.sys.Type rowType, BKnxComObjectSizeEnum comObjectSize, BControlPoint point){
		BKnxAction knxAction;
		BOptionalAction optionalAction;
		// Builds one BOptionalAction per action type, keyed by type name. Existing BKnxAction
		// children of the point come first, with exists set. When a row type is given, each
		// concrete registered BKnxAction type is added if absent and marked valid when its control
		// point type equals the row type or that type's direct supertype, and its size is DEFAULT
		// or matches. Example: an existing action that also fits the row appears once, with exists
		// and valid both true. Exceptions are printed and the partial list is returned.
		BOptionalActions optionalActions = new BOptionalActions();
		BKnxAction[] existingActions;
		try{
			if (point != null){
				existingActions = (BKnxAction[])point.getChildren(BKnxAction.class);
				for(int aOA = 0; aOA < existingActions.length; aOA++){
					knxAction = existingActions[aOA];
					optionalAction = new BOptionalAction();
					optionalAction.setActionTypeInfo(knxAction.getType().getTypeSpec());
					optionalAction.setExists(true);
					optionalActions.add(knxAction.getType().getTypeName(), optionalAction);
				}
			}
			if (rowType != null){
				TypeInfo[] actionTypes = Sys.getRegistry().getConcreteTypes(BKnxAction.TYPE.getTypeInfo());
				for (int aT = 0; aT < actionTypes.length; aT++){
					knxAction = (BKnxAction)actionTypes[aT].getInstance();
					if ((knxAction.getControlPointType().equals(rowType) || knxAction.getControlPointType().equals(rowType.getSuperType()))){
						if (knxAction.getComObjectSize().equals(BKnxComObjectSizeEnum.DEFAULT) || knxAction.getComObjectSize().equals(comObjectSize)){
							optionalAction = (BOptionalAction)optionalActions.get(knxAction.getType().getTypeName());
							if (optionalAction == null){
								optionalAction = new BOptionalAction();
								optionalAction.setActionTypeInfo(knxAction.getType().getTypeSpec());
								optionalActions.add(knxAction.getType().getTypeName(), optionalAction);
							}
							optionalAction.setValid(true);
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
		return optionalActions;
	}
	
	// Type column that, after the base class applies the new type, recomputes facets, allowed
	// point types and optional actions for each edited row.
	public class TypeMgrColumn extends MgrColumn.Type  {

		public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor widget) throws Exception{
			super.fromEditor(rows, colIndex, widget);
			try{
				BKnxNetwork network = getNetwork();
				boolean changesMade = false;
				for (int i = 0; i < rows.length; i++){
					KnxPointMgrEditRow row = (KnxPointMgrEditRow)rows[i];
					String dvtId = ((BString)row.getCell(colDataValueTypeId)).getString();
					// Facets come from the row's current data value type definition, evaluated
					// against an instance of the newly chosen type.
					BDataValueTypeDef def = network.getKnxDataDefs().getKnxDefs().getDataValueTypeDef(dvtId);
					def.loadSlots();
					BFacets facets = def.getDefinedFacets(row.getType().newInstance());
					if (BKnxPointManager.this.colDeviceFacets != null){
						row.setCell(BKnxPointManager.this.colDeviceFacets, facets);
						changesMade = true;
					}
					if (BKnxPointManager.this.colPointFacets != null){
						row.setCell(BKnxPointManager.this.colPointFacets, facets);
						changesMade = true;
					}
					// Only rows not yet mounted in the station get their allowed types narrowed. A
					// row without a discovery counts as writable.
					if (!row.getTarget().isMounted()) {
						boolean writeFlag = row.getDiscovery() == null ? true : ((BDiscoveredPoint)row.getDiscovery()).getWriteFlag();
						MgrTypeInfo[] mtInfos = BDiscoveredPoint.toTypes(def, writeFlag);
						row.setAvailableTypes(mtInfos);
						changesMade = true;
					}
					BOptionalActions optionalActions = getOptionalActions(row);
					if (BKnxPointManager.this.colOptionalActions != null) {
						row.setCell(BKnxPointManager.this.colOptionalActions, optionalActions);
						changesMade = true;
					}
				}
				// The dialog's input pane is resynced only when a cell was changed.
				if (changesMade) {
					BMgrEditDialog dialog = getMgrEditDialog(widget); 
					dialog.syncInputPane(); 
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
				// Rethrown after printing so the edit dialog still sees the failure.
				throw ex;
			}
		}		
	}
	
	// Column for the data value type id. Its editor is a BDataValueTypeFE variant chosen by point
	// type, and it is offered only across rows of the same com object size.
	public class DataValueTypeMgrColumn extends MgrColumn.PropPath 
	{
		public DataValueTypeMgrColumn(String name, Property[] props, int flags)
		{
			super(name, props, flags);
		}

		public DataValueTypeMgrColumn(Property[] props, int flags)
		{
			super(props, flags);
		}

		public DataValueTypeMgrColumn(Property[] props)
		{
			super(props);
		}
		
		public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor){
			// Determine Type To Be Used...
			BString val = (BString)rows[0].getCell(colIndex);
			BDataValueTypeDef dvtDef = BKnxWbService.getService().getKnxDataDefs().getKnxDefs().getDataValueTypeDef(
					val.getString());
			BKnxComObjectSizeEnum comObjectSize = 
				(dvtDef != null ? BDataValueType.make(dvtDef).getComObjectSize() : BKnxComObjectSizeEnum._1_Bit);
			MgrTypeInfo mgrTypeInfo = null;
			for(int i = 0; i < rows.length; ++i){
				MgrEditRow row = rows[i];
				BString compareValue = (BString)row.getCell(colIndex);
				BDataValueTypeDef compareDvtDef = BKnxWbService.getService().getKnxDataDefs().getKnxDefs().getDataValueTypeDef(
						compareValue.getString());
				BKnxComObjectSizeEnum compareComObjectSize = 
					(compareDvtDef != null ? BDataValueType.make(compareDvtDef).getComObjectSize() : BKnxComObjectSizeEnum._1_Bit);
				
				if (!comObjectSize.equals(compareComObjectSize)){
					return null;
				}
				if (mgrTypeInfo == null)
				{
					mgrTypeInfo = row.getType();
				}
				else if (!mgrTypeInfo.equals(row.getType()))
				{
					return null;
				}
			}
			if (mgrTypeInfo == null)
			{
				return null;
			}						
			// The point type's slot name is appended to the editor's type spec to pick a per-type
			// field editor. The current editor is reused when it has that same class, and the
			// first row's value is loaded into it.
			String s = mgrTypeInfo.toSlotName();
			
			BDataValueTypeFE editor = (BDataValueTypeFE)BTypeSpec.make(BDataValueTypeFE.TYPE.getTypeSpec() + s).getInstance(); 			
			if (currentEditor != null)
				if ((currentEditor.getClass() == editor.getClass()))  
					editor = (BDataValueTypeFE)currentEditor;
			editor.loadValue(val);
			return editor;
		}
		
		public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor wbEditor) throws Exception{
			/* Save the value we just edited to the value component of that row */
			BDataValueTypeFE editor = (BDataValueTypeFE)wbEditor;
			// The edited id is written into every selected row. When the id is defined, facets are
			// also set, and allowed types are updated for unmounted rows. Optional actions are
			// then refreshed and the dialog is resynced.
			BString val = (BString)editor.saveValue();

			try{
				BKnxNetwork network = getNetwork();
				BDataValueTypeDef def = network.getKnxDataDefs().getKnxDefs().getDataValueTypeDef(val.getString());
				if (def != null) {
					def.loadSlots();
				}
				// Facets are computed once from the first row's type, which toEditor made all rows
				// share. An undefined id leaves the facets cells unchanged.
				BFacets facets = (def == null ? null : def.getDefinedFacets(rows[0].getType().newInstance()));
				for(int i = 0; i < rows.length; ++i){
					KnxPointMgrEditRow row = (KnxPointMgrEditRow)rows[i];
					row.setCell(colIndex, val);
					if (def != null){
						if (BKnxPointManager.this.colDeviceFacets != null)
						{
							row.setCell(BKnxPointManager.this.colDeviceFacets, facets);
						}
						if (BKnxPointManager.this.colPointFacets != null)
						{
							row.setCell(BKnxPointManager.this.colPointFacets, facets);
						}
						if (!row.getTarget().isMounted()){
							boolean writeFlag = row.getDiscovery() == null ? true : ((BDiscoveredPoint)row.getDiscovery()).getWriteFlag();
							MgrTypeInfo[] mtInfos = BDiscoveredPoint.toTypes(def, writeFlag);
							((KnxPointMgrEditRow)rows[i]).setAvailableTypes(mtInfos);
						}
					}
					BOptionalActions optionalActions = getOptionalActions(row);
					if (BKnxPointManager.this.colOptionalActions != null)
					{
						row.setCell(BKnxPointManager.this.colOptionalActions, optionalActions);
					}
				}
				BMgrEditDialog dialog = getMgrEditDialog(wbEditor); 
				dialog.syncInputPane(); 
			}
			catch (Exception ex){
				ex.printStackTrace();
				throw ex;
			}
		}
	}
	
	private static BMgrEditDialog getMgrEditDialog(BWbEditor wbEditor){
		BMgrEditDialog mgrEditDialog = null;
		// Walks up from the editor to the enclosing edit dialog, and returns null if there is
		// none.
		BComplex p = wbEditor.getParent();
		while (p != null){ 
			if (p instanceof BMgrEditDialog){
				mgrEditDialog = (BMgrEditDialog)p;
				break;
			}
			p = p.getParent();
		}
		return mgrEditDialog;
	}
	
	protected MgrState makeState(){
		return new KnxPointMgrState();
	}

	/** Wrapper inner class override */
	class KnxPointMgrState extends PointState
	{
		protected void saveForOrd(BAbstractManager manager)
		{
			// Copies the discovered points and group depth off the manager so they survive
			// navigation. restoreForOrd puts them back and rebuilds the learn rows.
			BKnxPointManager devManager = (BKnxPointManager)manager; 
			discoveredPoints = devManager.discoveredPoints;
			maxGroupDepth = devManager.maxGroupDepth;
		}
		
		protected void restoreForOrd(BAbstractManager manager)
		{
			BKnxPointManager devManager = (BKnxPointManager)manager; 
			devManager.discoveredPoints = discoveredPoints;
			devManager.maxGroupDepth = maxGroupDepth;
			devManager.updateDiscoveryRows();
		}
	
		private BVector discoveredPoints = null; 	// BVector<BDiscoveredPoint>
		int maxGroupDepth = 0;
	}
	
	protected MgrLearn makeLearn(){
		// Installs the learn component that shows and adds discovered group addresses.
		return new KnxPointMgrLearn(this);
	}

	@Override
	public void handleComponentEvent(BComponentEvent event)
	{
		// Component events with this id on the busDataReceived slot are dropped and never reach
		// the base handler; every other event is passed on.
		if (event.getId() == 5)
		{
			String slotName = event.getSlotName();
			if (slotName.equals(BKnxProxyExt.busDataReceived.getName())) 
			{
				return;
			}
		}
		super.handleComponentEvent(event);
	}
	
	/**
	 * Updates the learn roots with the discovered points, if there are any.
	 */
	final void updateDiscoveryRows()
	{
		// Learn roots are replaced only when there are discovered points. With none, the current
		// rows are left as they are.
		if (discoveredPoints.getChildComponents().length > 0)
		{
			BComponent[] discoveredRows = (BComponent[])discoveredPoints.getChildComponents();
			MgrLearn learn = getLearn();
			
			learn.updateRoots(discoveredRows);
		}
	}
	
	@Override
	public final void doLoadValue(BObject obj, Context cx){
		try{
			// The network is resolved first because the data definition check, updateCommands and
			// the columns all read it.
			network = getNetwork((BIPointFolder)obj);
			long start = System.currentTimeMillis();
			BCheckDataDefsDialog.doCheckDataDefs(this, obj, cx);
			
			if (log.isLoggable(Level.FINE)) {
				System.out.println("BKnxPointManager.doLoadValue(...) Total: " +
						(System.currentTimeMillis() - start));
			}
			
			// Learn mode starts selected only when discovered points from an earlier import are
			// present.
			if (discoveredPoints != null && discoveredPoints.getChildComponents().length != 0)
			{
				((PointController)getController()).learnMode.setSelected(true);
			}
			else
			{
				((PointController)getController()).learnMode.setSelected(false);
			}
			((KnxPointMgrController)getController()).updateCommands();
		}
		catch (Throwable t){
			// Any throwable during load is handed to CatchAll.
			CatchAll.throwable(t);
		}
	}
	
	private static BKnxNetwork getNetwork(BIPointFolder obj) {
		// Finds the KNX network for a point folder. It walks up to the nearest device network and
		// returns it if that is a KNX network. Otherwise it returns the first KNX network among
		// that network's siblings in the driver container, loading its slots first.
		// IllegalStateException is thrown when neither is found.
		BComplex parent = ((BComplex)obj).getParent();
		while (parent != null && !(parent instanceof BDeviceNetwork))
		{
			parent = parent.getParent();
		}
		
		if (parent != null)
		{
			if (parent instanceof BKnxNetwork) 
			{
				return (BKnxNetwork)parent;
			}
			else 
			{
				BDriverContainer driverContainer = (BDriverContainer)parent.getParent();
				BDeviceNetwork[] devNetworks = (BDeviceNetwork[])driverContainer.getChildren(BDeviceNetwork.class);
				for(int i = 0; i < devNetworks.length; i++)
				{
					if (devNetworks[i] instanceof BKnxNetwork) 
					{
						devNetworks[i].loadSlots(); 
						return (BKnxNetwork)devNetworks[i];
					}
				}
			}
		}
		throw new IllegalStateException();
	}
	
	public BKnxNetwork getNetwork()
	{
		// Returns the cached network, resolving it from the current folder the first time it is
		// needed.
		if (network == null)
		{
			network = (BKnxNetwork)((BIPointFolder)getCurrentValue()).getNetwork();
		}
		return network;
	}
	
	public void doLoadValueAsync(BObject obj, Context cx){
		long start = System.currentTimeMillis();
		// Runs the base value load and times it at FINE level.
		super.doLoadValue(obj, cx);
		if (log.isLoggable(Level.FINE)) {
			System.out.println("BKnxPointManager.doLoadValueAsync: " +
					(System.currentTimeMillis() - start));
		}
	}

	/**
	 * Clears the discovered points and the discovery rows.
	 */
	public void clearDiscoveredRows(){
		// Resets to an empty vector and depth zero, and gives the learn table no roots.
		this.discoveredPoints = new BVector();
		this.maxGroupDepth = 0;
		MgrLearn knxLearn = getLearn();
		Object[] noRows = new Object[0];
		knxLearn.updateRoots(noRows);
	}

	/**
	 * Wrapper inner class override
	 */
	class KnxPointMgrLearn extends MgrLearn
	{
		/**
		 * Constructor: KnxPointMgrLearn
		 * 
		 * @param manager
		 */
		KnxPointMgrLearn(BKnxPointManager manager)
		{
			super(manager);
		}
				
		/**
		 * Override to properly display a discovered point.
		 * 
		 * @return MgrColumn[]
		 */
		protected MgrColumn[] makeColumns()
		{
			// The discovery table shows the ETS properties of each group address rather than the
			// database columns.
			return new MgrColumn[] {
					new MgrColumn.Prop(BDiscoveredPoint.groupName),				
					new MgrColumn.Prop(BDiscoveredPoint.groupAddresses),
					new MgrColumn.Prop(BDiscoveredPoint.knxId),
					new MgrColumn.Prop(BDiscoveredPoint.sendNotReceive),
					new MgrColumn.Prop(BDiscoveredPoint.dataValueTypeId),
					new MgrColumn.Prop(BDiscoveredPoint.comObjectSize),
					new MgrColumn.Prop(BDiscoveredPoint.priority),
					new MgrColumn.Prop(BDiscoveredPoint.readFlag, 2),
					new MgrColumn.Prop(BDiscoveredPoint.writeFlag, 2),
					new MgrColumn.Prop(BDiscoveredPoint.communicationFlag, 2),
					new MgrColumn.Prop(BDiscoveredPoint.transmitFlag, 2), 
					new MgrColumn.Prop(BDiscoveredPoint.updateFlag, 2), 
					new MgrColumn.Prop(BDiscoveredPoint.readOnInitFlag, 2),					
					new MgrColumn.Prop(BDiscoveredPoint.deviceFacets)
				};
 		}

		/**
		 * Override to properly display a discovered point.
		 * 
		 * @param discovered
		 * @param row
		 * @throws Exception
		 */
		public void toRow(Object discovered, MgrEditRow row) throws Exception 
		{
			// The target is the new point created for this row; its cells are seeded from the
			// discovery.
			BControlPoint point = (BControlPoint)row.getTarget();
			
			try{
				BDiscoveredPoint disc = (BDiscoveredPoint)discovered;
				
				row.setDefaultName(SlotPath.escape(disc.getGroupName()));
				// Enabled is set true only for points that are not writable.
				row.setCell(colEnabled, BBoolean.make(!point.isWritablePoint()));
				row.setCell(colKnxId, BString.make(disc.getKnxId()));
				row.setCell(colGroupAddress, disc.getGroupAddresses());
				row.setCell(colPointFacets, BFacets.make(disc.getDeviceFacets()));
				row.setCell(colDeviceFacets, BFacets.make(disc.getDeviceFacets()));
				row.setCell(colDataValueTypeId, BString.make(disc.getDataValueTypeId()));
				
				row.setCell(colPollFrequency, getPollFreqFromPriority(disc.getPriority()));
				// Poll cells follow the ETS flags. Example: communication and read set with
				// transmit clear give pollEnable true and the poll-once and until-answer cells
				// false. With transmit set, these values swap.
				row.setCell(colPollEnable, BBoolean.make(disc.getCommunicationFlag() && disc.getReadFlag() && !disc.getTransmitFlag()));
				row.setCell(colPollOnceOnOper, BBoolean.make(disc.getCommunicationFlag() && disc.getReadFlag() && disc.getTransmitFlag()));
				row.setCell(colPollOnceOnSub, BBoolean.make(disc.getCommunicationFlag() && disc.getReadFlag() && disc.getTransmitFlag()));
				row.setCell(colPollUntilAnswer, BBoolean.make(disc.getCommunicationFlag() && disc.getReadFlag() && disc.getTransmitFlag()));
				row.setCell(colPollAfterWrite, BBoolean.make(disc.getPollAfterWrite()));
			}
			catch (Exception ex) {
				// A failure is printed, and the cells not yet set keep their defaults.
				ex.printStackTrace();
			}
		}
		
		/** private method
		 * Derive polling frequency from ETS comObjectPriority
		 */
		private BPollFrequency getPollFreqFromPriority(BEtsComObjectPriorityEnum priority) {
			// Priority ordinals 0, 1 and 2 map to slow, normal and fast. A null priority or any
			// other ordinal keeps the default frequency.
			BPollFrequency frequency = BPollFrequency.DEFAULT;
			
			if (priority != null) {
				switch (priority.getOrdinal()) {
					case 0: 
						frequency = BPollFrequency.slow;
						break;
					case 1: 
						frequency = BPollFrequency.normal;
						break;
					case 2: 
						frequency = BPollFrequency.fast;
						break;
						
					default : /* Do nothing */ 
				}
			}
			return frequency;
		}
		
		/**
		 * Override to properly display a discovered point.
		 * 
		 * @param discovery
		 * @return MgrTypeInfo[] 
		 */
		public MgrTypeInfo[] toTypes(Object discovery){
			BDiscoveredPoint disc = (BDiscoveredPoint)discovery;
			// Groups give no types, so they cannot be added as points. Leaves get the types
			// allowed by their definition and write flag.
			if (isGroup(discovery)){
				return null;
			}
			BDataValueTypeDef def = disc.getDataValueTypeDef();
			return BDiscoveredPoint.toTypes(def, disc.getWriteFlag());
		}
		
		/**
		 * Return true if the row is a group.
		 * 
		 * @param discovery
		 * @return boolean
		 */
		public boolean isGroup(Object discovery){
			BDiscoveredPoint disc = (BDiscoveredPoint)discovery;
			BDataValueTypeDef dataValueTypeDef = disc.getDataValueTypeDef();
			// A row is a tree node when it is an ETS group, or when its data value type is
			// composite and not used as a composite. hasChildren applies the same rule, so
			// expansion and type lookup agree.
			return (disc.getIsGroup() || (dataValueTypeDef != null && dataValueTypeDef.isCompositeDataValueType() && !disc.getUseComposite()));
		}
		
		/**
		 * Return true if the row has children.
		 * 
		 * @param discovery
		 * @return boolean
		 */
		public boolean hasChildren(Object discovery){
			BDiscoveredPoint disc = (BDiscoveredPoint)discovery;
			BDataValueTypeDef dataValueTypeDef = disc.getDataValueTypeDef();
			return (disc.getIsGroup() || (dataValueTypeDef != null && dataValueTypeDef.isCompositeDataValueType() && !disc.getUseComposite()));
		}
		
		/**
		 * Return true if the depth matches.  In
		 * most cases the primary test here is the group depth.
		 *
		 * @param depth depth in the Line's tree
		 * @return boolean
		 */
		public boolean isDepthExpandable(int depth)
		{
			// Depths up to one past the deepest group level can expand. Example: maxGroupDepth 2
			// allows depths 0 to 3.
			return (depth <= maxGroupDepth+1);
		}
		
		/**
		 * Get children for this discovery.
		 * 
		 * @param discovery
		 * @return Object[] 
		 */
		public Object[] getChildren(Object discovery){
			BDiscoveredPoint disc = (BDiscoveredPoint)discovery;
			// Returns the discovered point children of groups and of expanded composites, and an
			// empty array for anything else.
			if (disc.getIsGroup()) {
				return disc.getChildren(BDiscoveredPoint.class);
			}
			BDataValueTypeDef dataValueTypeDef = disc.getDataValueTypeDef();
			if ((dataValueTypeDef != null && 
					dataValueTypeDef.isCompositeDataValueType() && 
					!disc.getUseComposite())) { 
				return disc.getChildren(BDiscoveredPoint.class);
			}
			return new Object[0];
		}

		/**
		 * Override to match existing control point with discovered point.
		 * 
		 * @param discovery
		 * @param database
		 * @return boolean 
		 */
		public boolean isMatchable(Object discovery, BComponent database){
			// Matches on an equal KNX id. A null argument, a non-discovery object or a point
			// without a KNX ext never matches.
			if (discovery == null || database == null) { return false; }
			if (!(discovery instanceof BDiscoveredPoint)) { return false; }
			if (!(database instanceof BControlPoint)) { return false; }
			if (!(((BControlPoint)database).getProxyExt() instanceof BKnxProxyExt)) { return false; }
			boolean b = false;
			BDiscoveredPoint kDP = (BDiscoveredPoint)discovery;
			BKnxProxyExt kPE = (BKnxProxyExt)((BControlPoint)database).getProxyExt();
			if (kDP.getKnxId().equals(kPE.getKnxId())) {
				b = true;
			}
			return b;
		}
		
		/**
		 * Override to match existing control point with discovered point.
		 * 
		 * @param dis
		 * @param comp
		 * @return boolean 
		 */
		public boolean isExisting(Object dis, BComponent comp)
		{
			boolean b = false;
			if (comp instanceof BControlPoint)
			{
				BDiscoveredPoint dp = (BDiscoveredPoint)dis;
				BControlPoint cp = (BControlPoint)comp;
				BAbstractProxyExt p = cp.getProxyExt();
				if (p instanceof BKnxProxyExt)
				{
					BKnxProxyExt ppe = (BKnxProxyExt)p;
					// Treats a point as existing when its primary group address equals the
					// discovery's primary group address.
					b = ppe.getGroupAddresses().getPrimaryGroupAddress().getAddress() == 
						dp.getGroupAddresses().getPrimaryGroupAddress().getAddress(); 
				}
			}
			return b;
		}
		
		/**
		 * Override to properly display a discovered icon.
		 * 
		 * @param discovery
		 * @return BImage 
		 */
		public BImage getIcon(Object discovery)
		{
			BImage image = null;
			// Groups get no icon. Other rows use the icon of an instance of their first allowed
			// type, or the base icon when there are no types.
			if (isGroup(discovery)) {
				return null;
			}
			else {
				MgrTypeInfo[] mtInfos = toTypes(discovery);
				if (mtInfos != null && mtInfos.length > 0) {
					BComponent comp = null;
					try {
						comp = mtInfos[0].newInstance();
						if (comp != null) {
							image = BImage.make(comp.getIcon());
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				else {
					image = super.getIcon(discovery);
				}
			}
			return image;
		}
	
		/**
		 *  Override jobComplete to properly handle building the discovered Points vector.
		 * 
		 * @param job
		 */
		public void jobComplete(BJob job)
		{
			// Takes the discovered points and the maximum group depth from the finished import
			// job, then refreshes the learn rows.
			discoveredPoints = ((BEtsProjectFileImportJob)job).getDiscoveredPoints();
			maxGroupDepth = ((BEtsProjectFileImportJob)job).getImportedEtsProjectFile().getMaxGroupDepth();
			updateDiscoveryRows();
		}
	}
	
	// Discovered points from the last import, read by the learn, state and load code.
	public BVector discoveredPoints = new BVector();
	// Deepest ETS group level in the last import; isDepthExpandable uses it.
	private int maxGroupDepth = 0;
	private MgrColumn colKnxId;
	private MgrColumn colGroupAddress;
	// Set by probing the base columns in makeColumns. It stays null if no column returns a
	// BBoolean.
	private MgrColumn colEnabled;
	// Point and device facets columns are found by probing in makeColumns. Either may stay null,
	// which is why the edit columns check them before use.
	private MgrColumn colPointFacets;
	private MgrColumn colDeviceFacets;
	private MgrColumn colDataValueTypeId;
	private MgrColumn colPollEnable;
	private MgrColumn colPollFrequency;
	// Cached KNX network, set by doLoadValue or lazily by getNetwork().
	private BKnxNetwork network;
	private MgrColumn colPollOnceOnSub;
	private MgrColumn colPollOnceOnOper;
	private MgrColumn colPollUntilAnswer;
	private MgrColumn colPollAfterWrite;
	// Column whose cells hold BOptionalActions; the type and data type columns refresh it after
	// their edits.
	private OptionalActionsMgrColumn colOptionalActions;
	
	public static final javax.baja.sys.Type TYPE = Sys.loadType(BKnxPointManager.class);
	public javax.baja.sys.Type getType() { return TYPE; }

	// Action slot behind configureDefaultDataTypesForDataSizes.
	public static final Action configureDefaultDataTypesForDataSizes = newAction(0, null);
	
	// Lexicon that supplies the check command's label.
	static final UiLexicon lex = new UiLexicon(BKnxPointManager.class);

	private static final String DISPLAY_NAMES = "displayNames";
	
	// Logger named after the module with a .pointManager suffix. At FINE level it turns on the
	// timing output.
	private static final Logger log = 
		Logger.getLogger(TYPE.getModule().getModuleName() + ".pointManager");
}
