package com.jalsalor.sb.frameworks;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.jalsalor.sb.frameworks.alarm.AlarmModel;
import com.jalsalor.sb.frameworks.connection.Authentication;
import com.jalsalor.sb.frameworks.connection.SiteEMReader;
import com.jalsalor.sb.frameworks.hw.SiteModel;
import com.jalsalor.sb.frameworks.progress.history.ProgressHistory;
import com.jalsalor.sb.ui.block.BlockUnblockCellItem;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel.Validity;
import com.jalsalor.sb.ui.testreport.TestReportModel;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * This interface represents the structure of a site cell in the Overview Panel.
 *
 */
public interface SiteNode
    extends SiteType, ModelObserver
{
    /**
     * Monitor site.
     */
    void scan();

    /**
     * Check prerequisites and perform commissioning tasks for a site cell.
     *
     * @param file commissioning file
     * @param bcfType BCF type
     */
    void commission(File file, String bcfType);

    /**
     * Used for legacy BTSs.
     *
     * @param sctype from SCF file
     * @param trxCount number of TRXs
     */
    void legacyCommission(File sctype, int trxCount);

    /**
     * Send vendor file to a BTS.
     *
     * @param vendorFileName vendor file
     * @param bcfType BCF type
     */
    void sendVendorFile(File vendorFileName, String bcfType);

    /**
     * Update the BTS software.
     *
     * @param bundleFile SWU bundle file
     */
    void updateSw(File bundleFile);

    /**
     * Generate SW Report.
     */
    void swUpdateReport();

    /**
     * Get progress history component.
     *
     * @return progress history
     */
    ProgressHistory getHistory();

    /**
     * Set the authentication used for the connection.
     *
     * @param authentication the authentication
     */
    void setAuthentication(Authentication authentication);

    /**
     * Disconnects from EM.
     */
    void disconnect();

    /**
     * Check for legacy BTS.
     *
     * @return legacy true
     */
    boolean isLegacy();

    /**
     * Check if this node is selected
     *
     * @return selected true
     */
    boolean isSelected();

    /**
     * Selects / deselects a site node
     * @param selected true to select
     */
    void setSelected(boolean selected);

    /**
     * Returns the site model
     * @return siteModel the site model
     */
    SiteModel getSiteModel();

    /**
     * Sets the site model
     *
     */
    void setSiteModel(SiteModel model);

    /**
     * Set SW version.
     *
     * @param rawSWVersion raw SW version
     */
    void setSWVersion(String rawSWVersion);

    /**
     * Set EM Interface version.
     *
     * @param csv interface version
     */
    void setInterfaceVersion(int[] csv);

    /**
     * @return EM Interface version.
     */
    int[] getInterfaceVersion();

    /**
     * Return BTS IP address.
     *
     * @return IP address
     */
    String getBTSIPAddress();

    /**
     * Gets information about the site in the form of a string
     * @return information
     */
    String getInfo();

    /**
     * Return TCP/IP address.
     *
     * @return IP address
     */
    String getIPAddress();

    /**
     * Return typeName.
     *
     * @return typeName
     */
    String getName();

    /**
     * Check, whether cell is currently active.
     *
     * @return activeSite true
     */
    boolean isActiveSite();

    /**
     * Sets site's BTS type name
     *
     * @param btsType BTS type
     */
    void setBTSType(SiteType.Manager btsType);

    /**
     * Return BTS type.
     *
     * @return typeName
     */
    String getBTSType();

    /**
     * Return site ID.
     *
     * @return btsId
     */
    String getBTSId();

    /**
     * Return SW version.
     *
     * @return SW version
     */
    String getSWVersion();

    /**
     * Returns the sites state text
     * @return state text
     */
    String getState();

    /**
     * Retrieve EM Reader.
     *
     * @return EM Reader
     */
    SiteEMReader getSiteEMReader();


    /**
     * Set site connection state.
     *
     * @param processIconState new process icon state
     * @param msg message, that gets shown in the tree site element
     */
    void setState(SiteNode.ProcessIconState processIconState, String msg);

    /**
     * Set site connection state.
     *
     * @param processIconState new process icon state
     * @param msg message, that gets shown in the tree site element
     * @param htmlData message that gets shown in the \"Alternative\" properties view.
     */
    void setState(SiteNode.ProcessIconState processIconState, String msg, String htmlData);

    /**
     * Set the alternative data string.
     *
     * @param htmlData message that gets shown in the \"Alternative\" properties view.
     */
    void setAlternativePropertiesView(String htmlData);

    /**
     * Get the currently set alternative data string.
     *
     * @return message that gets shown in the \"Alternative\" properties view
     */
    String getAlternativePropertiesView();

    /**
     * Update site's IP address.
     *
     * @param ipAddress IP address
     */
    void setBTSIpAddress(String ipAddress);

    /**
     * Return current operational state.
     *
     * @return operational state
     */
    String getOperationalState();

    /**
     * Return process icon state.
     *
     * @return icon state wanted
     */
    SiteNode.ProcessIconState getProcessIconState();

    /**
     * Return list of alarms with a site.
     *
     * @return alarms
     */
    List<AlarmModel> getAlarms();

    /**
     * Remove an alarm from the site.
     *
     * @param alarm the alarm to remove
     */
    void removeAlarm(AlarmModel alarm);

    /**
     * Add an alarm to the site.
     *
     * @param alarm the alarm to add
     */
    void addAlarm(AlarmModel alarm);

    /**
     * Start transferring a hardware configuration to the BTS.
     */
    void startSCFTransfer();

    /**
     * Start transferring the vendor hardware configuration to the BTS.
     */
    void startVendorSCFTransfer();

    /**
     * Gets the scf file
     * @return the scf file
     */
    File getSCF();

    /**
     * Get the vendory scf file.
     *
     * @return the vendor scf file
     */
    File getVendorSCF();

    /**
     * Reset the selected base station.
     */
    public void reset();

    /**
     * Run single BTS test.
     *
     * @param suiteName test Suite to be run in BTS
     */
    public void runSiteTests(String suiteName);

    /**
     * Start the BTS Manager.
     */
    public void startBTSManager();

    /**
     * Set site highlighted.
     *
     */
    public void setHighLighted(boolean high);

    /**
     * Is site highlighted.
     *
     * @return true if highlighted
     */
    public boolean isHighLighted();

    /**
     * Get the test fail report.
     *
     * @return the test fail report
     */
    public TestReportModel getTestFailureReportModel();

    /**
     * Abort the commissioning.
     */
    public void abort();

    /**
     * Returns the abort state
     * @return whether the commissioning is aborted
     */
    public boolean isAborted();

    /**
     * Refresh device properties.
     */
    public void refresh();

    /**
     * @return true if an operation(group) is currently running.
     */
    public boolean isRunning();

    /**
     * Fetch the PM files.
     *
     * @param destinationDir destination directory
     */
    public void getPMFiles(File destinationDir);

    /**
     * Runs looped tests
     *
     * @param bcfConfig BCF configuration file
     */
    public void startLoopTest(File bcfConfig);

    /**
     * Send block and unblock commands to BTS.
     *
     */
    public void blockUnblock(List<BlockUnblockCellItem> items);

    /**
     * Send fault log triggers to BTS.
     *
     * @param all determines, whether all triggers or just changed triggers are sent.
     * @param triggerSetList trigger settings
     */
    public void sendFaultLogTriggers(Validity all, Map<Integer, Integer> triggerSetList);

    /**
     * Send BTS Log levels to BTS.
     *
     * @param all determines, whether all levels or just changed levels are sent.
     * @param radParams list of RadParams to be commissioned.
     */
    public void sendBTSLogLevel(Validity all, List<RadParam> radParams);

    /**
     * Backup the current Commissioning files.
     */
    public void backUpCommissioningFile(File bcfConfig);

    /**
     * Download certificates.
     *
     * @param items the files to download
     */
    public void downloadCertificates(List<String> items);

    /**
     * Download a license.
     *
     * @param dataFile the license file.
     */
    public void downloadLicense(File dataFile);
}
