/*
 * Fetches performance counter data from a site and saves it as a zip file in a destination folder
 * given as a parameter. executeOperation picks one of two scenario factory overloads by site
 * version, passes this as the listener, and starts the scenario. performanceDataReceived writes
 * the zip and sets the site OK, and performanceDataFailed sets FAILED for most reasons. myScenario
 * is shared by execution, doAbort and the receive callback.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PMResult;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceDataListener;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceDataScenario;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.pm.SBPMFileHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class GetPMFilesOperation extends OperationBase implements PerformanceDataListener {

    private static final Logger theLogger = Logger.getLogger(GetPMFilesOperation.class);
    private PerformanceDataScenario myScenario;
    /**
     * Created empty in executeOperation; getResult returns null until then.
     */
    private List<File> myPMFiles;
	public static final String DESTINATION_FOLDER_PARAM_KEY = "DESTINATION_FOLDER";
	/**
	 * Read when the operation executes and used later by performanceDataReceived to place the zip.
	 */
	private File myDestinationFolder;

    public GetPMFilesOperation() {
    }

    public Collection<File> getResult() {
        return myPMFiles;
    }

    public void executeOperation(SiteNode node, Connection conn) {
		myDestinationFolder = (File)getParameters().getParameter(DESTINATION_FOLDER_PARAM_KEY);
        myPMFiles = new ArrayList<File>();

        theLogger.trace("Executing get pm files operation...");

        // If an abort is already requested, nothing starts and myScenario stays null, so doAbort
        // has nothing to abort.
        if (!isAbortRequested()) {
            node.setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("Site.Getting.PM.Files"));
            // For these two site versions an SBPMFileHandler is also passed in. Both branches
            // request "PM_Counters" with an empty map and the flag true.
            if (node.getSiteVersion().isLTEMGR() || node.getSiteVersion().isFLexiZoneMicroMGR()) {
                myScenario = (PerformanceDataScenario)new ScenarioManagerImpl(conn.getBTSConnection()).getPerformanceDataScenario(new SBPMFileHandler(), this, new FileTransferAdapter(), "PM_Counters", new HashMap(), true);
            } else {
                myScenario = (PerformanceDataScenario)new ScenarioManagerImpl(conn.getBTSConnection()).getPerformanceDataScenario(this, new FileTransferAdapter(), "PM_Counters", new HashMap(), true);
            }
            myScenario.execute();
        }
    }

    /**
     * Always reports success; it aborts the scenario only if executeOperation got far enough to
     * create it.
     */
    public boolean doAbort() {
        if (myScenario != null) {
            myScenario.abort();
        }
        return true;
    }

    public String toString() {
        return "GetPMFilesOperation";
    }

    public void performanceDataAvailable() {
        // Do nothing
    }

    public void performanceDataFailed(int reason) {
        // Reason 1 is logged as no PM data and fails the site. Reason 2 changes nothing and leaves
        // the operation running. Any other value, for example 5, logs the reason, shows the
        // generic failure text and finishes.
        if (reason == 1) {
            theLogger.debug("No PM data available");
            getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Getting.PM.Files.NoData"));
            finishOperation();
        } else if (reason == 2) {
            // Ignored, nothing to report
        } else {
            theLogger.debug("PM File transfer failed with reason: " + reason);
            getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString("Site.Getting.PM.Files.Failed"));
            finishOperation();
        }
    }

    public void performanceDataFileAmountToFetch(int fileAmount) {
        // Do nothing
    }

    public void performanceDataReceived(PMResult[] pmResultsData) {
        theLogger.debug("PM File transfer completed");
		// The zip is named after the target site, with the name passed through
		// PFileUtils.removeInvalidCharacters. A name with nothing removed, such as SiteA, gives
		// PM_Counters_SiteA.zip inside myDestinationFolder.
		File zip = new File(myDestinationFolder, "PM_Counters_" + PFileUtils.removeInvalidCharacters(getTargetSite().getName()) + ".zip");
		// Saving goes through the scenario created in executeOperation, so this relies on that
		// call having run first.
		myScenario.savePMFile(zip);
        getTargetSite().setState(SiteNode.ProcessIconState.OK, myRB.getString("Site.Ok"));
        finishOperation();
    }

    public void performanceDataUpdating() {
        // Do nothing
    }

    public void perfomanceDataInitialized() {
        // Do nothing
    }

    /**
     * Always returns false.
     */
    public boolean isPMDataRecieved() {
        return false;
    }
}
