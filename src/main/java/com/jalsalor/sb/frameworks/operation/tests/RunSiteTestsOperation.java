/*
 * Starts a cabinet test scenario on a site's BTS connection with fixed default settings, then acts
 * as the scenario's listener. Each test the scenario reports is added to a shared list. When the
 * scenario finishes, that list is handed to a report writer, the node's final state is set from
 * the verdicts, and the operation is finished. executeOperation creates the report writer before
 * the scenario starts, so the writer exists when the callbacks use it. doAbort forwards to the
 * scenario only once one has been created.
 */
package com.jalsalor.sb.frameworks.operation.tests;

import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTest;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTestListener;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTestScenario;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.frameworks.operation.OperationBase;
import com.jalsalor.sb.frameworks.test.SiteTestsReportWriter;
import com.jalsalor.sb.util.CoreUtils;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**  
 * This class runs the site tests and reports their results.
 */

public class RunSiteTestsOperation extends OperationBase implements CabinetTestListener {

    private ResourceBundle myBundle;
    private SiteNode myNode;
    private static final int DEFAULT_NORMAL_TEST_ETHERNET_PACK_AMOUNT = 1000;
    private CabinetTestScenario myTestsScenario;
    private ScenarioManager myScenarioManager;

    // Default values for the different tests
    private static final int DEFAULT_DURATION = 0;
    private static final int DEFAULT_ANTENNA_PACK_AMOUNT = 50;
    private static final int DEFAULT_ANTENNA_SUCCESS_LIMIT_PROMILLE = 950;
    private static final int DEFAULT_ANTENNA_MAX_CONSECUTIVE_FAILURES = 10;
    private static final int DEFAULT_ETHERNET_PACK_SIZE = 1480;
    private static final int DEFAULT_ETHERNET_PACK_INTERVAL = 100;
    private static final int DEFAULT_ETHERNET_SUCCESS_LIMIT_PROMILLE = 990;

    /**
     * Filled only by testReported. The fail count and the saved report both read this list, so its
     * contents decide the final node state.
     */
    private List<CabinetTest> tests = new ArrayList<CabinetTest>();
    /**
     * Parameter key whose value is the report folder; both report-file naming and the save
     * decision in testFinished look it up.
     */
    public static String SAVING_FOLDER_PATH = "SiteTest.Saving.Folder";
    private SiteTestsReportWriter reportWriter;

    public RunSiteTestsOperation() {
    	myLogger = Logger.getLogger(getClass());
    	myBundle = I18n.getI18n().getBundle(getClass());
    }
    
    @Override
    public void executeOperation(SiteNode node, Connection conn) {
    	myNode = node;
    	// The writer is built here, before any listener callback can run, because testFinished
    	// uses it directly.
    	createTestReportWriter();
    	myScenarioManager = new ScenarioManagerImpl(conn.getBTSConnection());
        // Duration is DEFAULT_DURATION (0). The remaining arguments are the antenna and Ethernet
        // packet counts, size, interval and success limits in promille, so 950 means 95.0% of
        // packets must succeed.
        myTestsScenario = (CabinetTestScenario)myScenarioManager.getCabinetTestScenario(CoreUtils.spinOver(this), DEFAULT_DURATION, true, DEFAULT_ANTENNA_PACK_AMOUNT, DEFAULT_ANTENNA_SUCCESS_LIMIT_PROMILLE, DEFAULT_ANTENNA_MAX_CONSECUTIVE_FAILURES, DEFAULT_NORMAL_TEST_ETHERNET_PACK_AMOUNT, DEFAULT_ETHERNET_PACK_SIZE, DEFAULT_ETHERNET_PACK_INTERVAL, DEFAULT_ETHERNET_SUCCESS_LIMIT_PROMILLE);
        myTestsScenario.execute();
        myLogger.debug("site tests start request sent");
    }

    private void createTestReportWriter() {
    	// The folder parameter may be absent; the writer is still created, and testFinished then
    	// skips saving the file.
    	String path = (String) getParameters().getParameter(SAVING_FOLDER_PATH);
    	String fullPath = generateReportFileName(path);
    	reportWriter = new SiteTestsReportWriter(myNode, fullPath);
	}

	private String generateReportFileName(String path) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    	String dateString = "_" + dateFormat.format(new Date());
    	// Name is path + "/" + bundle prefix + node name + "_" + an eight-digit yyyyMMdd date +
    	// bundle extension, so a node named A1 gets a file whose name contains "A1_" followed by
    	// the date.
    	String fullName = "/"+ myBundle.getString("SiteTestsFileStart") + myNode.getName()
    		+ dateString + myBundle.getString("SiteTestsFileExtension");
		return path + fullName;
	}


	/**
     * @return the number of failed tests
     */
    private int getTestFailCount() {
    	int failCount = 0;
    	for (CabinetTest test : tests) {
    		// Only a verdict equal to 2 is counted; every other verdict counts as not failed.
    		if (test.getTestVerdict() == 2) {
    			failCount++;
    		}
    	}
    	return failCount;
    }


    @Override
    public boolean doAbort() {
    	// Abort before executeOperation has created a scenario does nothing, yet still returns
    	// true.
    	if (myTestsScenario != null) {
    		myTestsScenario.abort();
    	}
        return true;
    }

    @Override
    public <T> T getResult() {
        return null;
    }

    public void testFinished(int testSuccess) {
    	String path = (String) getParameters().getParameter(SAVING_FOLDER_PATH);
    	// The list is set before saving, because both the saved file and generateFailureInfo below
    	// read it.
    	reportWriter.setSiteTestsResultList(tests);
    	if (path != null) {
    		reportWriter.saveSiteTestsReport();
    	}
    	
    	int failCount = getTestFailCount();
    	
    	// A testSuccess of 37 marks the node failed whatever the collected verdicts say. Otherwise
    	// a zero fail count gives OK, and any other count gives FAILED with the count and the
    	// writer's failure info.
    	if (testSuccess == 37) {
        	myNode.setFinalState(SiteNode.ProcessIconState.FAILED, myBundle.getString("RunSiteTests.Failed"));
        }
        else if (failCount == 0) {
        	myNode.setFinalState(SiteNode.ProcessIconState.OK, myBundle.getString("RunSiteTests.Completed"));
        }
        else {
        	String msg = MessageFormat.format(myBundle.getString("RunSiteTests.Failures"), String.valueOf(failCount));
			myNode.setFinalState(SiteNode.ProcessIconState.FAILED, msg, reportWriter.generateFailureInfo());
        }
    	
    	// Runs whether or not a folder was set, after the final state is chosen.
    	reportWriter.writeTestLinesForFailureReport();
		finishOperation();
    }

    public void testReported(CabinetTest test) {
    	tests.add(test);
        myNode.setState(SiteNode.ProcessIconState.RUNNING, myBundle.getString("RunSiteTests.TestsOngoing"));
    }

    public void testStartFailed(int reason) {
    	// No report is written on this path; the node is marked failed and the operation ends at
    	// once.
    	myNode.setFinalState(SiteNode.ProcessIconState.FAILED, myBundle.getString("RunSiteTests.CannotStart"));
    	finishOperation();
    }

    /**
     * Called when a cabinet test list is successfully started.
     * 
     * @param duration
     *            The duration of the running test
     * @param tests
     *            A list of cabinettest objects which are running
     */
    public void testStarted(long duration, List<CabinetTest> tests) {
    	// The tests argument shadows the field and is not stored; the field is filled only through
    	// testReported.
    	myNode.setState(SiteNode.ProcessIconState.RUNNING, myBundle.getString("RunSiteTests.TestsStarted"));
    }
    
    public void testStopped(int reason) {
    }
}
