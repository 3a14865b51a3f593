/*
 * Gives SiteTestsReportWriter five CabinetTest results for a proxied site and saves the text
 * report to a temporary folder. It checks the report's section for each test type, the failure
 * summary, and the lines written to the site's TestReportModel. Here verdict 0 prints as OK, 1 as
 * Passed, 2 as Failed and 3 as Not tested.
 */
package com.jalsalor.sb.frameworks.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTest;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.ui.testreport.TestReportModel;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The site test report: the saved file lists every unit with its verdict by test type, the failures are told apart
 * and go to the site's test failure report with the passed counts.
 */
public class SiteTestsReportWriterTest {

    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    /**
     * Shared with the site proxy below, so lines the writer sends to the site's failure report
     * land here.
     */
    private final TestReportModel myFailureReport = new TestReportModel();

    /** The site the tests ran on: its name and its test failure report. */
    private final SiteNode mySite = (SiteNode) Proxy.newProxyInstance(SiteNode.class.getClassLoader(),
            new Class<?>[] {SiteNode.class}, new InvocationHandler() {
                // Answers getName with "Oulu-Flexi" and every other call with myFailureReport, so
                // any other call the writer makes on the site returns the report model.
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return "getName".equals(method.getName()) ? "Oulu-Flexi" : myFailureReport;
                }
            });

    /**
     * Makes a result for a test type and unit with a set verdict.
     */
    private static CabinetTest test(String type, String component, int verdict) {
        CabinetTest test = new CabinetTest(type, component);
        test.setTestVerdict(verdict);
        return test;
    }

    @Test
    public void reportListsEachUnitsVerdictAndTheFailedUnitsApart() throws Exception {
        File file = new File(myFolder.getRoot(), "SiteTests_Oulu-Flexi.txt");
        SiteTestsReportWriter writer = new SiteTestsReportWriter(mySite, file.getPath());
        // ethTest has one unit, while antComm and tiltExerc have two each; within a type the units
        // keep the order given.
        writer.setSiteTestsResultList(Arrays.asList(test("ethTest", "FSMB 1", 1), test("antComm", "LCEL-1", 2),
                test("tiltExerc", "ANT-1", 3), test("antComm", "LCEL-2", 1), test("tiltExerc", "ANT-2", 0)));
        writer.saveSiteTestsReport();

        String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("Site test results of Oulu-Flexi, "));
        // Each unit line is indented two spaces, with a colon and three spaces before the verdict;
        // ethTest prints as Ethernet test.
        assertTrue(report.contains("\nEthernet test\n\n  FSMB 1:   Passed\n"));
        assertTrue(report.contains("\nTilt exercise test\n\n  ANT-1:   Not tested\n  ANT-2:   OK\n"));
        assertTrue(report.contains("\nAntenna communication test\n\n  LCEL-1:   Failed\n  LCEL-2:   Passed\n"));
        // Only LCEL-1 failed, so the summary names only the antenna communication test, with
        // spaces around its heading.
        assertEquals(" Failed units in Antenna communication test \n  LCEL-1\n", writer.generateFailureInfo());

        writer.writeTestLinesForFailureReport();
        String failures = myFailureReport.getReports();
        // Each type gets a passed count over its units; LCEL-1 failed, so antComm is 1/2.
        assertTrue(failures.contains("\nEthernet test: 1/1 passed\n"));
        // A type with failures lists the failed units before its count.
        assertTrue(failures.contains("\nFailed units in Antenna communication test\n\nLCEL-1\n\nAntenna communication test: 1/2 passed\n"));
    }
}
