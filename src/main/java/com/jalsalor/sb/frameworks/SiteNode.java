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

public interface SiteNode extends SiteType, ModelObserver {

    public enum ProcessIconState {

        RUNNING, FAILED, OK, NONE;
    }

    /**
     * Method to scan sites within the selected network.
     */
    void scan();

    /**
     * Method to commission the site.
     */
    void commission(File scfFile, String btsId);

    /**
     * Method to commission the site.
     */
    void legacyCommission(File scfFile, int commissioningType);

    /**
     * Method to send a vendor file to be processed on the BTS.
     */
    void sendVendorFile(File vendorFile, String btsId);

    /**
     * Method to update the SW. The SW file can contain a single package or
     * multiple packages in one or multiple files.
     */
    void updateSw(File swFile, boolean activateNow);

    /**
     * Method to get software update repport from the BTS.
     */
    void swUpdateReport();

    /**
     * Method to get the progress history of this site.
     */
    ProgressHistory getHistory();

    /**
     * Method to set the authentication data for BTS connection.
     */
    void setAuthentication(Authentication authDialog);

    /**
     * Disconnection from BTS.
     */
    void disconnect();

    /**
     * Method to check if BTS is not supporting scf file. if SCF hidden file is
     * not available commissioning should fail and the legacy format need to be
     * send.
     */
    boolean isLegacy();

    /**
     * method to check if this sitenode is selected by the user.
     */
    boolean isSelected();

    /**
     * Method to set the sitenode active or inactive.
     *
     * @param selected true is site is selected.
     */
    void setSelected(boolean selected);

    /**
     * Method to get the site data that holds the hw part
     */
    SiteModel getSiteModel();

    /**
     * Method to set site model for site
     */
    void setSiteModel(SiteModel siteModel);

    /**
     * Method to add the SW version of the site.
     */
    public void setSWVersion(String swVersion);

    /**
     * Get IP address of the BTS
     *
     * @return IP address in x.x.x.x format if one is available, otherwise null
     */
    public String getBTSIPAddress();

    /**
     * Get info of this site
     *
     * @return info if one is available, otherwise null
     */
    public String getInfo();

    /**
     * Get IP address of this site
     *
     * @return IP address in x.x.x.x format if one is available, otherwise null
     */
    public String getIPAddress();

    /**
     * Get the name of this site
     *
     * @return name if one is available, otherwise null
     */
    public String getName();

    boolean isActiveSite();

    /**
     * Get a BTS HR type this site
     *
     * @return BTS type if one is available, otherwise null
     */
    public String getBTSType();

    /**
     * Method to give the BTS ID of this site
     *
     * @return String BTS ID
     */
    String getBTSId();

    String getSWVersion();

    public String getState();

    SiteEMReader getSiteEMReader();

    /**
     * Method to set the progress icon.
     */
    void setState(ProcessIconState state, String activity);

    void setState(ProcessIconState state, String activity, String toolTip);

    void setFinalState(ProcessIconState state, String activity);

    void setFinalState(ProcessIconState state, String activity, String toolTip);

    /**
     * Method to set a final task that will be invoked by finishProgress At the
     * end of connection result listener.
     */
    void setFinalTask(Runnable finaltask);

    /**
     * Method to get and set an alternative properties view.
     */
    public void setAlternativePropertiesView(String properties);

    public String getAlternativePropertiesView();

    void setBTSIpAddress(String ipAdress);

    public String getOperationalState();

    public ProcessIconState getProcessIconState();

    public List<AlarmModel> getAlarms();

    public void removeAlarm(AlarmModel ala);

    public void addAlarm(AlarmModel ala);

    void startSCFTransfer();

    void startVendorSCFTransfer();

    File getSCF();

    File getVendorSCF();

    /**
     * Method to re-connect to BTS.
     */
    void reset();

    /**
     * Method for invoking BMT.
     *
     * @param syncProfile test profile for the BMT
     */
    void runSiteTests(String syncProfile);

    /**
     * Method for invoking BTS Manager.
     */
    void startBTSManager();

    /**
     * Method for setting Highlighter of the site node.
     */
    void setHighLighted(boolean highlight);

    boolean isHighLighted();

    /**
     * To Retrieve the Test Failure Report Model.
     */
    public TestReportModel getTestFailureReportModel();

    /**
     * Method for abort the site from safe block.
     */
    void abort();

    /**
     * Method to Check abort the site from safe block.
     */
    boolean isAborted();

    /**
     * Method to re-connect to BTS.
     */
    void refresh();

    public boolean isRunning();

    /**
     * Method to get pm counter
     *
     * @param destPath destination to save the pm xml.
     */
    void getPMFiles(File destPath);

    void startLoopTest(File script);

    public void blockUnblock(List<BlockUnblockCellItem> cellList);

    void sendFaultLogTriggers(BTSLogSettingsModel.Validity validity, Map<Long, Long> setParameters);

    /**
     * Method to send BTS log levels
     */
    void sendBTSLogLevel(BTSLogSettingsModel.Validity validity, List<RadParam> radParam);

    /**
     * is used to backup site node commission file
     */
    void backUpCommissioningFile(File destPath);

    public void downloadCertificates(List<String> cmds);

    public void downloadLicense(File license);

    public String getWorkingState();

    public String getBlockingState();

    public Icon getWorkingStateIcon();

    public Icon getBlockingStateIcon();

    /**
     * @return True if used SSH what was needed for vendor file sending, if SCF
     * file was not used. Version information is available only after site the
     * site is scanned or vendor scf file is sent.
     */
    public boolean hasSiteVersion();

    /**
     * @return SiteVersion inclusing Nokia product name, HW version, SW version,
     * etc...
     */
    public SiteVersion getSiteVersion();

    /**
     * @return major and minor interface version of the site, {0, 0} before the site is scanned
     */
    public int[] getInterfaceVersion();

    public void setSiteVersion(SiteVersion siteVersion);

    public void updateBTSTypeFromSiteVersion();

    /**
     * Sets the btsType to AXC and ip address to a standard SCGS address
     */
    public void setBTSTypeAsAXC();

    /**
     * Sets the btsType to Standalone FTM and ip address to a standard SCGS
     * address 10.100.1.1
     */
    public void setBTSTypeAsStandaloneFTM();
}
