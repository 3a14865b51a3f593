/*
 * Implements every SiteNode operation with a body that does nothing or returns a fixed value: null
 * for objects and most strings, false for booleans, and an empty string for the working and
 * blocking states. A subclass can extend it and override only the operations it needs, inheriting
 * inert defaults for the rest. No method here keeps state, so setters and registration calls have
 * no effect on later getters. The one method with logic, isRunning, reads its answer through
 * getProcessIconState and so follows whatever a subclass returns there.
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

public class SiteNodeAdapter implements SiteNode
{
    /**
     * Adding an alarm stores nothing, so getAlarms still returns null afterwards.
     */
    public void addAlarm(AlarmModel alarm) {
    }

    public String getBTSIPAddress()
    {
        return null;
    }

    public List<AlarmModel> getAlarms()
    {
        return null;
    }

    public String getBTSId()
    {
        return null;
    }

    public String getBTSType()
    {
        return null;
    }

    public String getIPAddress()
    {
        return null;
    }

    public String getName()
    {
        return null;
    }

    public String getOperationalState()
    {
        return null;
    }

    public ProcessIconState getProcessIconState()
    {
        return null;
    }

    public File getSCF()
    {
        return null;
    }

    public File getVendorSCF() {
        return null;
    }

    public String getSWVersion()
    {
        return null;
    }

    public boolean isLegacy()
    {
        return false;
    }

    public SiteModel getSiteModel()
    {
        return null;
    }

    public String getState()
    {
        return null;
    }

    public boolean isActiveSite()
    {
        return false;
    }

    /**
     * Fixed at false; setSelected(true) leaves it unchanged because setSelected stores nothing.
     */
    public boolean isSelected()
    {
        return false;
    }

    public void removeAlarm(AlarmModel alarm)
    {
    }

    public void reset()
    {
    }

    public void runSiteTests(String swVersion)
    {
    }

    public void scan()
    {
    }

    public void setBTSIpAddress(String ipAdress)
    {
    }

    public void setSWVersion(String swVersion)
    {
    }

    public void setSelected(boolean selected)
    {
    }

    public void setSiteModel(SiteModel site)
    {
    }

    /**
     * Both setState overloads ignore their arguments, so getState and getProcessIconState keep
     * returning null.
     */
    public void setState(ProcessIconState iconState, String state)
    {
    }

    public void setState(ProcessIconState iconState, String state, String info)
    {
    }

    public void startBTSManager()
    {
    }

    public void startSCFTransfer()
    {
    }

    /**
     * Commissioning and file-transfer methods perform no work and report nothing, so a caller gets
     * neither an error nor progress from this base.
     */
    public void commission(File newSCF, String sitePath)
    {
    }

    public void legacyCommission(File newSCF, int swMajorVersion)
    {
    }

    public void startVendorSCFTransfer()
    {
    }

    public void sendVendorFile(File vendorScfFile,String checksumVendorFile)
    {
    }
    
    public void disconnect() {
    }

    public void swUpdateReport() {
    }

    public void updateSw(File swMap, boolean downgradeEnabled) {
    }

    public String getInfo()
    {
        return null;
    }

	public void abort() {
	}

    /**
     * The model and observer registration calls below keep no list: after addObserver(o),
     * containsObserver(o) is still false and getObservers returns null.
     */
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

    public List<ModelObserver> getObservers() {
        return null;
    }

    public void init() {
    }

    public void makeActive(boolean active) {
    }

    public void removeModel(Model model) {
    }

    public void removeObserver(ModelObserver observer) {
    }

    public void modelUpdated(Model model) {
    }

    public void setHighLighted(boolean highLighted) {
    }
    
    public boolean isHighLighted(){
    	return false;
    }

    public void setAuthentication(Authentication authentication) {
    }
    
	public TestReportModel getTestFailureReportModel() {
		return null;
	}

	public void getPMFiles(File targetDir) {
	}

	public ProgressHistory getHistory()
    {
        return null;
    }

	public boolean isAborted() {
		return false;
	}

	public void refresh() {
	}

	@Override
	public void startLoopTest(File testScf) {
	}

	@Override
	public void blockUnblock(List<BlockUnblockCellItem> selectedCellList) {
	}

	/**
	 * Calls equals on the value from getProcessIconState and compares it with RUNNING, so the
	 * result depends entirely on how a subclass overrides getProcessIconState.
	 */
	@Override
	public boolean isRunning() {
		return getProcessIconState().equals(ProcessIconState.RUNNING);
	}

	@Override
    public void sendFaultLogTriggers(BTSLogSettingsModel.Validity currentValue, Map<Integer, Integer> newValue) {
	}

	@Override
	public void sendBTSLogLevel(BTSLogSettingsModel.Validity selectedValidity,
			List<RadParam> radParameters) {
	}

	@Override
	public void backUpCommissioningFile(File path) {
	}

	public void downloadCertificates(List<String> certificateCommandList) {
	}

	@Override
	public SiteEMReader getSiteEMReader() {
		return null;
	}

	@Override
	public void downloadLicense(File newFileSelected) {
		
	}

	public String getAlternativePropertiesView() {
		return null;
	}

	public void setAlternativePropertiesView(String propertiesView) {
	}
	
	/**
	 * Returns an empty string rather than null, unlike the other string getters; getBlockingState
	 * does the same.
	 */
	public String getWorkingState(){
		return "";
	}
	
	public String getBlockingState(){
		return "";
	}

	public Icon getWorkingStateIcon() {
		return null;
	}

	public Icon getBlockingStateIcon() {
		return null;
	}

	/**
	 * Like setState, neither setFinalState overload records anything, and setFinalTask drops the
	 * given Runnable without running it.
	 */
	@Override
	public void setFinalState(ProcessIconState iconState, String state) {
	}

	@Override
	public void setFinalState(ProcessIconState iconState, String state,
			String info) {
	}

	@Override
	public void setFinalTask(Runnable finalTask) {
	}

	@Override
	public SiteVersion getSiteVersion() {
		return null;
	}

	/**
	 * Fixed at false, consistent with getSiteVersion returning null; setSiteVersion does not
	 * change either answer.
	 */
	@Override
	public boolean hasSiteVersion() {
		return false;
	}

	@Override
	public void setSiteVersion(SiteVersion siteVersion) {
	}

	@Override
	public void updateBTSTypeFromSiteVersion() {
	}

	@Override
	public void setBTSTypeAsAXC() {
	}

	@Override
	public void setBTSTypeAsStandaloneFTM() {
	}

}
