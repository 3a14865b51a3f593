/*
 * Represents one base-station site in the network view and runs every remote action on it as an
 * operation group over a fresh site connection. Each public action builds one or more operations
 * through OperationFactory and hands them to executeOperations, which confirms login, creates the
 * group and connects. The connection then calls back connected or connectionFailed, which run,
 * retry or fail the current group held in myOperations. When the group reports it has executed, an
 * observer finishes the progress display and disconnects. State and info changes are applied and
 * announced on the Swing event thread.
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
import com.jalsalor.sb.ui.block.BlockUnblockCellModel;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel;
import com.jalsalor.sb.ui.progress.SBProgress;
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
 * 
 * Contains site related information.
 */
public class SiteNodeImpl extends ModelBase implements SiteNode, ConnectionListener {

  private static final Logger theLogger = Logger.getLogger(SiteNodeImpl.class);

  /**
   * Address used for the connection and for log messages; the BTS address below is stored
   * separately and only set through setBTSIpAddress.
   */
  private String myAddress;
  private String myBTSAddress;
  /**
   * Major and minor interface version as set by setInterfaceVersion; isLegacy reads elements 0 and
   * 1.
   */
  private int[] myInterfaceVersionNumbers;
  private ProcessIconState myProcessState;
  private Connection myConnection;
  /**
   * The operation group of the most recent request; each executeOperations call replaces it, and
   * connected, connectionFailed, abort and getInfo all act on whichever group is current.
   */
  private OperationGroup myOperations;
  private ResourceBundle myRB;
  private String mySWVersion;
  private String myState;
  private boolean mySelected;
  private SiteType.Manager myType;
  private SiteModel mySite;
  private List<AlarmModel> myAlarms;
  private String myAlternativePropertiesView;
  private NetworkModel myNetwork;
  private File mySCF;
  private File myVendorSCF;
  private boolean myHighLighted;
  /**
   * Null until confirmAuthentication or the retry in connectionFailed obtains credentials; once
   * set it is reused by later requests, so login is only asked again after a failed login.
   */
  private Authentication myAuthentication;
  private TestReportModel myTestFailureReportModel;
  private ProgressHistory myProgressHistory;
  private SiteEMReader mySiteEMReader = null;

  /**
   * Set by abort and cleared by setState whenever the new process state is not RUNNING.
   */
  private boolean myAborted;
  private String myInfo;

  /**
   * Interface minor versions below this count as legacy for majors 1 and 2.
   */
  private static final int LEGACY_LIMIT_MINOR = 20;
  private static final String FLEXI_LTE = I18n.getI18n()
      .getBundle(OneRadioInterfaceUsedRule.class)
      .getString("LTE.MGR");

  /**
   * Static and fair, so it is shared by every site node and makes nodes that fail login at the
   * same time ask for new credentials one at a time, in the order they arrived.
   */
  private static Lock myAuthenticationLock = new ReentrantLock(true);

  public SiteNodeImpl(String aAddress, NetworkModel aNetwork) {
    myRB = I18n.getI18n().getBundle(this.getClass());
    myAborted = false;
    myInfo = null;
    myNetwork = aNetwork;
    myAddress = aAddress;
    myState = "";
    myAlarms = new ArrayList<AlarmModel>();
    myProcessState = ProcessIconState.NONE;
    myAuthentication = null;
    myTestFailureReportModel = new TestReportModel();
    myProgressHistory = new ProgressHistory();
  }

  @Override
  public void scan() {
    // Scan bundles the hardware model, alarm and software version reads into one group without the
    // default alarm operation and with file transfer flagged, so a legacy site also fetches its
    // SCF in connected.
    theLogger.debug(this.getBTSIPAddress() + " scan starting with authentication: " + myAuthentication);
    Operation hw = OperationFactory.createOperation(this, ExecutableOperation.HW_MODEL, null);
    Operation sw = OperationFactory.createOperation(this, ExecutableOperation.SW_VERSION, null);
    Operation alarms = OperationFactory.createOperation(this, ExecutableOperation.ALARMS, null);

    // Hardware and alarm operations are registered as co-operations of each other, in both
    // directions.
    hw.addCoOperation(alarms);
    alarms.addCoOperation(hw);

    executeOperations(false, myRB.getString("Operation.Scan"), true, hw, alarms, sw);
  }

  @Override
  public void commission(File aScf, String aBtsId) {
    Operation operation = OperationFactory.createOperation(this, ExecutableOperation.COMMISSIONING, null);

    OperationParameters parameters = new OperationParameters();
    parameters.addParameter("Operation.File", aScf);
    parameters.addParameter("BTS_ID", aBtsId);

    operation.setParameters(parameters);

    // Passing true prepends the default alarm operation, with its state info turned off, ahead of
    // the commissioning operation.
    executeOperations(true, myRB.getString("Operation.Commissioning"), false, operation);
  }

  @Override
  public void legacyCommission(File aScf, int aCommissioningType) {
    Operation operation = OperationFactory.createOperation(this, ExecutableOperation.LEGACY_COMMISSIONING, null);

    OperationParameters parameters = new OperationParameters();
    parameters.addParameter("Operation.File", aScf);
    // The commissioning type travels as its decimal string, for example 2 becomes "2".
    parameters.addParameter("COMMISSIONING_TYPE", String.valueOf(aCommissioningType));

    operation.setParameters(parameters);

    executeOperations(true, myRB.getString("Operation.Commissioning"), false, operation);
  }

  @Override
  public void updateSw(File aSw) {
    Operation operation = OperationFactory.createOperation(this, ExecutableOperation.SW_UPDATE, null);

    OperationParameters parameters = new OperationParameters();
    parameters.addParameter("Operation.File", aSw);

    operation.setParameters(parameters);

    executeOperations(true, myRB.getString("Operation.Update.SW"), false, operation);
  }

  @Override
  public void swUpdateReport() {
    Operation operation = OperationFactory.createOperation(this, ExecutableOperation.SW_UPDATE_REPORT, null);

    executeOperations(true, myRB.getString("Operation.Update.SW.Report"), false, operation);
  }

  @Override
  public void reset() {
    Operation operation = OperationFactory.createOperation(this, ExecutableOperation.RESET, null);

    executeOperations(true, myRB.getString("Operation.Reset"), false, operation);
  }

  @Override
  public void startBTSManager() {
    try {
      // We need to be logged in before starting BTS manager.
      if (!confirmAuthentication()) {
        return;
      }

      BTSManagerStartter btsManagerStarter = ((BTSManagerStartter) PoseidonRuntime.getRuntime().getService(
          BTSManagerStartter.class));
      // The site connection address is used here, not the BTS address field.
      btsManagerStarter.startManager(getIPAddress(), myAuthentication.getUserName(), myAuthentication.getPassword());
    }
    catch (IOException e) {
      // Only logged; the caller gets no signal that the start failed.
      Logger.getLogger(this.getClass()).error("Cannot start BTS Manager.", e);
    }
  }

  /**
   * Registers this node as a group observer, so modelUpdated sees every operation update,
   * including SCF transfer results.
   */
  private void executeOperations(boolean aIncludeDefaultOperations, String aOperationName, boolean aNeedFileTransfer, Operation... aOperations) {
    executeOperations(this, aIncludeDefaultOperations, aOperationName, aNeedFileTransfer, aOperations);
  }

  private void executeOperations(ModelObserver aObserver, boolean aIncludeDefaultOperations, String aOperationName, boolean aNeedFileTransfer,
                                 Operation... aOperations) {
    // User may have previously cancelled authentication
    if (!confirmAuthentication()) {
      return;
    }

    // With defaults included the group starts with one alarm operation; otherwise the default
    // array passed is null.
    myOperations = new OperationGroup(this, aOperationName, createDefaultOperations(aIncludeDefaultOperations));
    myOperations.addOperations(aOperations);
    myOperations.setFileTransferNeeded(aNeedFileTransfer);

    // Finishing observer: on any group update it checks whether the whole group has executed, and
    // only then closes the progress entry for this node and drops the connection.
    ModelObserver operationsObserver = new ModelObserver() {
      @Override
      public void modelUpdated(Model aModel) {
        if (myOperations.isExecuted()) {
          theLogger.debug("Operations finished, disconnecting.");
          ((SBProgress) PoseidonRuntime.getRuntime().getService(SBProgress.class)).finishCurrentProgress(SiteNodeImpl.this);
          disconnect();
        }
      }
    };

    if (aObserver != null) {
      myOperations.addObserver(aObserver);
    }

    myOperations.addObserver(operationsObserver);

    // A new connection is created per request; its listener callbacks drive the rest of the flow,
    // so nothing executes until connected or connectionFailed is called.
    myConnection = new SiteConnection(this, myAuthentication.getUserName(), myAuthentication.getPassword());
    myConnection.addConnectionListener(SiteNodeImpl.this);
    myConnection.connect();
  }

  private boolean confirmAuthentication() {
    if (myAuthentication == null) {
      // Null is passed as the previous authentication because none exists yet; a null result means
      // the user cancelled.
      myAuthentication = myNetwork.getNewAuthentication(null, this);
      if (myAuthentication == null) return false;
    }
    return true;
  }

  /**
   * Creates the default operations (if wanted).
   * 
   * @param aIncludeDefaultOperations tells if the defaults are used
   * @return array of operations
   */
  private Operation[] createDefaultOperations(boolean aIncludeDefaultOperations) {
    // Stays null when defaults are not wanted.
    Operation[] operations = null;

    if (aIncludeDefaultOperations) {
      Operation alarms = OperationFactory.createOperation(this, ExecutableOperation.ALARMS, null);
      // The default alarm read runs silently, without changing the site's shown state info.
      alarms.setStateInfoOn(false);
      operations = new Operation[] { alarms };
    }

    return operations;
  }

  @Override
  public void disconnect() {
    // Safe to call repeatedly: after the first call the field is null and later calls do nothing.
    if (myConnection != null) {
      myConnection.disconnect();
      myConnection.removeConnectionListener(this);
      // Clearing the field makes isRunning return false and makes abort treat the site as not
      // connected.
      myConnection = null;
    }
  }

  @Override
  public SiteEMReader getSiteEMReader() {
    // Created lazily on first request and then cached for the node's lifetime.
    if (mySiteEMReader == null) {
      mySiteEMReader = new SiteEMReader(this);
    }

    return mySiteEMReader;
  }

  @Override
  public String getBTSId() {
    // Returns an empty string until a site model has been set by a hardware scan.
    if (mySite == null) return "";
    return mySite.getBTSId();
  }

  @Override
  public String getBTSType() {
    if (myType == null) return "";
    return myType.getType();
  }

  @Override
  public String getInfo() {
    // An abort text from the current group takes priority only while aborted; for example after
    // abort with text present it is returned, but once setState moves to a non-RUNNING state the
    // plain info is shown again.
    return (myAborted && myOperations != null && myOperations.getAbortText() != null) ? myOperations.getAbortText() : myInfo;
  }

  @Override
  public String getBTSIPAddress() {
    return myBTSAddress;
  }

  @Override
  public String getIPAddress() {
    return myAddress;
  }

  @Override
  public String getName() {
    if (mySite == null) return "";
    return mySite.getName();
  }

  @Override
  public ProgressHistory getHistory() {
    return myProgressHistory;
  }

  @Override
  public String getOperationalState() {
    if (mySite == null) return "";
    return mySite.getOperationalState();
  }

  @Override
  public String getSWVersion() {
    return mySWVersion;
  }

  @Override
  public boolean isLegacy() {
    // A site managed as LTE is never legacy, whatever its interface version.
    if (getBTSType().equals(SiteType.Manager.LTEMGR.getType())) {
      return false;
    }

    try {
      int major = myInterfaceVersionNumbers[0];
      int minor = myInterfaceVersionNumbers[1];
      // For example {2, 15} is legacy, {2, 20} is not (20 is not below 20) and {3, 5} is not
      // because only majors 1 and 2 qualify.
      return (major == 1 || major == 2) && minor < LEGACY_LIMIT_MINOR;
    }
    catch (Exception e) {
      // A missing or one-element version array lands here, and the site is then treated as not
      // legacy.
      theLogger.error("Failed to check legacy", e);
      return false;
    }
  }

  @Override
  public void setInterfaceVersion(int[] aInterfaceVersionNumbers) {
    myInterfaceVersionNumbers = aInterfaceVersionNumbers;
  }

  @Override
  public int[] getInterfaceVersion() {
    return myInterfaceVersionNumbers;
  }

  @Override
  public String getState() {
    return myState;
  }

  /**
   * Notice observers that... something has been updated.
   */
  private void fireNodeChanged() {
    // Deferred to the Swing event thread so observers, typically UI views, are always notified
    // there regardless of which thread changed the node.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        notifyObservers(SiteNodeImpl.this);
      }
    });
  }

  @Override
  public SiteModel getSiteModel() {
    return mySite;
  }

  @Override
  public ProcessIconState getProcessIconState() {
    return myProcessState;
  }

  @Override
  public boolean isActiveSite() {
    // Compares against localized texts, so the result depends on setState having been called with
    // exactly these bundle strings, as connectionFailed does for Site.Down.
    return !myState.equals(myRB.getString("Site.Down")) && !myState.equals(myRB.getString("No.Operations.Supported"));
  }

  @Override
  public void setBTSType(SiteType.Manager aType) {
    myType = aType;
    fireNodeChanged();
  }

  @Override
  public void setSelected(boolean aSelected) {
    mySelected = aSelected;
    // The network is told about selection directly rather than through fireNodeChanged.
    myNetwork.notifySelectionChange(this);
  }

  @Override
  public boolean isSelected() {
    return mySelected;
  }

  @Override
  public void connected() {
    theLogger.debug(getIPAddress() + " node connected");
    // Some operations need the SCF to be transferred from the real BTS
    if (isLegacy() && myOperations.isFileTransferNeeded()) {
      Operation scfTransfer = OperationFactory.createOperation(this, ExecutableOperation.GET_LEGACY_SCF, null);
      scfTransfer.setToSyncMode();
      myOperations.addOperations(scfTransfer);
      myOperations.execute(myConnection);
    }
    else {
      myOperations.execute(myConnection);
    }
  }

  @Override
  public void connectionFailed(boolean aSoftFail) {
    theLogger.debug(getIPAddress() + " node connection failed");
    // Not a login failure of running operations
    if (myConnection == null || myConnection.isLoginOK() || myOperations == null || myOperations.isAborted()) {
	    // Aborted operations are let to finish, otherwise the site is down
	    if (myOperations != null && myOperations.isAborted()) {
	      // An aborted group is still executed so its operations can reach their end and mark the
	      // group executed.
	      myOperations.execute(myConnection);
	    }
	    else {
	      SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            // Otherwise the site is shown as down, and marking the group executed lets the
            // finishing observer close progress and disconnect.
            setState(ProcessIconState.FAILED, myRB.getString("Site.Down"));
            myOperations.setExecuted();
          }
        });
	    }
    }
    // Unknown connection error.
    else if (!aSoftFail) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          setState(ProcessIconState.FAILED, getState());
          myOperations.setExecuted();
        }
      });
    }
    // User is not logged in yet
    else {
      theLogger.debug(getIPAddress() + " login was not OK for: " + myAuthentication);

      theLogger.debug(getIPAddress() + " requesting new authentication ");

      // The lock is released after the catch below, so exceptions thrown inside the prompt do not
      // leave it held.
      myAuthenticationLock.lock();
      try {
        // invokeAndWait blocks this callback thread until the credentials prompt has finished, so
        // this branch must not be reached on the Swing event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            myAuthentication = myNetwork.getNewAuthentication(myAuthentication, SiteNodeImpl.this);
          }
        });
      }
      catch (Exception e) {
        // Not a serious problem. Just a bit bad.
        theLogger.error("Getting authentication failed " + e);
      }
      theLogger.debug(getIPAddress() + " authentication got: " + myAuthentication);
      myAuthenticationLock.unlock();

      // User gave authentication -> Needs to run all the operations from the start.
      if (myAuthentication != null) {
        theLogger.debug(getIPAddress() + " starting to execute operations ");

        // Retries from scratch with a new connection and group, reusing the old group's name, file
        // transfer flag and operations; false keeps a second set of default operations from being
        // added.
        executeOperations(false, myOperations.getName(), myOperations.isFileTransferNeeded(), myOperations.getOperations().toArray(new Operation[0]));
      }
      // User cancelled authentication
      else {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            setState(ProcessIconState.FAILED, getState());
            myOperations.setExecuted();
          }
        });
      }
    }

  }

  @Override
  public void setAuthentication(Authentication aAuthentication) {
    myAuthentication = aAuthentication;
  }

  @Override
  public void disconnected() {
    theLogger.debug(getIPAddress() + " node disconnected");
  }

  @Override
  public void setBTSIpAddress(String aAddress) {
    myBTSAddress = aAddress;
  }

  @Override
  public void setState(final ProcessIconState aIsLocked, final String aState, final String aInfo) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // All fields are written on the Swing event thread, after the caller has returned.
        myProcessState = aIsLocked;
        myState = aState;
        if (!myProcessState.equals(ProcessIconState.RUNNING)) {
          // Any non-running state ends an abort, so getInfo falls back to myInfo from here on.
          myAborted = false;
        }
        myInfo = aInfo;
        // Each state text is recorded in the progress history, so repeated updates produce
        // repeated entries.
        myProgressHistory.addProgress(myState);
        fireNodeChanged();
        myNetwork.notifyOperationChange(SiteNodeImpl.this);
        theLogger.debug("Site state updated to " + aState);
  }
    });
  }

  @Override
  public void setState(ProcessIconState aIsLocked, String aState) {
    // Clears any info text, since null is passed as the info.
    setState(aIsLocked, aState, null);
  }

  @Override
  public void setAlternativePropertiesView(String aText) {
    myAlternativePropertiesView = aText;
  }

  @Override
  public String getAlternativePropertiesView() {
    return myAlternativePropertiesView;
  }

  @Override
  public void addAlarm(AlarmModel aAlarmModel) {
    myAlarms.add(aAlarmModel);
    // Unlike other setters this notifies observers immediately on the calling thread.
    notifyObservers(this);
  }

  @Override
  public void removeAlarm(AlarmModel aAlarmModel) {
    myAlarms.remove(aAlarmModel);
    notifyObservers(this);
  }

  @Override
  public List<AlarmModel> getAlarms() {
    // Returns the live list, so callers see later additions and removals.
    return myAlarms;
  }

  @Override
  public void setSWVersion(String aVer) {
    mySWVersion = aVer;
    fireNodeChanged();
  }

  @Override
  public void setSiteModel(SiteModel aSiteModel) {
    // Cells of the replaced site are destroyed and detached first so their later updates no longer
    // reach this node.
    if (mySite != null) {
      for (CellModel c : mySite.getCells()) {
        c.destroy();
        ((ModelBase) c).removeObserver(this);
      }
    }

    mySite = aSiteModel;

    if (mySite != null) {
      for (CellModel c : mySite.getCells()) {
        ((ModelBase) c).addObserver(this);
      }
    }
    fireNodeChanged();
  }

  @Override
  public void runSiteTests(String aFolderPath) {
    Operation runSiteTestsOperation = OperationFactory.createOperation(this, ExecutableOperation.RUN_SITE_TESTS, null);

    OperationParameters parameters = new OperationParameters();
    parameters.addParameter(RunSiteTestsOperation.SAVING_FOLDER_PATH, aFolderPath);

    runSiteTestsOperation.setParameters(parameters);

    // Includes the default alarm operation before running the site tests.
    executeOperations(true, myRB.getString("Operation.Site.Test"), false, runSiteTestsOperation);
  }

  @Override
  public File getSCF() {
    return mySCF;
  }

  @Override
  public File getVendorSCF() {
    return myVendorSCF;
  }

  @Override
  public void startSCFTransfer() {
    Operation scfTransfer = OperationFactory.createOperation(this, ExecutableOperation.GET_SCF, null);
    // This node is passed as observer so modelUpdated receives the transfer result and stores it
    // in mySCF.
    executeOperations(this, false, myRB.getString("Operation.Commissioning"), false, scfTransfer);
  }

  @Override
  public void startVendorSCFTransfer() {
    Operation vendorScfTransfer = OperationFactory.createOperation(this, ExecutableOperation.GET_VENDOR_SCF, null);
    executeOperations(this, false, myRB.getString("Operation.Commissioning"), false, vendorScfTransfer);
  }

  @Override
  public String toString() {
    return myState;
  }

  @Override
  public void modelUpdated(Model aModel) {
	  
		// SCF transfers report here because this node observes its operation groups; an update
		// with no result is ignored.
		if (aModel instanceof GetSCFOperation) {
		      GetSCFOperation op = (GetSCFOperation)aModel;
		      if (op.getResult() != null) {
			try {
			  if (op.isVendor()) {
			    // Delete old SCF
			    if(myVendorSCF != null && myVendorSCF.exists()) {
			      myVendorSCF.delete();
			    }
			    myVendorSCF = File.createTempFile("BTSVendorSCF", "tmp");
			    // The copy is also removed when the JVM exits.
			    myVendorSCF.deleteOnExit();
			    // The new temp file and the transferred result path are handed to
			    // PFileUtils.copyFile.
			    PFileUtils.copyFile(myVendorSCF, new File(op.getResult()));
			  } else {
			    // Delete old SCF
			    if(mySCF != null && mySCF.exists()) {
			      mySCF.delete();
			    }
			    mySCF = File.createTempFile("BTSSCF", "tmp");
			    mySCF.deleteOnExit();
			    PFileUtils.copyFile(mySCF, new File(op.getResult()));
			  }
			}
			catch (IOException e) {
			  // Failures are only logged; the field may already point at the new temp file even
			  // though the copy did not complete.
			  theLogger.error("Failed to create temp file for scf transferred", e);
			}
		      }
		    }

	// Called for every model, so base-class handling, such as forwarding cell updates to
	// observers, still runs after the SCF handling.
	super.modelUpdated(aModel);
  }

  @Override
  public void setHighLighted(boolean aHighLighted) {
    myHighLighted = aHighLighted;
    fireNodeChanged();
  }

  @Override
  public boolean isHighLighted() {
    return myHighLighted;
  }

  @Override
  public void abort() {
    // Expects a current operation group; all of its operations are asked to abort before deciding
    // how to finish.
    myAborted = true;
    myOperations.abortAllOperations();
    // With a live, logged-in connection the aborting operations finish through their normal flow;
    // otherwise no callback would come, so the group is driven here.
    if (myConnection == null || !myConnection.isConnected() || !myConnection.isLoginOK()) {
      disconnect();
      // Runs with the connection field, which disconnect has just set to null.
      myOperations.execute(myConnection);
    }
  }

  @Override
  public TestReportModel getTestFailureReportModel() {
    return myTestFailureReportModel;
  }

  @Override
  public void getPMFiles(File aDestinationFolder) {
    OperationParameters parameters = new OperationParameters();
    parameters.addParameter("DESTINATION_FOLDER", aDestinationFolder);

    // Here the parameters go to the factory directly instead of through setParameters.
    Operation operation = OperationFactory.createOperation(this, ExecutableOperation.GET_PM_FILES, parameters);

    executeOperations(this, false, myRB.getString("Operation.PM"), false, operation);
  }

  @Override
  public boolean isAborted() {
    return myAborted;
  }

  @Override
  public void refresh() {
    fireNodeChanged();
  }

  @Override
  public void startLoopTest(File aDestinationFolder) {
    OperationParameters parameters = new OperationParameters();
    parameters.addParameter("DESTINATION_FOLDER", aDestinationFolder);

    Operation operation = OperationFactory.createOperation(this, ExecutableOperation.LOOP_TEST, parameters);

    executeOperations(this, false, myRB.getString("Operation.LoopTest"), false, operation);
  }

  @Override
  public void blockUnblock(List<BlockUnblockCellItem> aList) {
    OperationParameters parameters = new OperationParameters();
    for (BlockUnblockCellItem item : aList) {
      // Each cell item is stored under its own cell id.
      parameters.addParameter(item.getCellId(), item);
    }

    String operation = "Operation.BlockUnblock";
    // Expects a non-empty list; the first item's operation alone chooses the title: BLOCK gives
    // Operation.Block, UNBLOCK gives Operation.Unblock and anything else keeps
    // Operation.BlockUnblock.
    if (aList.get(0).getOperation().equals(BlockUnblockCellModel.BlockOperation.BLOCK)) {
      operation = "Operation.Block";
    }
    else if (aList.get(0).getOperation().equals(BlockUnblockCellModel.BlockOperation.UNBLOCK)) {
      operation = "Operation.Unblock";
    }

    // The cell items are carried by a hardware model scan operation.
    Operation blockUnblock = OperationFactory.createOperation(this, ExecutableOperation.HW_MODEL_SCAN, parameters);
    executeOperations(this, false, myRB.getString(operation), false, blockUnblock);
  }

  @Override
  public void sendFaultLogTriggers(BTSLogSettingsModel.Validity aValidity, Map<Integer, Integer> aTriggers) {
    Operation triggersOp = OperationFactory.createOperation(this, ExecutableOperation.SEND_FAULT_LOG_TRIGGERS, null);
    OperationParameters params = new OperationParameters();
    params.addParameter(SendFaultLogTriggersOperation.VALIDITY_KEY, aValidity);
    params.addParameter(SendFaultLogTriggersOperation.TRIGGERS_KEY, aTriggers);

    triggersOp.setParameters(params);
    executeOperations(false, myRB.getString("Operation.BTSLog"), false, triggersOp);
  }

  @Override
  public void sendBTSLogLevel(BTSLogSettingsModel.Validity aValidity, List<RadParam> aRads) {
    Operation levelOp = OperationFactory.createOperation(this, ExecutableOperation.SEND_BTS_LOG_LEVEL, null);
    OperationParameters params = new OperationParameters();
    params.addParameter(BTSLogLevelOperation.VALIDITY_KEY, aValidity);
    params.addParameter(BTSLogLevelOperation.RAD_KEY, aRads);

    levelOp.setParameters(params);
    executeOperations(false, myRB.getString("Operation.BTSLog"), false, levelOp);

  }

  @Override
  public void backUpCommissioningFile(File aDestinationFolder) {
    Operation operation = OperationFactory.createOperation(this, ExecutableOperation.BACKUP_SCF, null);

    OperationParameters params = new OperationParameters();
    // Stored as the string "true" or "false" from isFileLoadPrepareSupported.
    params.addParameter("SCF_GET_TYPE_KEY", String.valueOf(isFileLoadPrepareSupported()));
    params.addParameter("DESTINATION_FOLDER", aDestinationFolder);

    operation.setParameters(params);
    executeOperations(false, myRB.getString("Operation.BackupSCF"), false, operation);
  }

  @Override
  public void downloadCertificates(List<String> aCommands) {
    Operation operation = OperationFactory.createOperation(this, ExecutableOperation.DOWNLOAD_CERTIFICATES, null);

    OperationParameters params = new OperationParameters();
    params.addParameter("CERTIFICATE_COMMANDS", aCommands);

    operation.setParameters(params);
    executeOperations(false, myRB.getString("Operation.BackupSCF"), false, operation);
  }

  @Override
  public void sendVendorFile(File aScf, String aBtsId) {
    Operation operation = OperationFactory.createOperation(this, ExecutableOperation.SEND_VENDOR_PARAMETERS, null);

    OperationParameters parameters = new OperationParameters();
    parameters.addParameter("Operation.File", aScf);
    parameters.addParameter("BTS_ID", aBtsId);

    operation.setParameters(parameters);

    executeOperations(true, myRB.getString("Operation.SendRnDParameters"), false, operation);
  }

  @Override
  public void downloadLicense(File aLicence) {
    Operation operation = OperationFactory.createOperation(this, ExecutableOperation.DOWNLOAD_LICENCE, null);
    OperationParameters parameters = new OperationParameters();
    parameters.addParameter("LICENCE_FILE", aLicence);

    operation.setParameters(parameters);
    executeOperations(true, myRB.getString("Operation.DownloadLicences"), false, operation);
  }

  @Override
  public boolean isRunning() {
    // True from connect until disconnect clears the connection, while the connection is executing
    // or connected.
    return myConnection != null && (myConnection.isUnderExecution() || myConnection.isConnected());
  }

  /**
   * Returns true if SCF parameter that defines the file download type is supported by the BTS or if the BTS is
   * LTE in which caaes the parameter isn't needed.
   * 
   */
  private boolean isFileLoadPrepareSupported() {
    // An LTE type, compared without case, always supports the parameter.
    if (FLEXI_LTE.equalsIgnoreCase(getBTSType())) {
      return true;
    }

    String sw = getSWVersion();

    // A version without WN, or a null version, is treated as supported.
    if (sw != null && sw.toUpperCase().contains("WN")) {
      try {
        // Only the single character right after WN is parsed: for example "WN6.0" gives 6 and
        // returns true, while "WN5.1" gives 5 and returns false.
        int wrVersion = Integer.parseInt(sw.substring(sw.indexOf("WN") + 2, sw.indexOf("WN") + 3));
        if (wrVersion >= 6) {
          return true;
        }
      }
      catch (NumberFormatException e) {
        Logger.getLogger(this.getClass()).error("Cannot parse BTS SW version.", e);
        // An unparsable character, as in "WNx", is logged and treated as supported.
        return true;
      }

      return false;
    }

    return true;
  }
}
