/*
 * Represents one managed site reached at an IP address and runs every user action on it as
 * operations. Each public action builds one or more operations through OperationFactory, attaches
 * parameters, and hands them to startOperations. startOperations makes sure credentials exist,
 * wraps the operations in a new OperationGroup (with an extra alarm operation when asked),
 * registers observers and opens a SiteConnection. The group runs only when the connection calls
 * back connected(); failures come back through connectionFailed, which can ask for new credentials
 * and restart the same work. State changes for views are posted to the Swing event thread, static
 * access methods let the closure classes reach private fields, and keys and log texts come from a
 * static table filled at class load.
 */
package com.jalsalor.sb.frameworks;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.action.rules.OneRadioInterfaceUsedRule;
import com.jalsalor.sb.frameworks.alarm.AlarmModel;
import com.jalsalor.sb.frameworks.connection.Authentication;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.connection.ConnectionListener;
import com.jalsalor.sb.frameworks.connection.SiteConnection;
import com.jalsalor.sb.frameworks.connection.SiteEMReader;
import com.jalsalor.sb.frameworks.hw.CellModel;
import com.jalsalor.sb.frameworks.hw.SiteModel;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.frameworks.operation.BTSLogLevelOperation;
import com.jalsalor.sb.frameworks.operation.ExecutableOperation;
import com.jalsalor.sb.frameworks.operation.Operation;
import com.jalsalor.sb.frameworks.operation.OperationFactory;
import com.jalsalor.sb.frameworks.operation.OperationGroup;
import com.jalsalor.sb.frameworks.operation.OperationParameters;
import com.jalsalor.sb.frameworks.operation.SendFaultLogTriggersOperation;
import com.jalsalor.sb.frameworks.operation.commissioning.GetSCFOperation;
import com.jalsalor.sb.frameworks.operation.tests.RunSiteTestsOperation;
import com.jalsalor.sb.frameworks.progress.history.ProgressHistory;
import com.jalsalor.sb.ui.block.BlockUnblockCellItem;
import com.jalsalor.sb.ui.block.BlockUnblockCellModel.BlockOperation;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel.Validity;
import com.jalsalor.sb.ui.testreport.TestReportModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Acts both as an observable model for views and as the listener of the connections it opens, so
 * connection callbacks arrive on this same object.
 */
public class SiteNodeImpl extends ModelBase implements SiteNode, ConnectionListener {
	private static final Logger logger = Logger.getLogger(SiteNodeImpl.class);

	private String ipAddress;
	private String btsIpAddress;
	/**
	 * Status text returned by getState and toString and compared in isActiveSite; it is written on
	 * the event thread through accessSetState.
	 */
	private String state;
	private String swVersion;
	private String alternativePropertiesView;
	/**
	 * Expected to hold at least a major and a minor number, read as elements 0 and 1 by isLegacy.
	 */
	private int[] interfaceVersion;
	private List<AlarmModel> alarms;
	private SiteModel siteModel;

	/**
	 * Replaced by every successful startOperations call, so connected, connectionFailed and abort
	 * always act on the most recently started group.
	 */
	private OperationGroup operationGroup;
	/**
	 * Replaced by each startOperations call and set to null by disconnect; isRunning treats null
	 * as not running.
	 */
	private Connection connection;
	private ResourceBundle resourceBundle = I18n.getI18n().getBundle(getClass());

	private ProcessIconState processIconState;
	private boolean selected;
	private NetworkModel networkModel;
	/**
	 * Temporary copies filled in modelUpdated from GetSCFOperation results; they stay null until
	 * such a result arrives.
	 */
	private File scfFile;
	private File vendorScfFile;
	private SiteType.Manager btsTypeManager;
	private Authentication authentication;
	private boolean highLighted;
	/**
	 * Set by abort and cleared only through accessSetAborted; while set, getInfo prefers the
	 * group's abort text.
	 */
	private boolean aborted = false;
	private String info = null;
	private TestReportModel testFailureReportModel;
	/**
	 * Created lazily on the first getSiteEMReader call and then reused.
	 */
	private SiteEMReader siteEMReader = null;
	private ProgressHistory history;

	/**
	 * The BTS address, software version and site model start unset; getters that read the site
	 * model return an empty string until setSiteModel supplies one.
	 */
	public SiteNodeImpl(String newIpAddress, NetworkModel networkModel) {
		this.networkModel = networkModel;
		this.ipAddress = newIpAddress;
		state = "";
		alarms = new ArrayList<AlarmModel>();
		processIconState = ProcessIconState.NONE;
		authentication = null;
		testFailureReportModel = new TestReportModel();
		history = new ProgressHistory();
	}

	/**
	 * The hardware model scan and the alarm scan are registered as co-operations of each other in
	 * both directions. No extra alarm operation is requested because the alarm scan is already in
	 * the list, and the file transfer flag is true, which connected() checks for legacy sites.
	 */
	public void scan() {
		logger.debug(getBTSIPAddress() + strings[32] + authentication);
		Operation hwModelScan = OperationFactory.createOperation(this, ExecutableOperation.HW_MODEL, null);
		Operation swVersionScan = OperationFactory.createOperation(this, ExecutableOperation.SW_VERSION, null);

		Operation alarmScan = OperationFactory.createOperation(this, ExecutableOperation.ALARMS, null);
		hwModelScan.addCoOperation(alarmScan);
		alarmScan.addCoOperation(hwModelScan);
		startOperations(false, resourceBundle.getString(strings[33]), true, new Operation[] { hwModelScan, alarmScan,
				swVersionScan });
	}

	/**
	 * The file and the plain text travel under fixed parameter keys; an extra alarm operation is
	 * added and no file transfer step is requested.
	 */
	public void commission(File file, String plainText) {
		Operation commissioning = OperationFactory.createOperation(this, ExecutableOperation.COMMISSIONING, null);
		OperationParameters commissioningParams = new OperationParameters();
		commissioningParams.addParameter(strings[13], file);
		commissioningParams.addParameter(strings[35], plainText);
		commissioning.setParameters(commissioningParams);
		startOperations(true, resourceBundle.getString(strings[12]), false, new Operation[] { commissioning });
	}

	/**
	 * The numeric BTS id is stored as a string parameter, so the operation receives text such as
	 * "17" for the value 17.
	 */
	public void legacyCommission(File file, int btsID) {
		Operation legacyCommissioning = OperationFactory.createOperation(this, ExecutableOperation.LEGACY_COMMISSIONING, null);
		OperationParameters commissioningParams = new OperationParameters();
		commissioningParams.addParameter(strings[13], file);
		commissioningParams.addParameter(strings[14], String.valueOf(btsID));
		legacyCommissioning.setParameters(commissioningParams);
		startOperations(true, resourceBundle.getString(strings[12]), false, new Operation[] { legacyCommissioning });
	}

	public void updateSw(File file) {
		Operation swUpdate = OperationFactory.createOperation(this, ExecutableOperation.SW_UPDATE, null);
		OperationParameters swUpdateParams = new OperationParameters();
		swUpdateParams.addParameter(strings[13], file);
		swUpdate.setParameters(swUpdateParams);
		startOperations(true, resourceBundle.getString(strings[31]), false, new Operation[] { swUpdate });
	}

	public void swUpdateReport() {
		Operation swUpdateReport = OperationFactory.createOperation(this, ExecutableOperation.SW_UPDATE_REPORT, null);
		startOperations(true, resourceBundle.getString(strings[34]), false, new Operation[] { swUpdateReport });
	}

	public void reset() {
		Operation siteReset = OperationFactory.createOperation(this, ExecutableOperation.RESET, null);
		startOperations(true, resourceBundle.getString(strings[0]), false, new Operation[] { siteReset });
	}

	/**
	 * When no credentials can be obtained, the method returns without starting anything. I/O
	 * errors from the manager start are logged, not thrown.
	 */
	public void startBTSManager() {
		try {
			if (!ensureAuthentication()) {
				return;
			}
			// The starter is looked up from the runtime service registry on each call.
			BTSManagerStartter bTSManagerStartter = (BTSManagerStartter) PoseidonRuntime.getRuntime().getService(
					BTSManagerStartter.class);
			bTSManagerStartter.startManager(getIPAddress(), authentication.getUserName(), authentication.getPassword());
		} catch (IOException e) {
			Logger.getLogger(getClass()).error(strings[3], e);
		}
	}

	/**
	 * Registers this node as the extra observer, so both this node and its closure observer watch
	 * the group.
	 */
	private void startOperations(boolean addAlarmOperations, String groupName, boolean transfer, Operation... operations) {
		startOperations(this, addAlarmOperations, groupName, transfer, operations);
	}

	/**
	 * No work happens here beyond setup: execution starts only after connect() leads to
	 * connected(). When authentication is refused, the previous group and connection are left
	 * untouched.
	 */
	private void startOperations(final ModelObserver observer, boolean addAlarmOperations, String groupName, boolean transfer,
			Operation... operations) {
		if (!ensureAuthentication()) {
			return;
		}
		// The alarm operations passed to the constructor are null when addAlarmOperations is
		// false.
		operationGroup = new OperationGroup(this, groupName, createAlarmOperations(addAlarmOperations));
		operationGroup.addOperations(operations);
		operationGroup.setFileTransferNeeded(transfer);

		SiteNodeImplClosure myObserver = new SiteNodeImplClosure(this);
		if (observer != null) {
			operationGroup.addObserver(observer);
		}
		operationGroup.addObserver(myObserver);
		// A new connection is built with the current credentials every time; the old connection
		// field is simply overwritten here.
		connection = new SiteConnection(this, authentication.getUserName(), authentication.getPassword());
		connection.addConnectionListener(this);
		connection.connect();
	}

	/**
	 * Asks the network model for credentials only while none are stored. A null answer, for
	 * example when the prompt is cancelled, makes callers abort quietly.
	 */
	private boolean ensureAuthentication() {
		if (authentication == null) {
			authentication = networkModel.getNewAuthentication(null, this);
		}
		if (authentication == null) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a single alarm operation with state info switched off when asked, otherwise null.
	 */
	private Operation[] createAlarmOperations(boolean alarms) {
		if (alarms) {
			Operation alarmOperation = OperationFactory.createOperation(this, ExecutableOperation.ALARMS, null);
			alarmOperation.setStateInfoOn(false);
			return new Operation[] { alarmOperation };
		}
		return null;
	}

	/**
	 * After the first call the field is null, so further calls return at once; the listener is
	 * removed so late callbacks from the old connection stop reaching this node.
	 */
	public void disconnect() {
		if (connection == null) {
			return;
		}

		connection.disconnect();
		connection.removeConnectionListener(this);
		connection = null;
	}

	@Override
	public SiteEMReader getSiteEMReader() {
		if (siteEMReader == null) {
			this.siteEMReader = new SiteEMReader(this);
		}
		return siteEMReader;
	}

	@Override
	public String getBTSId() {
		// Falls back to an empty string until a site model has been set.
		return siteModel == null ? "" : siteModel.getBTSId();
	}

	@Override
	public String getBTSType() {
		return btsTypeManager == null ? "" : btsTypeManager.getType();
	}

	@Override
	public String getInfo() {
		// An aborted group's own abort text takes priority over the info text; without an abort,
		// or when the group has no abort text, the stored info is returned.
		if (aborted && operationGroup != null && operationGroup.getAbortText() != null) {
			return operationGroup.getAbortText();
		}
		return info;
	}

	@Override
	public String getBTSIPAddress() {
		return btsIpAddress;
	}

	@Override
	public String getIPAddress() {
		return ipAddress;
	}

	@Override
	public String getName() {
		return siteModel == null ? "" : siteModel.getName();
	}

	@Override
	public ProgressHistory getHistory() {
		return history;
	}

	@Override
	public String getOperationalState() {
		return siteModel == null ? "" : siteModel.getOperationalState();
	}

	@Override
	public String getSWVersion() {
		return swVersion;
	}

	/**
	 * Sites managed by the LTE manager type are never legacy. For the others, major 1 or 2 with
	 * minor below 20 counts as legacy: {2, 15} gives true, {2, 20} false and {3, 5} false. A null
	 * or one-element version array throws inside the try, is logged and yields false.
	 */
	public boolean isLegacy() {
		if (getBTSType().equals(SiteType.Manager.LTEMGR.getType())) {
			return false;
		}
		try {
			int majorVersion = interfaceVersion[0];
			int minorVersion = interfaceVersion[1];
			return (majorVersion == 1 || majorVersion == 2) && minorVersion < 20;
		} catch (Exception e) {
			logger.error(strings[18], e);
			return false;
		}
	}

	@Override
	public void setInterfaceVersion(int[] interfaceVersion) {
		this.interfaceVersion = interfaceVersion;
	}

	@Override
	public int[] getInterfaceVersion() {
		return interfaceVersion;
	}

	@Override
	public String getState() {
		return state;
	}

	/**
	 * Only schedules the update on the Swing event thread and returns at once, so observers see
	 * the change later.
	 */
	private void refreshView() {
		SwingUtilities.invokeLater(new SiteNodeImplClosure2(this, this));
	}

	@Override
	public SiteModel getSiteModel() {
		return siteModel;
	}

	@Override
	public ProcessIconState getProcessIconState() {
		return processIconState;
	}

	@Override
	public boolean isActiveSite() {
		// The state is compared with two localized texts; any other state counts as active.
		return !(state.equals(resourceBundle.getString(strings[37])) || state.equals(resourceBundle.getString(strings[38])));
	}

	@Override
	public void setBTSType(SiteType.Manager type) {
		this.btsTypeManager = type;
		refreshView();
	}

	@Override
	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
		// Selection changes go to the network model rather than to this node's observers.
		networkModel.notifySelectionChange(this);
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void connected() {
		logger.debug(getIPAddress() + strings[17]);
		// For legacy sites whose group needs a file transfer, a synchronous legacy SCF fetch is
		// appended before the group runs. Both paths execute the group exactly once. A group must
		// already exist, which startOperations ensures before connecting.
		if (isLegacy()) {
			if (operationGroup.isFileTransferNeeded()) {
				Operation legacyScfScan = OperationFactory.createOperation(SiteNodeImpl.this, ExecutableOperation.GET_LEGACY_SCF, null);
				legacyScfScan.setToSyncMode();
				operationGroup.addOperations(legacyScfScan);
				operationGroup.execute(connection);
				return;
			}
		}
		operationGroup.execute(connection);
	}

	@Override
	public void connectionFailed(boolean unknownAuthentication) {
		logger.debug(getIPAddress() + strings[24]);
		// Nothing is retried when there is no connection, the login already succeeded, no group
		// exists, or the group was aborted. An aborted group is still executed on the current
		// connection so it can wind down; the other cases hand off to an event-thread closure.
		if (connection == null || connection.isLoginOK() || operationGroup == null || operationGroup.isAborted()) {
			if (operationGroup != null && operationGroup.isAborted()) {
				operationGroup.execute(connection);
				return;
			}
			SwingUtilities.invokeLater(new SiteNodeImplClosure6(this));
			return;
		}

		if (unknownAuthentication) {
			logger.debug(getIPAddress() + strings[26] + authentication);
			logger.debug(getIPAddress() + strings[25]);
			// The lock is static and fair, so when several sites fail authentication at once,
			// their credential handling on the event thread runs one at a time, in arrival order.
			connectionLock.lock();
			try {
				// invokeAndWait blocks this thread until the closure has run, so the
				// authentication field can be checked right afterwards; any failure is only
				// logged, and the unlock below still runs.
				SwingUtilities.invokeAndWait(new SiteNodeImplClosure3(this));
			} catch (Exception e) {
				logger.error(strings[29] + e);
			}
			logger.debug(getIPAddress() + strings[28] + authentication);

			connectionLock.unlock();
			// With new credentials, the same group name and operations are passed again to
			// startOperations, which builds a fresh group and connection with alarm operations
			// added. Without credentials, a closure is scheduled instead.
			if (authentication != null) {
				logger.debug(getIPAddress() + strings[27]);
				startOperations(true, operationGroup.getName(), false,
						(Operation[]) operationGroup.getOperations().toArray(new Operation[] {}));
				return;
			} else {
				SwingUtilities.invokeLater(new SiteNodeImplClosure4(this));
				return;
			}
		}
		// Reached when the login failed for a reason other than unknown authentication.
		SwingUtilities.invokeLater(new SiteNodeImplClosure5(this));
	}

	@Override
	public void setAuthentication(Authentication authentication) {
		this.authentication = authentication;
	}

	@Override
	public void disconnected() {
		logger.debug(getIPAddress() + strings[36]);
	}

	@Override
	public void setBTSIpAddress(String address) {
		this.btsIpAddress = address;
	}

	@Override
	public void setState(ProcessIconState processIconState, String newState, String reason) {
		// The state, icon and reason are applied later on the event thread, so getState called
		// right after this may still return the old value.
		SwingUtilities.invokeLater(new SiteNodeImplClosure7(this, processIconState, newState, reason, this));
	}

	@Override
	public void setState(ProcessIconState processIconState, String newState) {
		setState(processIconState, newState, null);
	}

	@Override
	public void setAlternativePropertiesView(String text) {
		this.alternativePropertiesView = text;
	}

	@Override
	public String getAlternativePropertiesView() {
		return alternativePropertiesView;
	}

	@Override
	public void addAlarm(AlarmModel alarmModel) {
		// The list is changed on the caller's thread and observers are notified synchronously on
		// that same thread.
		alarms.add(alarmModel);
		notifyObservers(this);
	}

	@Override
	public void removeAlarm(AlarmModel alarmModel) {
		alarms.remove(alarmModel);
		notifyObservers(this);
	}

	@Override
	public List<AlarmModel> getAlarms() {
		// Returns the live list, so changes made by callers reach this node directly.
		return alarms;
	}

	@Override
	public void setSWVersion(String swVersion) {
		this.swVersion = swVersion;
		refreshView();
	}

	@Override
	public void setSiteModel(SiteModel siteModel) {
		// Cells of the previous model are destroyed and no longer observed, so their updates stop
		// reaching this node. Null is accepted on both sides.
		if (this.siteModel != null) {
			for (CellModel cm : this.siteModel.getCells()) {
				cm.destroy();
				((ModelBase) cm).removeObserver(this);
			}
		}
		this.siteModel = siteModel;
		if (this.siteModel != null) {
			// Observing each new cell sends its updates through modelUpdated and on to this node's
			// own observers.
			for (CellModel cm : this.siteModel.getCells()) {
				((ModelBase) cm).addObserver(this);
			}
		}
		refreshView();
	}

	@Override
	public void runSiteTests(String savingFolderPath) {
		Operation siteTests = OperationFactory.createOperation(this, ExecutableOperation.RUN_SITE_TESTS, null);
		OperationParameters siteTestsParams = new OperationParameters();
		siteTestsParams.addParameter(RunSiteTestsOperation.SAVING_FOLDER_PATH, savingFolderPath);
		siteTests.setParameters(siteTestsParams);
		startOperations(true, resourceBundle.getString(strings[6]), false, new Operation[] { siteTests });
	}

	@Override
	public File getSCF() {
		return scfFile;
	}

	@Override
	public File getVendorSCF() {
		return vendorScfFile;
	}

	@Override
	public void startSCFTransfer() {
		Operation scfTransfer = OperationFactory.createOperation(this, ExecutableOperation.GET_SCF, null);
		// Passes this node explicitly as observer; the result then comes back through modelUpdated
		// as a GetSCFOperation.
		startOperations(this, false, resourceBundle.getString(strings[12]), false, new Operation[] { scfTransfer });
	}

	@Override
	public void startVendorSCFTransfer() {
		Operation scfTransfer = OperationFactory.createOperation(this, ExecutableOperation.GET_VENDOR_SCF, null);
		startOperations(this, false, resourceBundle.getString(strings[12]), false, new Operation[] { scfTransfer });
	}

	@Override
	public String toString() {
		return state;
	}

	@Override
	public void modelUpdated(Model model) {
		// Only GetSCFOperation results with a non-null path are handled; the vendor flag selects
		// which temporary file is replaced. super.modelUpdated is called for every update, so
		// observers still see updates that are not SCF results.
		if (model instanceof GetSCFOperation) {
			GetSCFOperation op = (GetSCFOperation) model;
			if (op.getResult() != null) {
				try {
					if (op.isVendor()) {
						// The earlier temporary copy is removed first so repeated transfers do not
						// pile up files.
						if (vendorScfFile != null) {
							if (vendorScfFile.exists()) {
								vendorScfFile.delete();
							}
						}
						// A fresh temporary file is created, marked for deletion when the JVM
						// exits, and handed with the result path to PFileUtils.copyFile.
						vendorScfFile = File.createTempFile(strings[8], strings[11]);
						vendorScfFile.deleteOnExit();
						PFileUtils.copyFile(vendorScfFile, new File(op.getResult()));
					} else {
						if (scfFile != null) {
							if (scfFile.exists()) {
								scfFile.delete();
							}
						}
						scfFile = File.createTempFile(strings[9], strings[11]);
						scfFile.deleteOnExit();
						PFileUtils.copyFile(scfFile, new File(op.getResult()));
					}
				} catch (IOException e) {
					logger.error(strings[10], e);
				}
			}
		}
		super.modelUpdated(model);
	}

	@Override
	public void setHighLighted(boolean highLighted) {
		this.highLighted = highLighted;
		refreshView();
	}

	@Override
	public boolean isHighLighted() {
		return highLighted;
	}

	@Override
	public void abort() {
		// A group must already have been started, because the group is used without a null check.
		// With a live, logged-in connection the method returns and leaves the aborted operations
		// to finish over it.
		aborted = true;
		operationGroup.abortAllOperations();
		if (connection == null || !connection.isConnected() || !connection.isLoginOK()) {
			// Otherwise the connection is dropped, so the connection field is null when the group
			// is executed below to finish the aborted work.
			disconnect();
		} else {
			return;
		}
		operationGroup.execute(connection);
	}

	@Override
	public TestReportModel getTestFailureReportModel() {
		return testFailureReportModel;
	}

	@Override
	public void getPMFiles(File savingFolder) {
		OperationParameters params = new OperationParameters();
		params.addParameter(strings[2], savingFolder);
		// Unlike most actions, the parameters are passed at creation time rather than through
		// setParameters.
		Operation pmFilesScan = OperationFactory.createOperation(this, ExecutableOperation.GET_PM_FILES, params);
		startOperations(this, false, resourceBundle.getString(strings[40]), false, new Operation[] { pmFilesScan });
	}

	@Override
	public boolean isAborted() {
		return aborted;
	}

	@Override
	public void refresh() {
		refreshView();
	}

	@Override
	public void startLoopTest(File savingFolder) {
		OperationParameters params = new OperationParameters();
		params.addParameter(strings[2], savingFolder);
		Operation loopTest = OperationFactory.createOperation(this, ExecutableOperation.LOOP_TEST, params);
		startOperations(this, false, resourceBundle.getString(strings[1]), false, new Operation[] { loopTest });
	}

	@Override
	public void blockUnblock(List<BlockUnblockCellItem> cellItems) {
		OperationParameters params = new OperationParameters();
		// Each item is stored under its cell id as the parameter key.
		for (BlockUnblockCellItem cellItem : cellItems) {
			params.addParameter(cellItem.getCellId(), cellItem);
		}
		String opname = strings[23];
		// The group name is chosen from the first item's operation only, so the list must be
		// non-empty; when it is neither block nor unblock, the default name key is kept.
		if (cellItems.get(0).getOperation().equals(BlockOperation.BLOCK)) {
			opname = strings[22];
		} else if (cellItems.get(0).getOperation().equals(BlockOperation.UNBLOCK)) {
			opname = strings[21];
		}

		// Block and unblock requests run as a hardware model scan operation that carries the cell
		// items as parameters.
		Operation blockUnblockCellsScan = OperationFactory.createOperation(this, ExecutableOperation.HW_MODEL_SCAN, params);

		startOperations(this, false, resourceBundle.getString(opname), false, new Operation[] { blockUnblockCellsScan });
	}

	@Override
	public void sendFaultLogTriggers(Validity validity, Map<Integer, Integer> triggers) {
		Operation sendFaultLogTriggers = OperationFactory.createOperation(this, ExecutableOperation.SEND_FAULT_LOG_TRIGGERS, null);
		OperationParameters params = new OperationParameters();
		params.addParameter(SendFaultLogTriggersOperation.VALIDITY_KEY, validity);
		params.addParameter(SendFaultLogTriggersOperation.TRIGGERS_KEY, triggers);
		sendFaultLogTriggers.setParameters(params);
		// Fault log triggers and the BTS log level both use the same group name key.
		startOperations(false, resourceBundle.getString(strings[30]), false, new Operation[] { sendFaultLogTriggers });
	}

	@Override
	public void sendBTSLogLevel(Validity validity, List<RadParam> radParams) {
		Operation btsLogLevel = OperationFactory.createOperation(this, ExecutableOperation.SEND_BTS_LOG_LEVEL, null);
		OperationParameters params = new OperationParameters();
		params.addParameter(BTSLogLevelOperation.VALIDITY_KEY, validity);
		params.addParameter(BTSLogLevelOperation.RAD_KEY, radParams);
		btsLogLevel.setParameters(params);
		startOperations(false, resourceBundle.getString(strings[30]), false, new Operation[] { btsLogLevel });
	}

	@Override
	public void backUpCommissioningFile(File savingFolder) {
		Operation backUpCommissioningFile = OperationFactory.createOperation(this, ExecutableOperation.BACKUP_SCF, null);
		OperationParameters params = new OperationParameters();
		// The old-version flag is passed as the text "true" or "false".
		params.addParameter(strings[4], String.valueOf(isOldSwVersion()));
		params.addParameter(strings[2], savingFolder);
		backUpCommissioningFile.setParameters(params);
		startOperations(false, resourceBundle.getString(strings[5]), false, new Operation[] { backUpCommissioningFile });
	}

	@Override
	public void downloadCertificates(List<String> certificates) {
		Operation downloadCertificates = OperationFactory.createOperation(this, ExecutableOperation.DOWNLOAD_CERTIFICATES, null);
		OperationParameters params = new OperationParameters();
		params.addParameter(strings[7], certificates);
		downloadCertificates.setParameters(params);
		startOperations(false, resourceBundle.getString(strings[5]), false, new Operation[] { downloadCertificates });
	}

	@Override
	public void sendVendorFile(File vendorFile, String plainText) {
		Operation sendVendorSpecificParameters = OperationFactory.createOperation(this,
				ExecutableOperation.SEND_VENDOR_PARAMETERS, null);
		OperationParameters sendVendorSpecificParametersParams = new OperationParameters();
		sendVendorSpecificParametersParams.addParameter(strings[13], vendorFile);
		sendVendorSpecificParametersParams.addParameter(strings[35], plainText);
		sendVendorSpecificParameters.setParameters(sendVendorSpecificParametersParams);
		startOperations(true, resourceBundle.getString(strings[39]), false, new Operation[] { sendVendorSpecificParameters });
	}

	@Override
	public void downloadLicense(File licensePackage) {
		Operation downloadLicence = OperationFactory.createOperation(this, ExecutableOperation.DOWNLOAD_LICENCE, null);
		OperationParameters downloadLicenceParams = new OperationParameters();
		downloadLicenceParams.addParameter(strings[20], licensePackage);
		downloadLicence.setParameters(downloadLicenceParams);
		startOperations(true, resourceBundle.getString(strings[19]), false, new Operation[] { downloadLicence });
	}

	@Override
	public boolean isRunning() {
		// True only when a connection exists and is either executing or connected; a null
		// connection gives false.
		return connection == null ? false : connection.isUnderExecution() ? true : connection.isConnected() ? true : false;
	}

	private boolean isOldSwVersion() {
		// A BTS type equal, ignoring case, to the title from the rule's resource bundle always
		// counts as old.
		if (resourceBundleTitle.equalsIgnoreCase(getBTSType())) {
			return true;
		}
		String swVersion = getSWVersion();
		// A missing software version, or one that does not contain the marker once upper-cased,
		// also counts as old.
		if (swVersion == null || !swVersion.toUpperCase().contains(strings[16])) {
			return true;
		}
		try {
			// One character two places after the marker's start is parsed: with the marker at
			// index 4, the character at index 6 is read, so '5' gives false (new) and '7' gives
			// true. A non-digit character is logged and treated as old.
			if (Integer.parseInt(swVersion.substring(swVersion.indexOf(strings[16]) + 2, swVersion.indexOf(strings[16]) + 3)) < 6) {
				return false;
			}
		} catch (NumberFormatException e) {
			Logger.getLogger(getClass()).error(strings[15], e);
		}
		return true;
	}

	// Accessors used by the closure classes
	static OperationGroup accessOperationGroup(SiteNodeImpl impl) {
		return impl.operationGroup;
	}

	static Logger accessLogger() {
		return logger;
	}

	static void accessNotifyObservers(SiteNodeImpl impl, Model model) {
		impl.notifyObservers(model);
	}

	/**
	 * Setter-style accessors return the value they assign, so a closure can store a value and use
	 * it in the same expression.
	 */
	static Authentication accessSetAuthentication(SiteNodeImpl impl, Authentication authentication) {
		impl.authentication = authentication;
		return authentication;
	}

	static Authentication accessAuthentication(SiteNodeImpl impl) {
		return impl.authentication;
	}

	static NetworkModel accessNetworkModel(SiteNodeImpl impl) {
		return impl.networkModel;
	}

	static ResourceBundle accessResourceBundle(SiteNodeImpl impl) {
		return impl.resourceBundle;
	}

	static ProcessIconState accessSetProcessIconState(SiteNodeImpl impl, ProcessIconState processIconState) {
		impl.processIconState = processIconState;
		return processIconState;
	}

	static String accessSetState(SiteNodeImpl impl, String state) {
		impl.state = state;
		return state;
	}

	static ProcessIconState accessProcessIconState(SiteNodeImpl impl) {
		return impl.processIconState;
	}

	static boolean accessSetAborted(SiteNodeImpl impl, boolean aborted) {
		impl.aborted = aborted;
		return aborted;
	}

	static String accessSetInfo(SiteNodeImpl impl, String info) {
		impl.info = info;
		return info;
	}

	static String accessState(SiteNodeImpl impl) {
		return impl.state;
	}

	static ProgressHistory accessHistory(SiteNodeImpl impl) {
		return impl.history;
	}

	static void accessRefreshView(SiteNodeImpl impl) {
		impl.refreshView();
	}

	/**
	 * Shared by all site nodes and used only in connectionFailed around the synchronous
	 * event-thread step.
	 */
	private static Lock connectionLock = new ReentrantLock(true);
	/**
	 * Looked up once at class load from the bundle of OneRadioInterfaceUsedRule and used only in
	 * isOldSwVersion.
	 */
	private static final String resourceBundleTitle = I18n.getI18n().getBundle(OneRadioInterfaceUsedRule.class)
			.getString(decodeString(prepareChars("")));
	/**
	 * Holds 41 entries, indexed 0 to 40 by the methods above; static initializers run in textual
	 * order, so the block below fills the array only after it has been allocated.
	 */
	private static final String[] strings = new String[41];

	// Decodes the string table
	static {
		String[] strings = SiteNodeImpl.strings;
		// i starts at -1, so the default case fills slot 0 first and moves to case 0. Each case
		// stores the decoded text in slot xi, then advances i and xi by one. Case 39 writes slot
		// 40, and the break after the switch ends the loop. The reassignments of the local strings
		// always point back at the same static array.
		int i = -1;
		String x = "";
		int xi = 0;
		x = "";
		while (true)
		{
			x = decodeString(prepareChars(x));
			switch (i)
			{
			case 0:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 1;
				xi = 2;
				x = "";
				continue;
			case 1:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 2;
				xi = 3;
				x = "";
				continue;
			case 2:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 3;
				xi = 4;
				x = "";
				continue;
			case 3:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 4;
				xi = 5;
				x = "";
				continue;
			case 4:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 5;
				xi = 6;
				x = "";
				continue;
			case 5:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 6;
				xi = 7;
				x = "";
				continue;
			case 6:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 7;
				xi = 8;
				x = "";
				continue;
			case 7:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 8;
				xi = 9;
				x = "";
				continue;
			case 8:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 9;
				xi = 10;
				x = "";
				continue;
			case 9:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 10;
				xi = 11;
				x = "";
				continue;
			case 10:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 11;
				xi = 12;
				x = "";
				continue;
			case 11:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 12;
				xi = 13;
				x = "";
				continue;
			case 12:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 13;
				xi = 14;
				x = "";
				continue;
			case 13:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 14;
				xi = 15;
				x = "";
				continue;
			case 14:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 15;
				xi = 16;
				x = "";
				continue;
			case 15:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 16;
				xi = 17;
				x = "";
				continue;
			case 16:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 17;
				xi = 18;
				x = "";
				continue;
			case 17:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 18;
				xi = 19;
				x = "";
				continue;
			case 18:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 19;
				xi = 20;
				x = "";
				continue;
			case 19:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 20;
				xi = 21;
				x = "";
				continue;
			case 20:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 21;
				xi = 22;
				x = "";
				continue;
			case 21:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 22;
				xi = 23;
				x = "";
				continue;
			case 22:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 23;
				xi = 24;
				x = "";
				continue;
			case 23:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 24;
				xi = 25;
				x = "";
				continue;
			case 24:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 25;
				xi = 26;
				x = "";
				continue;
			case 25:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 26;
				xi = 27;
				x = "";
				continue;
			case 26:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 27;
				xi = 28;
				x = "";
				continue;
			case 27:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 28;
				xi = 29;
				x = "";
				continue;
			case 28:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 29;
				xi = 30;
				x = "";
				continue;
			case 29:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 30;
				xi = 31;
				x = "";
				continue;
			case 30:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 31;
				xi = 32;
				x = "";
				continue;
			case 31:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 32;
				xi = 33;
				x = "";
				continue;
			case 32:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 33;
				xi = 34;
				x = "";
				continue;
			case 33:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 34;
				xi = 35;
				x = "";
				continue;
			case 34:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 35;
				xi = 36;
				x = "";
				continue;
			case 35:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 36;
				xi = 37;
				x = "";
				continue;
			case 36:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 37;
				xi = 38;
				x = "";
				continue;
			case 37:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 38;
				xi = 39;
				x = "";
				continue;
			case 38:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 39;
				xi = 40;
				x = "";
				continue;
			case 39:
				strings[xi] = x;
				break;
			default:
				strings[xi] = x;
				strings = SiteNodeImpl.strings;
				i = 0;
				xi = 1;
				x = "";
				continue;
			}
			break;
		}
	}

	private static char[] prepareChars(String s)
	{
		// An array of two or more characters is returned unchanged; a one-character array has its
		// single character XORed with a constant before decodeString is applied.
		char[] c = s.toCharArray();
		int length;
		do
		{
			length = c.length;
			if (length >= 2)
			{
				return c;
			}
		} while (length == 0);
		c[0] ^= 0x3c;
		return c;
	}

	private static String decodeString(char[] c)
	{
		// Each character is XORed in place with one of five constants chosen by its position
		// modulo 5, so positions 0, 5 and 10 share the first constant. The result is interned, so
		// equal texts share one String instance.
		final int LEN = c.length;
		for (int i = 0; i < LEN; i++)
		{
			switch (i % 5)
			{
			case 0:
				c[i] ^= 0x2a;
				break;
			case 1:
				c[i] ^= 0x27;
				break;
			case 2:
				c[i] ^= 0x42;
				break;
			case 3:
				c[i] ^= 0x6e;
				break;
			default:
				c[i] ^= 0x3c;
			}
		}
		return new String(c).intern();
	}
}
