/*
 * Gives every SiteNode operation an empty body: methods returning void do nothing, methods
 * returning objects or arrays return null, and methods returning boolean return false. No state is
 * kept, so no setter affects any getter, and calls can come in any order. A subclass overrides
 * only the operations it needs. The one exception is isRunning, which reads the result of
 * getProcessIconState and so depends on that getter being overridden.
 */
package com.jalsalor.sb.frameworks;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.poseidon.frameworks.model.Model;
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

/**
 * Not final and holds no fields, so subclasses inherit null and false answers for everything they
 * leave alone.
 */
public class SiteNodeAdapter implements SiteNode
{

	/**
	 * The alarm is dropped, and removeAlarm drops its argument too, so getAlarms keeps returning
	 * null rather than an empty list; callers must check for null.
	 */
	public void addAlarm(AlarmModel alarm)
	{
	}

	public void commission(File scf_file, String ntpServer)
	{
	}

	public void legacyCommission(File scf_file, int ms)
	{
	}

	public void sendVendorFile(File scf_file, String ntpServer)
	{
	}

	public void disconnect()
	{
	}

	public String getInfo()
	{
		return null;
	}

	public List<AlarmModel> getAlarms()
	{
		return null;
	}

	public String getBTSIPAddress()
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

	public File getVendorSCF()
	{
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

	/**
	 * The array is not stored, so getInterfaceVersion still returns null after this call.
	 */
	public void setInterfaceVersion(int[] interfaceVersion)
	{
	}

	public int[] getInterfaceVersion()
	{
		return null;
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
	 * Stays false even after setSelected(true), because setSelected keeps nothing.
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

	public void runSiteTests(String testVariant)
	{
	}

	public void scan()
	{
	}

	public void setBTSIpAddress(String bTSIpAddress)
	{
	}

	public void setBTSType(Manager type)
	{
	}

	public void setSWVersion(String m_sSoftwarePackageName)
	{
	}

	public void setSelected(boolean selected)
	{
	}

	public void setSiteModel(SiteModel model)
	{
	}

	/**
	 * Both setState overloads ignore their state, text and tooltip, so getState and
	 * getProcessIconState keep returning null afterward.
	 */
	public void setState(ProcessIconState state, String text)
	{
	}

	public void setState(ProcessIconState state, String text, String toolTip)
	{
	}

	public void startBTSManager()
	{
	}

	public void startSCFTransfer()
	{
	}

	public void startVendorSCFTransfer()
	{
	}

	public void swUpdateReport()
	{
	}

	public void updateSw(File swPackage)
	{
	}

	/**
	 * Registers nothing: containsModel answers false even right after addModel, and the observer
	 * methods behave the same way, with getObservers returning null.
	 */
	public void addModel(Model obj)
	{
	}

	public void addObserver(ModelObserver observer)
	{
	}

	public boolean containsModel(Model obj)
	{
		return false;
	}

	public boolean containsObserver(ModelObserver observer)
	{
		return false;
	}

	public List<ModelObserver> getObservers()
	{
		return null;
	}

	public void init()
	{
	}

	public void makeActive(boolean flag)
	{
	}

	public void removeModel(Model model)
	{
	}

	public void removeObserver(ModelObserver observer)
	{
	}

	public void modelUpdated(Model model)
	{
	}

	public void setHighLighted(boolean isHighlighted)
	{

	}

	/**
	 * Stays false whatever setHighLighted received.
	 */
	public boolean isHighLighted()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAuthentication(Authentication authentication)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void abort()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public TestReportModel getTestFailureReportModel()
	{
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void getPMFiles(File target)
	{
	}

	
	/**
	 * Returns null like the other getters, so callers that walk the history need their own null
	 * check unless a subclass supplies one.
	 */
	public ProgressHistory getHistory()
	{
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isAborted()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void refresh()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void startLoopTest(File testCase)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void blockUnblock(List<BlockUnblockCellItem> blockUnblockItems)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isRunning()
	{
		// Calls equals on the state returned by getProcessIconState. The base getter returns null,
		// so this line throws NullPointerException unless a subclass overrides that getter to
		// return a state. With an override, a RUNNING state gives true and any other state gives
		// false.
		return getProcessIconState().equals(ProcessIconState.RUNNING) ? true : false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void sendFaultLogTriggers(BTSLogSettingsModel.Validity rnwp, Map<Integer, Integer> readTriggerValues)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void sendBTSLogLevel(BTSLogSettingsModel.Validity newLevel, List<RadParam> layerList)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void backUpCommissioningFile(File file)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void downloadCertificates(List<String> selectedCertificates)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public SiteEMReader getSiteEMReader()
	{
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void downloadLicense(File target_location)
	{
	}

	/**
	 * Not paired with the setter below: a title given to setAlternativePropertiesView is not kept,
	 * so this getter always returns null.
	 */
	@Override
	public String getAlternativePropertiesView() {
		return null;
	}

	@Override
	public void setAlternativePropertiesView(String propertiesViewTitle) {		
	}
}
