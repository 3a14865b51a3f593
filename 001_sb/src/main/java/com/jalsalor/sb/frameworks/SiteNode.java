package com.jalsalor.sb.frameworks;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.jalsalor.sb.frameworks.alarm.AlarmModel;
import com.jalsalor.sb.frameworks.connection.Authentication;
import com.jalsalor.sb.frameworks.connection.SiteEMReader;
import com.jalsalor.sb.frameworks.connection.SiteVersion;
import com.jalsalor.sb.frameworks.hw.SiteModel;
import com.jalsalor.sb.frameworks.progress.history.ProgressHistory;
import com.jalsalor.sb.ui.block.BlockUnblockCellItem;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel;
import com.jalsalor.sb.ui.testreport.TestReportModel;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Representation interface for a node in site tree/list.
 */
public interface SiteNode extends SiteType, ModelObserver {
    
    /**
     * Scans site.
     */
    void scan();
    
    /**
     * Commissions the site.
     * @param commissioningFile Commissioning file to be used.
     * @param password Password required for commissioning.
     */
    void commission(File commissioningFile, String password);
    
    /**
     * Commissions legacy mode site.
     * @param commissioningFile Commissioning file.
     * @param mode Commissioning mode
     */
    void legacyCommission(File commissioningFile, int mode);
    
    /**
     * Sends Vendor file to SCF.
     * @param vendorFile Vendor file.
     * @param description Vendor file description.
     */
    void sendVendorFile(File vendorFile, String description);
    
    /**
     * Updates SW.
     * @param file SW.
     * @param force Forces update if is set to true. 
     */
    void updateSw(File file, boolean force);
    
    /**
     * Makes SW update report.
     */
    void swUpdateReport();
    
    /**
     * Return site progress history.
     * @return Progress history.
     */
    ProgressHistory getHistory();
    
    /**
     * Set authentication to be used for authentication.
     * @param authentication Authentication model.
     */
    void setAuthentication(Authentication  authentication);
    
    /**
     * Disconnects the site.
     */
    void disconnect();
    
    /**
     * Returns legacy state of this site:
     * @return true if site is legacy.
     */
    boolean isLegacy();
    
    /**
     * Return true if node is selected.
     * @return true if node is selected.
     */
    boolean isSelected();
    
    /**
     * Selects the node.
     * @param isSelected If node is selected or not.
     */
    void setSelected(boolean isSelected);
    
    /**
     * Returns site model.
     * @return Site model.
     */
    SiteModel getSiteModel();
    /**
     * Sets site model.
     * @param siteModel Site model.
     */
    void setSiteModel(SiteModel siteModel);
    
    /**
     * Sets software version.
     * @param swVersion Software version.
     */
    void setSWVersion(String swVersion);
    
    enum ProcessIconState {
        RUNNING, FAILED, OK, NONE
    }
    
    /**
     * Returns Site IP address.
     * @return Site IP address.
     */
    String getBTSIPAddress();
    
    /**
     * Returns site info (site specific tool tip).
     * @return Site info (site specific tool tip).
     */
    String getInfo();
    
    /**
     * Returns site IP address.
     * @return Site IP address.
     */
    String getIPAddress();
    
    /**
     * Return site name.
     * @return Site name.
     */
    String getName();
    
    /**
     * Returns true if current site is active site.
     * @return true if current site is active site.
     */
    boolean isActiveSite();

    /**
     * Returns BTS type GSM/WCDMA etc..See <code>SiteType</code> for all available types.
     * @return BTS type. 
     */
    String getBTSType();
    
    /**
     * Returns BTS Id of the site.
     * @return BTS Id of the site.
     */
    String getBTSId();
    
    /**
     * Returns software version.
     * @return Software version.
     */
    String getSWVersion();
    
    /**
     * Returns site state. Used for tree model states.
     * @return Site state.
     */
    String getState();
    
    /**
     * Returns site EM reader.
     * @return Site EM reader.
     */
    SiteEMReader getSiteEMReader();
    
    /**
     * Sets state and refreshes tree.
     * At same time task is set to null. So when progress bar is visible
     * (non null task is thus used) modified value is not shown in the tree.
     * @param state New state.
     */
    public void setState(ProcessIconState state, String tooltip);
    
    
    /**
     * Sets state and refreshes tree. Same as {@link SiteNode#setState(ProcessIconState, String)}
     * but sets also the info.
     * Sets also a previous info with same icon state.  
     * @param state New state.
     * @param tooltip New tooltip.
     * @param info tail text.
     */
    public void setState(ProcessIconState state, String tooltip, String info);
    
    /**
     * Sets final state that will show up also when progress bar shown. 
     * @param state New state.
     */
    public void setFinalState(ProcessIconState state, String tooltip);
    
    
    /**
     * Sets final state and info that will show up also when progress bar shown. 
     *  Same as {@link SiteNode#setFinalState(ProcessIconState, String)}
     * but also sets the info.
     * Sets also a previous info with same icon state.  
     * @param state New state.
     * @param tooltip New tooltip.
     * @param info tail text.
     */
    public void setFinalState(ProcessIconState state, String tooltip, String info);
    
    
    /**
     * Sets task to be done. If this is set to null, general node icon will be replaced by
     * a progress bar when displayed in site list tree.
     * @param task Runnable task to be done. 
     */
    public void setFinalTask(Runnable task);
    
    /**
     * Sets properties view. Null if default is to be used.
     * @param view Properties view or null as described.
     */
    void setAlternativePropertiesView(String view);
    
    /**
     * Returns alternative properties view if set. Null if default is used.
     * @return Properties view.
     */
    String getAlternativePropertiesView();
    
    /**
     * Sets BTS IP address.
     * @param ipAddress IP address.
     */
    void setBTSIpAddress(String ipAddress);
    
    /**
     * Returns operational state
     * @return Operational state.
     */
    String getOperationalState();
    
    /**
     * Returns process icon state.
     * @return Process icon state.
     */
    ProcessIconState getProcessIconState();
    
    /**
     * Returns list of Alarms
     * 
     * @return List of available alarms.
     */
    List<AlarmModel> getAlarms();

    /**
     * Removes <code>alarm</code> from the alarmList.
     * 
     * @param alarm Alarm to be removed.
     */
    void removeAlarm(AlarmModel alarm);
    
    /**
     * Adds the given <code>alarm</code> to the <code>alarmList</code>.
     * 
     * @param alarm Alarm to be added.
     */
    void addAlarm(AlarmModel alarm);
    
    void startSCFTransfer();
    void startVendorSCFTransfer();
    File getSCF();
    File getVendorSCF();
    
    /**
     * Resets the site
     * 
     */
   void reset();
   
   /**
    * Runs site tests with the given <code>command</code>.
    * 
    * @param command Test command.
    */
   void runSiteTests(String command);
   
   /**
    * Start the BTS Site Manager.
    */
   void startBTSManager();
   
   /**
    * If set to true, this site will be highlighted in grid. 
    * @param isHighLighted Set to true in grid highlighting is wanted.
    */
   void setHighLighted(boolean isHighLighted);
   
   /**
    * Returns true if this site is highlighted in grid.
    * @return Returns true if this site is highlighted in grid.
    */
   boolean isHighLighted();
   
   /**
    * Returns test failure report model for this site.
    * @return test failure report model.
    */
   TestReportModel getTestFailureReportModel();
   
   /**
    * Abort active site operation.
    */
   void abort();
   
   /**
    * Return true if aborted.
    * @return  true if aborted.
    */
   boolean isAborted();
   
   /**
    * Refresh active site.
    */
   void refresh();
   
   /**
    * Returns true if running a operation.
    * @return  true if running.
    */
   boolean isRunning();
   
   /**
    * To get the PM files from all categoryFiles of different BTS Types.
    * @param pmDirectory
    */
   void getPMFiles(File pmDirectory);
   
   /**
    * starts a loop test.
    */
  void startLoopTest(File loopTestFile);
   
  /**
   * To perform cell block and unblock operations
   * @param cellItems
   */
  void blockUnblock(List<BlockUnblockCellItem> cellItems);
  
  /**
   * to enable or disable fault log triggers
   * @param validity
   * @param selectedTriggers
   */
  void sendFaultLogTriggers(BTSLogSettingsModel.Validity validity, Map<Integer, Integer> selectedTriggers);
  
  /** to set manual log level of parameters
   * @param validity validity period for log 
   * @param params list of parameters configured by user
   */
  void sendBTSLogLevel(BTSLogSettingsModel.Validity validity, List<RadParam> params);
  
  /**
   * this function will backup the current commissioning file.
   * @param fileName
   */
  void backUpCommissioningFile(File fileName);
  
  /**
   * function downloads a certificate from the storage manager
   * @param certificate from storage manager
   */
  void downloadCertificates(List<String> certificate);
  
  /**
   * function downloads a license file.
   * @param fileName
   */
  void downloadLicense(File fileName);

  /**
   * Returns operating state.
   * @return Operating state. Null if not connected.
   */
  String getWorkingState();

  /**
   * Returns blocking state.
   * @return Blocking state. Null if not connected.
   */
  String getBlockingState();
  
  /**
   * Returns working state icon.
   * @return Working state icon. Null if not connected.
   */
  Icon getWorkingStateIcon();
  
  /**
   * Returns blocking state icon
   * @return Blocking state icon. Null if not connected.
   */
  Icon getBlockingStateIcon();
  
  /**
   * Returns true if site version is available.
   * @return true if site version is available.
   */
  boolean hasSiteVersion();
  
  /**
   * Returns site version. Null if not available.
   * @return Site version.
   */
  SiteVersion getSiteVersion();

  void setSiteVersion(SiteVersion siteVersion);
  
  void updateBTSTypeFromSiteVersion();

  void setBTSTypeAsAXC();

  void setBTSTypeAsStandaloneFTM();
}
