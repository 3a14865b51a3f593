package com.jalsalor.sb.frameworks;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;
import com.nokia.em.poseidon.frameworks.model.ModelBase;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.frameworks.alarm.AlarmModel;
import com.jalsalor.sb.frameworks.cellStates.SiteCellState;
import com.jalsalor.sb.frameworks.connection.Authentication;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.connection.ConnectionListener;
import com.jalsalor.sb.frameworks.connection.SiteConnection;
import com.jalsalor.sb.frameworks.connection.SiteEMReader;
import com.jalsalor.sb.frameworks.connection.SiteVersion;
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

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Represents a site in Site Explorer.
 */
public class SiteNodeImpl extends ModelBase implements SiteNode, ConnectionListener
{
  /**
   * Each node runs one operation group at a time. myOperations is replaced by every
   * executeOperations call, and the group is driven by the connection callbacks connected() and
   * connectionFailed().
   */
  private static final Logger theLogger = Logger.getLogger(SiteNodeImpl.class);
  private Connection myConnection;
  private SiteModel mySite;
  private final String myAddress;
  private String myBTSAddress;
  private String myState;
  private String mySWVersion;
  private String myAlternativePropertiesView;
  private final List<AlarmModel> myAlarms;
  private OperationGroup myOperations;
  private final ResourceBundle myRB;
  private SiteNode.ProcessIconState myProcessState;
  private boolean mySelected;
  private final NetworkModel myNetwork;
  private File mySCF;
  private File myVendorSCF;
  private SiteType.Manager myType;
  private Authentication myAuthentication;
  private boolean myHighLighted;
  private boolean myAborted;
  private String myInfo;

  private final TestReportModel myTestFailureReportModel;
  private final ProgressHistory myProgressHistory;
  private SiteEMReader mySiteEMReader = null;  

  /** Minor interface version below which a site of major interface 1 or 2 is legacy. */
  private static final int LEGACY_LIMIT_MINOR = 20;
  /**
   * Static and fair, so it is shared by all nodes. Only one node at a time asks the user for new
   * credentials, and waiting nodes get their turn in arrival order.
   */
  private static Lock myAuthenticationLock = new ReentrantLock(true);
  
  private Icon myWorkingStateIcon;
  private Icon myBlockingStateIcon;
    
  /**
   * Static, yet reassigned by every constructor, so all nodes share the lists fetched by the most
   * recently created node.
   */
  private static List<SiteCellState> mySiteWorkingCellStates;
  private static List<SiteCellState> mySiteBlockingCellStates;
  
  
  /** Icon state that will be set when the current operations have been executed. */
  private SiteNode.ProcessIconState myFinalIconState = null;
  
  /** State that will be set when the current operations have been executed. */
  private String myFinalState = null;
  
  /** Info that will be set when the current operations have been executed. */
  private String myFinalInfo = null;
  
  /** Task that will be run when the current operations have been executed. */
  private Runnable myFinalTask = null;
  private SiteVersion mySiteVersion;
  
  /**
   * Constructor.
   * @param address is the ip-address of the node.
   * @param network is the network that manages this model.
   */
  public SiteNodeImpl(String address, NetworkModel network)
  {
    myRB = I18n.getI18n().getBundle(getClass());
    myAborted = false;
    myInfo = null;
    myNetwork = network;
    myAddress = address;
    // Starts empty rather than null, so isActiveSite() and toString() work before the first
    // setState().
    myState = "";
    myAlarms = new ArrayList<AlarmModel>();
    myProcessState = ProcessIconState.NONE;
    myAuthentication = null;
    myTestFailureReportModel = new TestReportModel();
    myProgressHistory = new ProgressHistory();
    
    mySiteWorkingCellStates =SiteCellState.getWorkingCellStateInstance();
    mySiteBlockingCellStates=SiteCellState.getBlockingCellStateInstance();
    
  }

  /**
   * Initializes the scan operation to check site and get alarms.
   */
  public void scan()
  {
    theLogger.debug(getBTSIPAddress() + " scan starting with authentication: " + myAuthentication);
    Operation hw = OperationFactory.createOperation(this, ExecutableOperation.HW_MODEL, null);
    Operation sw = OperationFactory.createOperation(this, ExecutableOperation.SW_VERSION, null);
    Operation alarm = OperationFactory.createOperation(this, ExecutableOperation.ALARMS, null);

    // Each of the three operations is added as a co-operation of the other two. No default
    // operations are added, but FTP transfer info is requested.
    hw.addCoOperation(alarm);
    hw.addCoOperation(sw);
    alarm.addCoOperation(hw);
    alarm.addCoOperation(sw);
    sw.addCoOperation(alarm);
    sw.addCoOperation(hw);
    executeOperations(false, myRB.getString("Operation.Scan"), true, hw, alarm, sw);
  }

  /**
   * Initializes the commission operation to initialize site.
   * @param scfFile is the scf file to be used with commissioning.
   * @param btsIdInFile is the BTS ID which is written in SCF file
   */
  public void commission(File scfFile, String btsIdInFile)
  {
    Operation commission = OperationFactory.createOperation(this, ExecutableOperation.COMMISSIONING, null);
    OperationParameters params = new OperationParameters();
    params.addParameter("Operation.File", scfFile);
    params.addParameter("BTS_ID", btsIdInFile);
    commission.setParameters(params);
    executeOperations(true, myRB.getString("Operation.Commissioning"), false, commission);
  }

  /**
   * Initializes the legacy commission operation to initialize site.
   * @param scfFile is the scf file to be used with commissioning.
   * @param type is the commissioning type.
   */
  public void legacyCommission(File scfFile, int type)
  {
    Operation commission =
      OperationFactory.createOperation(this, ExecutableOperation.LEGACY_COMMISSIONING, null);

    OperationParameters params = new OperationParameters();
    params.addParameter("Operation.File", scfFile);
    params.addParameter("COMMISSIONING_TYPE", String.valueOf(type));

    commission.setParameters(params);
    executeOperations(true, myRB.getString("Operation.Commissioning"), false, commission);
  }

  /**
   * Initiates the software update.
   * @param swFile is the file to be used in sw update.
   * @param activateNow says if sw update should activate now or later.
   */
  public void updateSw(File swFile, boolean activateNow)
  {
    Operation swUpdate = OperationFactory.createOperation(this, ExecutableOperation.SW_UPDATE, null);

    OperationParameters params = new OperationParameters();
    params.addParameter("Operation.File", swFile);
    params.addParameter("Activate.Now", activateNow);

    swUpdate.setParameters(params);
    executeOperations(true, myRB.getString("Operation.Update.SW"), false, swUpdate);
  }
  
  /**
   * Checks Site status.
   */
  public void swUpdateReport()
  {
    Operation swUpdateReport = OperationFactory.createOperation(this, ExecutableOperation.SW_UPDATE_REPORT, null);
    executeOperations(true, myRB.getString("Operation.Update.SW.Report"), false, swUpdateReport);
  }

  /**
   * Initiates the Site reset.
   */
  public void reset()
  {
    Operation reset = OperationFactory.createOperation(this, ExecutableOperation.RESET, null);
    executeOperations(true, myRB.getString("Operation.Reset"), false, reset);
  }

  /**
   * Starts BTS Manager.
   */
  public void startBTSManager()
  {
    try
    {
      if(!confirmAuthentication())
      {
        return;
      }
      
      BTSManagerStartter startter = 
        (BTSManagerStartter)PoseidonRuntime.getRuntime().getService(BTSManagerStartter.class);
      
      // Reached only with cached or newly accepted credentials. A cancelled authentication request
      // returns above without starting anything.
      startter.startManager(getIPAddress(), myAuthentication.getUserName(), myAuthentication.getPassword());
      
    }
    catch (IOException e)
    {
      Logger.getLogger(getClass()).error("Cannot start BTS Manager.", e);
    }
  }
  
  private void executeOperations(boolean isDefaultOperationsNeeded,
                                 String name,
                                 boolean isFTPTransferInfoNeeded,
                                 Operation ... operations)
  {
    executeOperations(this, isDefaultOperationsNeeded, name, isFTPTransferInfoNeeded, operations);
  } 
  
  private void executeOperations(ModelObserver operationsObserver,
                                 boolean isDefaultOperationsNeeded,
                                 String name,
                                 boolean isFTPTransferInfoNeeded,
                                 Operation ... operations)
  {
    // If the user cancels the authentication request, nothing starts and the previous group stays
    // in myOperations.
    if(!confirmAuthentication())
    {
      return;
    }
    
    // A new group replaces the previous one. The default operations, if any, are passed in first
    // and the given operations are appended after them.
    myOperations = new OperationGroup(this,
                                      name,
                                      createDefaultOperations(isDefaultOperationsNeeded));
    myOperations.addOperations(operations);
    myOperations.setFileTransferNeeded(isFTPTransferInfoNeeded);
    // Clears any final state or task left from the previous run, so it is not applied to this one.
    setFinalState(null, null, null);
    setFinalTask(null);
    
    
    // Observe operations to disconnect if they are ready.
    ModelObserver disconnector = new ModelObserver()
    {
      public void modelUpdated(Model model)
      {
        // Acts only on a group that finished without an abort. The order is: apply the final
        // state, finish the progress, disconnect, then run the final task, which therefore runs
        // with no open connection.
        if (!myOperations.isAborted() && myOperations.isExecuted())
        {
          theLogger.debug("Operations finished, disconnecting.");
          useFinalState();
          ((SBProgress)PoseidonRuntime.getRuntime().getService(SBProgress.class)).finishCurrentProgress();
          disconnect();  
          runFinalTask();
        }
      }
    };
    // The caller's observer is added before the disconnector.
    if (operationsObserver != null)
    {
      myOperations.addObserver(operationsObserver);
    }
    myOperations.addObserver(disconnector);
    // The connection reports back through connected() or connectionFailed(), which execute or
    // settle the group.
    myConnection = new SiteConnection(this, myAuthentication.getUserName(), myAuthentication.getPassword());
    myConnection.addConnectionListener(this);
    myConnection.connect();
  }

  private void useFinalState()
  {
    // Applied only when both the icon and the state are set; info may be null. The fields are
    // cleared afterwards, so a final state is used once.
    if (myFinalIconState != null && myFinalState != null)
    {
      theLogger.debug("Using final state.");
      setState(myFinalIconState, myFinalState, myFinalInfo);
      myFinalIconState = null;
      myFinalState = null;
      myFinalInfo = null;
    }
  }
  
  private void runFinalTask()
  {
    if (myFinalTask != null)
    {
      theLogger.debug("Running final task.");
      myFinalTask.run();
      // Cleared after running, so a final task runs at most once.
      myFinalTask = null;
    }
  }
  
  
  /**
   * Gets authentication data from user if not already exists.
   * @return true if authentication data is OK, otherwise false.
   */
  private boolean confirmAuthentication()
  {
    if(myAuthentication == null)
    {
      // The user is asked only when no credentials are cached. A null result means the request was
      // cancelled. Accepted credentials stay cached for later operations.
      myAuthentication = myNetwork.getNewAuthentication(null, this);
      if(myAuthentication == null)
      {
        return false;
      }
    }
    return true;
  }

  private Operation[] createDefaultOperations(boolean isDefaultOperationsNeeded)
  {
    if(isDefaultOperationsNeeded)
    {
      // Operations that will be run parallel to all operations.
      Operation alarm = OperationFactory.createOperation(this, ExecutableOperation.ALARMS, null);
      // This alarm operation runs alongside every group that asks for default operations, with its
      // state info turned off.
      alarm.setStateInfoOn(false);
      return new Operation[] {alarm};
    }
    // Null, not an empty array, when no default operations are wanted.
    return null;
  }
  
  /**
   * Disconnects down the connections.
   */
  public void disconnect()
  {
    // Safe to call repeatedly, because the connection is null after the first call.
    if (myConnection != null)
    {
      myConnection.disconnect();
      myConnection.removeConnectionListener(this);
      myConnection = null;
    }
  }
  
  public SiteEMReader getSiteEMReader(){
    
    // Created lazily on first use and reused afterwards.
    if (mySiteEMReader == null)
    {
      mySiteEMReader = new SiteEMReader(this);
    }
    return mySiteEMReader;
  }
  
  
  /**
   * Gets the site id of the site if available.
   * @return site id if site is scanned or determined from scf, otherwise empty String.
   */
  public String getBTSId()
  {
    if (mySite == null)
    {
      return "";
    }
    return mySite.getBTSId();
  }
  
  /**
   * Gets the site type of the site if available.
   * @return site type if site is recognized, otherwise empty String.
   */
  public String getBTSType()
  {
    if (myType == null)
    {
      return "";
    }
    return myType.getType();
  }

  /**
   * Gets the info text of node specific operations.
   * @return info text if available.
   */
  public String getInfo()
  {
    // After an abort, the group's abort text, when present, is shown instead of the stored info.
    return (myAborted && myOperations != null && myOperations.getAbortText() != null)
      ? myOperations.getAbortText() : myInfo;
  }

  /**
   * Gets the ip-address for BTS
   */
  public String getBTSIPAddress()
  {
    return myBTSAddress;
  }

  /**
   * Gets the ip-address for manager
   */
  public String getIPAddress()
  {
    return myAddress;
  }

  /**
   * Returns the name of Node
   * @return name if available, otherwise empty String.
   */
  public String getName()
  {
    if (mySite == null)
    {
      return "";
    }
    return mySite.getName();
  }
  
  /**
   * Returns the Progress history of Node.
   * @return ProgressHistory instance.
   */
  public ProgressHistory getHistory()
  {
    return myProgressHistory;
  }
  /**
   * Returns the operational state of site
   */
  public String getOperationalState()
  {
    if (mySite == null)
    {
      return "";
    }
    return mySite.getOperationalState();
  }

  /**
   * Gets SWVersion for Site.
   * @return SW version.
   */
  public String getSWVersion()
  {
    return mySWVersion;
  }

  /**
   * Checks if site is legacy.
   * @return true if site is legacy and false if not.
   */
  public boolean isLegacy()
  {

    SiteVersion version = getSiteVersion();
    // Sites for which isLTEMGR() or isFLexiZoneMicroMGR() is true are never legacy. A site version
    // must have been set before this is called.
    if (version.isLTEMGR() || version.isFLexiZoneMicroMGR())
    {
      return false;
    }

    try
    {
      int major = version.getMajorInterface();
      int minor = version.getMinorInterface();

      // Legacy means major interface 1 or 2 with a minor below 20. For example, 2.19 is legacy,
      // while 2.20 and 3.5 are not. Any exception while reading the version counts as not legacy.
      return (major == 1 || major == 2) && minor < LEGACY_LIMIT_MINOR;
    }
    catch (Exception e)
    {
      theLogger.error("Failed to check legacy", e);
      return false;
    }
  }
  
  /**
   * Returns current state of the Node.
   * @return state of the node.
   */
  public String getState()
  {
    return myState;
  }

  /**
   * Creates an event for node change. Function is safe to call also from other than main thread
   * since it dispatches event creation in main thread context.
   */
  private void fireNodeChanged()
  {
    final SiteNodeImpl siteNodeImpl = this;
    // Notification is always deferred to the Swing event thread, even when this is already called
    // on it. Observers therefore see the change only after the current event finishes.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        notifyObservers(siteNodeImpl);
      }
    });

  }

  /**
   * Gets Site model for SiteNodeImpl
   * @return SiteModel.
   */
  public SiteModel getSiteModel()
  {
    return mySite;
  }

  /**
   * Gets Process Icon state.
   * @return process icon state.
   */
  public ProcessIconState getProcessIconState()
  {
    return myProcessState;
  }

  /**
   * Checks if node is an active site.
   * @return true if site is active and false if not
   */
  public boolean isActiveSite()
  {
    // Compares against the localized bundle texts, so it matches only states set with those same
    // bundle strings.
    return !myState.equals(myRB.getString("Site.Down")) &&
           !myState.equals(myRB.getString("No.Operations.Supported"));
  }

  /**
   * Sets type of BTS for this site.
   * @param type is the type for site.
   */
  private void setBTSType(SiteType.Manager type)
  {
    myType = type;
    fireNodeChanged();
  }

  /**
   * Set selection for node.
   * @param selected true if node is selected, otherwise false.
   */
  public void setSelected(boolean selected)
  {
    mySelected = selected;
    // The network is notified on every call, even when the value did not change.
    myNetwork.notifySelectionChange(this);
  }

  /**
   * Checks is node selected.
   * @return true if node selected, otherwise false.
   */
  public boolean isSelected()
  {
    return mySelected;
  }

  /**
   * {@inheritDoc}
   */
  public void connected()
  {
    theLogger.debug(getIPAddress() + " node connected");
    // Legacy sites that need file transfer get a GET_LEGACY_SCF operation, in sync mode, added to
    // the group before it executes.
    if (isLegacy() && myOperations.isFileTransferNeeded())
    {
      Operation scf = OperationFactory.createOperation(this, ExecutableOperation.GET_LEGACY_SCF, null);
      scf.setToSyncMode();
      myOperations.addOperations(scf);
      myOperations.execute(myConnection);
    }
    else
    {
      myOperations.execute(myConnection);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public void connectionFailed(boolean authenticationRequired)
  {
    theLogger.debug(getIPAddress() + " node connection failed");
    // Three cases are handled: the login failed while the group is still live, the group was
    // aborted, or the site could not be reached at all.
    if (myConnection != null &&
        !myConnection.isLoginOK() &&
        myOperations != null && !myOperations.isAborted())
    {
      if (authenticationRequired)
      {
        theLogger.debug(getIPAddress() + " login was not OK for: " + myAuthentication);
        theLogger.debug(getIPAddress() + " requesting new authentication ");
        // The shared lock keeps the prompts of several nodes from overlapping. getAuthentication()
        // blocks until the user answers.
        myAuthenticationLock.lock();
        try
        {
          getAuthentication();
        }
        finally
        {
          myAuthenticationLock.unlock();
        }
        if(myAuthentication != null)
        {
          theLogger.debug(getIPAddress() + " starting to execute operations ");
          // Retries with a new group built from the failed group's operations. Default operations
          // are not added again, and this node observes the new group.
          executeOperations(false,
                            myOperations.getName(),
                            myOperations.isFileTransferNeeded(),
                            myOperations.getOperations().toArray(new Operation[] {}));
        }
        else
        {
          // Marking the group executed on the event thread lets the disconnector finish it. The
          // state text stays as it was.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              setState(SiteNode.ProcessIconState.FAILED, getState());
              myOperations.setExecuted();
            }
          });
        }
      }
      else
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            setState(SiteNode.ProcessIconState.FAILED, getState());
            myOperations.setExecuted();
          }
        });
      }
    }
    else if (myOperations != null && myOperations.isAborted())
    {
      // An aborted group is still executed, so its operations can reach the executed state.
      myOperations.execute(myConnection);
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // Any other failure marks the site as down.
          setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Down"));
          myOperations.setExecuted();
        }
      });
    }
  }

  public void setAuthentication(Authentication authentication)
  {
    myAuthentication = authentication;
  }
  
  /**
   * {@inheritDoc}
   */
  public void disconnected()
  {
    theLogger.debug(getIPAddress() + " node disconnected");
  }

  /**
  * Sets the ip-address for BTS
  */
  public void setBTSIpAddress(String ipAdress)
  {
    myBTSAddress = ipAdress;
  }

  /**
   * Sets state of the node and fires event for it.
   * @param iconState is the state icon for node.
   * @param state is the actual state of node.
   * @param info is extra text describing node state.
   */
  public void setState(final SiteNode.ProcessIconState iconState,
                       final String state,
                       final String info)
  {
    final SiteNodeImpl siteNodeImpl = this;
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {

        // Fields are written on the Swing event thread. Any icon state other than RUNNING clears
        // the abort flag. Every state is added to the progress history, even a repeated one.
        myProcessState = iconState;
        myState = state;
        if(!myProcessState.equals(ProcessIconState.RUNNING))
        {
          myAborted = false;
        }
        myInfo = info;
        myProgressHistory.addProgress(myState);
        fireNodeChanged();
        myNetwork.notifyOperationChange(siteNodeImpl);
        theLogger.debug("Site state updated to " + state);
      }
    });

  }

  /**
   * Sets state of the node and fires event for it.
   * @param iconState is the state icon for node.
   * @param state is the actual state of node.
   */
  public void setState(final SiteNode.ProcessIconState iconState,
                       final String state)
  {
    setState(iconState, state, null);
  }
  
  /**
   * Sets alternative properties view for site that is used, when site explorer is in "Properties" mode.
   * If this in unset (is null), viewer will use default, or "non-alternative" view for site.
   * @param properties is the String presentation of alternative properties view model. When given this
   * info will be used in properties view of node instead of normal properties view.
   */
  public void setAlternativePropertiesView(String properties)
  {
    myAlternativePropertiesView = properties;
  }
  
  /**
   * Gets the site alternative properties view if available.
   * @return site alternative properties view from where it will be presented html fomat if available, 
   * otherwise null.
   */
  public String getAlternativePropertiesView()
  {
    return myAlternativePropertiesView;
  }
  
  /**
   * Adds alarm to site.
   * @param alarm is the alarm to be added to site.
   */
  public void addAlarm(AlarmModel alarm)
  {
    myAlarms.add(alarm);
    notifyObservers(this);
  }
  /**
   * Removes alarm from site.
   * @param alarm is the alarm to be removed from site.
   */
  public void removeAlarm(AlarmModel alarm)
  {
    myAlarms.remove(alarm);
    notifyObservers(this);
  }
  /**
   * Gets current alarms for node.
   * @return current alarms
   */
  public List<AlarmModel> getAlarms()
  {
    return myAlarms;
  }

  /**
   * Sets sw version for SiteNodeImpl
   * @param swVersion is the SW version.
   */
  public void setSWVersion(String swVersion)
  {
    mySWVersion = swVersion;
    fireNodeChanged();
  }

  /**
   * Sets site model for SiteNodeImpl
   * @param site is the SiteModel.
   */
  public void setSiteModel(SiteModel site)
  {
    // Cells of the old site are destroyed and no longer observed before the new site's cells are
    // observed. Passing null clears the site.
    if (mySite != null)
    {
      for (CellModel cell : mySite.getCells())
      {
        cell.destroy();
        ((ModelBase)cell).removeObserver(this);
      }
    }
    mySite = site;
    if (mySite != null)
    {
      for (CellModel cell : mySite.getCells())
      {
        ((ModelBase)cell).addObserver(this);
      }
    }
    fireNodeChanged();
  }

  public void runSiteTests(String path)
  {
    Operation runSiteTest = OperationFactory.createOperation(this, ExecutableOperation.RUN_SITE_TESTS, null);
    OperationParameters params = new OperationParameters();
    params.addParameter(RunSiteTestsOperation.SAVING_FOLDER_PATH, path);
    runSiteTest.setParameters(params);
    executeOperations(true, myRB.getString("Operation.Site.Test"), false, runSiteTest);
  }
  
  /**
   * Gets a scf file (system commissioning file) that was downloaded from site in current session.
   * @return a scf file if available from current session, otherwise null.
   */
  public File getSCF()
  {
    return mySCF;
  }
  
  public File getVendorSCF()
  {
    return myVendorSCF;
  }

  /**
   * {@inheritDoc}
   */
  public void startSCFTransfer()
  {
    Operation getSCF = OperationFactory.createOperation(this, ExecutableOperation.GET_SCF, null);
    // This node observes the group, so modelUpdated() receives the transferred SCF.
    executeOperations(this, false, myRB.getString("Operation.Commissioning"), false, getSCF);
  }
  
  /**
   * {@inheritDoc}
   */
  public void startVendorSCFTransfer()
  {
    Operation getSCF = OperationFactory.createOperation(this, ExecutableOperation.GET_VENDOR_SCF, null);
    executeOperations(this, false, myRB.getString("Operation.Commissioning"), false, getSCF);
  }

  /**
   * Gets String presentation of the object.
   */
  public String toString()
  {
    return myState;
  }

  /**
   * {@inheritDoc}
   */
  public void modelUpdated(Model model)
  {
    // A finished SCF transfer is copied to a temp file before the update is passed on to the base
    // class.
    if (model instanceof GetSCFOperation)
    {
      GetSCFOperation scfOperation = (GetSCFOperation)model;
      if (scfOperation.getResult() != null)
      {
        createTempFileForSCF(scfOperation);
      }
    }
    super.modelUpdated(model);
  }

  /**
   * Sets tree node highlighted. This is used during search to indicate
   * that a site is matched.
   * @param highLighted true if it is highLighted, false otherwise.
   */
  public void setHighLighted(boolean highLighted)
  {
    myHighLighted = highLighted;
  }

  /**
   * Returns whether site is highlighted. This is used during search to indicate
   * that a site is matched.
   * @return  <code>true</code> if it is highLighted <code>false</code> otherwise.
   */
  public boolean isHighLighted()
  {
    return myHighLighted;
  }

  /**
   * Aborts Node's all operations.
   */
  public void abort()
  {
    // Needs a started operation group. Without a connected, logged-in connection, the group is
    // executed here directly, with the connection possibly null, so the aborted operations reach
    // their executed state.
    myAborted = true;
    myOperations.abortAllOperations();
    if(myConnection == null ||
       !myConnection.isConnected() ||
       !myConnection.isLoginOK())
    {
      disconnect();
      myOperations.execute(myConnection);
    }
  }
  
  /**
   * Gets XML Model for TestReport XML.
   * @return XML Model for TestReport XML.
   */
  public TestReportModel getTestFailureReportModel()
  {
    return myTestFailureReportModel;
  }
  
  /**
   * Transfers PM files from site.
   * @param destination is the File where PM files will be transferred.
   */
  public void getPMFiles(File destination)
  {
    OperationParameters params = new OperationParameters();
    params.addParameter("DESTINATION_FOLDER", destination);
    Operation getPm = OperationFactory.createOperation(this, ExecutableOperation.GET_PM_FILES, params);

    executeOperations(this, false, myRB.getString("Operation.PM"), false, getPm);
  }
  
  /**
   * Has operations been aborted at site-level.
   * @return true if operations have been aborted, false otherwise.
   */
  public boolean isAborted()
  {
    return myAborted;
  }

  /**
   * Refreshes the site (causes events).
   */
  public void refresh()
  {
    fireNodeChanged();
  }

  /**
   * Sets up the operation for loop test and starts it.
   * @param file is the destination where loop tests result will be downloaded from site.
   */
  public void startLoopTest(File file)
  {
    OperationParameters params = new OperationParameters();
    params.addParameter("DESTINATION_FOLDER", file);
    Operation loopTest = OperationFactory.createOperation(this, ExecutableOperation.LOOP_TEST, params);
    executeOperations(this, false, myRB.getString("Operation.LoopTest"), false, loopTest);
  }

  /**
   * Sets up the operation for Cell Block and starts it.
   */
  public void blockUnblock(List<BlockUnblockCellItem> items)
  {
    OperationParameters params = new OperationParameters();
    // The list must not be empty. Each item is keyed by its cell id.
    for(BlockUnblockCellItem item : items)
    {
      params.addParameter(item.getCellId(), item);
    }
    String operationKey = "Operation.BlockUnblock";
    // The operation name follows the first item only. BLOCK and UNBLOCK select their own names;
    // any other value keeps the combined name.
    if(items.get(0).getOperation().equals(BlockUnblockCellModel.BlockOperation.BLOCK))
    {
      operationKey = "Operation.Block";
    }
    else if(items.get(0).getOperation().equals(BlockUnblockCellModel.BlockOperation.UNBLOCK))
    {
      operationKey = "Operation.Unblock";
    }
    Operation blockUnblock = OperationFactory.createOperation(this, ExecutableOperation.HW_MODEL_SCAN, params);
    executeOperations(this, false, myRB.getString(operationKey), false, blockUnblock);
  }
  
  /**
   * Sets fault log trigger parameters and activates session.
   * @param validity is the validity for triggers.
   * @param triggers is the map where id is the long presentation of the id of the trigger and value is long 
   * presentation of the value.
   */
  public void sendFaultLogTriggers(BTSLogSettingsModel.Validity validity, Map<Long, Long> triggers)
  {
    Operation operation = 
      OperationFactory.createOperation(this, ExecutableOperation.SEND_FAULT_LOG_TRIGGERS, null);
    
    OperationParameters params = new OperationParameters();
    params.addParameter(SendFaultLogTriggersOperation.VALIDITY_KEY, validity);
    params.addParameter(SendFaultLogTriggersOperation.TRIGGERS_KEY, triggers);
    operation.setParameters(params);
    executeOperations(false, myRB.getString("Operation.BTSLog"), false, operation);
  }

  /**
   * Sets BTS log level parameters and activates session.
   * @param validity is the validity for triggers.
   * @param radParameters is the list of RAD parameters to be used.
   */
  public void sendBTSLogLevel(BTSLogSettingsModel.Validity validity, List<RadParam> radParameters)
  {
    Operation operation = 
      OperationFactory.createOperation(this, ExecutableOperation.SEND_BTS_LOG_LEVEL, null);

    OperationParameters params = new OperationParameters();
    params.addParameter(BTSLogLevelOperation.VALIDITY_KEY, validity);
    params.addParameter(BTSLogLevelOperation.RAD_KEY, radParameters);
    operation.setParameters(params);
    executeOperations(false, myRB.getString("Operation.BTSLog"), false, operation);
  }
  
  /**
   * Backups the commissioning file to given directory parameter.
   * @param file is the directory where the commissioning file will be backuped.
   */
  public void backUpCommissioningFile(File file)
  {
    Operation operation = 
      OperationFactory.createOperation(this, ExecutableOperation.BACKUP_SCF, null);
    
    OperationParameters params = new OperationParameters();
    // Passed as the string "true" or "false".
    params.addParameter("SCF_GET_TYPE_KEY", String.valueOf(isFileLoadPrepareSupported()));
    params.addParameter("DESTINATION_FOLDER", file);
    operation.setParameters(params);
    executeOperations(false, myRB.getString("Operation.BackupSCF"), false, operation);
  }
  
  /**
   * Downloads certificates from site.
   * @param certificateCommands is the List of String commands for the certificates.
   */
  public void downloadCertificates(List<String> certificateCommands)
  {
    Operation operation = 
      OperationFactory.createOperation(this, ExecutableOperation.DOWNLOAD_CERTIFICATES, null);
    OperationParameters params = new OperationParameters();
    params.addParameter("CERTIFICATE_COMMANDS", certificateCommands);
    operation.setParameters(params);
    executeOperations(false, myRB.getString("Operation.BackupSCF"), false, operation);
  }

  /**
   * Send vendor file to Site.
   * @param vendorFile is the File which will be send to WBTS
   * @param btsIdInFile is the BTS ID which is written in vendordata file
   */
  public void sendVendorFile(File vendorFile, String btsIdInFile)
  {
      Operation sendVendor = OperationFactory.createOperation(this, ExecutableOperation.SEND_VENDOR_PARAMETERS, null);
      OperationParameters params = new OperationParameters();
      params.addParameter("Operation.File", vendorFile);
      params.addParameter("BTS_ID", btsIdInFile);
      sendVendor.setParameters(params);
      executeOperations(true, myRB.getString("Operation.SendRnDParameters"), false, sendVendor);
  }
  
  /**
   * Download Licence files to Site
   * @param license is the File to be downloaded
   */
  public void downloadLicense(File license)
  {
      Operation licenceOper = OperationFactory.createOperation(this, ExecutableOperation.DOWNLOAD_LICENCE, null);
      OperationParameters params = new OperationParameters();
      params.addParameter("LICENCE_FILE", license);
      licenceOper.setParameters(params);
      executeOperations(true, myRB.getString("Operation.DownloadLicences"), false, licenceOper);
  }
      
  /**
   * Checks whether the operations are running for the site / manager.
   * @return true if operations are running. false otherwise.
   */
  public boolean isRunning()
  {
    // True while a connection exists and is executing or connected. It becomes false once
    // disconnect() clears the connection.
    return myConnection != null &&
           (myConnection.isUnderExecution() ||
            myConnection.isConnected());
  }
  
  //======================  Helper methods for inner classes.   ================================
  
  private boolean isFileLoadPrepareSupported()
  {
    SiteVersion version = getSiteVersion();
    // WCDMA and WCDMA Ultra sites with release version 6 or lower do not support it, so 6.0 gives
    // false and 7.0 gives true. A site version must have been set.
    if((version.isWCDMA() || version.isWCDMA_Ultra()) && version.isReleaseVersionValueLessThanOrEqualTo(6F))
    {
      return false;
    }
    return true;
  }
  
  private void createTempFileForSCF(GetSCFOperation scfOperation)
  {
    try
    {
      if (scfOperation.isVendor())
      {
        // The previous temp copy is deleted before a new one replaces it, so each node keeps at
        // most one vendor copy and one normal SCF copy. deleteOnExit removes the last ones when
        // the JVM exits.
        if (myVendorSCF != null && myVendorSCF.exists())
        {
          myVendorSCF.delete();
        }
        myVendorSCF = File.createTempFile("BTSVendorSCF", "tmp");
        myVendorSCF.deleteOnExit();
        PFileUtils.copyFile(myVendorSCF, new File(scfOperation.getResult()));
      }
      else
      {
        if (mySCF != null && mySCF.exists())
        {
          mySCF.delete();
        }
        mySCF = File.createTempFile("BTSSCF", "tmp");
        mySCF.deleteOnExit();
        PFileUtils.copyFile(mySCF, new File(scfOperation.getResult()));
      }
    }
    catch (IOException e)
    {
      theLogger.error("Failed to create temp file for scf transferred", e);
    }
  }
  
  private void getAuthentication()
  {
    try
    {
      // invokeAndWait blocks the calling thread until the user answers. It must not be called on
      // the Swing event thread itself.
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          myAuthentication = myNetwork.getNewAuthentication(myAuthentication, SiteNodeImpl.this);
        }
      });
    }
    catch (Exception e)
    {
      // Only exceptions are caught. If the request fails, myAuthentication keeps its previous
      // value.
      theLogger.error("Getting authentication failed " + e);
    }
    theLogger.debug(getIPAddress() + " authentication got: " + myAuthentication);
  }

  /**
   * Returns the working state of the site eg:Broadcast,Up loading, WAiting;
   * returns empty value if none of the state is available.
   * @return the message of the first working cell state present in the site, otherwise empty String.
   */
  public String getWorkingState()
  {
    String  currentCellState="";
    if (mySite != null)
    {
      // The first state in list order with a nonzero count wins, and its icon becomes the working
      // state icon. With no site or no match, an empty string is returned and the icon keeps its
      // last value.
      for(SiteCellState cellState: mySiteWorkingCellStates)
      { 
        int numberOfCurrentCellStates = cellState.getNumberOfCurrentCellState(mySite, getBTSType());
        if (numberOfCurrentCellStates > 0)
        {
          myWorkingStateIcon = myWorkingStateIcon != null && myWorkingStateIcon.
                               equals(cellState.getCellStateIcon())? 
                               myWorkingStateIcon : cellState.getCellStateIcon();
          currentCellState = cellState.getCellStateMessage();
          return  currentCellState;
        }
      }
    }
    return  currentCellState;
  }

  
  /**
   * Returns the blocking state of the site eg:Wafer Block, layer 3 block; 
   * returns empty value if none of the state is available.
   * @return the message of the first blocking cell state present in the site, otherwise empty String.
   */
  public String getBlockingState()
  {
    String  currentCellState="";
    
    if(mySite != null)
    {
      // Same rule as getWorkingState(), using the blocking states and the blocking icon.
      for(SiteCellState cellState:  mySiteBlockingCellStates)
      {
        int numberOfCurrentCellStates = cellState.getNumberOfCurrentCellState(mySite, getBTSType());
        if(numberOfCurrentCellStates > 0)
        {
          myBlockingStateIcon = myBlockingStateIcon != null && myBlockingStateIcon.
                                equals(cellState.getCellStateIcon())?
                                myBlockingStateIcon : cellState.getCellStateIcon();
          currentCellState = cellState.getCellStateMessage();
          return  currentCellState;
        }
      }
    }
    return  currentCellState;
  }

  public Icon getWorkingStateIcon(){
    return myWorkingStateIcon;
  }
  
  public Icon getBlockingStateIcon(){
    return myBlockingStateIcon;
  }

  public void setFinalState(ProcessIconState iconState, String state)
  {
    setFinalState(iconState, state, null);
  }
  
  public void setFinalState(ProcessIconState iconState, String state, String info)
  {
    // Only stored here. The disconnector applies it once the current group finishes without an
    // abort, and it is reset when a new group starts.
    myFinalIconState = iconState;
    myFinalState = state;
    myFinalInfo = info;
  }

  public void setFinalTask(Runnable finalTask)
  {
    myFinalTask = finalTask;
  }

  public SiteVersion getSiteVersion()
  {
    return mySiteVersion;
  }

  public int[] getInterfaceVersion()
  {
    // Without a site version, {0, 0} is returned. A new array is built on each call, so callers
    // may change it.
    if (mySiteVersion == null)
    {
      return new int[] {0, 0};
    }
    return new int[] {mySiteVersion.getMajorInterface(), mySiteVersion.getMinorInterface()};
  }

  public void updateBTSTypeFromSiteVersion()
  {
    SiteVersion siteVersion = getSiteVersion();
    // Checks run in order and the first match wins, so WCDMA Ultra is tested before plain WCDMA. A
    // version that matches none of them is treated as LTEMGR.
    if (siteVersion.isFLexiZoneMicroMGR())
    {
      setBTSType(SiteType.Manager.FZMMGR);
    }
    else if (siteVersion.isFDSW())
    {
      setBTSType(SiteType.Manager.FDSW);
    }
    else if (siteVersion.isWCDMA_Ultra())
    {
      setBTSType(SiteType.Manager.WCDMAULTRA);
    }
    else if (siteVersion.isWCDMA() || siteVersion.isWCDMA_WBTS())
    {
      setBTSType(SiteType.Manager.WCDMAMGR);
    }
    else
    {
      setBTSType(SiteType.Manager.LTEMGR);
    }
  }
  
  public void setSiteVersion(SiteVersion siteVersion)
  {
    // Does not change the BTS type. Call updateBTSTypeFromSiteVersion() for that.
    mySiteVersion = siteVersion;
  }

  public void setBTSTypeAsAXC()
  {
    setBTSType(SiteType.Manager.AXCMGR);
  }
  
  public void setBTSTypeAsStandaloneFTM()
  {
    setBTSType(SiteType.Manager.STANDALONEFTMMGR);
  }

  @Override
  public boolean hasSiteVersion()
  {
    return mySiteVersion != null;
  }
}
