/*
 * Writes a CdmaTestReport XML with one cell per connection result and reads it with
 * LoopTestReportReader. It checks the error count, the filtered failure reasons and the full
 * failure text.
 */
package com.jalsalor.sb.frameworks.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading the loop test report a site returns: which connection results are failures and how they are told.
 */
public class LoopTestReportReaderTest {

    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    /**
     * Each result becomes one cell's _connectionSuccess text, in the order given; the
     * TemporaryFolder rule deletes the file after each test.
     */
    private LoopTestReportReader read(String... results) throws Exception {
        StringBuilder report = new StringBuilder("<CdmaTestReport>");
        for (String result : results) {
            report.append("<cell><_connectionSuccess>").append(result).append("</_connectionSuccess></cell>");
        }
        File file = myFolder.newFile();
        Files.write(file.toPath(), report.append("</CdmaTestReport>").toString().getBytes(StandardCharsets.UTF_8));
        LoopTestReportReader reader = new LoopTestReportReader();
        reader.read(file);
        return reader;
    }

    @Test
    public void failuresAreCountedByReasonAndFilteredResultsPass() throws Exception {
        // The errors are the two Connection Failed and the No Loop, 3 in all; Skipped and CH Code
        // conflict are not errors, so 6 - 3 = 3 loops count as passed.
        LoopTestReportReader reader = read("Ok", "Connection Failed", "Skipped", "No Loop", "Connection Failed",
                "CH Code conflict");
        assertEquals(3, reader.getErrorCount());
        // Each reason appears once, without counts.
        assertEquals("Connection Failed\nNo Loop", reader.getFilteredFailureInfo());
        // The full text numbers a repeated reason (2 Connection Failed) but leaves the single No
        // Loop unnumbered.
        assertTrue(reader.getFullFailureInfo().endsWith(
                " Loop Test\n\nFailure reasons:\n\n2 Connection Failed\nNo Loop\n\n3 of 6 loops passed."));
    }

    @Test
    public void reportWithoutErrorsTellsThePassedLoopsOnly() throws Exception {
        // Resources Not Reserved and Interrupted are not errors either, so all 3 loops pass and
        // the failure section is left out.
        LoopTestReportReader reader = read("Ok", "Resources Not Reserved", "Interrupted");
        assertEquals(0, reader.getErrorCount());
        assertFalse(reader.getFullFailureInfo().contains("Failure reasons:"));
        assertTrue(reader.getFullFailureInfo().endsWith(" Loop Test\n\n3 of 3 loops passed."));
    }
}
