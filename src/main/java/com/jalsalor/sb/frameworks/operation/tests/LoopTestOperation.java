/*
 * Runs a WCDMA loop test on a site and turns the test scenario's callbacks into site status
 * updates. executeOperation builds a scenario manager on the site's connection, picks a scenario
 * by cabinet id and interface version, and starts it with this object as its listener. testStarted
 * sets the running flag that testFailed reads to choose its message. testCompleted and
 * testAborted(int) each get the XML report, copy it to an optional destination folder, read its
 * error count and call finishOperation.
 */
package com.jalsalor.sb.frameworks.operation.tests;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.btstests.TestListener;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.connection.SiteVersion;
import com.jalsalor.sb.frameworks.operation.OperationBase;
import com.jalsalor.sb.frameworks.test.LoopTestReportGetter;
import com.jalsalor.sb.frameworks.test.LoopTestReportReader;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * A loop test operation.
 */
public class LoopTestOperation extends OperationBase implements TestListener {

    
    /**
     * The ram path of the test result XML file.
     */
    private static final String RAM_CDMA_REP_XML = "/ram/CdmaRep.xml";
    
    /**
     * The destination folder parameter key.
     * Contains a [@link File] object which denotes the destination folder.
     * Optional parameter. If not specified or saved folder is inaccessible, failure is only reported in Site Browser.
     */
    public static final String DESTINATION_FOLDER_PARAM_KEY = "DESTINATION_FOLDER";

    private Scenario myScenario;
    private ScenarioManager myScenarioManager;
    /**
     * Only ever set to true, in testStarted; testFailed uses it to tell a failure after the start
     * from one before it.
     */
    private boolean myRunning;
    /**
     * Stays null unless testAborted gets a report that has errors; getOperationText returns it as
     * is.
     */
    private String myTextAfterAbort;
    
    /**
     * The Progress reporting interval. [ms]
     */
    private static int PROGRESS_INTERVALL = 5000;

    @Override
    public void executeOperation(SiteNode node, Connection conn) {
        // Must be assigned before getScenario runs, since getScenario and testAborted's report
        // getter both use this manager.
        myScenarioManager = new ScenarioManagerImpl(conn.getBTSConnection());
        myScenario = getScenario(node.getSiteModel().getCabinetId());
        myScenario.execute();
        // Cleared after the scenario is started, so text left from an earlier abort is not shown.
        myTextAfterAbort = null;
    }

    /**
     * Without a destination folder parameter nothing is copied. A copy failure is only logged, so
     * the operation still goes on to read the report.
     */
    private void copyReportToUserFolder(File testReportFile) {
        File saveLocation = (File) getParameters().getParameter(DESTINATION_FOLDER_PARAM_KEY);
        if (saveLocation != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // For a site named Site1 the file name is "WCDMALoopTest_Site1_" plus the eight-digit
            // year, month and day, then ".xml", so a second run on the same day uses the same
            // name.
            File file = new File(saveLocation, "WCDMALoopTest_" + getTargetSite().getName() + "_" +
            		sdf.format(new Date()) + ".xml");
            try {
				PFileUtils.copyFile(file, testReportFile);
			} catch (IOException e) {
				myLogger.error("Failed to copy test report file", e);
			}
        }
    }

    /**
     * Every branch passes this object as listener, the "all" test type vector, the RAM report path
     * and the progress interval; only the overload and its extra arguments differ.
     */
    private Scenario getScenario(int cabinetType) {
        Scenario scenario = null;

        Vector testTypes = new Vector();
        testTypes.add("all");
        
        switch (cabinetType) {
            case 17:
                SiteVersion version = getTargetSite().getSiteVersion();
                // Interface 2.30 or 3.0 takes the first call; 2.29 or 1.x takes the extended one
                // with 15.0F and true.
                if (version.getMajorInterface() > 2
                        || (version.getMajorInterface() == 2 && version.getMinorInterface() >= 30)) {
                    scenario = myScenarioManager.getWcdmaLoopTestScenario(this, 30, testTypes, RAM_CDMA_REP_XML,
                            2, PROGRESS_INTERVALL, "CDMATest");
                } else {
                    // Older interface versions take the extended parameter set
                    scenario = myScenarioManager.getWcdmaLoopTestScenario(this, 30, 15.0F, testTypes, true, RAM_CDMA_REP_XML,
                            2, PROGRESS_INTERVALL, "CDMATest");
                }
                break;
            case 19:
                scenario = myScenarioManager.getWcdmaLoopTestScenario(this, 30, testTypes, RAM_CDMA_REP_XML,
                        2, PROGRESS_INTERVALL, "CDMATest");
                break;
                
            // Any other cabinet id uses the overload that takes the test type vector five times
            // and no "CDMATest" name.
            default:
                scenario = myScenarioManager.getWcdmaLoopTestScenario(this, 30, 3.0F, testTypes, testTypes, testTypes,
                        testTypes, testTypes, true, RAM_CDMA_REP_XML, 2, PROGRESS_INTERVALL);
                break;
        }
        return scenario;
    }

    @Override
    public boolean doAbort() {
        // Before executeOperation has built a scenario there is nothing to stop, so the abort
        // counts as successful.
        if (myScenario != null) {
            return myScenario.abort();
        } else {
            return true;
        }
    }

    @Override
    public <T> T getResult() {
        // No result object is returned; the outcome goes to the site state and its failure report
        // model.
        return null;
    }

    @Override
    public String getOperationText() {
        return myTextAfterAbort;
    }

    public void reportProgress(int intProgress) {
        String text = java.text.MessageFormat.format(myRB.getString("LoopTest.Progress.Ongoing"), intProgress);
        // Keeps the RUNNING icon and puts the progress value into the ongoing message.
        getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, text);
    }

    public void testAborted(int intSuccessCode) {
        myLogger.debug("Loop test aborted, trying to get the report file...");
        LoopTestReportGetter rg = new LoopTestReportGetter(myScenarioManager, RAM_CDMA_REP_XML);
        File report = rg.getReport();
        // Compared by identity with the getter's EMPTY_REPORT constant, so only that exact object
        // means no report.
        if (report != LoopTestReportGetter.EMPTY_REPORT) {
            // Can read, so read, save and parse
            myLogger.debug("Report got, copying file to user folder and updating status.");
            copyReportToUserFolder(report);
            LoopTestReportReader reader = new LoopTestReportReader();
            reader.read(report);
            // With zero errors myTextAfterAbort stays null.
            if (reader.getErrorCount() > 0) {
                myTextAfterAbort = java.text.MessageFormat.format(myRB.getString("LoopTest.Progress.Completed.Errors"),
                        reader.getErrorCount());
            }
        }
        // Runs whether or not a report was got.
        finishOperation();
    }

    public void testAborted(int intCellId, int intSuccessCode) {
        // A per-cell abort is only logged and does not end the operation.
        myLogger.debug("Loop test aborted for cell " + intCellId + " success code " + intSuccessCode);
    }

    public void testCompleted(File testReportFile) {
        myLogger.debug("Loop test completed transfer completed");
        copyReportToUserFolder(testReportFile);
        LoopTestReportReader reader = new LoopTestReportReader();
        reader.read(testReportFile);
        if (reader.getErrorCount() == 0) {
            getTargetSite().setState(SiteNode.ProcessIconState.OK, myRB.getString("LoopTest.Progress.Completed.NoErrors"));
        } else {
            String text = java.text.MessageFormat.format(myRB.getString("LoopTest.Progress.Completed.Errors"),
                    reader.getErrorCount());
            getTargetSite().setState(SiteNode.ProcessIconState.FAILED, text, reader.getFilteredFailureInfo());
        }
        getTargetSite().getTestFailureReportModel().addReport(reader.getFullFailureInfo());
        finishOperation();
    }

    public void testCompleted(String strCdmaTestSuccess) {
        // Only logged; the File overload is the one that ends the operation.
        myLogger.debug("Loop test completed " + strCdmaTestSuccess);
    }

    public void testExecuting(boolean blnStatus) {
        myLogger.debug("Loop test executing " + blnStatus);
    }

    public void testFailed(int intReason) {
        myLogger.debug("Loop test failed, reason " + intReason);
        // A failure after testStarted reads as a failed test; one before it reads as a test that
        // could not start.
        if (myRunning) {
            // Test was started but it now failed.
            getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString("LoopTest.Progress.TestFailed"));
        } else {
            getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString("LoopTest.Progress.CannotStart"));
        }
        // Ends the operation with the FAILED state in both cases.
        finishOperation();
    }

    public void testModelStarted(String strTestModel, int intCellId, int intSuccessCode) {
        myLogger.debug("loop test model started " + strTestModel + ":" + intCellId + ":" + intSuccessCode);
    }

    public void testStarted() {
        myRunning = true;
        // Sets the flag before the state, so a later testFailed knows the test had begun.
        getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, myRB.getString("LoopTest.Progress.Started"));
    }
}
