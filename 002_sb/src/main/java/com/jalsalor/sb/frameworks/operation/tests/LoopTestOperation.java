/*
 * Runs a loop test on a site through a scenario manager built on the connection's BTS connection,
 * and acts as the TestListener that receives that scenario's callbacks. executeOperation picks a
 * scenario variant from the site's cabinet id and starts it; the start, progress, failure, abort
 * and completion callbacks then set the target site's state icon and text. On completion or abort,
 * the report file is copied to a destination folder when one is set in the operation parameters,
 * then read by a LoopTestReportReader whose error count decides the final state or the operation
 * text. The scenarioManager and scenario fields are assigned in executeOperation and later used by
 * doAbort and testAborted, and the terminal callbacks end the operation through finishOperation.
 */
package com.jalsalor.sb.frameworks.operation.tests;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.btstests.TestListener;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;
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
 * The <code>LoopTestOperation</code> implements the loop test by
 * using the scenario manager API from Core Assets.
 * It keeps the loop test information into a scenario.
 *
 */
public class LoopTestOperation extends OperationBase implements TestListener {
     /**
      * Parameter key whose value is read as a File destination folder; archiveReport skips
      * archiving when no value is stored under it.
      */
     public static final String DESTINATION_FOLDER_PARAM_KEY = decode("");

    // encoded text constants, decoded once at class load
    private static final String[] TEXTS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };
    
    /**
     * Text returned by getOperationText; executeOperation clears it, and only testAborted sets it,
     * and only when the report shows errors.
     */
    private String operationText;
    private ScenarioManager scenarioManager;
    private Scenario scenario;
    /**
     * Set by testStarted and read by testFailed to choose between two failure texts, depending on
     * whether the test had begun before failing.
     */
    private boolean started;

    /**
     * Loop count passed to every scenario variant in createScenario; it is static, so all
     * instances share it.
     */
    private static int loopCount = 5000;

    /* (non-Javadoc)
     * @see com.jalsalor.sb.frameworks.operation.OperationBase#executeOperation(com.jalsalor.sb.frameworks.SiteNode, com.jalsalor.sb.frameworks.connection.Connection)
     */
    public void executeOperation(SiteNode site, Connection connection) {
        // Kept in a field because testAborted later builds a report getter from the same manager.
        scenarioManager = new ScenarioManagerImpl(connection.getBTSConnection());
        // The scenario is stored so that doAbort can abort it.
        scenario = createScenario(site.getSiteModel().getCabinetId());
        scenario.execute();
        operationText = null;
    }

    /**
     * Copy the given report file to a predefined directory, if only it is set.
     * @param report <code>File</code> the report to archive.
     */
    private void archiveReport(File report) {
        // The archived name joins TEXTS[7], the current time formatted with the TEXTS[6] pattern,
        // the site name and TEXTS[8] inside the target folder; a failed copy is only logged, so
        // the caller goes on to read the report.
        File target = (File)getParameters().getParameter(DESTINATION_FOLDER_PARAM_KEY);
        if (target != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(TEXTS[6]);
            File archived = new File(target, TEXTS[7] +
                    sdf.format(new Date()) + "" + getTargetSite().getName() +
                    TEXTS[8]);
            try {
                PFileUtils.copyFile(archived, report);
            } catch (IOException e) {
                myLogger.error(TEXTS[5], e);
            }
        }
    }

    /**
     * Create a <code>Scenario</code> adequately to the given
     * cabinet type.
     * @param cabinetType <code>int</code> the cabinet type to be tested.
     * @return <code>Scenario</code> the scenario to run the loop tests.
     */
    private Scenario createScenario(int cabinetType) {
        Scenario result =  null;
        // A one-element Vector holding TEXTS[15], passed in every vector position of the factory
        // calls below.
        Vector empty = new Vector();
        empty.add(TEXTS[15]);
        // Three branches pick the overload: cabinet 17 splits again on the first element of the
        // interface version array, cabinet 19 uses the seven-argument form, and any other id uses
        // the form taking a 3.0F float and five copies of the vector; for example, cabinet 17 with
        // version 29 takes the inner else branch with 15.0F and true.
        switch (cabinetType) {
        case 17:
            if (getTargetSite().getInterfaceVersion()[0] >= 30) {
                result =
                    scenarioManager.getWcdmaLoopTestScenario(this,
                            30,
                            empty, TEXTS[1],
                                2, loopCount,
                                TEXTS[16]);
                
            } else {
                result =
                    scenarioManager.getWcdmaLoopTestScenario(this,
                            30,
                            15.0F, empty, true,
                                TEXTS[1],
                                2, loopCount,
                                TEXTS[16]);
            }
            break;
        case 19:
            result =
                scenarioManager.getWcdmaLoopTestScenario(this,
                    30,
                    empty, TEXTS[1],
                    2, loopCount,
                    TEXTS[16]);
            break;
        default:
            result =
                scenarioManager.getWcdmaLoopTestScenario(this, 30,
                    3.0F, empty, empty,
                    empty, empty, empty,
                    true, TEXTS[1], 2,
                    loopCount);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.jalsalor.sb.frameworks.operation.OperationBase#doAbort()
     */
    public boolean doAbort() {
        // The field is null when executeOperation never ran, and true is returned since there is
        // nothing to stop; otherwise the scenario's own abort result is returned.
        if (scenario == null) {
            return true;
        } else {
            return scenario.abort();
        }
    }

    /**
     * Always returns null; this operation produces no result object.
     */
    public <T> T getResult() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.jalsalor.sb.frameworks.operation.OperationBase#getOperationText()
     */
    public String getOperationText() {
        return operationText;
    }
    
    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.btstests.TestListener#reportProgress(int)
     */
    public void reportProgress(int progress) {
        // The progress number is formatted into the bundle pattern keyed by TEXTS[9] and shown as
        // the RUNNING state text.
        String text = MessageFormat.format(myRB.getString(TEXTS[9]), progress);
        getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, text);
    }

    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.btstests.TestListener#testAborted(int)
     */
    public void testAborted(int errorCode) {
        myLogger.debug(TEXTS[4]);
        // Uses the scenarioManager from executeOperation; when no report comes back, the operation
        // finishes with its text unchanged.
        LoopTestReportGetter loopTestReportGetter =
            new LoopTestReportGetter(scenarioManager, TEXTS[1]);
        File report = loopTestReportGetter.getReport();
        if (report != null) {
            myLogger.debug(TEXTS[3]);
            archiveReport(report);
            LoopTestReportReader reader = new LoopTestReportReader();
            reader.read(report);
            // Only a positive error count sets operationText; with zero errors it keeps the null
            // set in executeOperation.
            if (reader.getErrorCount() > 0) {
                operationText =
                    MessageFormat.format(myRB.getString(TEXTS[2]), reader.getErrorCount());
            }
        }
        // Reached whether or not a report was found, so the operation always ends on this
        // callback.
        finishOperation();
    }

    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.btstests.TestListener#testAborted(int, int)
     */
    public void testAborted(int errorCode, int errorInfo) {
        // Unlike the one-argument variant, this one only logs and does not finish the operation.
        myLogger.debug(TEXTS[21] + errorCode + TEXTS[20] + errorInfo);
    }

    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.btstests.TestListener#testCompleted(java.io.File)
     */
    public void testCompleted(File loopTestReport) {
        myLogger.debug(TEXTS[18]);
        // Archiving happens before reading and is skipped when no destination folder is set.
        archiveReport(loopTestReport);
        
        String message;
        LoopTestReportReader reader = new LoopTestReportReader();
        reader.read(loopTestReport);
        // A non-zero count gives FAILED with the count formatted into the message plus the
        // filtered failure info, so 3 errors yields a message built with 3; zero gives OK.
        if (reader.getErrorCount() != 0) {
            message = MessageFormat.format(myRB.getString(TEXTS[2]), reader.getErrorCount());
            getTargetSite().setState(SiteNode.ProcessIconState.FAILED, message, reader.getFilteredFailureInfo());
        } else {
            getTargetSite().setState(SiteNode.ProcessIconState.OK, myRB.getString(TEXTS[17]));
        }
        // The full failure info is added to the site's report model in both branches, including
        // the zero-error case.
        getTargetSite().getTestFailureReportModel().addReport(reader.getFullFailureInfo());
        finishOperation();
    }

    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.btstests.TestListener#testCompleted(java.lang.String)
     */
    public void testCompleted(String result) {
        // Logging only; completion handling happens in the File variant.
        myLogger.debug(TEXTS[0] + result);
    }

    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.btstests.TestListener#testExecuting(boolean)
     */
    public void testExecuting(boolean executing) {
        myLogger.debug(TEXTS[14] + executing);
    }
    
    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.btstests.TestListener#testFailed(int)
     */
    public void testFailed(int errorCode) {
        myLogger.debug(TEXTS[13] + errorCode);
        // true only when testStarted was called before this failure.
        if (started) {
            getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString(TEXTS[12]));
        } else {
            getTargetSite().setState(SiteNode.ProcessIconState.FAILED, myRB.getString(TEXTS[11]));
        }
        finishOperation();
    }

    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.btstests.TestListener#testModelStarted(java.lang.String, int, int)
     */
    public void testModelStarted(String modelName, int firstCount, int secondCount) {
        myLogger.debug(TEXTS[10] + modelName + "" + firstCount + "" + secondCount);
    }

    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.btstests.TestListener#testStarted()
     */
    public void testStarted() {
        // Recorded so that a later testFailed reports a failure after start rather than a failure
        // to start.
        started = true;
        getTargetSite().setState(SiteNode.ProcessIconState.RUNNING, myRB.getString(TEXTS[19]));
    }

    /**
     * Decodes an encoded text constant.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so indices
        // 0, 5 and 10 share a key; the result is interned so equal constants share one String
        // instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
