/*
 * Runs the loop test, the site tests, the test failure report and the progress history of the Oulu
 * site, the way the user starts them from their actions. The site is scanned and checked once for
 * the class, and the selection is not changed afterwards. Each test job is performed on the event
 * thread and its modal question is answered. An output folder is chosen when one is needed, then
 * the test waits for Oulu to start and then stop running. Reports go to a per-test temporary
 * folder, under names made of the test type, the site name and today's date.
 */
package com.jalsalor.sb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalsalor.sb.action.impl.LoopTestAction;
import com.jalsalor.sb.action.impl.ProgressHistoryAction;
import com.jalsalor.sb.action.impl.RunSiteTestsAction;
import com.jalsalor.sb.action.impl.TestFailureReportAction;
import com.jalsalor.sb.frameworks.SiteNode;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The loop test, the site tests, the test failure report and the progress history of the scanned Oulu site, whose
 * second cell is faulty, from their actions as the user runs them.
 */
public class SiteTestingJobsTest {

    /**
     * A fresh folder for each test, removed after it.
     */
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    /**
     * JUnit builds the instance after the class setup, so this lookup finds the scanned node.
     */
    private final SiteNode myOulu = Sites.site(Sites.OULU_FLEXI);

    @BeforeClass
    public static void scanOulu() throws Exception {
        Sites.start();
        Sites.scan(Sites.OULU_FLEXI);
        Sites.check(Sites.OULU_FLEXI);
    }

    @Test
    public void loopTestCountsTheErrorsOfTheSiteReport() throws Exception {
        // "Save Reports" leads to a folder chooser, which receives the temporary folder.
        runTest(new LoopTestAction(), "Save Reports", myFolder.getRoot());
        assertEquals("Loop test completed with 1 errors", myOulu.getState());
        // The info holds the connection result of the failing cell.
        assertEquals("Connection Failed", myOulu.getInfo());
        assertTrue(read(new File(myFolder.getRoot(), "WCDMALoopTest_Oulu-Flexi_" + today() + ".xml"))
                .contains("<_cellName>Oulu-B</_cellName><_connectionSuccess>Connection Failed<"));
        // The loop test also feeds the site's failure report model, with its count of passed
        // loops.
        assertTrue(myOulu.getTestFailureReportModel().getReports().contains("1 of 2 loops passed."));
    }

    @Test
    public void siteTestsWriteAReportNamingEachUnitsVerdict() throws Exception {
        runTest(new RunSiteTestsAction(), "Save Report", myFolder.getRoot());
        assertEquals("Site tests completed, 1 failed", myOulu.getState());
        String report = read(new File(myFolder.getRoot(), "SiteTests_Oulu-Flexi_" + today() + ".txt"));
        assertTrue(report.contains("FSMB 1:   Passed"));
        assertTrue(report.contains("FRGC 1 / ANT-2:   Passed"));
        assertTrue(report.contains("FRGC 1 / LCEL-1:   Passed"));
        // Only LCEL-2 fails, matching the "1 failed" in the state.
        assertTrue(report.contains("FRGC 1 / LCEL-2:   Failed"));
    }

    @Test
    public void testFailureReportHoldsAFailedUnit() throws Exception {
        // "Do Not Save" runs the site tests without a chooser, only to fill the failure report.
        runTest(new RunSiteTestsAction(), "Do Not Save", null);
        perform(new TestFailureReportAction());
        JDialog dialog = Sites.waitForDialog("TestFailureReportArea");
        String text = ((JTextArea) Sites.find(dialog, "TestFailureReportArea")).getText();
        // The headline, a blank line and then the unit each on its own line is the layout expected
        // here.
        assertTrue(text.contains("Failed units in Antenna communication test\n\nFRGC 1 / LCEL-2\n"));

        File saved = new File(myFolder.getRoot(), "report.txt");
        Sites.click(dialog, "TestFailureReport.SaveAs");
        Sites.chooseFile("Save", saved);
        // The save runs off this thread, so the test waits until the file has content.
        waitForFile(saved);
        Sites.click(dialog, "TestFailureReport.CloseButton");
        assertTrue(read(saved).contains("FRGC 1 / LCEL-2"));
    }

    @Test
    public void progressHistoryOfAScannedSiteHoldsItsScan() throws Exception {
        perform(new ProgressHistoryAction());
        JDialog dialog = Sites.waitForDialog("ProgressTable");
        JTable table = (JTable) Sites.find(dialog, "ProgressTable");
        List<Object> states = new ArrayList<Object>();
        for (int row = 0; row < table.getRowCount(); row++) {
            // Column 1 holds the state text of each history row.
            states.add(table.getValueAt(row, 1));
        }
        // The scan's "Scanning..." state must appear and come before its "OK".
        assertTrue(states.indexOf("Scanning...") >= 0 && states.indexOf("Scanning...") < states.indexOf("OK"));

        File saved = new File(myFolder.getRoot(), "history.txt");
        Sites.click(dialog, "Save As...");
        Sites.chooseFile("Save", saved);
        waitForFile(saved);
        Sites.click(dialog, "Progress.History.Close");
        List<String> lines = Files.readAllLines(saved.toPath());
        assertEquals("Progress history of Oulu-Flexi (" + Sites.OULU_FLEXI + ")", lines.get(0));
        assertEquals(states.size() + 2, lines.size());
        assertTrue(lines.get(2).endsWith(" " + states.get(0)));
    }

    /**
     * Runs a test action, answers its question and, when given, chooses the folder; waits until the test has run.
     */
    private void runTest(Action action, String answer, File folder) throws Exception {
        // invokeLater returns at once, so the modal question the action opens does not block this
        // thread.
        perform(action);
        Sites.click(Sites.waitForDialog(answer), answer);
        if (folder != null) {
            Sites.chooseFile("OK", folder);
        }
        // Waits for the job to start first; otherwise waitDone could pass before it has begun.
        Sites.waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return myOulu.isRunning();
            }
        });
        Sites.waitDone(Sites.OULU_FLEXI);
        // An empty task run and waited for on the event thread lets events queued before it, such
        // as the final state updates, be handled before the asserts.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    private static void perform(final Action action) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The actions are called with a null event.
                action.actionPerformed(null);
            }
        });
    }

    private static void waitForFile(final File file) {
        Sites.waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return file.length() > 0;
            }
        });
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String today() {
        // The same date pattern the report file names carry, for the day the test runs.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
