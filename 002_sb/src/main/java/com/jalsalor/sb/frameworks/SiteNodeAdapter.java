/*
 * Supplies a do-nothing implementation of every SiteNode operation, so a subclass can override
 * only the operations it needs. Each void method ignores its arguments, each object getter returns
 * null, and each boolean query other than isRunning returns false, so code that receives a plain
 * adapter must cope with null results. isRunning is the one method with logic: it derives its
 * answer from getProcessIconState, so a subclass that overrides that getter gets a working
 * isRunning as well. Some model and observer methods that SiteNode itself does not declare are
 * stubbed here too.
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
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel.Validity;
import com.jalsalor.sb.ui.testreport.TestReportModel;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * An adapter for the SiteNode interface.
 */
public class SiteNodeAdapter implements SiteNode
{
    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#scan()
     */
    @Override
    public void scan()
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#commission(java.io.File,
     * java.lang.String)
     */
    @Override
    public void commission(File file, String bcfType)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#legacyCommission(java.io.File,
     * int)
     */
    @Override
    public void legacyCommission(File sctype, int trxCount)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#sendVendorFile(java.io.File,
     * java.lang.String)
     */
    @Override
    public void sendVendorFile(File allUpdateFile, String bcfType)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#updateSw(java.io.File)
     */
    @Override
    public void updateSw(File bundleFile)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#swUpdateReport()
     */
    @Override
    public void swUpdateReport()
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getHistory()
     */
    @Override
    public ProgressHistory getHistory()
    {
        // No progress history is kept here, so callers must check for null before recording
        // progress on a node that does not override this.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#setAuthentication(com.jalsalor.sb.frameworks.connection.Authentication)
     */
    @Override
    public void setAuthentication(Authentication auth)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#disconnect()
     */
    @Override
    public void disconnect()
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#isLegacy()
     */
    @Override
    public boolean isLegacy()
    {
        // A plain adapter always reports a non-legacy BTS, so code that branches on isLegacy takes
        // the non-legacy branch unless a subclass overrides this.
        return false;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#isSelected()
     */
    @Override
    public boolean isSelected()
    {
        // setSelected stores nothing, so calling setSelected(true) and then isSelected() still
        // returns false here.
        return false;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#setSelected(boolean)
     */
    @Override
    public void setSelected(boolean selected)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#setSiteModel(com.jalsalor.sb.frameworks.hw.SiteModel)
     */
    @Override
    public void setSiteModel(SiteModel model)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getSiteModel()
     */
    @Override
    public SiteModel getSiteModel()
    {

        // setSiteModel discards its argument, so a model passed to it earlier is not returned;
        // this getter yields null.
        return null;
    }


    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getIPAddress()
     */
    @Override
    public String getIPAddress()
    {

        // No address is held; callers must handle null, and string concatenation with this result
        // produces the text "null".
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getInfo()
     */
    @Override
    public String getInfo()
    {

        // Returns null rather than an empty string, so any caller that calls a method on the
        // result needs a null check first.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getName()
     */
    @Override
    public String getName()
    {

        // No name is stored, so a display or sort that uses getName must tolerate null for nodes
        // that do not override this.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getState()
     */
    @Override
    public String getState()
    {

        // setState ignores its arguments, so the state text stays null no matter which setState
        // overload was called before.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#isActiveSite()
     */
    @Override
    public boolean isActiveSite()
    {

        // Reports the site as inactive by default, whatever has been called on the adapter.
        return false;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#setBTSType(com.jalsalor.sb.frameworks.SiteType.Manager)
     */
    @Override
    public void setBTSType(SiteType.Manager btsType)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getBTSType()
     */
    @Override
    public String getBTSType()
    {

        // setBTSType stores nothing, so the type set there is never returned; this getter gives
        // null.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getBTSId()
     */
    @Override
    public String getBTSId()
    {

        // No site ID is held; a null ID means a lookup keyed by getBTSId cannot find this node.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getBTSIPAddress()
     */
    @Override
    public String getBTSIPAddress()
    {

        // setBTSIpAddress discards the address, so this getter returns null even after an address
        // has been set.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getSWVersion()
     */
    @Override
    public String getSWVersion()
    {

        // setSWVersion ignores the raw version string, so no version is ever reported here.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#setSWVersion(java.lang.String)
     */
    @Override
    public void setSWVersion(String rawSWVersion)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#setInterfaceVersion(int[])
     */
    @Override
    public void setInterfaceVersion(int[] csv)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getInterfaceVersion()
     */
    @Override
    public int[] getInterfaceVersion()
    {

        // Returns null, not an empty array, so reading its length or elements without a check
        // throws NullPointerException.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#setState(com.jalsalor.sb.frameworks.SiteNode.ProcessIconState,
     * java.lang.String)
     */
    @Override
    public void setState(SiteNode.ProcessIconState processIconState, String msg)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#setState(com.jalsalor.sb.frameworks.SiteNode.ProcessIconState,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void setState(SiteNode.ProcessIconState processIconState, String msg, String htmlData)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#setAlternativePropertiesView(java.lang.String)
     */
    @Override
    public void setAlternativePropertiesView(String htmlData)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getAlternativePropertiesView()
     */
    @Override
    public String getAlternativePropertiesView()
    {
        // setAlternativePropertiesView and the three-argument setState both drop the HTML text, so
        // this always yields null.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#setBTSIpAddress(java.lang.String)
     */
    @Override
    public void setBTSIpAddress(String ipAddress)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getOperationalState()
     */
    @Override
    public String getOperationalState()
    {

        // No operational state is kept; callers get null.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getProcessIconState()
     */
    @Override
    public SiteNode.ProcessIconState getProcessIconState()
    {

        // Returns null because setState records nothing; isRunning relies on this value and so
        // reports false for a plain adapter.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getAlarms()
     */
    @Override
    public List<AlarmModel> getAlarms()
    {
        // Returns null rather than an empty list, and addAlarm and removeAlarm change nothing, so
        // iterating the result without a null check fails.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#removeAlarm(com.jalsalor.sb.frameworks.alarm.AlarmModel)
     */
    @Override
    public void removeAlarm(AlarmModel alarm)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#addAlarm(com.jalsalor.sb.frameworks.alarm.AlarmModel)
     */
    @Override
    public void addAlarm(AlarmModel alarm)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#startSCFTransfer()
     */
    @Override
    public void startSCFTransfer()
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#startVendorSCFTransfer()
     */
    @Override
    public void startVendorSCFTransfer()
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getSCF()
     */
    @Override
    public File getSCF()
    {
        // No configuration file is held; callers must check for null before opening or
        // transferring the result.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getVendorSCF()
     */
    @Override
    public File getVendorSCF()
    {
        // Like getSCF, this gives null, so a vendor transfer path must check the file first.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#reset()
     */
    @Override
    public void reset()
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#runSiteTests(java.lang.String)
     */
    @Override
    public void runSiteTests(String suiteFileName)
    {
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#startBTSManager()
     */
    @Override
    public void startBTSManager()
    {
    }

    /**
     * @see com.nokia.em.poseidon.frameworks.model.ModelObserver#modelUpdated(com.nokia.em.poseidon.frameworks.model.Model)
     */
    @Override
    public void modelUpdated(Model model)
    {
    }

    /**
     * Accepts a model but keeps no reference to it, so containsModel reports false afterwards.
     */
    public void addModel(Model model)
    {
    }

    /**
     * Overrides a method that SiteNode's body does not declare, so it comes from one of SiteNode's
     * supertypes; removal is a no-op.
     */
    @Override
    public void removeModel(Model model)
    {
    }

    /**
     * Initialisation has nothing to set up in the adapter.
     */
    public void init()
    {
    }

    /**
     * Ignores the flag, so isActiveSite stays false after makeActive(true).
     */
    public void makeActive(boolean active)
    {
    }

    /**
     * Since addModel stores nothing, no model is ever contained.
     */
    public boolean containsModel(Model model)
    {
        // Always false, even for a model just passed to addModel.
        return false;
    }

    /**
     * Observers are not registered, so no observer passed here is ever notified by this adapter.
     */
    @Override
    public void addObserver(ModelObserver observer)
    {
    }

    /**
     * Nothing is registered, so there is nothing to remove.
     */
    @Override
    public void removeObserver(ModelObserver observer)
    {
    }

    /**
     * Returns null rather than an empty list of observers.
     */
    public List<ModelObserver> getObservers()
    {
        // Callers that loop over observers must check for null first.
        return null;
    }

    /**
     * With no registration kept, membership checks cannot succeed.
     */
    public boolean containsObserver(ModelObserver observer)
    {
        // False for every observer, including one passed to addObserver.
        return false;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#setHighLighted(boolean)
     */
    @Override
    public void setHighLighted(boolean high)
    {
        // do nothing
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#isHighLighted()
     */
    @Override
    public boolean isHighLighted()
    {
        // setHighLighted stores nothing, so the site is never reported as highlighted.
        return false;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getTestFailureReportModel()
     */
    @Override
    public TestReportModel getTestFailureReportModel()
    {

        // No test failure report exists here; callers must check for null.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#abort()
     */
    @Override
    public void abort()
    {

    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getPMFiles(java.io.File)
     */
    @Override
    public void getPMFiles(File destinationDir)
    {

    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#isAborted()
     */
    @Override
    public boolean isAborted()
    {
        // abort does nothing, so a plain adapter never reports itself as aborted, even right after
        // abort() is called.
        return false;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#refresh()
     */
    @Override
    public void refresh()
    {

    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#startLoopTest(java.io.File)
     */
    @Override
    public void startLoopTest(File bcfConfig)
    {

    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#blockUnblock(java.util.List)
     */
    @Override
    public void blockUnblock(List<BlockUnblockCellItem> items)
    {

    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#isRunning()
     */
    @Override
    public boolean isRunning()
    {

        // equals is called on the RUNNING constant, not on the getter's result, so the null from
        // this adapter's getProcessIconState gives false instead of a NullPointerException; a
        // subclass whose getter returns RUNNING gets true here, and any other state gives false.
        return SiteNode.ProcessIconState.RUNNING.equals(getProcessIconState());
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#sendFaultLogTriggers(com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel.Validity,
     * java.util.Map)
     */
    @Override
    public void sendFaultLogTriggers(Validity all, Map<Integer, Integer> triggerSetList)
    {
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#sendBTSLogLevel(com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel.Validity,
     * java.util.List)
     */
    @Override
    public void sendBTSLogLevel(Validity all, List<RadParam> radParams)
    {
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#backUpCommissioningFile(java.io.File)
     */
    @Override
    public void backUpCommissioningFile(File bcfConfig)
    {

    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#downloadCertificates(java.util.List)
     */
    @Override
    public void downloadCertificates(List<String> items)
    {

    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#getSiteEMReader()
     */
    @Override
    public SiteEMReader getSiteEMReader()
    {

        // No EM reader is created, so code reading from the site must check for null.
        return null;
    }

    /**
     * @see com.jalsalor.sb.frameworks.SiteNode#downloadLicense(java.io.File)
     */
    @Override
    public void downloadLicense(File dataFile)
    {

    }

}
