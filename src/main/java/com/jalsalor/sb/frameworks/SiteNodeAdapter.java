/*
 * Gives the SiteNode methods, including the model and observer methods it inherits, inert bodies,
 * so a subclass overrides only the operations it supports. Void methods do nothing, and boolean
 * queries return false. The working and blocking state strings return empty text, and the other
 * getters return null. The one method with logic, isRunning, is derived from getProcessIconState,
 * so a subclass that overrides that getter gets a matching isRunning without further code.
 */
package com.jalsalor.sb.frameworks;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.poseidon.frameworks.model.Model;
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
 * An unmodified instance is never selected and has no site version and no site model, so the
 * selection-based action rules treat it as failing or leave their action disabled.
 */
public class SiteNodeAdapter implements SiteNode {

    public void addAlarm(AlarmModel ala) {
    }

    public void commission(File scfFile, String btsId) {
    }

    public void legacyCommission(File scfFile, int commissioningType) {
    }

    public void sendVendorFile(File vendorFile, String btsId) {
    }

    public void disconnect() {
    }

    public String getInfo() {
        return null;
    }

    /**
     * Returns null rather than an empty list, so callers that iterate the alarms of a plain
     * adapter must check for null first.
     */
    public List<AlarmModel> getAlarms() {
        return null;
    }

    public String getBTSIPAddress() {
        return null;
    }

    public String getBTSId() {
        return null;
    }

    public String getBTSType() {
        return null;
    }

    public String getIPAddress() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getOperationalState() {
        return null;
    }

    /**
     * A null state here makes isRunning below report false; a subclass that tracks progress
     * returns RUNNING, FAILED, OK or NONE instead.
     */
    public ProcessIconState getProcessIconState() {
        return null;
    }

    public File getSCF() {
        return null;
    }

    public File getVendorSCF() {
        return null;
    }

    public String getSWVersion() {
        return null;
    }

    public boolean isLegacy() {
        return false;
    }

    /**
     * With no site model, SelectedSiteModelExistRule.isSiteCreated reports false whenever this
     * node is the selected one.
     */
    public SiteModel getSiteModel() {
        return null;
    }

    public String getState() {
        return null;
    }

    public boolean isActiveSite() {
        return false;
    }

    /**
     * Both SelectedOperationNotInProgressRule and SelectedSiteModelExistRule require isSelected to
     * be true before enabling, so an unmodified node never enables them.
     */
    public boolean isSelected() {
        return false;
    }

    public void removeAlarm(AlarmModel ala) {
    }

    public void reset() {
    }

    public void runSiteTests(String syncProfile) {
    }

    public void scan() {
    }

    public void setBTSIpAddress(String ipAdress) {
    }

    public void setSWVersion(String swVersion) {
    }

    public void setSelected(boolean selected) {
    }

    public void setSiteModel(SiteModel site) {
    }

    public void setState(ProcessIconState state, String activity) {
    }

    public void setState(ProcessIconState state, String activity, String toolTip) {
    }

    public void startBTSManager() {
    }

    public void startSCFTransfer() {
    }

    public void startVendorSCFTransfer() {
    }

    public void swUpdateReport() {
    }

    public void updateSw(File swFile, boolean isManually) {
    }

    public void addModel(Model model) {
    }

    public void addObserver(ModelObserver observer) {
    }

    public boolean containsModel(Model model) {
        return false;
    }

    public boolean containsObserver(ModelObserver observer) {
        return false;
    }

    /**
     * Returns null, not an empty list, when asked for its observers.
     */
    public List<ModelObserver> getObservers() {
        return null;
    }

    public void init() {
    }

    public void makeActive(boolean enable) {
    }

    public void removeModel(Model model) {
    }

    public void removeObserver(ModelObserver observer) {
    }

    public void modelUpdated(Model model) {
    }

    public void setHighLighted(boolean highLighted) {
    }

    public boolean isHighLighted() {
        return false;
    }

    public void setAuthentication(Authentication authDialog) {
    }

    public void abort() {
    }

    public TestReportModel getTestFailureReportModel() {
        return null;
    }

    public void getPMFiles(File destPath) {
    }

    public ProgressHistory getHistory() {
        return null;
    }

    public boolean isAborted() {
        return false;
    }

    public void refresh() {
    }

    public void startLoopTest(File iniFile) {
    }

    public void blockUnblock(List<BlockUnblockCellItem> cellList) {
    }

    public boolean isRunning() {
        // Calling equals on the constant keeps a null state from throwing. Traced: null gives
        // false, RUNNING gives true, and FAILED, OK or NONE give false; the ternary returns the
        // same value as the equals result.
        return ProcessIconState.RUNNING.equals(getProcessIconState()) ? true : false;
    }

    public void sendFaultLogTriggers(BTSLogSettingsModel.Validity validity, Map<Long, Long> setParameters) {
    }

    public void sendBTSLogLevel(BTSLogSettingsModel.Validity validity, List<RadParam> radParam) {
    }

    public void backUpCommissioningFile(File destPath) {
    }

    public void downloadCertificates(List<String> cmds) {
    }

    public SiteEMReader getSiteEMReader() {
        return null;
    }

    public void downloadLicense(File license) {
    }

    public String getAlternativePropertiesView() {
        return null;

    }

    public void setAlternativePropertiesView(String properties) {
    }

    /**
     * Unlike the other string getters, the working and blocking states default to empty text
     * instead of null.
     */
    public String getWorkingState() {
        return "";
    }

    public String getBlockingState() {
        return "";
    }

    public Icon getWorkingStateIcon() {
        return null;
    }

    public Icon getBlockingStateIcon() {
        return null;
    }

    public void setFinalState(ProcessIconState state, String activity) {
    }

    public void setFinalState(ProcessIconState state, String activity, String toolTip) {
    }

    public void setFinalTask(Runnable finaltask) {
    }

    public SiteVersion getSiteVersion() {
        return null;
    }

    /**
     * Returns null rather than an array, so callers that read the major and minor version from it
     * need an overriding subclass.
     */
    public int[] getInterfaceVersion() {
        return null;
    }

    public void setSiteVersion(SiteVersion siteVersion) {
    }

    public void updateBTSTypeFromSiteVersion() {
    }

    public void setBTSTypeAsAXC() {
    }

    public void setBTSTypeAsStandaloneFTM() {
    }

    /**
     * False here pairs with the null from getSiteVersion. NonFZCRule and NonSmallCellRule call
     * hasSiteVersion before getSiteVersion, so a selected plain adapter makes both rules return
     * false without the null being dereferenced.
     */
    public boolean hasSiteVersion() {
        return false;
    }
}
