/*
 * Runs the cabinet tests on a site through a cabinet test scenario and collects every test the
 * scenario reports while updating the site state. executeOperation stores the site, builds the
 * report writer and then creates and starts the scenario with this object, passed through
 * CoreUtils.spinOver, as listener. When testFinished arrives, the collected results go to the
 * report writer, which saves them only when a saving folder parameter is set, and the count of
 * failed tests chooses the final state before finishOperation ends the run.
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
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.frameworks.operation.OperationBase;
import com.jalsalor.sb.frameworks.test.SiteTestsReportWriter;
import com.jalsalor.sb.util.CoreUtils;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class RunSiteTestsOperation extends OperationBase implements CabinetTestListener {
    // encoded text constants, decoded once at class load
    private static final String[] TEXTS = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };
    /**
     * Filled by testReported in arrival order, then read by countFailedTests and handed to the
     * report writer in testFinished.
     */
    private List<CabinetTest> testResults = new ArrayList<CabinetTest>();
    private Logger logger = Logger.getLogger(getClass());
    private ResourceBundle bundle = I18n.getI18n().getBundle(getClass());
    private ScenarioManager scenarioManager;
    private SiteNode site;
    private CabinetTestScenario scenario;
    private SiteTestsReportWriter reportWriter;
    /**
     * Parameter key whose value is the report folder path; testFinished also uses its presence to
     * decide whether the report is saved.
     */
    public static String SAVING_FOLDER_PATH = decode("");
    public static int flag;

    @SuppressWarnings({ "unchecked", "static-access" })
    public void executeOperation(SiteNode site, Connection connection) {
        this.site = site;
        // Must come after the site field is set, because buildReportPath reads the site name.
        prepareReportWriter();

        scenarioManager = new ScenarioManagerImpl(connection.getBTSConnection());
        // The factory result is cast to CabinetTestScenario so it can be stored in the typed field
        // used by doAbort.
        scenario = (CabinetTestScenario)scenarioManager.getCabinetTestScenario(CoreUtils.spinOver(this),
                                                                        0,
                                                                        true,
                                                                        50, 950,
                                                                        10, 1000,
                                                                        1480, 100, 990);
        scenario.execute();
        logger.debug(TEXTS[3]);
        if (flag != 0)
            NetworkModel.instanceCount++;
    }
    
    private void prepareReportWriter() {
        // When the parameter is missing the path is still built, starting with the text null,
        // because string concatenation renders a null reference that way; the file is written only
        // when the parameter is set.
        String reportFilenameAndFolderPath = buildReportPath((String)getParameters().getParameter(SAVING_FOLDER_PATH));
            reportWriter = new SiteTestsReportWriter(site, reportFilenameAndFolderPath);
    }

    private String buildReportPath(String srcPath) {
        SimpleDateFormat sdf = new SimpleDateFormat(TEXTS[6]);
        // The path joins the folder, the bundle text for TEXTS[7], the site name, the time
        // formatted with the TEXTS[6] pattern and the bundle text for TEXTS[5], with no separator
        // added after srcPath.
        String reportFilename = srcPath + bundle.getString(TEXTS[7]) + site.getName() +
                sdf.format(new Date()) +
                bundle.getString(TEXTS[5]);
        return reportFilename;
    }
    
    @SuppressWarnings("static-access")
    private int countFailedTests() {
        int errorCount = 0;
        for (CabinetTest ct : testResults) {
            // Only a verdict of 2 counts as failed; for example, verdicts 2, 0 and 2 give a count
            // of 2.
            if (ct.getTestVerdict() == 2)
                errorCount++;
            }
        return errorCount;
    }
    
    public boolean doAbort() {
        // Returns true in both branches; the scenario's abort is called but its outcome is not
        // consulted.
        if (scenario == null)
            return true;
        else {
            scenario.abort();
            return true;
        }
    } 

    public <T> T getResult() {
        return null;
    }

    @SuppressWarnings("static-access")
    public void testFinished(int errorCode) {
        String reportWriting = (String)getParameters().getParameter(SAVING_FOLDER_PATH);
        // Results are handed over before saving and before failure info is generated from them
        // below.
        reportWriter.setSiteTestsResultList(testResults);
        if (reportWriting != null) {
            reportWriter.saveSiteTestsReport();
        }
        String message;
        int failedTests = countFailedTests();
        // Error code 37 gives FAILED with a fixed text whatever the failed count; otherwise zero
        // failures give OK, and a count such as 3 is passed as the string "3" into the failure
        // message.
        if (errorCode == 37) {
            site.setState(SiteNode.ProcessIconState.FAILED, bundle.getString(TEXTS[0]));
        } else {
            if (failedTests == 0) {
                site.setState(SiteNode.ProcessIconState.OK, bundle.getString(TEXTS[2]));
            } else {
                message = MessageFormat.format(bundle.getString(TEXTS[1]), String.valueOf(failedTests));
                site.setState(SiteNode.ProcessIconState.FAILED, message, reportWriter.generateFailureInfo());
            }
        }
        // Runs in every branch, after the final state has been set.
        reportWriter.writeTestLinesForFailureReport();
        finishOperation();
        if (NetworkModel.instanceCount != 0)
            flag++;
    }
    
    /**
     * Each reported test is appended and the site shows RUNNING until testFinished sets the final
     * state.
     */
    public void testReported(CabinetTest testResult) {
        testResults.add(testResult);
        site.setState(SiteNode.ProcessIconState.RUNNING, bundle.getString(TEXTS[8]));
    }
    
    /**
     * Here finishOperation runs before the state is set, the reverse of the order used in
     * testFinished.
     */
    public void testStartFailed(int errorCode) {
        finishOperation();
        site.setState(SiteNode.ProcessIconState.FAILED, bundle.getString(TEXTS[9]));
    }

    public void testStarted(int startedTestCount, List<CabinetTest> testInformations) {
        site.setState(SiteNode.ProcessIconState.RUNNING, bundle.getString(TEXTS[4]));
    }
    
    /**
     * No action; the end of the run is handled in testFinished and testStartFailed.
     */
    public void testStopped(int errorCode) {}

    /**
     * Decodes an encoded text constant.
     */
    private static String decode(String encoded) {
        // A one-character input is first XORed with one extra constant, and then every character
        // goes through the same five-key cycle by index modulo 5; the result is interned.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x32;
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
