package com.jalsalor.sb.frameworks;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.poseidon.frameworks.model.ModelObserver;
import com.jalsalor.sb.frameworks.alarm.AlarmModel;
import com.jalsalor.sb.frameworks.connection.Authentication;
import com.jalsalor.sb.frameworks.connection.SiteEMReader;
import com.jalsalor.sb.frameworks.hw.SiteModel;
import com.jalsalor.sb.frameworks.progress.history.ProgressHistory;
import com.jalsalor.sb.ui.block.BlockUnblockCellItem;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel;
import com.jalsalor.sb.ui.testreport.TestReportModel;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface SiteNode extends SiteType, ModelObserver
{
	public enum ProcessIconState
	{
		RUNNING, FAILED, OK, NONE
	}
	/**
	 * This method starts to scan this site. Meaning getting various information
	 * from the BTS site.
	 */
	public abstract void scan();

	/**
	 * Commission this site based on scf file. SCF must be in xml format.
	 * Otherwise this commissioning fails.
	 */
	public void commission(File scf_file, String ntpServer);

	/**
	 * Commission this site based on scf file. SCF must be in LCF format.
	 */
	public void legacyCommission(File scf_file, int ms);

	public void sendVendorFile(File scf_file, String ntpServer);

	/**
	 * Update the software of BTS site.
	 */
	public void updateSw(File swPackage);

	void swUpdateReport();

	public ProgressHistory getHistory();

	public void setAuthentication(Authentication authentication);

	public void disconnect();

	public boolean isLegacy();

	/**
	 * Indicates whether this site is selected in connection table
	 * 
	 * @return true if this site is selected
	 */
	public boolean isSelected();

	public void setSelected(boolean selected);

	/**
	 * @return the model
	 */
	public SiteModel getSiteModel();

	public void setSiteModel(SiteModel model);

	/**
	 * @param m_sSoftwarePackageName
	 *            The m_sSoftwarePackageName to set.
	 */
	public void setSWVersion(String m_sSoftwarePackageName);

	public void setInterfaceVersion(int[] interfaceVersion);

	public int[] getInterfaceVersion();

	public String getBTSIPAddress();

	public String getInfo();

	public String getIPAddress();

	public String getName();

	public boolean isActiveSite();

	public void setBTSType(Manager type);

	public String getBTSType();

	public String getBTSId();

	public String getSWVersion();

	public String getState();

	public SiteEMReader getSiteEMReader();

	public void setState(ProcessIconState state, String text);

	public void setState(ProcessIconState state, String text, String toolTip);

	public void setAlternativePropertiesView(String nameOfPane);

	public String getAlternativePropertiesView();

	public void setBTSIpAddress(String bTSIpAddress);

	public String getOperationalState();

	public ProcessIconState getProcessIconState();

	/**
	 * Getter for site alarms.
	 * 
	 * @return alarms of this site as a copy.
	 */
	public List<AlarmModel> getAlarms();

	/**
	 * Removes an alarm from site.
	 * 
	 * @param alarm
	 *            to remove.
	 */
	public void removeAlarm(AlarmModel alarm);

	/**
	 * Will add alarm to list if not already exists there.
	 * 
	 * @param alarm
	 *            to add.
	 */
	public void addAlarm(AlarmModel alarm);

	/**
	 * Runs SCF transfer to this site.
	 */
	public void startSCFTransfer();

	/**
	 * Runs Vendor SCF transfer to this site.
	 */
	public void startVendorSCFTransfer();

	/**
	 * Returns SCF file for this site.
	 * @return SCF file for this site.
	 */
	public File getSCF();

	/**
	 * Returns Vendor SCF file for this site.
	 * @return Vendor SCF file for this site.
	 */
	public File getVendorSCF();

	/** Resets the SiteNode */
	public void reset();

	/** Run site tests for this site.
	 * @param testVariant Name of the BTS Test Case to be executed.*/
	public void runSiteTests(String testVariant);

	/** Start BTS Manager for this site. */
	public void startBTSManager();

	/** Set SiteNode to be (non-)HiglightedNode */
	public void setHighLighted(boolean isHighlighted);
	/** SiteNode is highlighted */
	public boolean isHighLighted();

	/** Returns the failures reported by the BTS */
	public TestReportModel getTestFailureReportModel();

	/** Abort currently executed site test */
	public void abort();

	/**
	 * Indicates whether a test was just aborted
	 * @return boolean value
	 */
	public boolean isAborted();

	/**
	 * Runs a refresh on the site, reading its current state
	 */
	public void refresh();

	/**
	 * Indicates whether a test is running for this site node
	 * @return boolean value
	 */
	public boolean isRunning();

	/**
	 * Retrieves PM or/and fault log files from BTS site
	 */
	public void getPMFiles(File target);

	/**
	 * Starts loop test for current BTS site.
	 * @param testCase the loop test case to be executed.
	 */
	public void startLoopTest(File testCase);

	/**
	 * Blocks/unblocks cells in this site node.
	 * @param blockUnblockItems Cells to block/unblock with their new blocking state.
	 */
	public void blockUnblock(List<BlockUnblockCellItem> blockUnblockItems);

	/** bts log level change */
	public void sendFaultLogTriggers(BTSLogSettingsModel.Validity rnwp, Map<Integer, Integer> readTriggerValues);

	/**
	 * bts master log level change
	 */
	public void sendBTSLogLevel(BTSLogSettingsModel.Validity newLevel, List<RadParam> layerList);

	/** backup commissioning file */
	public void backUpCommissioningFile(File file);

	/** Download certificates for this site */
	public void downloadCertificates(List<String> selectedCertificates);

	/** Downloads the license file from the connected BTS site */
	void downloadLicense(File target_location);
}
